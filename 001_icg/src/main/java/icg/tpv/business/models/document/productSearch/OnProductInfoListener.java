/*
 * Receives what a product information lookup returns, either one product or a list of them;
 * failures come through onException.
 */
package icg.tpv.business.models.document.productSearch;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.product.ProductInfo;

import java.util.List;

public interface OnProductInfoListener extends OnExceptionListener {
    void onProductInfoFound(ProductInfo productInfo);
    void onProductInfoListFound(List<ProductInfo> productInfoList);
}
