/*
 * Reads from the local database whether a family is hidden for a price list. Visibility is changed
 * in two steps: first through the cloud ProductsService, then in the local database once the
 * service confirms. The target family, price list and visibility are kept in fields between the
 * request and the confirmation callback. A second request made before the first is confirmed
 * therefore changes what that callback writes. Errors from either side reach the caller only as
 * exceptions passed to the optional OnExceptionListener.
 */
package icg.tpv.business.models.family;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Product;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoFamily;

import java.util.List;

public class HiddenFamilyEditor implements OnProductsServiceListener {
    private OnExceptionListener listener;
    private DaoFamily daoFamily;
    private ProductsService productsService;
    
    /**
     * Set by setFamilyVisibility and read only in onFamilyVisibilityChanged.
     */
    private int familyId = 0;
    private int priceListId = 0;
    private boolean isVisible = true;
    
    @Inject
    public HiddenFamilyEditor(IConfiguration configuration, DaoFamily daoFamily) {
        this.daoFamily = daoFamily;
        
        LocalConfiguration connection = configuration.getLocalConfiguration();
        
        productsService = new ProductsService(connection);
        productsService.setOnProductsServiceListener(this);
    }    
    
    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * If the lookup throws, the listener is told and the family is reported as visible.
     */
    public boolean isFamilyVisible(int familyId, int priceListId) {
        try {
            return !daoFamily.isHiddenFamily(familyId, priceListId);
        }
        catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
        
        return true;
    }

    public void setFamilyVisibility(int familyId, int priceListId, boolean isVisible) {
        this.familyId = familyId;
        this.priceListId = priceListId;
        this.isVisible = isVisible;
        
        productsService.changeFamilyVisibility(familyId, priceListId, isVisible);
    }

    @Override
    public void onFamilyVisibilityChanged() {
        try {
            // The local database changes only here, after the cloud service confirms, using the
            // values stored by the latest setFamilyVisibility call.
            daoFamily.changeFamilyVisibility(familyId, priceListId, isVisible);
        }
        catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }
    
    /**
     * This and the other empty callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onProductsCostsLoaded(int shopId, List<Cost> costList, List<Product> noCostsList) {

    }

    @Override
    public void onError(String serverMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String message) {
        // The error type and message go to the connection status helper; only the server message
        // reaches the listener, wrapped in a new Exception.
        CloudConnectionStatusHelper.doConnectionControl(errorType, message);
        
        if (listener != null)
            listener.onException(new Exception(serverMessage));        
    }

    @Override
    public void onPriceListCreated(int priceListId) {

    }

    @Override
    public void onShopPriceListsSet() {

    }

    @Override
    public void onPricesDeleted() {

    }

    @Override
    public void onPriceDeleted() {

    }

    @Override
    public void onProductDeleted() {

    }

    @Override
    public void onPriceListDeleted() {

    }

    @Override
    public void onPriceListModified() {

    }

    @Override
    public void onProductsAndPricesSaved(List<Identifier> saveResult) {

    }

    @Override
    public void onFamilyProductsSorted() {

    }

    @Override
    public void onFamiliesSaved(List<Identifier> saveResult) {

    }
}
