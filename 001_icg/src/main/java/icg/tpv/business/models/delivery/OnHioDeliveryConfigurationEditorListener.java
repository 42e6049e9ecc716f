/*
 * Tells the seller editor's screen that saving ended, or failed with an exception.
 */
package icg.tpv.business.models.delivery;

import icg.tpv.business.models.genericEvents.OnExceptionListener;

public interface OnHioDeliveryConfigurationEditorListener extends OnExceptionListener {
    void onConfigurationSaved();
}
