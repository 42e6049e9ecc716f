/*
 * Backs a shop settings screen. It asks a ConfigService for shops, shop groups, cash boxes, one
 * shop's details and that shop's related record lists, and it passes each asynchronous answer to
 * one OnShopListControllerListener. Before the shop list is passed on, it is cut down to the shops
 * allowed by the user's access level. Loading a shop makes it currentShop and gives its parts to
 * the ShopEditor and the CustomerScreenEditor. The cash box, relation-list and customer screen
 * edits all act on that shop, so loadShop must finish before they are called.
 */
package icg.tpv.business.models.shop;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.customer.screen.CustomerScreenEditor;
import icg.tpv.business.models.customer.screen.OnCustomerScreenEditorListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopCashBox;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.common.utilities.StringUtils;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.events.OnConfigServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each forward to the listener first checks it for null, so results that arrive before
 * setOnShopListControllerListener is called are dropped.
 */
public class ShopListController implements OnConfigServiceListener, OnShopEditorListener, OnCustomerScreenEditorListener {

    private final User user;
    private OnShopListControllerListener listener;
    /**
     * Null until the first onShopListLoaded. After that it holds only the shops the user may see,
     * which is the raw service list only at access level 2.
     */
    private List<Shop> shopList;
    private final IConfiguration configuration;
    private final ConfigService configService;
    private final ShopEditor shopEditor;
    /**
     * Null until onShopLoaded. The cash box, relation-list and customer screen methods read
     * through it.
     */
    private ShopEntity currentShop;
    /**
     * -1 means no default shop; getThisShop tries it only when it is 0 or more.
     */
    private int defaultShopId = -1;

    private CustomerScreenEditor customerScreenEditor;
    /**
     * Chosen by assignCurrentScreenResource. assignCustomerScreenImageResource edits it and does
     * nothing while it is null.
     */
    private CustomerScreenResource currentScreenResource;
    /**
     * Reused by every filter. The listener receives this same instance, so its contents change on
     * the next filterShops or clearShopFilter.
     */
    private List<Shop> filteredShopList;

    @Inject
    public ShopListController(IConfiguration configuration, User user, ShopEditor shopEditor, CustomerScreenEditor customerScreenEditor) {
        this.user = user;
        this.configuration = configuration;
        this.configService = new ConfigService(configuration.getLocalConfiguration());
        configService.setOnConfigServiceListener(this);

        this.shopEditor = shopEditor;
        shopEditor.setOnShopEditorListener(this);
        this.customerScreenEditor = customerScreenEditor;
        customerScreenEditor.setOnCustomerScreenEditorListener(this);

        this.filteredShopList = new ArrayList<>();
    }

    public void setDefaultShopId(int shopId) {
        this.defaultShopId = shopId;
    }

    public void setOnShopListControllerListener(OnShopListControllerListener listener) {
        this.listener = listener;
    }

    public ShopEditor getShopEditor() {
        return shopEditor;
    }

    public ShopEntity getCurrentShop() {
        return currentShop;
    }

    public ShopConfiguration getCurrentShopConfiguration() {
        return shopEditor.getShopConfiguration();
    }

    public List<Shop> getShopList() {
        return shopList;
    }

    /**
     * Tries defaultShopId first, then the shop named in the configuration. With defaultShopId 7, a
     * list holding shops 3 and 5, and configured shop 3, the first loop finds nothing and shop 3
     * is returned. Null comes back when neither shop is in the list or when no list has been
     * loaded.
     */
    public Shop getThisShop() {
        if(defaultShopId > -1 && shopList != null) {
            for (Shop shop : shopList) {
                if (shop.shopId == defaultShopId) {
                    return shop;
                }
            }
        }

        int currentShopId = configuration.getShop().shopId;
        if(shopList != null) {
            for (Shop shop : shopList) {
                if (shop.shopId == currentShopId) {
                    return shop;
                }
            }
        }
        return null;
    }

    /**
     * The result arrives later through onShopListLoaded.
     */
    public void loadShopList() {
        configService.loadShopList();
    }

