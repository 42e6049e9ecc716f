/*
 * Each request builds its own ProductsService with an anonymous listener that remembers the wanted
 * size and answer kind, then asks for the costs of the whole product. On arrival the listener
 * picks that size's cost, or an empty Cost with only the ids. It hands on the Cost, or an
 * OrderPrice built from its last cost, to the OnCostLoaderListener. The listener field is read
 * when the answer arrives, not when the request is made, so replacing it in between redirects the
 * answer.
 */
package icg.tpv.business.models.cost;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.product.Product;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.math.BigDecimal;
import java.util.List;

/**
 * Loads a product size's cost from the central server, asynchronously; the answer goes to the
 * OnCostLoaderListener. A size the server has no cost for gets a zero cost. The price proposed
 * for an order line is the size's last cost.
 */
public class CostLoader {

    private final IConfiguration configuration;
    /**
     * May stay null; answers and errors are then dropped without notice.
     */
    private OnCostLoaderListener listener;

    @Inject
    public CostLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnCostEditorListener(OnCostLoaderListener listener) {
        this.listener = listener;
    }

    public void getCost(int productId, int productSizeId) {
        load(productId, productSizeId, false);
    }

    /** The third argument (price list or provider of the order) does not change the cost. */
    public void getOrderPrice(int productId, int productSizeId, int priceListId) {
        // The price list id is ignored; both public calls share load and differ only in the flag.
        load(productId, productSizeId, true);
    }

    private void load(int productId, final int productSizeId, final boolean asOrderPrice) {
        // A fresh service per call keeps concurrent requests from overwriting one another's
        // listener.
        ProductsService service = new ProductsService(configuration.getLocalConfiguration());
        service.setOnProductsServiceListener(new OnProductsServiceListener() {
            @Override
            public void onProductsCostsLoaded(int shopId, List<Cost> costs, List<Product> products) {
                Cost cost = null;
                // A null list counts as no costs, and if several costs match the size, the last
                // one in the list wins.
                if (costs != null)
                    for (Cost c : costs)
                        if (c.productSizeId == productSizeId)
                            cost = c;
                // The fallback Cost carries only the product and size ids, so an unknown size is
                // answered rather than left silent.
                if (cost == null) {
                    cost = new Cost();
                    cost.productId = productId;
                    cost.productSizeId = productSizeId;
                }
                if (listener == null)
                    return;
                if (asOrderPrice) {
                    OrderPrice orderPrice = new OrderPrice();
                    // A missing last cost becomes zero, so the order price passed on is never
                    // null.
                    orderPrice.setPrice(cost.getLastCost() == null ? BigDecimal.ZERO : cost.getLastCost());
                    listener.onOrderPriceLoaded(orderPrice);
                } else {
                    listener.onProductSizeCostLoaded(cost);
                }
            }

            @Override
            public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String transactionID) {
                // Only the message goes on; the stack trace, error type and transaction id are
                // dropped.
                if (listener != null)
                    listener.onCostLoaderException(new Exception(errorMessage));
            }

            // Answers to the service's other requests, which this loader never makes.
            @Override public void onFamiliesSaved(List<Identifier> identifiers) { }
            @Override public void onFamilyProductsSorted() { }
            @Override public void onFamilyVisibilityChanged() { }
            @Override public void onPriceDeleted() { }
            @Override public void onPricesDeleted() { }
            @Override public void onProductDeleted() { }
            @Override public void onProductsAndPricesSaved(List<Identifier> identifiers) { }
            @Override public void onPriceListCreated(int priceListId) { }
            @Override public void onPriceListModified() { }
            @Override public void onPriceListDeleted() { }
            @Override public void onShopPriceListsSet() { }
        });
        // The request names only the product, hence the filtering by size in the answer handler.
        service.loadProductCosts(new Product(productId));
    }
}
