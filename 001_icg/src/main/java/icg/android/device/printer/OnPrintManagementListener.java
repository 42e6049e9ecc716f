package icg.android.device.printer;

import android.content.Context;

/** A screen or service printing documents through PrintManagement: gives the context to print in. */
public interface OnPrintManagementListener {
    Context getContext();

    /** An invoice sent to print has been printed. */
    default void onInvoicePrintFinished() { }
}
