/*
 * Contract for an export job: start and stop it, and register one listener each for errors,
 * finalization and outgoing messages.
 */
package icg.tpv.sync.model.api;

import icg.tpv.sync.model.api.events.OnDataSyncExceptionListener;
import icg.tpv.sync.model.api.events.OnDataSyncFinalizationListener;
import icg.tpv.sync.model.api.events.OnDataSyncMessageListener;

public interface IDataSyncExport {
    void startExport();
    void stopExport();
    void setOnDataSyncExceptionListener(OnDataSyncExceptionListener listener);
    void setOnDataSyncFinalizationListener(OnDataSyncFinalizationListener listener);
    void setOnDataSyncMessageListener(OnDataSyncMessageListener listener);
}
