/*
 * Coordinates the shop and POS configuration screen. It sends requests to a ConfigService, a
 * ShopEditor, a PosEditor and a PosTypeLoader, registers itself as the listener of all four, and
 * relays their replies to a single OnShopFrameControllerListener. A shop list reply is filtered by
 * the user's shop level access and kept for text filtering. Loading a shop stores it as
 * currentShop and hands its Shop to the editor, and the available-item requests and shop cancel
 * depend on that stored shop. Save requests with nothing modified report success at once, while
 * modified ones wait for the editor's callback, and no relay does anything while no listener is
 * set.
 */
package icg.tpv.business.models.systemConfiguration;

import com.google.inject.Inject;

import icg.common.utilities.StringUtils;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.pos.OnPosEditorListener;
import icg.tpv.business.models.pos.OnPosTypeLoaderListener;
import icg.tpv.business.models.pos.PosEditor;
import icg.tpv.business.models.pos.PosTypeLoader;
import icg.tpv.business.models.shop.OnShopEditorListener;
import icg.tpv.business.models.shop.ShopEditor;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.entities.tax.DefaultShopTaxList;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.api.central.IConfigService;
import icg.tpv.services.api.central.events.OnConfigServiceListener;
import icg.tpv.services.api.events.ServiceErrorType;
import icg.tpv.services.cloud.central.ConfigService;

import java.util.ArrayList;
import java.util.List;

public class ShopFrameController implements OnShopEditorListener, OnPosEditorListener, OnPosTypeLoaderListener, OnConfigServiceListener {

    /**
     * Built in the constructor from the local configuration's access parameters, with this
     * controller registered as its listener.
     */
    private IConfigService configService;
    private ShopEditor shopEditor;
    private PosEditor posEditor;
    private PosTypeLoader posTypeLoader;
    private OnShopFrameControllerListener listener;
    private final IConfiguration configuration;
    /**
     * Null until the first shop list reply arrives; after that it holds the access-filtered list
     * that filterShops searches and clearShopFilter sends again.
     */
    private List<Shop> shopList;
    /**
     * Set only by onShopLoaded. The loadAvailable methods read its shop id and cancellation
     * reports it, so a shop must be loaded before either.
     */
    private ShopEntity currentShop;
    /**
     * Read once at construction, so later changes to the configuration's shop or POS do not show
     * up in these two ids.
     */
    private int localShopId;
    private int localPosId;
    private final User user;
    /**
     * A single list reused by every filter call. The listener receives this same object, which the
     * next filter or clear call empties.
     */
    private List<Shop> filteredShopList;

    /**
     * Reads the configuration's shop and POS ids before wiring the helpers, so the configuration
     * must already hold a shop and a POS.
     */
    @Inject
    public ShopFrameController(IConfiguration configuration, User user, ShopEditor shopEditor, PosEditor posEditor, PosTypeLoader posTypeLoader) {
        this.user = user;
        this.configuration = configuration;

        configService = new ConfigService(this.configuration.getLocalConfiguration());
        configService.setOnConfigServiceListener(this);

        localShopId = this.configuration.getShop().getShopId();
        localPosId = this.configuration.getPos().getPosId();

        //shop editor
        this.shopEditor = shopEditor;
        this.shopEditor.setOnShopEditorListener(this);

        //pos editor
        this.posEditor = posEditor;
        this.posEditor.setOnPosEditorListener(this);

        //pos type loader
        this.posTypeLoader = posTypeLoader;
        this.posTypeLoader.setOnPosTypeLoaderListener(this);

        this.filteredShopList = new ArrayList<>();
    }

    public void setOnShopFrameControllerListener(OnShopFrameControllerListener listener) {
        this.listener = listener;
    }

    public ShopEditor getShopEditor() {
        return shopEditor;
    }

    public ShopEntity getCurrentShop() {
        return currentShop;
    }

    public void loadShopGroupList() {
        configService.loadShopGroupList();
    }

    @Override
    public void onShopGroupListLoaded(List<ShopGroup> shopGroupList) {
        sendShopGroupListLoaded(shopGroupList);
    }

    /**
     * Returns true, so the access checks that call it depend only on the user's shop level access.
     */
    private boolean isAdminModuleActive() {
        return true;
    }

    public void loadShopList() {
        configService.loadShopList();
    }

