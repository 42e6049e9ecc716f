/*
 * Callbacks reporting a shop group editor's modified-flag changes, edited group, completed save or
 * delete, and errors.
 */
package icg.tpv.business.models.shop;

import icg.tpv.entities.shop.ShopGroup;

public interface OnShopGroupEditorListener {
    void onModifiedChanged(boolean modified);
    void onShopGroupChanged(ShopGroup group);
    void onShopGroupSaved();
    void onShopGroupDeleted();
    void onException(Exception ex);
}
