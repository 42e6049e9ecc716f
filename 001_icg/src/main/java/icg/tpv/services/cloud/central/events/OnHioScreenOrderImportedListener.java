/*
 * Receives an imported KitchenScreenDocument, and declares its own showError, which takes the IP
 * address together with the error message.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnHioScreenOrderImportedListener extends OnServiceErrorListener {
    void onOrdersImported(KitchenScreenDocument kitchenDocument);

    void showError(String ipAddress, String errorMessage);
}
