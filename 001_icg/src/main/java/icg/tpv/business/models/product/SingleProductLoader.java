/*
 * Reads a single product, or its sizes, from local storage through DaoProduct. Any exception
 * becomes a null result plus an onException call to the optional listener.
 */
package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoProduct;

import java.util.List;

public class SingleProductLoader {

    private OnExceptionListener listener;
    private final DaoProduct daoProduct;
    private IConfiguration configuration;

    @Inject
    public SingleProductLoader(DaoProduct daoProduct, IConfiguration configuration) {
        this.daoProduct = daoProduct;
        this.configuration = configuration;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * A null return means the read failed or the DAO itself returned null; callers cannot tell
     * these apart from the result alone.
     */
    public Product getProduct(int productId) {

        try {
            return daoProduct.getFullProduct(productId);
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }

        return null;
    }

    /**
     * Same contract as getProduct: the sizes list on success, null after reporting any exception.
     */
    public List<ProductSize> getProductSizes(int productId) {
        try {
            return daoProduct.getProductSizes(productId);
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }

        return null;
    }

}
