/*
 * Edits one shop group at a time and saves or deletes it through the cloud configuration service.
 * The service reports back through the OnConfigServiceListener callbacks that this class registers
 * for in its constructor. A backup taken on load and after each save lets cancelChanges restore
 * the group. The editor's modified flag changes only through setModified and is forwarded to an
 * OnShopGroupEditorListener along with change, save, delete and error events.
 */
package icg.tpv.business.models.shop;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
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

public class ShopGroupEditor implements OnConfigServiceListener {

    private OnShopGroupEditorListener listener;
    private ShopGroup currentShopGroup;
    /**
     * Holds the last loaded or saved state. It is created empty in the constructor so that assign
     * always has a target.
     */
    private ShopGroup backup;
    /**
     * Editor-level flag, separate from the group's own modified flag; setModified keeps listener
     * notifications in step with it.
     */
    private boolean isModified;
    private ConfigService configService;

    @Inject
    public ShopGroupEditor(IConfiguration configuration) {

        LocalConfiguration config= configuration.getLocalConfiguration();
        configService=new ConfigService(config);
        // Registering here routes the results of saves and deletes to onShopGroupSaved,
        // onShopGroupDeleted or onError below.
        configService.setOnConfigServiceListener(this);

        backup=new ShopGroup();
    }

    public boolean isModified() {
        return isModified;
    }

    public void setOnShopGroupEditorListener(OnShopGroupEditorListener listener) {
        this.listener=listener;
    }

    /**
     * Sends the changed event before clearing the flag, so the listener sees the new group first.
     * The flag notification fires only if the editor had been modified.
     */
    public void setCurrentShopGroup(ShopGroup shopGroup) {
        this.currentShopGroup = shopGroup;
        // Fills the separate backup object from the group, making it the restore point for
        // cancelChanges.
        backup.assign(shopGroup);
        sendShopGroupChanged();
        setModified(false);
    }

    public ShopGroup getCurrentShopGroup() {
        return currentShopGroup;
    }

    public void newGroup(String name) {

        currentShopGroup=new ShopGroup();//We do not get a new id. This id is given by the server
        currentShopGroup.setNew(true);
        // -1 marks the id as not yet assigned; onShopGroupSaved replaces it with the id the
        // service returns.
        currentShopGroup.shopGroupId=-1;
        currentShopGroup.setName(name);

        sendShopGroupChanged();
        // A new group starts out modified, since it exists only in memory until it is saved.
        setModified(true);
    }

    /**
     * Does nothing when there is no current group. The outcome comes through the onShopGroupSaved
     * or onError callback, not as a return value.
     */
    public void saveShopGroup() {
        if (currentShopGroup!=null) {
            configService.saveShopGroup(currentShopGroup);
        }
    }

    @Override
    public void onShopGroupSaved(int shopGroupId) {
        if (currentShopGroup!=null) {
            //If it was a new shop group, now has id. The id is given by the webservice
            if (currentShopGroup.isNew()) {
                currentShopGroup.shopGroupId = shopGroupId;
            }
            currentShopGroup.setNew(false);
            currentShopGroup.setModified(false);
            backup.assign(currentShopGroup);
            sendShopGroupSaved();
            setModified(false);
        }
    }

    /**
     * A new group has nothing to restore to, so it is dropped and reported as deleted. An existing
     * group is copied back from the backup.
     */
    public void cancelChanges() {
        if (currentShopGroup!=null) {
            if (currentShopGroup.isNew()) {
                currentShopGroup=null;
                setModified(false);
                sendShopGroupDeleted();
            } else {
                // Existing groups are restored from the snapshot taken in setCurrentShopGroup or
                // after the last save.
                currentShopGroup.assign(backup);
                currentShopGroup.setModified(false);
                currentShopGroup.setNew(false);

                sendShopGroupChanged();
                setModified(false);
            }
        }
    }

    /**
     * Only sends the request; currentShopGroup is cleared when onShopGroupDeleted arrives.
     */
    public void deleteShopGroup() {
        if (currentShopGroup!=null) {
            configService.deleteShopGroup(currentShopGroup.shopGroupId);
        }
    }

    @Override
    public void onShopGroupDeleted() {
        currentShopGroup=null;
        sendShopGroupDeleted();
    }

    /**
     * Ignored when no group is current. Each call marks the editor modified, even when the name is
     * unchanged.
     */
    public void setName(String name) {
        if (currentShopGroup!=null) {
            currentShopGroup.setName(name);
            sendShopGroupChanged();
            setModified(true);
        }
    }

    /**
     * Notifies only on a real change. For example, two setName calls in a row produce a single
     * onModifiedChanged(true).
     */
    public void setModified(boolean isModified) {
        if (this.isModified != isModified) {
            this.isModified = isModified;
            sendModifiedChanged(isModified);
        }
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType serviceErrorType, String data) {
        CloudConnectionStatusHelper.doConnectionControl(serviceErrorType, data);
        sendException(new Exception(errorMessage));
    }

    public void sendShopGroupChanged() {
        if (listener!=null)
            listener.onShopGroupChanged(currentShopGroup);
    }

    public void sendShopGroupSaved() {
        if (listener!=null)
            listener.onShopGroupSaved();
    }

    public void sendShopGroupDeleted() {
        if (listener!=null)
            listener.onShopGroupDeleted();
    }

    public void sendModifiedChanged(boolean isModified) {
        if (listener!=null)
            listener.onModifiedChanged(isModified);
    }

    public void sendException(Exception ex) {
        if (listener!=null)
            listener.onException(ex);
    }

    //Remaining service callbacks are not used by this editor.

    @Override
    public void onPosLoaded(Pos pos) { }

    @Override
    public void onPosSaved() { }

    @Override
    public void onPosModulesSaved() { }

    @Override
    public void onCompanyLoaded(Company company) { }

    @Override
    public void onCompanySaved() { }

    @Override
    public void onShopGroupListLoaded(List<ShopGroup> shopGroups) { }

    @Override
    public void onShopListLoaded(List<Shop> shops) { }

    @Override
    public void onShopSaved() { }

    @Override
    public void onSeriesFromAPISaved() { }

    @Override
    public void onCashDroListLoaded(List<CashdroDevice> devices) { }

    @Override
    public void onPosListLoaded(List<Pos> posList) { }

    @Override
    public void onPosListSaved() { }

    @Override
    public void onShopRelationsChanged(ShopRelationType shopEntityType) { }

    @Override
    public void onWebserviceConfigurationLoaded(LocalConfiguration config) { }

    @Override
    public void onStartConfigurationSaved() { }

    @Override
    public void onPosSharedDevicesSaved(int posId, List<Integer> sharedDevices, int busId) {
    }

    @Override
    public void onSerieSaved(int serieId) {    }

    @Override
    public void onSerieApplyLinkedTax(int posId, int serieId, boolean applyLinkedTax) {
    }

    @Override
    public void onCashBoxesLoaded(List<CashBox> cashBoxes) {    }

    @Override
    public void onShopLoaded(ShopEntity entity) {    }

    @Override
    public void onRecordListLoaded(ShopRelationType shopRelationType, List<ShopRelationRecord> relations) {    }
}
