/*
 * Callbacks that CustomerScreenService invokes from its worker threads, one per successful
 * operation; it extends OnServiceErrorListener so the same object can be handed to
 * handleCommonException on failure.
 */
package icg.tpv.services.customer.screen;

import icg.tpv.entities.customerScreen.CustomerScreenResource;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.io.File;

public interface OnCustomerScreenServiceListener extends OnServiceErrorListener {

    /**
     * Receives the id the server returned for the saved screen.
     */
    void onCustomerScreenSaved(int customerScreenId);
    void onCustomerScreenResourceSaved (CustomerScreenResource customerScreenResource);
    void onCustomerScreenResourceDeleted(CustomerScreenResource customerScreenResource);
    void onCustomerScreenResourceDownloaded(File file);
    void onCustomerScreenResourceUploaded(CustomerScreenResource customerScreenResource);
    void onCustomerScreenResourcesOrderSaved();
}