    @Override
    public void onShopListLoaded(List<Shop> shopList) {
        // At access level 2 the whole list is kept. Otherwise the configured shop is kept, and at
        // level 1 so is any shop whose group id equals the user's shop level id. For example, at
        // level 1 with level id 4 and configured shop 10, shop 10 and every shop of group 4
        // remain; at any other level only shop 10 stays.
        if (isAdminModuleActive() && user.getShopLevelAccess() == 2) {
            //The user can access to all shops
            this.shopList = shopList;
        } else {
            //The user can access only to his shop
            this.shopList = new ArrayList<>();
            for (Shop shop : shopList) {
                if (shop.shopId == configuration.getShop().shopId) {
                    //The shop defined in the configuration is always added to the list
                    this.shopList.add(shop);
                } else if (isAdminModuleActive() && user.getShopLevelAccess() == 1) {
                    //If the admin module is available the user can see all the shops of his group
                    if (user.getShopLevelId() == shop.shopGroupId) {
                        this.shopList.add(shop);
                    }
                }
            }
        }

        // The listener gets this narrowed list, and filterShops and getThisShop search it later.
        sendShopListLoaded(this.shopList);
    }

    public void loadShopGroupList() {
        configService.loadShopGroupList();
    }

    @Override
    public void onShopGroupListLoaded(List<ShopGroup> shopGroupList) {
        // Shop groups are passed on unfiltered, unlike the shop list.
        sendShopGroupListLoaded(shopGroupList);
    }

    public void loadCashBoxes() {
        configService.loadCashBoxes();
    }

    @Override
    public void onCashBoxesLoaded(List<CashBox> cashBoxes) {
        if(listener != null)
            listener.onCashBoxesLoaded(cashBoxes);
    }

    /**
     * Needs a loaded currentShop. In the ShopCashBox sent to the service, type 1 marks the central
     * cash box and type 2 the small one.
     */
    public void updateCashBox(boolean isCentral, CashBox cashBox) {
        if (isCentral) {
            currentShop.shop.centralCashBoxId = cashBox.cashBoxId;
            currentShop.shop.setCentralCashBoxName(cashBox.name);
        } else {
            currentShop.shop.smallCashBoxId = cashBox.cashBoxId;
            currentShop.shop.setSmallCashBoxName(cashBox.name);
        }

        //If we are updating the current shop, the configuration should be changed
        if (configuration.getShop().shopId == currentShop.shop.shopId) {
            if (isCentral) {
                configuration.getShop().centralCashBoxId = cashBox.cashBoxId;
                configuration.getShop().setCentralCashBoxName(cashBox.getName());
            } else {
                configuration.getShop().smallCashBoxId = cashBox.cashBoxId;
                configuration.getShop().setSmallCashBoxName(cashBox.getName());
            }
        }

        // The in-memory shop and configuration are changed before the request is sent, so they
        // hold the new cash box whatever the service answers.
        ShopCashBox shopCashBox = new ShopCashBox();
        shopCashBox.shopId = currentShop.shop.shopId;
        shopCashBox.cashBoxId = cashBox.cashBoxId;
        shopCashBox.type = isCentral ? 1 : 2;
        configService.updateShopCashBox(shopCashBox);
    }

    /**
     * Clears the small cash box by sending cash box id 0 with type 2.
     */
    public void removeSmallCashBox() {
        currentShop.shop.smallCashBoxId = 0;
        currentShop.shop.setSmallCashBoxName(null);

        ShopCashBox shopCashBox = new ShopCashBox();
        shopCashBox.shopId = currentShop.shop.shopId;
        shopCashBox.cashBoxId = 0;
        shopCashBox.type = 2;
        configService.updateShopCashBox(shopCashBox);
    }

    public void removeDefaultCustomer() {
        // These edit the ShopEditor's configuration object in memory; nothing is sent to the
        // service here.
        getCurrentShopConfiguration().defaultCustomerId = 0;
        getCurrentShopConfiguration().defaultCustomerName = "";
    }

    public void setDefaultCustomer(int customerId, String customerName) {
        getCurrentShopConfiguration().defaultCustomerId = customerId;
        getCurrentShopConfiguration().defaultCustomerName = customerName;
    }

    public void loadShop(int shopId) {
        configService.loadShop(shopId);
    }

