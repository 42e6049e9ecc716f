/*
 * Strips a product's kind-specific data so it can take a new kind. setProductToClean must run
 * first to record the product and its current kind. cleanProduct either reports at once, when
 * there is nothing to undo, or asks the cloud ProductsService to make the product simple. On
 * success, onProductSetToSimpleKind removes the local data tied to the old kind through DaoProduct
 * and reports the product. The fields product, oldProductKind and newProductKind carry state
 * across these calls.
 */
package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductKind;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoProduct;

import java.util.Iterator;
import java.util.List;

public class ProductKindCleaner implements OnProductsServiceListener {

    private OnProductKindCleanerListener listener;

    private final DaoProduct daoProduct;

    private final ProductsService productsService;

    private Product product = null;
    /**
     * Captured by setProductToClean, and it alone selects the branch in onProductSetToSimpleKind.
     */
    private ProductKind oldProductKind;
    /**
     * Consulted only when the old kind is COMBO or MENU.
     */
    private ProductKind newProductKind;

    @Inject
    public ProductKindCleaner(IConfiguration configuration, DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
        productsService = new ProductsService(configuration.getLocalConfiguration());
        productsService.setOnProductsServiceListener(this);
    }


    public void setOnProductKindCleanerListener(OnProductKindCleanerListener listener) {
        this.listener = listener;
    }

    /**
     * A null product makes getProductKind throw after the field is set; the exception is reported,
     * not thrown.
     */
    public void setProductToClean(Product product) {
        try {
            this.product = product;
            oldProductKind = product.getProductKind();
        } catch(Exception ex){
            if (listener != null)
                listener.onException(ex);
        }
    }

    public void cleanProduct(ProductKind newProductKind) {
        try {
            this.newProductKind = newProductKind;
            // No cloud call is needed when the product is already simple or keeps its kind, e.g.
            // SIZED to SIZED reports the product unchanged.
            if (oldProductKind == ProductKind.SIMPLE || oldProductKind == newProductKind) {
                if (listener != null)
                    listener.onProductKindCleaned(product);
                return;
            }

            // The result arrives later through onProductSetToSimpleKind or onError.
            productsService.setProductKindToSimple(product.productId, oldProductKind.id);

        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    @Override
    public void onProductSetToSimpleKind() {
        int productId = product.productId;
        // The first size is the one a simple product keeps, so its id is used for the nature
        // deletions.
        int productSizeId = product.getSizes().get(0).productSizeId;

        try {
            switch (oldProductKind) {
                case SIZED: {
                    product.sizeTableId = null;
                    product.isSized = false;
                    product.setModified(true);

                    // Keeps only the first size, with an empty name, and removes the rest through
                    // the iterator so the list can shrink while being walked. For example, three
                    // sizes leave one.
                    boolean isFirst = true;
                    for (Iterator<ProductSize> itSizes = product.getSizes().iterator(); itSizes.hasNext(); ) {
                        ProductSize productSize = itSizes.next();
                        if (isFirst) {
                            productSize.setName(""); //the simple product don't have size
                            productSize.setModified(true);
                            isFirst = false;
                        } else {
                            itSizes.remove();
                        }
                    }
                    // Receives the list already trimmed to the single kept size.
                    daoProduct.deleteSizedNature(productId, product.getSizes());
                    break;
                }
                case WITH_INGREDIENTS:
                    product.getSizes().get(0).setIngredientsGroupId(0); //we delete this productSize's ingredients group reference
                    product.getSizes().get(0).setModified(true);
                    daoProduct.deleteWithIngredientsNature(productSizeId);
                    break;
                case WITH_MODIFIERS:
                    product.getSizes().get(0).setProductModifiersGroups(null); //we delete this productSize's modifiers groups reference
                    daoProduct.deleteWithModifiersNature(productSizeId);
                    break;
                case COMBO:
                case MENU:
                    // Moving between COMBO and MENU keeps the flags and menu orders, e.g. MENU to
                    // COMBO leaves isMenu true, though the menu nature is still deleted below.
                    if (newProductKind != ProductKind.COMBO && newProductKind != ProductKind.MENU) {
                        product.isCombo= false;
                        product.isMenu = false;
                        product.setModified(true);
                        product.getSizes().get(0).setMenuOrders(null);
                    }
                    daoProduct.deleteMenuNature(productId, productSizeId);
                    break;
                // Reached for SIMPLE and any other kind without local data to remove.
                default:
                    break; //nothing to clean for simple products
            }
            // Reported only after the DAO call for the old kind has finished.
            if (listener != null) {
                listener.onProductKindCleaned(product);
            }
        } catch(Exception ex){
            if (listener != null)
                listener.onException(ex);
        }
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String operation) {
        // Connection control runs before the listener sees the message wrapped in an Exception.
        CloudConnectionStatusHelper.doConnectionControl(errorType, operation);
        if (listener != null)
            listener.onException(new Exception(message));
    }

    /**
     * The remaining callbacks are required by the interface and ignored.
     */
    @Override public void onFamiliesSaved(List<Identifier> families) {/*we are not interested in this*/ }
    @Override public void onProductsAndPricesSaved(List<Identifier> identifiers) {/*we are not interested in this*/ }
    @Override public void onProductsCostsLoaded(int familyId, List<Cost> productsCosts, List<Product> products) {/*we are not interested in this*/ }
    @Override public void onProductDeleted() {/*we are not interested in this*/ }
    @Override public void onPriceDeleted() {/*we are not interested in this*/ }
    @Override public void onPricesDeleted() {/*we are not interested in this*/ }
    @Override public void onPriceListCreated(int priceListId) {/*we are not interested in this*/ }
    @Override public void onPriceListDeleted() {/*we are not interested in this*/ }
    @Override public void onShopPriceListsSet() {/*we are not interested in this*/ }
    @Override public void onPriceListModified() {/*we are not interested in this*/ }
    @Override public void onFamilyProductsSorted() {/*we are not interested in this*/ }
    @Override public void onFamilyVisibilityChanged() {/*we are not interested in this*/ }
}