    /**
     * For example, take access 1, shop level id 5 and local shop 3, with shops 3 in group 9, 4 in
     * group 5 and 6 in group 8. The kept list is then shops 3 and 4. With access 2 the reply list
     * itself is kept, and any other access level keeps only the local shop.
     */
    @Override
    public void onShopListLoaded(List<Shop> shopList) {
        // 1.- if tpv has admin module and user is enterprise level => allow all shops
        // 2.- otherwise allow only group shops (if admin module) and the current shop
        if (isAdminModuleActive() && user.getShopLevelAccess() == 2) {
            this.shopList = shopList;
        } else {
            //filter the shops that the tpv can access
            this.shopList = new ArrayList<>();

            for (Shop shop : shopList) {
                // Compares against the configuration's current shop, not the localShopId cached at
                // construction.
                if (shop.getShopId() == configuration.getShop().getShopId()) {
                    this.shopList.add(shop);
                } else if (isAdminModuleActive() && user.getShopLevelAccess() == 1 && user.getShopLevelId() == shop.getShopGroupId()) {
                    this.shopList.add(shop);
                }
            }
        }

        sendShopListLoaded(this.shopList);
    }

    public List<Shop> getShopList() {
        return shopList;
    }

    /**
     * Must follow a shop list reply, because it iterates shopList. Matches keep shopList's order,
     * and each is chosen by StringUtils.containsIgnoreCase on the shop name.
     */
    public void filterShops(String textToContains) {
        filteredShopList.clear();

        for (Shop shop : this.shopList) {
            if (StringUtils.containsIgnoreCase(shop.getName(), textToContains)) {
                filteredShopList.add(shop);
            }
        }

        sendShopListLoaded(this.filteredShopList);
    }

    public void clearShopFilter() {
        filteredShopList.clear();
        // Sends the stored list itself, not a copy of it.
        sendShopListLoaded(shopList);
    }

    public int getLocalShopId() {
        return localShopId;
    }

    public int getLocalPosId() {
        return localPosId;
    }

    public void loadShop(int shopId) {
        configService.loadShop(shopId);
    }

    @Override
    public void onShopLoaded(ShopEntity shopEntity) {
        currentShop = shopEntity;
        // The editor receives only the Shop part of the entity, while the listener receives the
        // whole entity.
        shopEditor.loadShopFromMemory(shopEntity.getShop());
        sendShopLoaded(currentShop);
    }

    public void onShopInitialized(int sellerId, List<Currency> currencies, List<Tax> taxes, DefaultShopTaxList defaultShopTaxList) {
        //not used
    }

    @Override
    public void onSerieSaved(){
        //not used
    }

    @Override
    public void onSerieWithResolutionNumbersSaved(int newSerieId){
        //not used
    }

    public void loadPosList(int shopId) {
        this.posEditor.loadPosList(shopId);
    }

    @Override
    public void onPosListLoaded(List<Pos> posList) {
        sendPosListLoaded(posList);
    }

    public PosEditor getPosEditor() {
        return posEditor;
    }

    @Override
    public void onPosModifiedFlagChanged(boolean isModified) {
        sendPosModifiedChanged(isModified);
    }

    @Override
    public void onPosModified(Pos pos) {
        sendPosChanged(pos);
    }

    @Override
    public void onPosCanceled(List<Pos> posList, Pos currentPos) {
        //not used
    }

    @Override
    public void onPosListSaved() {
        //not used
    }

    @Override
    public void onCurrentPosChanged(Pos currentPos, PosType posType) {
        //not used
    }

    public void addShopRelations(ShopRelationType relationType, List<Integer> ids, List<Integer> shopIds) {
        // The service takes the shop ids first and the relation type last, the reverse of this
        // method's parameter order.
        configService.editShopRelations(shopIds, ids, relationType);
    }

    @Override
    public void onShopRelationsChanged(ShopRelationType relationType) {
        sendShopRelationsChanged(relationType);
    }

    public void loadAvailableSellers() {
        // Each of these five requests is answered through onRecordListLoaded, tagged with its
        // relation type so the listener can tell the lists apart. Each one needs currentShop to be
        // set.
        configService.getRecordList(this.currentShop.getShop().getShopId(), ShopRelationType.SELLER, true);
    }

    public void loadAvailableCurrencies() {
        configService.getRecordList(this.currentShop.getShop().getShopId(), ShopRelationType.CURRENCY, true);
    }

    public void loadAvailablePaymentMeans() {
        configService.getRecordList(this.currentShop.getShop().getShopId(), ShopRelationType.PAYMENT_MEAN, true);
    }

