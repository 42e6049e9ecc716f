/*
 * Callbacks for a shop list controller: loaded shops, groups, cash boxes and available relation
 * records, shop edit state (modified, changed, canceled, saved, loaded), customer screen changes,
 * resource upload completion, relation changes per type, and errors. Unlike the shop editor
 * listener, none of these methods has a default body, so every implementer must supply all of
 * them.
 */
package icg.tpv.business.models.shop;

import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;

import java.util.List;

public interface OnShopListControllerListener {
    void onShopRelationsChanged(ShopRelationType shopEntityType);
    void onShopListLoaded(List<Shop> shops);
    void onShopGroupListLoaded(List<ShopGroup> shopGroups);
    void onAvailableItemsLoaded(ShopRelationType shopEntityType, List<ShopRelationRecord> relations);
    void onShopModifiedChanged(boolean modified);
    void onShopChanged(Shop shop);
    void onShopCanceled();
    void onShopSaved();
    void onException(Exception ex);
    void onShopLoaded(ShopEntity shop);
    void onCustomerScreenResourceUploadFinished();
    void onCashBoxesLoaded(List<CashBox> cashBoxes);
    void onCustomerScreenChanged(CustomerScreen customerScreen);
}
