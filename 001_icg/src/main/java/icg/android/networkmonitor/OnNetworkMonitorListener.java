package icg.android.networkmonitor;

/**
 * Interface for getting network states changes
 */
public interface OnNetworkMonitorListener {

    /**
     * Network state has changed
     *
     * @param networkInterface The network interface which has changed
     */
    void onNetworkHasChanged(NetworkInterface networkInterface);
}
