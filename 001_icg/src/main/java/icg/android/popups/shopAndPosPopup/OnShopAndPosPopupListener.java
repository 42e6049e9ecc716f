/*
 * Receives a shop and the POS of it chosen in a ShopAndPosPopup.
 */
package icg.android.popups.shopAndPosPopup;

import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;

public interface OnShopAndPosPopupListener {
    void onShopAndPosSelected(Shop shop, Pos pos);
}
