/*
 * Declares the callbacks for shop configuration: shops, POS lists and modules, shop relations,
 * shop groups, series and start configuration. Most save and delete callbacks carry no data, while
 * a shop group save and a serie save with resolution numbers pass back an int id.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnConfigServiceListener extends OnServiceErrorListener {
	void onShopLoaded(ShopEntity shop);
	void onPosSaved();
	void onShopSaved();
	void onShopListLoaded(List<Shop> shops);
	void onPosListLoaded(List<Pos> posList);
	void onPosListSaved();
	void onPosModulesSaved();
	/**
	 * Both relation callbacks carry the ShopRelationType, so one listener can tell which relation
	 * a loaded list or a change belongs to.
	 */
	void onRecordListLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList);
	void onShopRelationsChanged(ShopRelationType relationType);
	void onShopGroupListLoaded(List<ShopGroup> shopGroupList);
	void onShopGroupSaved(int shopGroupId);
	void onShopGroupDeleted();
	void onSerieSaved();
	void onSerieWithResolutionNumbersSaved(int documentSerieId);
	void onStartConfigurationSaved();
}
