package icg.tpv.business.models.document.productSearch;

import com.google.inject.Inject;

import icg.tpv.entities.product.Product;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.util.List;

/** Looks products up in the local catalogue, priced in priceListId, for the sale screens. */
public class ProductSearch {

    public int priceListId;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private OnProductSearchListener listener;

    @Inject
    public ProductSearch(DaoProduct daoProduct, DaoPrices daoPrices) {
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
    }

    /** The list to try when a price list has no price (0 for none). */
    public int getAlternativePriceList(int priceListId) {
        return daoPrices.getAlternativePriceList(priceListId);
    }

    /**
     * A scanned or typed code: a barcode gives its product and size (one unit); else a product
     * reference gives its product, or all of them when several have it; else not found.
     */
    public void searchByReferenceOrBarCode(String code) {
        if (listener == null)
            return;
        try {
            Product product = daoProduct.getProductByBarCode(code);
            if (product != null) {
                listener.onProductFound(product.productId, product.getSizes().get(0).productSizeId, BigDecimal.ONE, product.getName());
                return;
            }
            List<Product> products = daoProduct.getProductsByReference(code, false, false);
            if (products != null && products.size() == 1)
                listener.onProductFoundForConsult(products.get(0), null);
            else if (products != null && products.size() > 1)
                listener.onMultipleProductsFound(code, products);
            else
                listener.onProductNotFound(code);
        } catch (Exception e) {
            listener.onProductNotFound(code);
        }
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
