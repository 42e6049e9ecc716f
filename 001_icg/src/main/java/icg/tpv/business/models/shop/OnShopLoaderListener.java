/*
 * Callbacks that report either a loaded shop or the failure that stopped the load.
 */
package icg.tpv.business.models.shop;

import icg.tpv.entities.shop.Shop;

public interface OnShopLoaderListener {
    public void onException(Exception ex);
    public void onShopLoaded(Shop shop);
}
