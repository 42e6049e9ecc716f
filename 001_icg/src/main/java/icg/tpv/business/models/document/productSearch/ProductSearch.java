package icg.tpv.business.models.document.productSearch;

import com.google.inject.Inject;

import icg.tpv.entities.product.Product;
import icg.tpv.services.product.DaoProduct;

/** Looks products up in the local catalogue, priced in priceListId, for the sale screens. */
public class ProductSearch {

    public int priceListId;
    private final DaoProduct daoProduct;
    private OnProductSearchListener listener;

    @Inject
    public ProductSearch(DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
    }

    public void setOnProductSearchListener(OnProductSearchListener listener) {
        this.listener = listener;
    }

    /** The product with its sizes and prices, for showing its information; not found when null. */
    public void searchForConsult(int productId) {
        try {
            Product product = daoProduct.getProductWithSizesAndPrices(productId, priceListId);
            if (listener != null) {
                if (product == null)
                    listener.onProductNotFound(String.valueOf(productId));
                else
                    listener.onProductFoundForConsult(product, null);
            }
        } catch (Exception e) {
            if (listener != null)
                listener.onProductNotFound(String.valueOf(productId));
        }
    }
}
