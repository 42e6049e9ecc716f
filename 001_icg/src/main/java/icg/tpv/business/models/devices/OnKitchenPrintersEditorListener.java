/*
 * Callbacks KitchenPrintersEditor raises after loading its printers, after each change, on save
 * and on exception.
 */
package icg.tpv.business.models.devices;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.devices.PrinterDevice;

public interface OnKitchenPrintersEditorListener extends OnExceptionListener {
    void onPrintersChanged();
    void onPrintersLoaded(PrinterDevice[] printers);
    void onSaved();
}
