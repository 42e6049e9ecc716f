/*
 * Loads a shop list from a ConfigService, scoped either to all shops or to one shop group by the
 * caller's access level, and passes it to an OnShopListLoaderListener. In list mode it also
 * appends a pseudo-shop with id -1, labelled for all shops or for the group's shops. Each load
 * call sets the mode, and the asynchronous result reads it when it arrives. Errors go to the same
 * listener after the connection status is updated.
 */
package icg.tpv.business.models.shop;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.user.User;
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
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.events.OnConfigServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

public class ShopListLoader implements OnConfigServiceListener {

    private final User user;
    private OnShopListLoaderListener listener;
    private final ConfigService configService;
    /**
     * Set by each load call and read in onShopListLoaded, so overlapping loads all use the mode of
     * the latest call.
     */
    private boolean listMode = false;

    @Inject
    public ShopListLoader(IConfiguration configuration, User user) {
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();

        this.configService = new ConfigService(localConfiguration);
        configService.setOnConfigServiceListener(this);

        this.user = user;
    }

    public void setOnShopListLoaderListener(OnShopListLoaderListener listener) {
        this.listener = listener;
    }

    public void loadShopList(int shopAccessLevel, int shopLevelId) {
        // List mode is on by default.
        loadShopList(shopAccessLevel, shopLevelId, true);
    }

    public void loadShopList(int shopAccessLevel, int shopLevelId, boolean listMode) {
        this.listMode = listMode;

        // Level 2 loads every shop; any other level loads only the group given by shopLevelId.
        if (shopAccessLevel == 2) {
            //The user can access to all shops
            configService.loadShopList();
        } else {
            //The user can access only to his shop group
            configService.loadShopList(shopLevelId);
        }
    }

    public void loadAllShops() {
        // Always unscoped, and without the extra entry.
        listMode = false;
        configService.loadShopList();
    }

    @Override
    public void onShopListLoaded(List<Shop> shopList) {
        if (listener != null) {

            // The entry is added to the end of the received list itself. Its label follows the
            // user's own access level, not the level passed to loadShopList. With no listener set,
            // the result is dropped and nothing is added.
            if (listMode) {
                Shop allShops = new Shop();
                allShops.shopId = -1;
                allShops.setName(MsgCloud.getMessage(user.getShopLevelAccess() == 1 ? "ShopsOfGroup" : "AllShops"));
                shopList.add(allShops);
            }

            listener.onShopListLoaded(shopList);
        }
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[]stack, ServiceErrorType errorCode, String sessionId) {
        // Connection status is updated before the message is passed on as an Exception.
        CloudConnectionStatusHelper.doConnectionControl(errorCode, sessionId);
        if (this.listener != null) {
            this.listener.onException(new Exception(errorMessage));
        }
    }

    /**
     * Left empty: results that this loader never requests are ignored.
     */
    @Override
    public void onCompanyLoaded(Company company) {

    }

    @Override
    public void onCompanySaved() {

    }

    @Override
    public void onCashDroListLoaded(List<CashdroDevice> cashdroDevices) {

    }

    @Override
    public void onPosListLoaded(List<Pos> shopList) {

    }

    @Override
    public void onPosListSaved() {

    }
    @Override
    public void onWebserviceConfigurationLoaded(LocalConfiguration configuration) {

    }

    @Override
    public void onPosLoaded(Pos pos) {

    }

    @Override
    public void onPosSaved() {

    }

    @Override
    public void onPosSharedDevicesSaved(int sharedPosId, List<Integer> posIds, int resultCode) {

    }


    @Override
    public void onPosModulesSaved() {

    }

    @Override
    public void onCashBoxesLoaded(List<CashBox> cashBoxes) {

    }


    @Override
    public void onShopLoaded(ShopEntity currentShop) {

    }

    @Override
    public void onRecordListLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList) {

    }

    @Override
    public void onShopRelationsChanged(ShopRelationType relationType) {

    }

    @Override
    public void onShopGroupListLoaded(List<ShopGroup> shopGroupList) {

    }
    @Override
    public void onShopGroupSaved(int shopGroupId) {

    }

    @Override
    public void onShopGroupDeleted() {

    }


    @Override
    public void onSerieSaved(int serieId) {

    }

    @Override
    public void onSeriesFromAPISaved() {

    }

    @Override
    public void onShopSaved() {

    }

    @Override
    public void onSerieApplyLinkedTax(int posId, int documentTypeId, boolean applyLinkedTax) {

    }

    @Override
    public void onStartConfigurationSaved() {

    }
}
