/*
 * Callbacks a stock query uses to hand back one ProductStock or one ProductStockRecord; it also
 * extends OnServiceErrorListener.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnStocksServiceListener extends OnServiceErrorListener {
    void onProductStockLoaded(ProductStock productStock);
    void onProductSizeStockLoaded(ProductStockRecord productStockRecord);
}
