/*
 * Two enum constants that each carry mutable availability and connection flags; each constant is
 * one shared instance, so setting a flag on WIFI changes it for every holder.
 */
package icg.android.networkmonitor;

public enum NetworkInterface {

    WIFI,
    ETHERNET;

    private boolean isAvailable;
    private boolean isConnected;

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
