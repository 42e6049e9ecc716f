package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

public class BackupException {
}
