/*
 * Declares a cash drawer device: its initialization state, its last error, a listener, and opening
 * the drawer.
 */
package icg.devices.cashdrawer;

import icg.devices.listeners.OnCashDrawerListener;

public interface ICashDrawer {
    boolean isInitialized();
    String getErrorMessage();
    void setOnCashDrawerListener(OnCashDrawerListener listener);
    void openDrawer();
}
