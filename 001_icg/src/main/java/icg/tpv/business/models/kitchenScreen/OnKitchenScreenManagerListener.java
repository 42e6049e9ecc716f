/*
 * Callbacks that report failed kitchen screen sends, as errors keyed by an integer, and other
 * exceptions.
 */
package icg.tpv.business.models.kitchenScreen;

import icg.tpv.entities.devices.KitchenTaskError;

import java.util.Map;

public interface OnKitchenScreenManagerListener {
    
    public void onSendDataToKitchenScreenFails(Map<Integer, KitchenTaskError> errors);

    public void onException(Exception ex);
}
