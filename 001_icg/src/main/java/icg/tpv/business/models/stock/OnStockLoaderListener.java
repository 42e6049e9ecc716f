/*
 * Callbacks that receive a loaded ProductStockRecord or ProductStock, and, through
 * OnExceptionListener, any exception.
 */
package icg.tpv.business.models.stock;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;

public interface OnStockLoaderListener extends OnExceptionListener {
    void onProductSizeStockLoaded(ProductStockRecord stockRecord);
    void onStockLoaded(ProductStock stock);
}
