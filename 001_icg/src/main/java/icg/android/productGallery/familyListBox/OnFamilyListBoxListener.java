/*
 * Receives the family that a FamilyListBox reports as selected.
 */
package icg.android.productGallery.familyListBox;

import icg.tpv.entities.gallery.GalleryFamily;

public interface OnFamilyListBoxListener {
    void onFamilySelected(GalleryFamily family);
}
