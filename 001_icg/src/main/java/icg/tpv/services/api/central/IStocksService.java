/*
 * Loads stock for a product by counting mode and StockType, or for one product size. The listener
 * is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.product.StockType;
import icg.tpv.services.api.central.events.OnStocksServiceListener;

public interface IStocksService {
	void loadProductStock(int productId, int stockCountingMode, StockType stockType);
	void loadProductSizeStock(int productId, int sizeId);
	void setOnStocksServiceListener(OnStocksServiceListener onStocksServiceListener);
}
