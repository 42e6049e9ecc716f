/*
 * Callbacks that KitchenPrintersController forwards when kitchen printers change, load, save, or
 * raise an exception.
 */
package icg.tpv.business.models.kitchenPrint;

import icg.tpv.entities.devices.PrinterDevice;

public interface OnKitchenPrintersControllerListener {

    public void onPrintersChanged();
    
    public void onPrintersLoaded(PrinterDevice[] printers);

    public void onPrintersSaved();

    public void onException(Exception ex);
}
