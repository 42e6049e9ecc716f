package es.lorlavan.paysys.clientServicesSSM.logintransparente;

public class RedCLSLoginTransLoginData {
}
