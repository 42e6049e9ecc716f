/*
 * Declares stock callbacks: a product stock load also passes a product id and a StockType, while a
 * size stock load passes one ProductStockRecord.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.StockType;
import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnStocksServiceListener extends OnServiceErrorListener {
	void onProductStockLoaded(ProductStock productStock, int productId, StockType stockType);
    void onProductSizeStockLoaded(ProductStockRecord record);
}
