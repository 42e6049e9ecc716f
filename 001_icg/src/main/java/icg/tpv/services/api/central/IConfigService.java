/*
 * Groups configuration calls for shop groups, shops, POS terminals, series and the start
 * configuration. All of them return nothing, so the listener passed to setOnConfigServiceListener
 * is the only declared channel for results.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.configuration.StartConfiguration;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.services.api.central.events.OnConfigServiceListener;

import java.util.List;

public interface IConfigService {
	void loadShopGroupList();
	void saveShopGroup(ShopGroup shopGroup);
	void deleteShopGroup(int id);

	void loadShopList();
	void loadShopList(int shopGroupId);
	void loadShop(int shopId);
	void saveShop(Shop shop);
	void savePos(Pos pos);
	void savePosList(List<Pos> posList);
	void savePosModules(String modules);
	void saveStartConfiguration(StartConfiguration startConfiguration);
	void getRecordList(int parentId,  ShopRelationType parentShopRelationType, boolean returnShopGroupList);
	/**
	 * Additions and removals travel as two separate id lists in one call, both under a single
	 * ShopRelationType.
	 */
	void editShopRelations(List<Integer> shopIdsToAdd, List<Integer> shopIdsToRemove, ShopRelationType shopRelationType);
	void loadPosList(int shopId);
	void saveSerie(Serie serie);
	/**
	 * Takes the same Serie parameter as saveSerie. The two are separate calls, so the caller
	 * chooses which save path to use.
	 */
	void saveSerieWithResolutionNumbers(Serie serie);

	void setCompanyConfigured();
	void setOnConfigServiceListener(OnConfigServiceListener onConfigServiceListener);	
}
