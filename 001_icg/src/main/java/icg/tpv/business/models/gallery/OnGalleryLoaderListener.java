/*
 * Receives what a gallery loader fetches: business types, the families of one business type,
 * products and a product's image, plus failures through onException.
 */
package icg.tpv.business.models.gallery;

import icg.tpv.entities.gallery.GalleryBusiness;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;

import java.util.List;

public interface OnGalleryLoaderListener {
    void onGalleryBusinessTypesLoaded(List<GalleryBusiness> businessTypes);
    void onGalleryFamiliesLoaded(String businessType, List<GalleryFamily> families);
    void onGalleryProductsLoaded(List<GalleryProduct> galleryProducts);
    void onGalleryImageLoaded(GalleryProduct galleryProduct);
    void onException(Exception ex);
}
