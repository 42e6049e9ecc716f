package es.lorlavan.paysys.Operative.Managers;

public class RedCLSDatosEMV {
}
