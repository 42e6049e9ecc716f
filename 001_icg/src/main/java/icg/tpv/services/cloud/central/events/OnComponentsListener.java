/*
 * Receives product and component results: a found ProductInfo, a saved or deleted product, and the
 * ProductComponentList of added products after components are validated.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.product.ProductComponentList;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnComponentsListener extends OnServiceErrorListener {
    void onProductDeleted();
    void onProductFound(ProductInfo productInfo);
    void onProductSaved();
    void onComponentsValidated(ProductComponentList addedProducts);
}
