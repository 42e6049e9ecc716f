/*
 * Receives a shop chosen in a ShopPopup, its closing, or a loaded shop list.
 */
package icg.android.popups.shopPopup;

import java.util.List;

import icg.tpv.entities.shop.Shop;

public interface OnShopPopupEventListener {
    void onShopSelected(Shop shop);

    void onShopPopupClosed();

    void onShopListLoaded(List<Shop> shops);
}
