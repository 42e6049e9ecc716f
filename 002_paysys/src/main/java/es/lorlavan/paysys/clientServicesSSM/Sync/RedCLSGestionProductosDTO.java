package es.lorlavan.paysys.clientServicesSSM.Sync;

public class RedCLSGestionProductosDTO {
}
