/*
 * Callbacks through which the shop configuration controller reports results to its screen. They
 * cover replies to load and save requests, list filtering, edit-state changes for the shop and the
 * POS, and failures, which arrive as one Exception type through onException.
 */
package icg.tpv.business.models.systemConfiguration;

import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;

import java.util.List;

public interface OnShopFrameControllerListener {
    public void onException(Exception ex);
    public void onShopListLoaded(List<Shop> shopList);
    public void onShopLoaded(ShopEntity shopEntity);
    public void onAvailableItemsLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList);
    /**
     * Carries the shop editor's modified flag, so the screen can track unsaved shop edits.
     */
    public void onShopModifiedChanged(boolean value);
    public void onShopChanged(Shop shop);
    public void onShopSaved();
    public void onShopGroupListLoaded(List<ShopGroup> shopGroupList);
    public void onPosListLoaded(List<Pos> posList);
    public void onPosSaved();
    public void onShopRelationsChanged(ShopRelationType relationType);
    /**
     * Receives the entity from the controller's last shop load, not the Shop the editor had.
     */
    public void onShopChangesCanceled(ShopEntity currentShop);
    public void onPosTypeListLoaded(List<PosType> posTypeList);
    void onPosModifiedChanged(boolean value);
    void onPosChanged(Pos pos);
    void onPosCanceled(Shop currentShop, List<Pos> posList);
}
