package icg.android.productGallery.businessPopup;

import icg.tpv.entities.gallery.GalleryBusiness;

/** The business type chosen in the product gallery's selector. */
public interface OnGalleryBusinessSelectorListener {
    void onGalleryBusinessSelected(boolean startSearch, GalleryBusiness businessType);
}
