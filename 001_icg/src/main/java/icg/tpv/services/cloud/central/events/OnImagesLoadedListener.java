/*
 * Receives a list of ProductGalleryImage, which is named in full rather than imported.
 */
package icg.tpv.services.cloud.central.events;

import java.util.List;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnImagesLoadedListener extends OnServiceErrorListener {
    void onImagesLoaded(List<icg.tpv.entities.product.ProductGalleryImage> images);
}
