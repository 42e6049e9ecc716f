/*
 * Receives the image URL found for a product, keyed by the product's id.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnProductImageSearchListener extends OnServiceErrorListener {
    void onProductPathImageLoaded(int productId, String imageUrl);
}