    @Override
    public void onShopLoaded(ShopEntity shopEntity) {
        // For a shop other than the configured one that has a customer screen, its resources are
        // downloaded first. In that case the listener hears onShopLoaded only from
        // onShopCustomerScreenResourcesDownloaded; in every other case it is told at once.
        currentShop = shopEntity;
        shopEditor.loadShopFromMemory(currentShop.shop);
        customerScreenEditor.setCustomerScreen(currentShop.customerScreen);

        if (configuration.getShop().shopId != currentShop.shop.shopId && shopEntity.customerScreen != null) {
            //Download pictures
            customerScreenEditor.downloadShopCustomerScreenResources();
        } else {
            sendShopLoaded(currentShop);
        }
    }

    public void loadAvailableSellers() {
        // Each of these methods asks for one relation type of the loaded shop. The answer comes
        // back through onRecordListLoaded tagged with the same type, which is how the listener
        // tells the lists apart.
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.SELLER, true);
    }

    public void loadAvailableCurrencies() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.CURRENCY, true);
    }

    public void loadAvailablePaymentMeans() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.PAYMENT_MEAN, true);
    }

    public void loadAvailablePriceLists() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.PRICE_LIST, true);
    }

    public void loadAvailableDiscountReasons() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.DISCOUNT_REASON, true);
    }

    public void loadAvailableReturnReasons() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.RETURN_REASON, true);
    }

    public void loadAvailableCancellationReasons() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.CANCELLATION_REASON, true);
    }

    public void loadAvailableCashOutReasons() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.CASHOUT_REASON, true);
    }

    public void loadAvailableLabelDesigns() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.LABEL_DESIGN, true);
    }

    public void loadAvailableVehicles() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.VEHICLE, true);
    }

    public void loadAvailableZones() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.ZONE, true);
    }

    public void loadCardTypes() {
        configService.getRecordList(currentShop.shop.shopId, ShopRelationType.CARD_TYPE, true);
    }

    public boolean canConfigureLabelDesigns() {
        return user.hasPermission(29) && configuration.getPos().isModuleActive(11);
    }

    @Override
    public void onRecordListLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList) {
        sendAvailableItemsLoaded(relationType, recordList);
    }

    public void addShopRelations(ShopRelationType relationType, List<Integer> relationIds, List<Integer> shopIds) {
        // ConfigService takes the shop ids first, so the two lists swap places here.
        configService.editShopRelations(shopIds, relationIds, relationType);
    }

    @Override
    public void onShopRelationsChanged(ShopRelationType relationType) {
        sendShopRelationsChanged(relationType);
    }

    public void setHeaderImage(byte[] image) {
        shopEditor.setHeaderImage(image);
    }

    public void setHeaderImageInv(byte[] image) {
        shopEditor.setHeaderImageInv(image);
    }

    public void setFooterImage(final byte[] image) {
        shopEditor.setFooterImage(image);
    }

    public void setFooterImageInv(final byte[] image) {
        shopEditor.setFooterImageInv(image);
    }

    public void removeHeaderImage(int printType) {
        // Print type 1 removes the normal image; any other value removes the Inv variant.
        // removeFooterImage works the same way.
        if (printType == 1) {
            shopEditor.removeHeaderImage();
        } else {
            shopEditor.removeHeaderImageInv();
        }
    }

    public void removeFooterImage(int printType) {
        if (printType == 1) {
            shopEditor.removeFooterImage();
        } else {
            shopEditor.removeFooterImageInv();
        }
    }

    public void saveChanges() {
        // When nothing was modified, onShopSaved is called directly, so the listener gets the same
        // completion callback either way.
        if (shopEditor.isModified()) {
            shopEditor.saveShop();
        } else {
            onShopSaved();
        }
    }

    @Override
    public void onShopSaved() {
        if (listener != null) {
            listener.onShopSaved();
        }
    }

    public void cancelChanges() {
        shopEditor.cancelChanges();
    }

    @Override
    public void onShopChangesCanceled(Shop shop) {
        // The reverted shop is not passed on; the listener only learns that the edit was
        // cancelled.
        if(listener != null) {
            listener.onShopCanceled();
        }
    }

    public void filterShops(String filterText) {
        // Matches shop names case-insensitively against the access-narrowed list, so shopList must
        // already be loaded.
        this.filteredShopList.clear();

        for (Shop shop : shopList) {
            if (StringUtils.containsIgnoreCase(shop.getName(), filterText)) {
                this.filteredShopList.add(shop);
            }
        }
        sendShopListLoaded(filteredShopList);
    }

    public void clearShopFilter() {
        this.filteredShopList.clear();
        // Sends the whole access-narrowed list again.
        sendShopListLoaded(shopList);
    }

    public CustomerScreenEditor getCustomerScreenEditor() {
        return customerScreenEditor;
    }

    public void setCustomerScreenResourceType(int customerScreenResourceType) {
        // If there is no screen yet, an empty one is created for the loaded shop, with shop id -1
        // when none is loaded, so the setting has somewhere to go. The next two methods use the
        // same pattern.
        if (customerScreenEditor.getCustomerScreen() == null) {
            CustomerScreen customerScreen = new CustomerScreen();
            customerScreen.shopId = currentShop != null ? currentShop.shop.shopId : -1;
            customerScreenEditor.setCustomerScreen(customerScreen);
        }

        customerScreenEditor.setCustomerScreenResourceType(customerScreenResourceType);
        // The editor's screen is copied back onto currentShop and a shop-changed notice is sent,
        // so a screen setting counts as a shop edit.
        currentShop.customerScreen = customerScreenEditor.getCustomerScreen();
        onShopChanged(shopEditor.getCurrentShop());
    }

    public void setCustomerScreenTicketAlignment(int customerScreenTicketAlignment) {
        if (customerScreenEditor.getCustomerScreen() == null) {
            CustomerScreen customerScreen = new CustomerScreen();
            customerScreen.shopId = currentShop != null ? currentShop.shop.shopId : -1;
            customerScreenEditor.setCustomerScreen(customerScreen);
        }
        customerScreenEditor.setTicketAlignment(customerScreenTicketAlignment);
        currentShop.customerScreen = customerScreenEditor.getCustomerScreen();
        onShopChanged(shopEditor.getCurrentShop());
    }

    public void setCustomerScreenColorTheme(int customerScreenColorTheme) {
        if (customerScreenEditor.getCustomerScreen() == null) {
            CustomerScreen customerScreen = new CustomerScreen();
            customerScreen.shopId = currentShop != null ? currentShop.shop.shopId : -1;
            customerScreenEditor.setCustomerScreen(customerScreen);
        }

        // 0 means no theme chosen; fall back to the default theme
        customerScreenColorTheme = customerScreenColorTheme == 0 ? 301 : customerScreenColorTheme;
        customerScreenEditor.setColorTheme(customerScreenColorTheme);
        currentShop.customerScreen = customerScreenEditor.getCustomerScreen();
        onShopChanged(shopEditor.getCurrentShop());
    }

    public void removeCustomerScreenResourceType() {
        customerScreenEditor.setCustomerScreenResourceType(0);
    }

    public void removeCustomerScreenResource(CustomerScreenResource customerScreenResource) {
        customerScreenEditor.removeCustomerScreenResource(customerScreenResource);
    }

    /**
     * Adds the file as a resource with an empty name. A null, empty or missing path adds nothing,
     * but the shop-changed notice is sent either way.
     */
    public void assignCustomerScreenVideoResource(String imageFilePath) {
        if (imageFilePath != null && !imageFilePath.isEmpty()) {
            File imageFile = new File(imageFilePath);
            if (imageFile.exists()) {
                customerScreenEditor.addCustomerScreenResource(imageFile, "");
            }
        }

        onShopChanged(shopEditor.getCurrentShop());
    }

    public void addCustomerScreenImageResource(String imageFilePath, String resourceName) {
        if (imageFilePath != null && !imageFilePath.isEmpty()) {
            File imageFile = new File(imageFilePath);
            if (imageFile.exists()) {
                customerScreenEditor.addCustomerScreenResource(imageFile, resourceName);
            }
        }
        onShopChanged(shopEditor.getCurrentShop());
    }

    public void assignCustomerScreenImageResource(String imageFilePath, String resourceName) {
        // Edits only the resource picked by assignCurrentScreenResource. With no resource picked,
        // or no existing file, nothing happens and no change notice is sent.
        if (currentScreenResource != null) {
            if (imageFilePath != null && !imageFilePath.isEmpty()) {
                File imageFile = new File(imageFilePath);
                if (imageFile.exists()) {
                    customerScreenEditor.editCustomerScreenImageResource(currentScreenResource, imageFile, resourceName);
                }
            }
        }
    }

    public void changeCustomerScreenResourcesOrder(List<CustomerScreenResource> orderedResources) {
        customerScreenEditor.changeCustomerScreenResourcesOrder(orderedResources);
    }

    public void assignCurrentScreenResource(CustomerScreenResource customerScreenResource) {
        currentScreenResource = customerScreenResource;
    }

    public void assignCustomerScreenTimeInterval(int timeInterval) {
        customerScreenEditor.setCustomerScreenImagesInterval(timeInterval);
    }

    public void assignCustomerScreenShowQr(boolean showQr) {
        customerScreenEditor.setCustomerScreenShowQr(showQr);
    }

    public void assignCustomerScreenTimeIntervalQr(int timeIntervalQr) {
        customerScreenEditor.setCustomerScreenTimeIntervalQr(timeIntervalQr);
    }

    public void clearTemporaryResources() {
        customerScreenEditor.clearTemporaryResources();
    }

    @Override
    public void onCustomerScreenChanged(CustomerScreen customerScreen) {
        if (listener != null) {
            listener.onCustomerScreenChanged(customerScreen);
        }
    }

    @Override
    public void onCustomerScreenResourceUploaded() {
        if (listener != null) {
            listener.onCustomerScreenResourceUploadFinished();
        }
    }

    @Override
    public void onShopCustomerScreenResourcesDownloaded() {
        // Finishes the load that onShopLoaded postponed, after the customer screen resources have
        // arrived.
        sendShopLoaded(currentShop);
    }

    @Override
    public void onShopChanged(Shop shop) {
        if (listener != null) {
            listener.onShopChanged(shop);
        }
    }

    @Override
    public void onModifiedChanged(boolean isModified) {
        if (listener != null) {
            listener.onShopModifiedChanged(isModified);
        }
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stack, ServiceErrorType errorCode, String sessionId) {
        // The error code and session id go to the connection status helper first. The listener
        // then gets only the message, wrapped in a plain Exception.
        CloudConnectionStatusHelper.doConnectionControl(errorCode, sessionId);
        sendException(new Exception(errorMessage));
    }

    /**
     * Left empty: this controller does not act on these ConfigService results.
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
    public void onShopLoaded(Shop currentShop) {

    }

    @Override
    public void onShopGroupSaved(int shopGroupId) {

    }

    @Override
    public void onShopGroupDeleted() {

    }

    @Override
    public void onException(Exception exception) {
        // Service exceptions and error messages both reach the listener through sendException.
        sendException(exception);
    }

    private void sendShopListLoaded(List<Shop> shopList) {
        if(listener != null)
            listener.onShopListLoaded(shopList);
    }

    private void sendShopLoaded(ShopEntity shopEntity) {
        if(listener != null)
            listener.onShopLoaded(shopEntity);
    }

    private void sendAvailableItemsLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList) {
        if(listener != null)
            listener.onAvailableItemsLoaded(relationType, recordList);
    }

    private void sendShopRelationsChanged(ShopRelationType relationType) {
        if(listener != null)
            listener.onShopRelationsChanged(relationType);
    }

    private void sendShopGroupListLoaded(List<ShopGroup> shopGroupList) {
        if(listener != null)
            listener.onShopGroupListLoaded(shopGroupList);
    }

    private void sendException(Exception exception) {
        if(listener != null)
            listener.onException(exception);
    }

    private boolean isAdminModuleActive() {
        return true;
    }

    /**
     * Series, demo customer and start configuration results are ignored here.
     */
    @Override
    public void onSerieSaved(int serieId) {

    }

    @Override
    public void onSeriesFromAPISaved() {

    }

    @Override
    public void onDemoCustomerCreated() {

    }

    @Override
    public void onSerieApplyLinkedTax(int posId, int documentTypeId, boolean applyLinkedTax) {

    }

    @Override
    public void onStartConfigurationSaved() {

    }
}
