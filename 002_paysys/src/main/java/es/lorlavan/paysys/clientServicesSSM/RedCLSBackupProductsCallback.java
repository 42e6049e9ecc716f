package es.lorlavan.paysys.clientServicesSSM;

public interface RedCLSBackupProductsCallback {
}
