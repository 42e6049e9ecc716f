/*
 * Callbacks KitDatasource calls from its worker thread, so implementers must switch to the UI
 * thread themselves.
 */
package icg.android.bakery.formulaCalculator.model;

import icg.tpv.entities.product.ProductInfo;

public interface KitDatasourceListener {

    void onProducttInfoLoaded(ProductInfo productInfo);
    void onProgress(boolean isLoading);
    void onException(Exception ex);
}
