/*
 * Hands back the ProductInfo of a saved full product, alongside OnServiceErrorListener's members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.product.ProductInfo;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnFullProductListener extends OnServiceErrorListener {
    void onFullProductSaved(ProductInfo productInfo);
}
