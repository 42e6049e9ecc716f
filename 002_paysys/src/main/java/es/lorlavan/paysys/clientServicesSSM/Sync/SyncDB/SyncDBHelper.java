package es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB;

public class SyncDBHelper {
}
