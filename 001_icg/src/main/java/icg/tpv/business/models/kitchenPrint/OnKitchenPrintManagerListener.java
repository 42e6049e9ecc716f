/*
 * Callbacks that report failed kitchen printer sends, as errors keyed by an integer, and other
 * exceptions.
 */
package icg.tpv.business.models.kitchenPrint;

import icg.tpv.entities.devices.KitchenTaskError;

import java.util.Map;

public interface OnKitchenPrintManagerListener {
    
    public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> errors);

    public void onException(Exception ex);
}
