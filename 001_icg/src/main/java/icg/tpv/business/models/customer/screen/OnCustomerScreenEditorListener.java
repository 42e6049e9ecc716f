/*
 * Callbacks the customer screen editor uses to report screen changes, finished uploads, shop
 * downloads and exceptions.
 */
package icg.tpv.business.models.customer.screen;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.customerScreen.CustomerScreen;

public interface OnCustomerScreenEditorListener extends OnExceptionListener{
    
    void onCustomerScreenChanged(CustomerScreen customerScreen);
    void onCustomerScreenResourceUploaded();
    /**
     * Fired once a download is requested for each resource, and also when no screen is set.
     */
    void onShopCustomerScreenResourcesDownloaded();
}
