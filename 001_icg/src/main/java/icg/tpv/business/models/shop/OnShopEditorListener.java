package icg.tpv.business.models.shop;

import icg.tpv.entities.shop.Shop;

/**
 * Callbacks from the shop editor; onModifiedChanged reports changes to the unsaved-changes flag.
 */
/** ShopEditor's callbacks; a listener that follows only some (the setup) leaves the others as they are. */
public interface OnShopEditorListener {
    default void onModifiedChanged(boolean modified) {}
    default void onShopChanged(Shop shop) {}
    default void onShopChangesCanceled(Shop shop) {}
    default void onShopSaved() {}
    default void onDemoCustomerCreated() {}
    void onException(Exception ex);
    default void onShopLoaded(Shop entity) {}
}
