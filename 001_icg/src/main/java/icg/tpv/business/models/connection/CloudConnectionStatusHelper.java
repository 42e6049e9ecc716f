package icg.tpv.business.models.connection;

import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.services.cloud.events.ServiceErrorType;

/**
 * Called by the editors and loaders when a server call fails: a failure to reach the central
 * server (or its time-out) puts the cloud off line, one of the hub puts the net server off line,
 * and a migrating cloud database marks the migration. Other errors leave the status as it is.
 */
public class CloudConnectionStatusHelper {

    public static void doConnectionControl(ServiceErrorType errorType) {
        doConnectionControl(errorType, null);
    }

    public static void doConnectionControl(ServiceErrorType errorType, String details) {
        if (errorType == null)
            return;
        switch (errorType) {
            case centralConnection:
            case timeOut:
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                break;
            case hubConnection:
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                break;
            case migrating:
                ConnectionStatus.INSTANCE.setMigratingCloudDatabase(true);
                break;
            default:
                break;
        }
    }
}
