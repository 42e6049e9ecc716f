package es.lorlavan.paysys.clientServicesSSM.Sync;

public enum BackupErrorType {
}
