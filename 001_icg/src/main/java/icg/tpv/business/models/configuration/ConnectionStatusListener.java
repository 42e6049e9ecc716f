package icg.tpv.business.models.configuration;

/** Told by ConnectionStatus when the cloud or net server goes on or off line, or the hub set-up changes. */
public interface ConnectionStatusListener {
    void onConnectionStatusChanged(boolean isCloudServerOnLine, boolean isNetServerOnLine);

    default void onConnectionConfigChanged() {
    }
}
