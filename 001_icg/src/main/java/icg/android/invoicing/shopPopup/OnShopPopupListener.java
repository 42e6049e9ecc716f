/*
 * Receives the shop that was tapped in ShopPopup's list.
 */
package icg.android.invoicing.shopPopup;

import icg.tpv.entities.shop.Shop;

public interface OnShopPopupListener {
    void onShopSelected(Shop shop);
}
