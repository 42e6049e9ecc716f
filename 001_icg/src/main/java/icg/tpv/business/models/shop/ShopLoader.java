/*
 * Requests shop lists from a ConfigService built on the local configuration and passes the replies
 * to an OnShopListLoaderListener, optionally adding a synthetic all-shops entry. The constructor
 * registers the loader as the service's listener, so every service reply lands in the overridden
 * callbacks below, and only the shop-list and error callbacks act on it. The listMode flag carries
 * a choice from a load call to its later reply. Service errors are wrapped in an Exception and
 * passed to whichever listeners are set, after the shared cloud connection status is marked down
 * for connection and time-out failures.
 */
package icg.tpv.business.models.shop;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.services.api.central.IConfigService;
import icg.tpv.services.api.central.events.OnConfigServiceListener;
import icg.tpv.services.api.events.ServiceErrorType;
import icg.tpv.services.cloud.central.ConfigService;

import java.util.List;

public class ShopLoader implements OnConfigServiceListener {
    private IConfigService configService;
    private OnShopLoaderListener listener;
    private OnShopListLoaderListener listListener;
    private final User user;
    /**
     * Each load call sets this and the list reply reads it, so a reply is handled by the setting
     * of the most recent call; true means a shopId -1 entry is appended.
     */
    private boolean listMode = false;

    /**
     * Keeps the user so that, when the reply arrives, the synthetic entry's name can follow the
     * user's shop level access.
     */
    @Inject
    public ShopLoader(IConfiguration configuration, User user){
        ICloudAccessParams configAccessParams = configuration.getLocalConfiguration();
        
        configService = new ConfigService(configAccessParams);
        configService.setOnConfigServiceListener(this);

        this.user = user;
    }

    public void setOnShopLoaderListener(OnShopLoaderListener listener){
        this.listener = listener;
    }

    public void setOnShopListLoaderListener(OnShopListLoaderListener listener){
        this.listListener = listener;
    }

    /**
     * Never adds the synthetic entry, whereas the two-argument loadShopList defaults
     * showAllRecordsOption to true.
     */
    public void loadAllShops(){
        listMode = false;
        configService.loadShopList();
    }

    public void loadShopList(int shopLevelAccess, int shopLevelId){
        loadShopList(shopLevelAccess, shopLevelId, true);
    }

    /**
     * Any access level other than 2 asks for a narrower list; for example, level 1 with
     * shopLevelId 5 calls loadShopList(5) on the service.
     */
    public void loadShopList(int shopLevelAccess, int shopLevelId, boolean showAllRecordsOption) {
        listMode = showAllRecordsOption;
        if (shopLevelAccess == 2)
            configService.loadShopList(); // loads all the shops regardless of what shopLevelId contains
        else
            configService.loadShopList(shopLevelId);
    }

    /**
     * With no list listener set, the reply is dropped along with any synthetic entry.
     */
    @Override
    public void onShopListLoaded(List<Shop> shopList) {
        if (listListener != null) {
            if (listMode) {
                // The entry goes at the end of the service's own list, so the listener gets that
                // same list one element longer. Its name is the group label when the user's access
                // is 1 and the all-shops label otherwise, read from the user and not from the
                // shopLevelAccess given to the load call.
                Shop allShopsRecord = new Shop();
                allShopsRecord.setShopId(-1);
                allShopsRecord.setName(user.getShopLevelAccess() == 1 ? MsgCloud.getMessage("ShopsOfGroup") : MsgCloud.getMessage("AllShops"));
                shopList.add(allShopsRecord);
            }

            listListener.onShopListLoaded(shopList);
        }
    }

    public void loadShop(int shopId) {
        configService.loadShop(shopId);
    }

    @Override
    public void onShopLoaded(ShopEntity shopEntity) {
        //not used
    }

    @Override
    public void onShopSaved() {
        //not used
    }

    @Override
    public void onSerieWithResolutionNumbersSaved(int newSerieId) {
        //not used
    }

    @Override
    public void onPosListLoaded(List<Pos> posList) {
       //not used
    }

    @Override
    public void onPosListSaved() {
       //not used
    }

    @Override
    public void onPosSaved() {
       //not used
    }

    @Override
    public void onSerieSaved() {
        //not used
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType) {
        // Only central-connection and time-out errors mark the shared cloud connection status as
        // disconnected; other types are just reported.
        if (errorType == ServiceErrorType.centralConnection || errorType == ServiceErrorType.timeOut)
            Configuration.getCloudConnectionStatus().setConnected(false);

        // Only the message is kept; the service's stack trace and error type are not carried into
        // the Exception.
        sendException(new Exception(errorMessage));
    }

    private void sendException(Exception ex) {
        // Errors reach both listeners, so a list listener hears about a failed list load.
        if (listener != null) {
            listener.onException(ex);
        }
        if (listListener != null) {
            listListener.onException(ex);
        }
    }

    @Override
    public void onShopRelationsChanged(ShopRelationType relationType) {
       //not used
    }

    @Override
    public void onRecordListLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList) {
       //not used
    }

    @Override
    public void onShopGroupListLoaded(List<ShopGroup> shopGroupList) {
        //not used
    }

    @Override
    public void onShopGroupSaved(int shopGroupId) {
        //not used
    }

    @Override
    public void onShopGroupDeleted() {
        //not used
    }

    @Override
    public void onPosModulesSaved() {
        //not used
    }

    @Override
    public void onStartConfigurationSaved() {
        //not used
    }
}
