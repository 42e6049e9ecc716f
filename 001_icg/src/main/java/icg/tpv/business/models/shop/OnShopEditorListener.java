package icg.tpv.business.models.shop;

import icg.tpv.entities.shop.Shop;

/**
 * Callbacks from the shop editor; onModifiedChanged reports changes to the unsaved-changes flag.
 */
public interface OnShopEditorListener {
    void onModifiedChanged(boolean modified);
    void onShopChanged(Shop shop);
    void onShopChangesCanceled(Shop shop);
    void onShopSaved();
    void onDemoCustomerCreated();
    void onException(Exception ex);
    void onShopLoaded(Shop entity);
}
