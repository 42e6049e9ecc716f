package icg.android.cashDrawer;

import android.content.Context;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.listeners.OnCashDrawerListener;

/**
 * Stand-in for the cash drawer built into the TPS680 terminal, driven through its maker's device
 * library, which is not available here: the drawer never initializes, so nothing is opened.
 */
public class TPS680CashDrawer implements ICashDrawer {
    public TPS680CashDrawer(Context context) {
    }
    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public String getErrorMessage() {
        return "TPS680 cash drawer not available";
    }

    @Override
    public void setOnCashDrawerListener(OnCashDrawerListener listener) {
    }

    @Override
    public void openDrawer() {
    }
}
