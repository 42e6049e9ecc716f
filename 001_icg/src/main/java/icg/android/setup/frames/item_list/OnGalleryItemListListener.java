/*
 * Callback through which a gallery item list reports an item's deletion.
 */
package icg.android.setup.frames.item_list;

import icg.tpv.entities.gallery.GalleryProduct;

public interface OnGalleryItemListListener {
    void onDeleteGalleryItem(int itemId, GalleryProduct product);
}
