/*
 * Reads stock figures by product id through the inherited read helper. Each call returns the
 * entity that helper builds from the server's reply.
 */
package icg.webservice.central.client.facades;

import java.net.URI;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;

/** Facade of the central server's "stocks" resource: the stock of a product and of one of its sizes. */
public class StocksRemote extends CentralRemote {

    public StocksRemote(URI url, String tpvId) {
        super(url, tpvId, "stocks");
    }

    public ProductStock loadProductStock(int productId) throws WsClientException, WsServerException, WsConnectionException {
        return read(ProductStock.class, "loadProductStock", "productId", productId);
    }

    public ProductStockRecord loadProductSizeStock(int productId, int productSizeId) throws WsClientException, WsServerException, WsConnectionException {
        // Both ids are sent, and the reply is a single ProductStockRecord rather than a full
        // ProductStock.
        return read(ProductStockRecord.class, "loadProductSizeStock", "productId", productId, "productSizeId", productSizeId);
    }
}