    public void loadAvailablePriceLists() {
        configService.getRecordList(this.currentShop.getShop().getShopId(), ShopRelationType.PRICE_LIST, true);
    }

    public void loadAvailableDiscountReasons() {
        configService.getRecordList(this.currentShop.getShop().getShopId(), ShopRelationType.DISCOUNT_REASON, true);
    }

    @Override
    public void onRecordListLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList) {
        sendAvailableItemsLoaded(relationType, recordList);
    }

    //region Shop events
    @Override
    public void onShopChanged(Shop shop) {
        if (listener != null) listener.onShopChanged(shop);
    }

    @Override
    public void onModifiedChanged(boolean isModified) {
        if (listener != null) listener.onShopModifiedChanged(isModified);
    }

    /**
     * With no pending edits it calls onShopSaved directly, so the listener gets the same saved
     * event it would get after a real save.
     */
    public void saveShopChanges(){
        if (shopEditor.isModified()){
            shopEditor.saveShop();
        }
        else {
            onShopSaved();
        }
    }

    @Override
    public void onShopSaved() {
        if (listener != null) listener.onShopSaved();
    }

    /**
     * With no pending POS edits it reports saved at once through sendPosSaved, the same path
     * onPosSaved takes after the editor's save.
     */
    public void savePosChanges(){
        if (posEditor.isModified()){
            posEditor.save();
        }
        else {
            sendPosSaved();
        }
    }

    @Override
    public void onPosSaved() {
        sendPosSaved();
    }

    public void cancelShopChanges(){
        shopEditor.cancelChanges();
    }

    /**
     * Ignores the Shop passed by the editor and reports currentShop, the entity from the last
     * load.
     */
    @Override
    public void onShopChangesCanceled(Shop shop){
        if (listener != null) listener.onShopChangesCanceled(currentShop);
    }

    public void cancelPosChanges(){
        posEditor.cancelChanges();
    }

    public void loadPosTypeList(){
        posTypeLoader.loadPosTypeList();
    }

    @Override
    public void onPosTypeListLoaded(List<PosType> posTypeList) {
        sendPosTypeListLoaded(posTypeList);
    }
    //endregion

    @Override
    public void onShopLoaded(Shop shop) {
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
    public void onDemoCustomerCreated() {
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

    /**
     * Central-connection and time-out errors also mark the shared cloud connection status as down.
     * Only the message is then reported, without the stack trace or error type.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType) {
        if (errorType == ServiceErrorType.centralConnection || errorType == ServiceErrorType.timeOut)
            Configuration.getCloudConnectionStatus().setConnected(false);

        sendException(new Exception(errorMessage));
    }

    /**
     * Exceptions from the helpers registered in the constructor take the same path to the listener
     * as service errors.
     */
    @Override
    public void onException(Exception ex) {
        sendException(ex);
    }

    //send events and exceptions
    private void sendShopListLoaded(List<Shop> shopList){
        if (listener != null) listener.onShopListLoaded(shopList);
    }

    private void sendShopLoaded(ShopEntity shop) {
        if (listener != null) {
            listener.onShopLoaded(shop);
        }
    }

    private void sendPosListLoaded(List<Pos> posList) {
        if (listener != null) listener.onPosListLoaded(posList);
    }

    private void sendAvailableItemsLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList) {
        if (listener != null) {
            listener.onAvailableItemsLoaded(relationType, recordList);
        }
    }

    private void sendShopRelationsChanged(ShopRelationType relationType) {
        if (listener != null) {
            listener.onShopRelationsChanged(relationType);
        }
    }

    private void sendShopGroupListLoaded(List<ShopGroup> shopGroupList) {
        if (listener != null) {
            listener.onShopGroupListLoaded(shopGroupList);
        }
    }

    private void sendPosTypeListLoaded(List<PosType> posTypeList){
        if (listener != null) listener.onPosTypeListLoaded(posTypeList);
    }

    private void sendPosModifiedChanged(boolean isModified) {
        if (listener != null) {
            listener.onPosModifiedChanged(isModified);
        }
    }

    private void sendPosChanged(Pos pos) {
        if (listener != null) {
            listener.onPosChanged(pos);
        }
    }

    //success
    private void sendPosSaved() {
        if (listener != null) listener.onPosSaved();
    }

    private void sendException(Exception ex) {
        if (listener != null) listener.onException(ex);
    }
}
