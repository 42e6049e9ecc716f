/*
 * Receives the results of configuration calls for company, shop, POS, cash box, Cashdro device,
 * series, shop group and shop relation data, and for the local webservice configuration. Loads
 * hand back entities or lists. Saves mostly signal only completion, though a few return the new
 * id. Every method is abstract, so an implementer must provide all of them as well as
 * OnServiceErrorListener's members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnConfigServiceListener extends OnServiceErrorListener {
    void onCashBoxesLoaded(List<CashBox> cashBoxes);
    void onCashDroListLoaded(List<CashdroDevice> cashdroDevices);
    void onCompanyLoaded(Company company);
    void onCompanySaved();
    void onPosListLoaded(List<Pos> posList);
    void onPosListSaved();
    void onPosLoaded(Pos pos);
    void onPosModulesSaved();
    void onPosSaved();
    /**
     * Carries the shared POS id, the ids of the POS it concerns and a numeric result code that the
     * receiver must interpret.
     */
    void onPosSharedDevicesSaved(int sharedPosId, List<Integer> posIds, int resultCode);
    /**
     * The relation type comes back with the list, so one listener can tell which relation's
     * records arrived.
     */
    void onRecordListLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList);
    void onSerieApplyLinkedTax(int posId, int documentTypeId, boolean applyLinkedTax);
    void onSerieSaved(int serieId);
    void onSeriesFromAPISaved();
    void onShopGroupDeleted();
    void onShopGroupListLoaded(List<ShopGroup> shopGroupList);
    void onShopGroupSaved(int shopGroupId);
    void onShopListLoaded(List<Shop> shopList);
    void onShopLoaded(ShopEntity shopEntity);
    void onShopRelationsChanged(ShopRelationType relationType);
    void onShopSaved();
    void onStartConfigurationSaved();
    void onWebserviceConfigurationLoaded(LocalConfiguration configuration);
}
