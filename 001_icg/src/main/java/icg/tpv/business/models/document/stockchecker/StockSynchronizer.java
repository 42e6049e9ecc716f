/*
 * Pulls the list of unavailable products and sizes from the central server through ProductsRemote
 * and writes each entry into the local store through DaoUnavailableProducts. The remote root is
 * built from the local configuration's address, port, SSL flag and web service name, and the
 * configuration id is passed along with it. An entry with productSizeId 0 marks the whole product,
 * and any other size id marks only that size. Each mark is updated when the DAO reports it exists
 * and inserted otherwise, so a second run updates the rows the first one inserted.
 */
package icg.tpv.business.models.document.stockchecker;

import com.google.inject.Inject;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.services.product.DaoUnavailableProducts;
import icg.webservice.central.client.facades.ProductsRemote;

/**
 * Brings the central server's unavailable products (products/loadUnavailableProducts) to this POS:
 * each product, or product size, is marked available or not as the server says.
 */
public class StockSynchronizer {

    private final IConfiguration configuration;
    private final DaoUnavailableProducts daoUnavailableProducts;

    @Inject
    public StockSynchronizer(IConfiguration configuration, DaoUnavailableProducts daoUnavailableProducts) {
        this.configuration = configuration;
        this.daoUnavailableProducts = daoUnavailableProducts;
    }

    /** False when the server can't be reached or the marks can't be saved. */
    public boolean synchronize() {
        // Any exception turns into false, whether it comes from the configuration, the remote call
        // or a DAO write. Marks written before the failure are not undone here.
        try {
            LocalConfiguration params = configuration.getLocalConfiguration();
            ProductsRemote remote = new ProductsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                    params.getLocalConfigurationId().toString());
            for (UnavailableProduct product : remote.loadUnavailableProducts(0).getList()) {
                // Size id 0 stands for the product as a whole, so its flag goes through the
                // product calls, keyed by shop and product only.
                if (product.productSizeId == 0) {
                    if (daoUnavailableProducts.existUnavailableProduct(product.shopId, product.productId))
                        daoUnavailableProducts.updateUnavailableProduct(product.shopId, product.productId, product.isUnavailable);
                    else
                        daoUnavailableProducts.insertUnavailableProduct(product.shopId, product.productId, product.isUnavailable);
                } else if (daoUnavailableProducts.existUnavailableSize(product.shopId, product.productId, product.productSizeId))
                    daoUnavailableProducts.updateUnavailableSize(product.shopId, product.productId, product.productSizeId, product.isUnavailable);
                else
                    daoUnavailableProducts.insertUnavailableSize(product.shopId, product.productId, product.productSizeId, product.isUnavailable);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
