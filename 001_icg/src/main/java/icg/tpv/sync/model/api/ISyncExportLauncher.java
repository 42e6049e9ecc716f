/*
 * Start and stop contract for an export launcher, with setters for a message listener and a
 * close-app listener.
 */
package icg.tpv.sync.model.api;

import icg.tpv.sync.model.api.events.OnCloseAppListener;
import icg.tpv.sync.model.api.events.OnDataSyncMessageListener;

public interface ISyncExportLauncher {
    void start();
    void stop();
    void setOnDataSyncMessageListener(OnDataSyncMessageListener listener);
    void setOnCloseAppListener(OnCloseAppListener listener);
}
