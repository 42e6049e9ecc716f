package icg.android.cashDrawer;

import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.listeners.OnCashDrawerListener;

/**
 * Stand-in for the cash drawer built into the SUN9 terminal, driven through its maker's device
 * library, which is not available here: the drawer never initializes, so nothing is opened.
 */
public class SUN9CashDrawer implements ICashDrawer {

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public String getErrorMessage() {
        return "SUN9 cash drawer not available";
    }

    @Override
    public void setOnCashDrawerListener(OnCashDrawerListener listener) {
    }

    @Override
    public void openDrawer() {
    }
}
