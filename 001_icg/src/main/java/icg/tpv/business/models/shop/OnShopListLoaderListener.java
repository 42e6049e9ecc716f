/*
 * Callbacks that receive either a loaded list of shops or an exception.
 */
package icg.tpv.business.models.shop;

import icg.tpv.entities.shop.Shop;

import java.util.List;

public interface OnShopListLoaderListener {
    void onShopListLoaded(List<Shop> shops);
    void onException(Exception ex);
}
