/*
 * Given only the cloud flag, on every change of either connection.
 */
package icg.tpv.business.models.connection;

public interface OnCloudConnectionStatusListener {
    void onStatusChanged(boolean isConnected);
}
