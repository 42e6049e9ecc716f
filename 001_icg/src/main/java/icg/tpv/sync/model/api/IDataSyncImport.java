/*
 * Contract for an import job: synchronize runs it, stop halts it, getState reports its ESyncState,
 * isOnError answers a flag given a StringBuilder, and three setters attach listeners.
 */
package icg.tpv.sync.model.api;

import icg.tpv.sync.model.api.events.OnDataSyncExceptionListener;
import icg.tpv.sync.model.api.events.OnDataSyncProgressListener;
import icg.tpv.sync.model.api.events.OnDataSyncStateChangeListener;

public interface IDataSyncImport {
    void synchronize();
    void stop();
    ESyncState getState();
    boolean isOnError(StringBuilder msgError);
    void setOnDataSyncStateChangeListener(OnDataSyncStateChangeListener listener);
    void setOnDataSyncExceptionListener(OnDataSyncExceptionListener listener);
    void setOnDataSyncProgressListener(OnDataSyncProgressListener listener);
}
