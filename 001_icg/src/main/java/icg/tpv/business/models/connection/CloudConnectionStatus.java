/*
 * Registers with ConnectionStatus when INSTANCE is created and stays registered. Every status
 * change there reaches this one listener, reduced to the cloud flag; reads and writes of that flag
 * go straight to ConnectionStatus.
 */
package icg.tpv.business.models.connection;

import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;

/** The cloud side of ConnectionStatus, for screens that only follow the cloud server. */
public class CloudConnectionStatus implements ConnectionStatusListener {

    public static final CloudConnectionStatus INSTANCE = new CloudConnectionStatus();

    private volatile OnCloudConnectionStatusListener listener;

    /**
     * Registration happens here, once, because the only instance is INSTANCE.
     */
    private CloudConnectionStatus() {
        ConnectionStatus.INSTANCE.addStaticListener(this);
    }

    public boolean isConnected() {
        return ConnectionStatus.INSTANCE.isCloudServerOnLine();
    }

    public void setConnected(boolean value) {
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(value);
    }

    public void setOnConnectionStatusListener(OnCloudConnectionStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnectionStatusChanged(boolean isCloudServerOnLine, boolean isNetServerOnLine) {
        // Also called when only the net server changes, so the cloud value passed on can be the
        // same as before.
        OnCloudConnectionStatusListener current = listener;
        if (current != null)
            current.onStatusChanged(isCloudServerOnLine);
    }
}
