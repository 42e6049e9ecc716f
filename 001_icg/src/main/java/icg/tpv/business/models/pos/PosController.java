/*
 * Coordinates the terminal (pos) configuration screen by fronting a PosEditor, a pos type loader,
 * seven license-specific configuration editors and three cloud services. The constructor registers
 * this object as listener on each of them, and their callbacks are relayed to one
 * OnPosControllerListener. Setter calls either change the matching editor or, for a fixed set of
 * per-pos parameters, build a SystemParameterRecord and raise a changed flag; both paths then
 * report the modified state. saveChanges writes the flagged parameters through the config service
 * and the local DAO, saves the pos editor, and then saves at most one modified special editor per
 * call. The shop id chosen by loadPosList drives shop-change notifications and payment mean
 * loading.
 */
package icg.tpv.business.models.pos;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.delivery.HioDeliveryConfigurationEditor;
import icg.tpv.business.models.delivery.OnHioDeliveryConfigurationEditorListener;
import icg.tpv.business.models.hiobot.HioBotConfigurationEditor;
import icg.tpv.business.models.hiobot.OnHioBotConfigurationEditorListener;
import icg.tpv.business.models.hioschedule.HioScheduleConfigurationEditor;
import icg.tpv.business.models.hioschedule.OnHioScheduleConfigurationEditorListener;
import icg.tpv.business.models.hioscreen.HioScreenConfigurationEditor;
import icg.tpv.business.models.hioscreen.OnHioScreenConfigurationEditorListener;
import icg.tpv.business.models.kiosk.KioskConfigurationEditor;
import icg.tpv.business.models.kiosk.OnKioskConfigurationEditorListener;
import icg.tpv.business.models.orderNoticer.OnOrderNoticerConfigurarionEditorListener;
import icg.tpv.business.models.orderNoticer.OrderNoticerConfigurationEditor;
import icg.tpv.business.models.sitting.OnSittingConfigurationEditorListener;
import icg.tpv.business.models.sitting.SittingConfigurationEditor;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiobot.HioBotSound;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.HioScreenSendOrder;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosCashBox;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.entities.sitting.SittingConfiguration;
import icg.tpv.entities.warehouse.Location;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.cashCount.DaoCashCountCalculator;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.PaymentMeansService;
import icg.tpv.services.cloud.central.WarehouseService;
import icg.tpv.services.cloud.central.events.OnConfigServiceListener;
import icg.tpv.services.cloud.central.events.OnPaymentMeansServiceListener;
import icg.tpv.services.cloud.central.events.OnWarehouseServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.room.DaoRoomState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PosController implements OnPosEditorListener, OnPosTypeLoaderListener, OnKioskConfigurationEditorListener, OnHioScreenConfigurationEditorListener,
        OnHioScheduleConfigurationEditorListener, OnHioDeliveryConfigurationEditorListener, OnSittingConfigurationEditorListener, OnOrderNoticerConfigurarionEditorListener,
        OnHioBotConfigurationEditorListener, OnWarehouseServiceListener, OnConfigServiceListener, OnPaymentMeansServiceListener
{
    /**
     * Configuration of the terminal this code runs on. Several setters compare the edited pos id
     * with configuration.getPos().posId and copy the new value into it only when they match, so
     * edits to another terminal's pos leave the running configuration untouched.
     */
    private final IConfiguration configuration;
    private final PosEditor posEditor;
    private final PosTypeLoader posTypeLoader;
    private final KioskConfigurationEditor kioskConfigurationEditor;
    private final HioScreenConfigurationEditor hioScreenConfigurationEditor;
    private final HioScheduleConfigurationEditor hioScheduleConfigurationEditor;
    private final HioDeliveryConfigurationEditor hioDeliveryConfigurationEditor;
    private final SittingConfigurationEditor sittingConfigurationEditor;
    private final OrderNoticerConfigurationEditor orderNoticerConfigurationEditor;
    private final HioBotConfigurationEditor hioBotConfigurationEditor;
    private final WarehouseService warehouseService;
    private final PaymentMeansService paymentMeansService;

    /**
     * Set by loadPosList and read by sendCurrentShopChanged and loadCurrentShopPaymentMeans. It
     * stays 0 until a pos list has been loaded.
     */
    private int currentShopId;
    /**
     * Stays null until the warehouse service calls onWarehousesListLoaded, so getWarehouseList
     * returns null before that callback.
     */
    private List<Warehouse> warehouseList;
    /**
     * Synchronized list that is also used as the monitor in the payment mean methods. Because the
     * field is final, every synchronized block locks the same object. Its contents change only in
     * loadCurrentShopPaymentMeans (clear) and onShopPaymentMeansLoaded (replace).
     */
    private final List<PaymentMean> currentShopPaymentMeanList;

    private final ConfigService configService;

    /**
     * One pending-save flag per per-pos parameter, ten in all. Each setter raises its flag,
     * saveChanges writes the paired record and lowers the flag, and cancelChanges lowers all ten
     * without touching the records.
     */
    private boolean sittuationsChanged, eCommerceURLChanged, saleOnHoldAutomaticAliasChanged,
            rfidReaderChanged, rfidReaderPortChanged, rfidReaderAntennaChanged, doorControlIpChanged, alarmVolumeChanged, eCommerceOutOfServiceImageChanged, alarmRfidReaderIPChanged;
    /**
     * Records are rebuilt by each setter call, so only the last value set before saveChanges is
     * written. A record is read only while its flag is raised, so a stale record left after
     * cancelChanges is never sent.
     */
    private SystemParameterRecord eCommerceURLParameter, eCommerceOutOfServiceImageParameter, saleOnHoldAutomaticAliasParameter,
            doorControlIpParameter, rfidReaderIpParameter, rfidReaderPortParameter, rfidReaderAntennaParameter, alarmVolumeParameter, alarmRfidReaderIpParameter;
    /**
     * Shared by both situation paths, hiobot and hio pos; both use configuration id 200, so the
     * last call of either path decides what saveChanges writes.
     */
    private SystemParameterRecord situationsParameter;
    /**
     * May be null; every send helper checks for it before calling. It is also handed to five of
     * the special editors in setOnPosControllerListener.
     */
    private OnPosControllerListener listener;

    /**
     * Local store that receives a second copy of each parameter written in saveChanges, after the
     * config service call for that parameter.
     */
    private final DaoPos daoPos;
    /**
     * The room DAOs and the cash count calculator serve only the query methods near the end of the
     * class.
     */
    private final DaoRoom daoRoom;
    private final DaoRoomState daoRoomState;
    private final DaoCashCountCalculator daoCashCountCalculator;

    /**
     * Injected dependencies are stored, and this controller registers itself as listener on each
     * editor and loader. The warehouse, payment means and config services are built here from the
     * local configuration rather than injected, and each gets this object as its listener straight
     * away.
     */
    @Inject
    public PosController(IConfiguration configuration, PosEditor posEditor, PosTypeLoader posTypeLoader,
                         KioskConfigurationEditor kioskConfigurationEditor, HioScreenConfigurationEditor hioScreenConfigurationEditor,
                         HioScheduleConfigurationEditor hioScheduleConfigurationEditor, HioDeliveryConfigurationEditor hioDeliveryConfigurationEditor,
                         SittingConfigurationEditor sittingConfigurationEditor, OrderNoticerConfigurationEditor orderNoticerConfigurationEditor,
                         HioBotConfigurationEditor hioBotConfigurationEditor,
                         final DaoPos daoPos, final DaoRoom daoRoom, final DaoRoomState daoRoomState, final DaoCashCountCalculator daoCashCountCalculator)
    {
        // Built before any listener registration, so a payment means callback can never find the
        // list or its monitor missing.
        this.currentShopPaymentMeanList = Collections.synchronizedList(new ArrayList<>());
        this.configuration = configuration;

        this.posEditor = posEditor;
        posEditor.setOnPosEditorListener(this);

        this.posTypeLoader = posTypeLoader;
        posTypeLoader.setOnPosTypeLoaderListener(this);

        this.kioskConfigurationEditor = kioskConfigurationEditor;
        kioskConfigurationEditor.setOnKioskEditorListener(this);

        this.hioScreenConfigurationEditor = hioScreenConfigurationEditor;
        hioScreenConfigurationEditor.setOnHioScreenEditorListener(this);

        this.hioScheduleConfigurationEditor = hioScheduleConfigurationEditor;
        this.hioScheduleConfigurationEditor.setOnHioScheduleEditorListener(this);

        this.hioDeliveryConfigurationEditor = hioDeliveryConfigurationEditor;
        this.hioDeliveryConfigurationEditor.setOnHioDeliveryEditorListener(this);

        this.sittingConfigurationEditor = sittingConfigurationEditor;
        this.sittingConfigurationEditor.setOnSittingEditorListener(this);

        this.orderNoticerConfigurationEditor = orderNoticerConfigurationEditor;
        this.orderNoticerConfigurationEditor.setOnOrderNoticerConfigurarionEditorListener(this);

        this.hioBotConfigurationEditor = hioBotConfigurationEditor;
        this.hioBotConfigurationEditor.setOnHioBotEditorListener(this);

        // The service listeners are set right after construction. Any later load request therefore
        // reports back to this controller through onWarehousesListLoaded, onShopPaymentMeansLoaded
        // or onCashBoxesLoaded.
        warehouseService = new WarehouseService(configuration.getLocalConfiguration());
        warehouseService.setOnWarehouseListener(this);

        paymentMeansService = new PaymentMeansService(configuration.getLocalConfiguration());
        paymentMeansService.setOnPaymentMeansServiceListener(this);

        this.daoPos = daoPos;
        this.daoRoom = daoRoom;
        this.daoRoomState = daoRoomState;
        this.daoCashCountCalculator = daoCashCountCalculator;

        //. Cash boxes
        configService = new ConfigService(configuration.getLocalConfiguration());
        configService.setOnConfigServiceListener(this);


    }

    public PosEditor getPosEditor()
    {
        return posEditor;
    }


    /**
     * Stores the listener and passes it on to the hio screen, hio schedule, hio delivery, sitting
     * and hiobot editors. The kiosk and order noticer editors are not given it; this controller
     * sends their current-pos notifications itself in onCurrentPosChanged.
     */
    public void setOnPosControllerListener(OnPosControllerListener listener)
    {
        this.listener = listener;

        hioScreenConfigurationEditor.setOnPosControllerListener(listener);
        hioScheduleConfigurationEditor.setOnPosControllerListener(listener);
        hioDeliveryConfigurationEditor.setOnPosControllerListener(listener);
        sittingConfigurationEditor.setOnPosControllerListener(listener);
        hioBotConfigurationEditor.setOnPosControllerListener(listener);
    }


    public void loadPosTypeList()
    {
        posTypeLoader.loadPosTypeList();
    }


    @Override
    public void onPosTypeListLoaded(List<PosType> posTypeList)
    {
        sendPosTypeListLoaded(posTypeList);
    }


    /**
     * Points the editor's current pos id at this terminal's pos before the list load starts, then
     * loads the pos list of this terminal's shop.
     */
    public void loadCurrentShopPosList()
    {
        posEditor.setCurrentPosId(configuration.getPos().posId);
        loadPosList(configuration.getShop().shopId);
    }


    /**
     * Records the shop id first, because sendCurrentShopChanged matches against it. If the
     * editor's shop list is not loaded yet, no shop event goes out here; onShopListLoaded sends it
     * later.
     */
    public void loadPosList(int shopId)
    {
        currentShopId = shopId;

        sendCurrentShopChanged();
        posEditor.loadPosList(shopId);
    }


    public void reloadCurrentPos()
    {
        posEditor.reloadCurrentPos();
    }


    @Override
    public void onPosListLoaded(List<Pos> posList)
    {
        sendPosListLoaded(posList);
    }


    /**
     * Asynchronous: the config service answers through onCashBoxesLoaded, which forwards the list
     * only when a listener is set.
     */
    public void loadCashBoxes()
    {
        configService.loadCashBoxes();
    }

    @Override
    public void onCashBoxesLoaded(List<CashBox> cashBoxes)
    {
        if (listener != null)
        {
            listener.onCashBoxesLoaded(cashBoxes);
        }
    }


    /**
     * Changes the cash box of the pos being edited in three places: the editor's pos, the running
     * configuration (only when the edited pos is this terminal), and the server, through a
     * PosCashBox with type 1. This path does not use the pending flags, so it is not undone by
     * cancelChanges.
     */
    public void updateCashBox(CashBox selectedcashBox)
    {
        posEditor.getCurrentPos().cashBoxId = selectedcashBox.cashBoxId;
        posEditor.getCurrentPos().setCashBoxName(selectedcashBox.name);

        // Only the running terminal's configuration is patched. For example, editing pos 7 from
        // terminal 3 leaves configuration.getPos().cashBoxId unchanged.
        if(configuration.getPos().posId == posEditor.getCurrentPos().posId)
            configuration.getPos().cashBoxId = selectedcashBox.cashBoxId;

        PosCashBox posCashBox = new PosCashBox();
        posCashBox.posId = posEditor.getCurrentPos().posId;
        posCashBox.cashBoxId = selectedcashBox.cashBoxId;
        posCashBox.type = 1;

        configService.updatePosCashBox(posCashBox);
    }

    public void setCurrentPos(Pos currentPos)
    {
        posEditor.setCurrentPos(currentPos);
    }


    /**
     * Routes the newly selected pos to the editor that matches its license type. The hio screen,
     * hio schedule, hio delivery, sitting and hiobot branches do not call sendCurrentPosChanged;
     * those five editors are the ones that received the controller listener.
     */
    @Override
    public void onCurrentPosChanged(Pos currentPos, PosType posType)
    {
        if (currentPos.getLicenseType() == LicenseType.HIOSCREEN)
            hioScreenConfigurationEditor.setCurrentPos(currentPos, posType);
        else if (currentPos.getLicenseType() == LicenseType.HIOSCHEDULE)
            hioScheduleConfigurationEditor.setCurrentPos(currentPos, posType);
        else if (currentPos.getLicenseType() == LicenseType.HIODELIVERY)
            hioDeliveryConfigurationEditor.setCurrentPos(currentPos, posType);
        else if (currentPos.getLicenseType() == LicenseType.SITTING)
            sittingConfigurationEditor.setCurrentPos(currentPos, posType);
        else if(currentPos.getLicenseType() == LicenseType.ORDER_NOTICER)
        {
            // Order noticer and the fallback branch are the two paths where this controller itself
            // notifies the listener of the pos change.
            orderNoticerConfigurationEditor.setCurrentPos(currentPos, posType);

            sendCurrentPosChanged(currentPos, posType);
        }
        else if (currentPos.getLicenseType() == LicenseType.HIOBOT)
            hioBotConfigurationEditor.setCurrentPos(currentPos, posType);
        else
        {
            // Any license type not tested above is treated as a kiosk pos. It gets the kiosk
            // editor's configuration and a direct current-pos notification.
            kioskConfigurationEditor.setCurrentPos(currentPos);
            sendCurrentPosChanged(currentPos, posType);
        }
    }


    @Override
    public void onPosModifiedFlagChanged(boolean isModified)
    {
        sendPosModifiedFlagChanged(isModified);
    }


    @Override
    public void onPosModified(Pos pos)
    {
        sendPosModified(pos);
    }


    /**
     * Saves in a fixed order. First, each flagged per-pos parameter is sent to the config service
     * and then mirrored into the local DAO. Next, the pos editor is saved if modified. Finally,
     * the special editors are saved, either directly or after the pos editor reports onPosSaved.
     * Each flag is lowered even if its DAO write failed.
     */
    public void saveChanges()
    {
        if (sittuationsChanged)
        {
            // Every parameter uses the pos id current at save time, which comes from
            // posEditor.getCurrentPos().posId.
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, situationsParameter);

            // Only ConnectionException is absorbed here. Any other exception from the DAO escapes
            // saveChanges before the remaining parameters and the pos editor are saved.
            try
            {
                daoPos.savePosSituations(posEditor.getCurrentPos().posId, situationsParameter.stringValue);
            }
            catch (ConnectionException ignored)
            {
                // si se produce un error no lo tratamos
            }

            sittuationsChanged = false;
        }

        if (eCommerceURLChanged)
        {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, eCommerceURLParameter);

            try
            {
                daoPos.savePosECommerceURL(posEditor.getCurrentPos().posId, eCommerceURLParameter.stringValue);
            }
            catch (ConnectionException ignored)
            {
                // si se produce un error no lo tratamos
            }

            eCommerceURLChanged = false;
        }

        if (eCommerceOutOfServiceImageChanged)
        {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, eCommerceOutOfServiceImageParameter);

            try
            {
                daoPos.savePosParameterBlob(posEditor.getCurrentPos().posId, eCommerceOutOfServiceImageParameter.configurationId,
                        eCommerceOutOfServiceImageParameter.blobValue);
            }
            catch (ConnectionException ignored)
            {
                // si se produce un error no lo tratamos
            }

            eCommerceOutOfServiceImageChanged = false;
        }

        if (saleOnHoldAutomaticAliasChanged)
        {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, saleOnHoldAutomaticAliasParameter);

            try
            {
                daoPos.savePosParameterBoolean(posEditor.getCurrentPos().posId, saleOnHoldAutomaticAliasParameter.configurationId,
                        saleOnHoldAutomaticAliasParameter.booleanValue);
            }
            catch (ConnectionException ignored)
            {
                // si se produce un error no lo tratamos
            }

            saleOnHoldAutomaticAliasChanged = false;
        }

        if (doorControlIpChanged)
        {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, doorControlIpParameter);

            try
            {
                daoPos.savePosParameterString(posEditor.getCurrentPos().posId, doorControlIpParameter.configurationId,
                        doorControlIpParameter.stringValue);
            }
            catch (ConnectionException ignored)
            {
                // si se produce un error no lo tratamos
            }

            doorControlIpChanged = false;
        }

        if (rfidReaderChanged)
        {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, rfidReaderIpParameter);

            // Unlike most blocks above, the rfid reader ip, port, alarm reader ip and alarm volume
            // writes catch any Exception. A failure there never stops the later saves.
            try
            {
                daoPos.savePosParameterString(posEditor.getCurrentPos().posId, rfidReaderIpParameter.configurationId,
                        rfidReaderIpParameter.stringValue);
            }
            catch (Exception ignored)
            {
                // si se produce un error no lo tratamos
            }

            rfidReaderChanged = false;
        }

        if (rfidReaderPortChanged)
        {
            posEditor.getConfigService()
                    .savePosConfiguration(posEditor.getCurrentPos().posId, rfidReaderPortParameter);

            try
            {
                daoPos.savePosParameterInt(posEditor.getCurrentPos().posId, rfidReaderPortParameter.configurationId,
                        rfidReaderPortParameter.intValue);
            }
            catch (Exception ignored)
            {
                // si se produce un error no lo tratamos
            }

            rfidReaderPortChanged = false;
        }

        if (rfidReaderAntennaChanged)
        {
            posEditor.getConfigService()
                    .savePosConfiguration(posEditor.getCurrentPos().posId, rfidReaderAntennaParameter);

            try
            {
                daoPos.savePosParameterInt(posEditor.getCurrentPos().posId, rfidReaderAntennaParameter.configurationId,
                        rfidReaderAntennaParameter.intValue);
            }
            catch (ConnectionException ignored)
            {
                // si se produce un error no lo tratamos
            }

            rfidReaderAntennaChanged = false;
        }

        if (alarmRfidReaderIPChanged)
        {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, alarmRfidReaderIpParameter);
            try {
                daoPos.savePosParameterString(posEditor.getCurrentPos().posId, alarmRfidReaderIpParameter.configurationId, alarmRfidReaderIpParameter.stringValue);
            }catch (Exception ignored){
                // no se hace nada
            }
            alarmRfidReaderIPChanged = false;
        }

        if (alarmVolumeChanged)
        {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, alarmVolumeParameter);
            try {
                daoPos.savePosParameterInt(posEditor.getCurrentPos().posId, alarmVolumeParameter.configurationId, alarmVolumeParameter.intValue);
            }
            catch (Exception ignored)
            {

            }
            alarmVolumeChanged = false;
        }

        // When the pos editor saves, it calls back onPosSaved, which continues with the special
        // editors. Without a pos change, the chain moves straight to the special editors.
        if (posEditor.isModified())
            posEditor.save();
        else
            saveSpecialPosConfiguration();
    }


    /**
     * Second half of the save chain started in saveChanges: after the pos record is stored, the
     * special editors get their turn.
     */
    @Override
    public void onPosSaved()
    {
        saveSpecialPosConfiguration();
    }


    /**
     * The else-if chain saves only the first modified editor, in the order kiosk, hio screen, hio
     * schedule, hio delivery, sitting, order noticer, hiobot. If, for example, both kiosk and
     * sitting are modified, one call saves only the kiosk. When none is modified, onPosSaved is
     * sent at once; otherwise it is sent when the editor's saved callback arrives.
     */
    public void saveSpecialPosConfiguration()
    {
        if (kioskConfigurationEditor.isModified())
            kioskConfigurationEditor.save();
        else if (hioScreenConfigurationEditor.isModified())
            hioScreenConfigurationEditor.save();
        else if (hioScheduleConfigurationEditor.isModified())
            hioScheduleConfigurationEditor.save();
        else if (hioDeliveryConfigurationEditor.isModified())
            hioDeliveryConfigurationEditor.save();
        else if (sittingConfigurationEditor.isModified())
            sittingConfigurationEditor.save();
        else if(orderNoticerConfigurationEditor.isModified())
            orderNoticerConfigurationEditor.save();
        else if (hioBotConfigurationEditor.isModified())
            hioBotConfigurationEditor.save();
        else
            sendPosSaved();
    }


    /**
     * Drops all pending parameter saves and cancels every special editor before the pos editor.
     * The pos editor then reports the restored list through onPosCanceled.
     */
    public void cancelChanges()
    {
        sittuationsChanged = false;
        eCommerceURLChanged = false;
        eCommerceOutOfServiceImageChanged = false;
        saleOnHoldAutomaticAliasChanged = false;
        doorControlIpChanged = false;
        rfidReaderChanged = false;
        rfidReaderPortChanged = false;
        rfidReaderAntennaChanged = false;
        alarmRfidReaderIPChanged = false;
        alarmVolumeChanged = false;

        kioskConfigurationEditor.cancel();
        hioScreenConfigurationEditor.cancel();
        hioScheduleConfigurationEditor.cancel();
        hioDeliveryConfigurationEditor.cancel();
        sittingConfigurationEditor.cancel();
        orderNoticerConfigurationEditor.cancel();
        hioBotConfigurationEditor.cancel();

        // The cancellation result comes back asynchronously as onPosCanceled, which relays the pos
        // list and the current pos.
        posEditor.cancelChanges();
    }


    @Override
    public void onPosCanceled(List<Pos> posList, Pos currentPos) {
        sendPosCanceled(posList, currentPos);
    }


    public void loadShopList()
    {
        posEditor.loadShopList();
    }


    /**
     * The shop list is relayed first; the current shop is announced afterwards. This is the first
     * point at which sendCurrentShopChanged can find a match for a shop id set before the shop
     * list existed.
     */
    @Override
    public void onShopListLoaded(List<Shop> shopList)
    {
        sendShopListLoaded(shopList);
        sendCurrentShopChanged();
    }


    /**
     * Passes false to the editor's getter; the same call is used when building the current-pos
     * notification.
     */
    public KioskConfiguration getKioskConfiguration()
    {
        return kioskConfigurationEditor.getKioskConfiguration(false);
    }

    /**
     * Like the other plain kiosk setters, this changes only the kiosk editor and raises the
     * modified flag. Storage happens later, when saveSpecialPosConfiguration finds the kiosk
     * editor modified.
     */
    public void setKioskServiceType(int serviceType, boolean isServiceEnabled)
    {
        kioskConfigurationEditor.setKioskServiceType(serviceType, isServiceEnabled);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskAdminPassword(String password)
    {
        kioskConfigurationEditor.setKioskAdminPassword(password);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskAlias(String kioskAlias)
    {
        kioskConfigurationEditor.setKioskAlias(kioskAlias);
        sendPosModifiedFlagChanged(true);
    }

    public void setRoomId(Integer roomId){
        kioskConfigurationEditor.setRoomId(roomId);
        sendPosModifiedFlagChanged(true);
    }

    public void setElementId(Integer elementId){
        kioskConfigurationEditor.setElementId(elementId);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskAllowCash(boolean allowCash)
    {
        kioskConfigurationEditor.setKioskAllowCash(allowCash);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskAllowCreditCard(boolean allowCreditCard)
    {
        kioskConfigurationEditor.setKioskAllowCreditCard(allowCreditCard);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskOnlyAcceptLoyalty(boolean onlyAcceptLoyalty)
    {
        kioskConfigurationEditor.setKioskOnlyAcceptLoyalty(onlyAcceptLoyalty);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskOtherAssignedPaymentMeans(List<PaymentMean> paymentMeans)
    {
        kioskConfigurationEditor.setKioskOtherAssignedPaymentMeans(paymentMeans);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskInactivityPeriod(int inactivityPeriod)
    {
        kioskConfigurationEditor.setKioskInactivityPeriod(inactivityPeriod);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskEndLiteralTime(int endLiteralTime)
    {
        kioskConfigurationEditor.setKioskEndLiteralTime(endLiteralTime);
        sendPosModifiedFlagChanged(true);
    }


    /**
     * Cover and image setters also pass the current pos to the listener's onPosModified, in
     * addition to the modified flag.
     */
    public void setKioskCoverMode(int coverMode)
    {
        kioskConfigurationEditor.setCoverMode(coverMode);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    /**
     * Chooses what to remove from the configuration's current cover mode. Mode 0 or 100000 clears
     * the cover image, and mode 100002 deletes the cover video. Any other mode does nothing and
     * sends no notification, so the screen stays unmodified.
     */
    public void deleteCoverResource()
    {
        KioskConfiguration config = kioskConfigurationEditor.getKioskConfiguration(false);

        switch (config.coverMode)
        {
            case 0:
            case 100000:
                kioskConfigurationEditor.setCoverImage(null);
                sendPosModifiedFlagChanged(true);
                sendPosModified(posEditor.getCurrentPos());
                break;
            case 100002:
                kioskConfigurationEditor.deleteCoverVideo();
                sendPosModifiedFlagChanged(true);
                sendPosModified(posEditor.getCurrentPos());
                break;
        }
    }

    public void setKioskCoverImage(byte[] image)
    {
        kioskConfigurationEditor.setCoverImage(image);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setKioskCoverVideo(File videoFile)
    {
        kioskConfigurationEditor.setCoverVideo(videoFile);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setKioskCoverImageSequenceInterval(int coverImageSequenceInterval)
    {
        kioskConfigurationEditor.setCoverImageSequenceInterval(coverImageSequenceInterval);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void addNewKioskCoverSequenceImage(File file)
    {
        kioskConfigurationEditor.addCoverSequenceImage(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void deleteKioskCoverSequenceImage(String imageName)
    {
        kioskConfigurationEditor.deleteCoverSequenceImage(imageName);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    /**
     * Sends only the modified flag, without the onPosModified call that the add and delete
     * sequence setters make.
     */
    public void reorderKioskCoverImageSequence(List<File> fileList)
    {
        kioskConfigurationEditor.reorderCoverImageSequence(fileList);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskBannerImage(byte[] bannerImage)
    {
        kioskConfigurationEditor.setBannerImage(bannerImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setKioskLogoImage(byte[] logoImage)
    {
        kioskConfigurationEditor.setLogoImage(logoImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setKioskOutOfServiceImage(byte[] logoImage)
    {
        kioskConfigurationEditor.setOutOfServiceImage(logoImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setKioskLoyaltyCardImage(byte[] loyaltyCardImage)
    {
        kioskConfigurationEditor.setKioskLoyaltyCardImage(loyaltyCardImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setKioskLoyaltyCardName(String kioskLoyaltyCardName)
    {
        kioskConfigurationEditor.setKioskLoyaltyCardName(kioskLoyaltyCardName);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setKioskSubtotalizeBeforePayment(boolean subtotalizeBeforePayment)
    {
        kioskConfigurationEditor.setKioskSubtotalizeBeforePayment(subtotalizeBeforePayment);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskUseSuggestedSale(boolean useSuggestedSale)
    {
        kioskConfigurationEditor.setKioskUseSuggestedSale(useSuggestedSale);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskUseWarningMode(boolean useWarningMode)
    {
        kioskConfigurationEditor.setKioskUseWarningMode(useWarningMode);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskSelectSaleTerminal(boolean selectSaleTerminal)
    {
        kioskConfigurationEditor.setKioskSelectSaleTerminal(selectSaleTerminal);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskUseInputButton(boolean useInputButton)
    {
        kioskConfigurationEditor.setKioskUseInputButton(useInputButton);
        sendPosModifiedFlagChanged(true);
    }


    public void setKioskInputButtonCaption(String inputButtonCaption)
    {
        kioskConfigurationEditor.setKioskInputButtonCaption(inputButtonCaption);
        sendPosModifiedFlagChanged(true);
    }


    public void setMaxTiquetAmount(double maxTiquetAmount)
    {
        kioskConfigurationEditor.setMaxTiquetAmount(maxTiquetAmount);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskGoToReceiptOnReadCard(boolean goToReceiptOnReadCard){
        kioskConfigurationEditor.setGoToReceiptOnReadCard(goToReceiptOnReadCard);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskExternalURL(String url)
    {
        kioskConfigurationEditor.setKioskExternalURL(url);
        sendPosModifiedFlagChanged(true);
    }

    public void setWorkWithoutWeightValidation(boolean workWithoutWeightValidation){
        kioskConfigurationEditor.setWorkWithoutWeightValidation(workWithoutWeightValidation);
        sendPosModifiedFlagChanged(true);
    }

    public void setAllowRemoveProducts(boolean allowRemoveProducts){
        kioskConfigurationEditor.setAllowRemoveProducts(allowRemoveProducts);
        sendPosModifiedFlagChanged(true);
    }

    public void setPrintTicket(boolean printTicket){
        kioskConfigurationEditor.setPrintTicket(printTicket);
        sendPosModifiedFlagChanged(true);
    }

    /**
     * Updates the door control address in four places: the kiosk editor, the edited pos
     * configuration, a pending record with configuration id 82, and, when the edited pos is this
     * terminal, the running configuration. The in-memory values change immediately; the record is
     * stored only by saveChanges.
     */
    public void setDoorControlIp(String doorControlIp)
    {
        kioskConfigurationEditor.setDoorControlIp(doorControlIp);
        posEditor.getCurrentPos().getPosConfiguration().doorControlIp = doorControlIp;
        doorControlIpParameter = new SystemParameterRecord();
        doorControlIpParameter.stringValue = doorControlIp;
        doorControlIpParameter.configurationId = 82;
        doorControlIpChanged = true;
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId) {
            configuration.getPosConfiguration().doorControlIp = doorControlIp;
        }
        // Calls this controller's own onPosModified, which is equivalent to sendPosModified with
        // the current pos.
        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    /**
     * Same pattern as setDoorControlIp, with configuration id 84 and rfidReaderChanged as the
     * pending flag.
     */
    public void setRFIDReaderIp(String rfidReaderIp)
    {
        kioskConfigurationEditor.setRFIDReaderIp(rfidReaderIp);
        posEditor.getCurrentPos().getPosConfiguration().rfidReaderIp = rfidReaderIp;
        rfidReaderIpParameter = new SystemParameterRecord();
        rfidReaderIpParameter.stringValue = rfidReaderIp;
        rfidReaderIpParameter.configurationId = 84;
        rfidReaderChanged = true;
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId) {
            configuration.getPosConfiguration().rfidReaderIp = rfidReaderIp;
        }
        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }
    /**
     * Unlike the ip setters above, the port, antenna, alarm ip and alarm volume setters do not go
     * through the kiosk editor. They update only the pos configuration, the pending record (ids 85
     * to 88) and, when it is this terminal, the running configuration.
     */
    public void setRFIDReaderPort(int rfidReaderPort)
    {
        posEditor.getCurrentPos().getPosConfiguration().rfidReaderPort = rfidReaderPort;
        rfidReaderPortParameter = new SystemParameterRecord();
        rfidReaderPortParameter.intValue = rfidReaderPort;
        rfidReaderPortParameter.configurationId = 85;
        rfidReaderPortChanged = true;
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId) {
            configuration.getPosConfiguration().rfidReaderPort = rfidReaderPort;
        }
        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setRFIDReaderAntenna(int rfidReaderAntenna)
    {
        posEditor.getCurrentPos().getPosConfiguration().rfidReaderAntenna = rfidReaderAntenna;
        rfidReaderAntennaParameter = new SystemParameterRecord();
        rfidReaderAntennaParameter.intValue = rfidReaderAntenna;
        rfidReaderAntennaParameter.configurationId = 86;
        rfidReaderAntennaChanged = true;
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId) {
            configuration.getPosConfiguration().rfidReaderAntenna = rfidReaderAntenna;
        }
        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setAlarmRFIDReaderIp(String alarmRFIDReaderIP)
    {
        posEditor.getCurrentPos().getPosConfiguration().alarmRfidReaderIp = alarmRFIDReaderIP;
        alarmRfidReaderIpParameter = new SystemParameterRecord();
        alarmRfidReaderIpParameter.stringValue = alarmRFIDReaderIP;
        alarmRfidReaderIpParameter.configurationId = 87;
        alarmRfidReaderIPChanged = true;

        if (posEditor.getCurrentPos().posId == configuration.getPos().posId) {
            configuration.getPosConfiguration().alarmRfidReaderIp = alarmRFIDReaderIP;
        }
        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    /**
     * The volume is stored as given; no range check is made here.
     */
    public void setAlarmVolume(int alarmVolume)
    {
        posEditor.getCurrentPos().getPosConfiguration().alarmVolume = alarmVolume;
        alarmVolumeParameter = new SystemParameterRecord();
        alarmVolumeParameter.intValue = alarmVolume;
        alarmVolumeParameter.configurationId = 88;
        alarmVolumeChanged = true;

        if (posEditor.getCurrentPos().posId == configuration.getPos().posId) {
            configuration.getPosConfiguration().alarmVolume = alarmVolume;
        }
        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskAddComments(boolean addComments)
    {
        kioskConfigurationEditor.setKioskAddComments(addComments);
        sendPosModifiedFlagChanged(true);
    }

    public HioScreenConfiguration getHioScreenConfiguration()
    {
        return hioScreenConfigurationEditor.getHioScreenConfiguration();
    }

    /**
     * Reports the hio screen editor's own modified state, which may be false, instead of forcing
     * true like the setters do.
     */
    public void sendHioScreenPosModifiedFlagChanged()
    {
        sendPosModifiedFlagChanged(hioScreenConfigurationEditor.isModified());
    }

    /**
     * The status setters differ only in the index passed to setHioScreenStatus: 0 here, then 1, 2,
     * 3 and 4 in the following four methods.
     */
    public void setHioScreenStatusPending(boolean isStatusPending)
    {
        hioScreenConfigurationEditor.setHioScreenStatus(0, isStatusPending);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setHioScreenStatusToPrepare(boolean isStatusToPrepare)
    {
        hioScreenConfigurationEditor.setHioScreenStatus(1, isStatusToPrepare);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setHioScreenStatusPreparing(boolean isStatusPreparing)
    {
        hioScreenConfigurationEditor.setHioScreenStatus(2, isStatusPreparing);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setHioScreenStatusReady(boolean isStatusReady)
    {
        hioScreenConfigurationEditor.setHioScreenStatus(3, isStatusReady);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setHioScreenStatusServed(boolean isStatusServed)
    {
        hioScreenConfigurationEditor.setHioScreenStatus(4, isStatusServed);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setHioScreenHorizontalOrientation(boolean isHorizontalOrientation)
    {
        hioScreenConfigurationEditor.setHioScreenHorizontalOrientation(isHorizontalOrientation);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setHioScreenDefaultScreen(int defaultScreen)
    {
        hioScreenConfigurationEditor.setHioScreenDefaultScreen(defaultScreen);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setHioScreenAlarm1(int alarm1Time)
    {
        hioScreenConfigurationEditor.setHioScreenAlarm1(alarm1Time);
        sendPosModifiedFlagChanged(true);
    }


    public void setHioScreenAlarm2(int alarm2Time)
    {
        hioScreenConfigurationEditor.setHioScreenAlarm2(alarm2Time);
        sendPosModifiedFlagChanged(true);
    }


    public void setHioScreenAlarm3(int alarm3Time)
    {
        hioScreenConfigurationEditor.setHioScreenAlarm3(alarm3Time);
        sendPosModifiedFlagChanged(true);
    }


    public void setHioScreenAlarm4(int alarm4Time)
    {
        hioScreenConfigurationEditor.setHioScreenAlarm4(alarm4Time);
        sendPosModifiedFlagChanged(true);
    }


    public void setHioScreenOrder(int screen, String order)
    {
        hioScreenConfigurationEditor.setHioScreenOrder(screen, order);
        sendPosModifiedFlagChanged(true);
    }


    public void setHioScreenIsCallScreen(boolean isCallScreen)
    {
        hioScreenConfigurationEditor.setHioScreenIsCallScreen(isCallScreen);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setCallScreenReducedSize(boolean isReducedSize)
    {
        hioScreenConfigurationEditor.setReducedSizeOrders(isReducedSize);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setHioScreenScreenForSituation(boolean isScreenForSituation)
    {
        hioScreenConfigurationEditor.setHioScreenScreenForSituation(isScreenForSituation);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    /**
     * Passes the kitchen index, situation and checked state through unchanged; no bounds check
     * happens in this controller.
     */
    public void setHioScreenSitKitchen(int kitchenIndex, int situation, boolean isChecked)
    {
        hioScreenConfigurationEditor.setHioScreenSitKitchen(kitchenIndex, situation, isChecked);
        sendPosModifiedFlagChanged(true);
    }


    /**
     * The column setters share setHioScreenColumn and differ only in the first index: 0 here, then
     * 1, 2 and 3 in the later methods.
     */
    public void setHioScreenColPending(int columnIndex, boolean isChecked)
    {
        hioScreenConfigurationEditor.setHioScreenColumn(0, columnIndex, isChecked);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenVisibleServiceTypes(String serviceTypes)
    {
        hioScreenConfigurationEditor.setHioScreenVisibleServiceTypes(serviceTypes);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenColToPrepare(int columnIndex, boolean isChecked)
    {
        hioScreenConfigurationEditor.setHioScreenColumn(1, columnIndex, isChecked);
        sendPosModifiedFlagChanged(true);
    }


    public void setHioScreenColPreparing(int columnIndex, boolean isChecked)
    {
        hioScreenConfigurationEditor.setHioScreenColumn(2, columnIndex, isChecked);
        sendPosModifiedFlagChanged(true);
    }


    public void setHioScreenColReady(int columnIndex, boolean isChecked)
    {
        hioScreenConfigurationEditor.setHioScreenColumn(3, columnIndex, isChecked);
        sendPosModifiedFlagChanged(true);
    }


    public void setHioScreenVisibleScreen(int screenIndex, boolean isVisible)
    {
        hioScreenConfigurationEditor.setHioScreenVisibleScreen(screenIndex, isVisible);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setCallScreenSampleName(int index, String sampleName)
    {
        hioScreenConfigurationEditor.setCallScreenSampleName(index, sampleName);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setCallScreenHeader(boolean isHeader)
    {
        hioScreenConfigurationEditor.setCallScreenHeader(isHeader);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void addNewCallScreenSlideSequenceImage(File file)
    {
        hioScreenConfigurationEditor.addCallScreenSlideSequenceImage(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void deleteCallScreenSlideSequenceImage(String imageName)
    {
        hioScreenConfigurationEditor.deleteCallScreenSlideSequenceImage(imageName);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void reorderCallScreenSlideSequenceImage(List<File> imageList)
    {
        hioScreenConfigurationEditor.reorderCallScreenSlideSequenceImage(imageList);
        sendPosModifiedFlagChanged(true);
    }


    public void setCallScreenStepTime(int stepTime)
    {
        hioScreenConfigurationEditor.setCallScreenStepTime(stepTime);
        sendPosModifiedFlagChanged(true);
    }


    public void setCallScreenLogoImage(byte[] logo)
    {
        hioScreenConfigurationEditor.setCallScreenLogoImage(logo);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setSitImageAtPosition(byte[] sitImage, int index)
    {
        hioScreenConfigurationEditor.setCallScreenImageForSituation(sitImage, index);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setCallScreenTitle(String title)
    {
        hioScreenConfigurationEditor.setCallScreenTitle(title);
        sendPosModifiedFlagChanged(true);
    }


    public void setCallScreenTitleColor(int titleColor)
    {
        hioScreenConfigurationEditor.setCallScreenTitleColor(titleColor);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setCallScreenSeparatorColor(int separatorColor)
    {
        hioScreenConfigurationEditor.setCallScreenSeparatorColor(separatorColor);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setCallScreenBackgroundColor(int backgroundColor)
    {
        hioScreenConfigurationEditor.setCallScreenBackgroundColor(backgroundColor);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setCallScreenBackgroundImage(byte[] imageBytes)
    {
        hioScreenConfigurationEditor.setCallScreenBackgroundImage(imageBytes);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setCallScreenFontTypeFace(int typeFace)
    {
        hioScreenConfigurationEditor.setCallScreenFontTypeFace(typeFace);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setCallScreenTextColor(int textColor)
    {
        hioScreenConfigurationEditor.setCallScreenTextColor(textColor);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void setCallScreenTextSeparatorColor(int separatorColor)
    {
        hioScreenConfigurationEditor.setCallScreenTextSeparatorColor(separatorColor);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    /**
     * Applies the same send type to every order id, then notifies once. An empty list changes
     * nothing in the editor but still raises the modified flag.
     */
    public void setMarchOrderType(List<Integer> orders, HioScreenSendOrder.SendOrderType orderType)
    {
        for (Integer orderId : orders)
        {
            hioScreenConfigurationEditor.setMarchOrderType(orderId, orderType);
        }
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    /**
     * Same loop as setMarchOrderType, but without the onPosModified call.
     */
    public void setMarchOrderTime(List<Integer> orders, int minutes)
    {
        for (Integer orderId : orders)
        {
            hioScreenConfigurationEditor.setMarchOrderTime(orderId, minutes);
        }
        sendPosModifiedFlagChanged(true);
    }


    /**
     * Delegates cleanup to the hio screen editor only; the kiosk, sitting and hiobot editors are
     * not asked to clear anything.
     */
    public void clearTemporaryResources()
    {
        hioScreenConfigurationEditor.clearTemporaryResources();
    }


    public HioScheduleConfiguration getHioScheduleConfiguration()
    {
        return hioScheduleConfigurationEditor.getHioScheduleConfiguration();
    }

    /**
     * Sends the seller to the schedule or the delivery editor according to the edited pos's
     * license type. For any other license the call does nothing, not even raise the modified flag.
     */
    public void setSeller(int sellerId, String sellerName)
    {
        if (posEditor.getCurrentPos().getLicenseType() == LicenseType.HIOSCHEDULE)
            setHioScheduleSeller(sellerId, sellerName);
        else
        if (posEditor.getCurrentPos().getLicenseType() == LicenseType.HIODELIVERY)
            setDeliverySeller(sellerId, sellerName);
    }

    private void setHioScheduleSeller(int sellerId, String sellerName)
    {
        hioScheduleConfigurationEditor.setHioScheduleSeller(sellerId, sellerName);
        sendPosModifiedFlagChanged(true);
    }

    private void setDeliverySeller(int sellerId, String sellerName)
    {
        hioDeliveryConfigurationEditor.setHioDeliverySeller(sellerId, sellerName);
        sendPosModifiedFlagChanged(true);
    }

    /**
     * sitting
     * */

    public SittingConfiguration getSittingConfiguration()
    {
        return sittingConfigurationEditor.getSittingConfiguration();
    }

    public void setSittingCoverMode(int coverMode)
    {
        sittingConfigurationEditor.setCoverMode(coverMode);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    /**
     * Same cover-mode switch as deleteCoverResource, applied to the sitting editor. Modes other
     * than 0, 100000 and 100002 leave the configuration and the flag unchanged.
     */
    public void deleteSittingCoverResource()
    {
        SittingConfiguration config = sittingConfigurationEditor.getSittingConfiguration();

        switch (config.coverMode)
        {
            case 0:
            case 100000:
                sittingConfigurationEditor.setCoverImage(null);
                sendPosModifiedFlagChanged(true);
                sendPosModified(posEditor.getCurrentPos());
                break;
            case 100002:
                sittingConfigurationEditor.deleteCoverVideo();
                sendPosModifiedFlagChanged(true);
                sendPosModified(posEditor.getCurrentPos());
                break;
        }
    }

    public void setSittingCoverImage(byte[] image)
    {
        sittingConfigurationEditor.setCoverImage(image);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSittingCoverVideo(File videoFile)
    {
        sittingConfigurationEditor.setCoverVideo(videoFile);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSittingCoverImageSequenceInterval(int coverImageSequenceInterval)
    {
        sittingConfigurationEditor.setCoverImageSequenceInterval(coverImageSequenceInterval);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void addNewSittingCoverSequenceImage(File file)
    {
        sittingConfigurationEditor.addCoverSequenceImage(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void deleteSittingCoverSequenceImage(String imageName)
    {
        sittingConfigurationEditor.deleteCoverSequenceImage(imageName);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void reorderSittingCoverImageSequence(List<File> fileList)
    {
        sittingConfigurationEditor.reorderCoverImageSequence(fileList);
        sendPosModifiedFlagChanged(true);
    }

    public void setSittingBannerImage(byte[] bannerImage)
    {
        sittingConfigurationEditor.setBannerImage(bannerImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSittingBackgroundImage(byte[] backgroundImage)
    {
        sittingConfigurationEditor.setBackgroundImage(backgroundImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSittingOutOfServiceImage(byte[] outOfServiceImage)
    {
        sittingConfigurationEditor.setOutOfServiceImage(outOfServiceImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSittingShowPreviousReservations(boolean showPreviousReservation)
    {
        sittingConfigurationEditor.setShowPreviousReservations(showPreviousReservation);
        sendPosModifiedFlagChanged(true);
    }

    public void setSittingMode(int mode)
    {
        sittingConfigurationEditor.setMode(mode);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    //. hiobot
    public HioBotConfiguration getHioBotConfiguration()
    {
        return hioBotConfigurationEditor.getHioBotConfiguration();
    }

    public void setHioBotMinimumBatteryCharge(int minimumBatteryCharge)
    {
        hioBotConfigurationEditor.setMinimumBatteryCharge(minimumBatteryCharge);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotSufficientBatteryCharge(int sufficientBatteryCharge)
    {
        hioBotConfigurationEditor.setSufficientBatteryCharge(sufficientBatteryCharge);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotPassword(String password)
    {
        hioBotConfigurationEditor.setPassword(password);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotMode(int mode)
    {
        hioBotConfigurationEditor.setMode(mode);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotTableReturn(int tableReturn)
    {
        hioBotConfigurationEditor.setTableReturn(tableReturn);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotTableReturnTime(int tableReturnTime)
    {
        hioBotConfigurationEditor.setTableReturnTime(tableReturnTime);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotTableReturnPoint(String tableReturnPoint)
    {
        hioBotConfigurationEditor.setTableReturnPoint(tableReturnPoint);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotWelcomeAction(boolean welcomeAction)
    {
        hioBotConfigurationEditor.setWelcomeAction(welcomeAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotGoTableAction(boolean goTableAction)
    {
        hioBotConfigurationEditor.setGoTableAction(goTableAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotGoKitchenAction(boolean goKitchenAction)
    {
        hioBotConfigurationEditor.setGoKitchenAction(goKitchenAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotChargeAction(boolean chargeAction)
    {
        hioBotConfigurationEditor.setChargeAction(chargeAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotGoPosAction(boolean goPosAction)
    {
        hioBotConfigurationEditor.setGoPosAction(goPosAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotGoRecycleAction(boolean goRecycleAction)
    {
        hioBotConfigurationEditor.setGoRecycleAction(goRecycleAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotCelebrationAction(boolean celebrationAction)
    {
        hioBotConfigurationEditor.setCelebrationAction(celebrationAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    /**
     * The kitchen status setters pass index 0 here and 1, 2, 3 in the next three methods to the
     * hiobot editor's setKitchenStatus.
     */
    public void setHioBotKitchenStatusPending(boolean status)
    {
        hioBotConfigurationEditor.setKitchenStatus(0, status);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotKitchenStatusToPrepare(boolean status)
    {
        hioBotConfigurationEditor.setKitchenStatus(1, status);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotKitchenStatusPreparing(boolean status)
    {
        hioBotConfigurationEditor.setKitchenStatus(2, status);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotKitchenStatusReady(boolean status)
    {
        hioBotConfigurationEditor.setKitchenStatus(3, status);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotAssignedRooms(List<Room> assignedRooms)
    {
        hioBotConfigurationEditor.setAssignedRooms(assignedRooms);
        sendPosModifiedFlagChanged(true);
    }

    /**
     * Always queues a situations save with id 200, even when the value has not changed. The hio
     * pos path, by contrast, filters unchanged or irrelevant input.
     */
    private void setHioBotSituations(String situations)
    {
        hioBotConfigurationEditor.setAssignedSituations(situations);

        situationsParameter = new SystemParameterRecord();
        situationsParameter.stringValue = situations;
        situationsParameter.configurationId = 200;
        sittuationsChanged = true;

        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotSecondScreenMedia(File file)
    {
        hioBotConfigurationEditor.setSecondScreenMedia(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotWelcomeMedia(File file)
    {
        hioBotConfigurationEditor.setWelcomeMedia(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotCelebrationMedia(File file)
    {
        hioBotConfigurationEditor.setCelebrationMedia(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotOnHoldScreenMedia(File file)
    {
        hioBotConfigurationEditor.setOnHoldScreenMedia(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotSounds(List<HioBotSound> sounds)
    {
        hioBotConfigurationEditor.setSounds(sounds);
        sendPosModifiedFlagChanged(true);
    }

    public void addHioBotResourcesToDelete(List<String> files)
    {
        hioBotConfigurationEditor.addResourcesToDelete(files);
        sendPosModifiedFlagChanged(true);
    }

    /**
     * Relayed through sendTemplateDetailLoaded, which sends onPosModified for the current pos
     * before onTemplateDetailLoaded.
     */
    @Override
    public void onTemplateDetailLoaded()
    {
        sendTemplateDetailLoaded();
    }


    /**
     * Completion callback for a special editor save; it ends the chain begun in saveChanges by
     * announcing onPosSaved.
     */
    @Override
    public void onConfigurationSaved()
    {
        sendPosSaved();
    }

    public void setNotifyOrderUsingWhatsapp(boolean notifyOrderUsingWhatsapp)
    {
        orderNoticerConfigurationEditor.setSendNotificationUsingWhatsapp(notifyOrderUsingWhatsapp);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setNotifyOrderUsingSMS(boolean notifyOrderUsingSMS)
    {
        orderNoticerConfigurationEditor.setSendNotificationUsingSMS(notifyOrderUsingSMS);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setNotificationMessage(String notificationMessage)
    {
        orderNoticerConfigurationEditor.setSendNotificationMessage(notificationMessage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    /**
     * The order noticer editor has its own saved callback, which ends the save chain in the same
     * way as onConfigurationSaved.
     */
    @Override
    public void onOrderNoticerConfigurationSaved()
    {
        sendPosSaved();
    }

    /**
     * Exceptions reported by any registered editor or loader are forwarded unchanged; they are
     * dropped when no listener is set.
     */
    @Override
    public void onException(Exception ex)
    {
        sendException(ex);
    }

    private void sendPosListLoaded(List<Pos> posList)
    {
        if (listener != null)
            listener.onPosListLoaded(posList);
    }


    private void sendPosTypeListLoaded(List<PosType> posTypeList)
    {
        if (listener != null)
            listener.onPosTypeListLoaded(posTypeList);
    }


    private void sendPosModifiedFlagChanged(boolean isModified)
    {
        if (listener != null)
            listener.onPosModifiedFlagChanged(isModified);
    }


    private void sendPosModified(Pos currentPos)
    {
        if (listener != null)
            listener.onPosModified(currentPos);
    }


    /**
     * Always sends the kiosk editor's configuration, even for an order noticer pos, with null for
     * the five remaining listener arguments.
     */
    private void sendCurrentPosChanged(Pos currentPos, PosType posType)
    {
        if (listener != null)
            listener.onCurrentPosChanged(currentPos, kioskConfigurationEditor.getKioskConfiguration(false),
                    posType, null, null, null, null, null);
    }


    private void sendTemplateDetailLoaded()
    {
        sendPosModified(posEditor.getCurrentPos());

        if (listener != null)
            listener.onTemplateDetailLoaded();
    }


    private void sendPosSaved()
    {
        if (listener != null)
            listener.onPosSaved();
    }


    private void sendPosCanceled(List<Pos> posList, Pos pos) {
        if (listener != null)
            listener.onPosCanceled(posList, pos);
    }


    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }


    private void sendShopListLoaded(List<Shop> shopList)
    {
        if (listener != null)
            listener.onShopListLoaded(shopList);
    }


    /**
     * Looks up currentShopId in the editor's shop list and announces the first match. If there is
     * no listener, no shop list or no matching id, nothing is sent. For example, shop id 12 with
     * shops [5, 12] sends the shop with id 12 and stops.
     */
    private void sendCurrentShopChanged()
    {
        if (listener != null && posEditor.getShopList() != null)
        {
            for (Shop shop : posEditor.getShopList())
            {
                if (currentShopId == shop.shopId)
                {
                    listener.onCurrentShopChanged(shop);
                    break;
                }
            }
        }
    }



    /**
     * Hiobot pos entries go to the hiobot editor and always queue a save; all other license types
     * go through the filtered hio pos path.
     */
    public void setSituations(String situations)
    {
        if (posEditor.getCurrentPos().getLicenseType() == LicenseType.HIOBOT)
            setHioBotSituations(situations);
        else
            setHioPosSituations(situations);
    }


    /**
     * Compares the new string with the pos's current one, ignoring case, and queues a save with id
     * 200 only when they differ and at least one of them contains the character "1". For example,
     * "0010" over "0000" is accepted; "0002" over "0000" is ignored, with no flag and no
     * notification.
     */
    private void setHioPosSituations(String situations)
    {
        String currentSituations = posEditor.getCurrentPos().getPosConfiguration().situations;

        if (!situations.equalsIgnoreCase(currentSituations))
        {
            if ((situations.contains("1")) || (currentSituations.contains("1")))
            {
                posEditor.getCurrentPos().getPosConfiguration().situations = situations;

                situationsParameter = new SystemParameterRecord();
                situationsParameter.stringValue = situations;
                situationsParameter.configurationId = 200;
                sittuationsChanged = true;

                onPosModified(posEditor.getCurrentPos());
                sendPosModifiedFlagChanged(true);
            }
        }
    }


    /**
     * Unlike setSalesOnHoldAutomaticAlias, the eCommerce setters change only the edited pos, never
     * the running configuration. Their records (ids 50 and 51) are stored by saveChanges.
     */
    public void setECommerceURL(String eCommerceURL)
    {
        posEditor.getCurrentPos().getPosConfiguration().eCommerceURL = eCommerceURL;

        eCommerceURLParameter = new SystemParameterRecord();
        eCommerceURLParameter.stringValue = eCommerceURL;
        eCommerceURLParameter.configurationId = 50;
        eCommerceURLChanged = true;

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }


    public void setECommerceOutOfServiceImage(byte[] eCommerceOutOfServiceImage)
    {
        posEditor.getCurrentPos().getPosConfiguration().eCommerceOutOfServiceImage = eCommerceOutOfServiceImage;

        eCommerceOutOfServiceImageParameter = new SystemParameterRecord();
        eCommerceOutOfServiceImageParameter.blobValue = eCommerceOutOfServiceImage;
        eCommerceOutOfServiceImageParameter.configurationId = 51;
        eCommerceOutOfServiceImageChanged = true;

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    /**
     * Boolean parameter with id 60. It is mirrored into the running configuration when the edited
     * pos is this terminal, and saveChanges stores it through savePosParameterBoolean.
     */
    public void setSalesOnHoldAutomaticAlias(boolean salesOnHoldAutomaticAlias){
        posEditor.getCurrentPos().getPosConfiguration().saleOnHoldAutomaticAlias = salesOnHoldAutomaticAlias;

        saleOnHoldAutomaticAliasParameter = new SystemParameterRecord();
        saleOnHoldAutomaticAliasParameter.booleanValue = salesOnHoldAutomaticAlias;
        saleOnHoldAutomaticAliasParameter.configurationId = 60;
        saleOnHoldAutomaticAliasChanged = true;

        if (posEditor.getCurrentPos().posId == configuration.getPos().posId) {
            configuration.getPosConfiguration().saleOnHoldAutomaticAlias = salesOnHoldAutomaticAlias;
        }

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    /**
     * Passed straight to the pos editor; the service's onSeriesFromAPISaved callback is not acted
     * on here.
     */
    public void saveSeriesFromAPI(List<Serie> seriesList)
    {
        posEditor.saveSeriesFromAPI(seriesList);
    }

    public void loadWarehouses()
    {
        warehouseService.loadWarehouses();
    }

    /**
     * Only this callback stores warehouses. The paged onWarehousesLoaded callback further down is
     * ignored.
     */
    @Override
    public void onWarehousesListLoaded(List<Warehouse> warehouses)
    {
        this.warehouseList = warehouses;
    }

    public List<Warehouse> getWarehouseList()
    {
        return warehouseList;
    }

    /**
     * Wraps only the message in a new Exception; the stack trace, error type and response text are
     * discarded. This callback uses listener directly, with no null check.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String xmlResponse) {
        listener.onException(new Exception(message));
    }

    /**
     * The config, payment means and warehouse listener interfaces require these callbacks, but
     * this controller does not react to them.
     */
    @Override
    public void onCompanyLoaded(Company company) {

    }

    @Override
    public void onPaymentMeanSaved(int paymentMeanId) {

    }

    @Override
    public void onPaymentMeanLoaded(PaymentMean paymentMean) {

    }

    @Override
    public void onPaymentMeanDeleted() {

    }

    @Override
    public void onShopSaved() {

    }

    @Override
    public void onPosModulesSaved() {

    }

    @Override
    public void onPaymentMeanAliasCreated() {

    }

    @Override
    public void onCompanySaved() {

    }

    @Override
    public void onSerieSaved(int serieId) {

    }

    @Override
    public void onSeriesFromAPISaved() {

    }

    @Override
    public void onSerieApplyLinkedTax(int taxId, int serieOrganizationId, boolean seriesApplyLinkedTaxValue) {

    }

    /**
     * Empties the cached list under its lock before starting the request. Until
     * onShopPaymentMeansLoaded runs, readers see an empty list. The request uses currentShopId, so
     * loadPosList must have run for the intended shop.
     */
    public void loadCurrentShopPaymentMeans()
    {
        synchronized (currentShopPaymentMeanList)
        {
            currentShopPaymentMeanList.clear();
            paymentMeansService.loadShopPaymentMeans(currentShopId);
        }
    }


    /**
     * Filters the service's list in place and caches what remains. Entries that are special, or
     * that are not special but have a non-empty gateway name, are removed. For example, [cash,
     * special voucher, card with gateway "X"] leaves only cash. The list received from the service
     * is itself modified.
     */
    @Override
    public void onShopPaymentMeansLoaded(List<PaymentMean> shopPaymentList) {
        synchronized (currentShopPaymentMeanList)
        {
            List<PaymentMean> paymentMeansWithoutSpecialOnesOrWithGatewayName = new ArrayList<>();

            for (PaymentMean pm : shopPaymentList)
            {
                // getPaymentGatewayName() is called only for non-special entries, because the
                // first branch already claims special ones.
                if (pm.isASpecialPaymentMean())
                    paymentMeansWithoutSpecialOnesOrWithGatewayName.add(pm);
                else if (!pm.getPaymentGatewayName().isEmpty())
                    paymentMeansWithoutSpecialOnesOrWithGatewayName.add(pm);
            }
            shopPaymentList.removeAll(paymentMeansWithoutSpecialOnesOrWithGatewayName);

            // Replaces whatever the list already holds, so overlapping loads do not leave
            // duplicate entries.
            currentShopPaymentMeanList.clear();
            currentShopPaymentMeanList.addAll(shopPaymentList);

            if(listener != null)
                listener.onShopPaymentMeansLoaded(currentShopPaymentMeanList);
        }

    }

    /**
     * Returns the cached synchronized list itself, not a copy, so a caller sees later clears and
     * refills. The lock is held only while the reference is read.
     */
    public List<PaymentMean> getCurrentShopPaymentMeanList()
    {
        synchronized (currentShopPaymentMeanList)
        {
            return currentShopPaymentMeanList;
        }
    }

    /**
     * Builds a new list under the lock with every cached entry whose isCredit is false. Later
     * changes to the cache do not affect the returned list.
     */
    public List<PaymentMean> getCurrentShopNoCreditPaymentMeanList()
    {
        synchronized (currentShopPaymentMeanList)
        {
            List<PaymentMean> paymentMeanWithoutCredit = new ArrayList<>();
            for(PaymentMean pm: currentShopPaymentMeanList)
            {
                if(!pm.isCredit)
                    paymentMeanWithoutCredit.add(pm);
            }
            return paymentMeanWithoutCredit;
        }
    }



    @Override
    public void onShopGroupSaved(int shopGroupId) {

    }

    @Override
    public void onWebserviceConfigurationLoaded(LocalConfiguration localConfiguration) {

    }

    @Override
    public void onRecordListLoaded(ShopRelationType shopRelationType, List<ShopRelationRecord> recordList) {

    }

    @Override
    public void onShopLoaded(ShopEntity shop) {

    }

    @Override
    public void onShopRelationsChanged(ShopRelationType shopRelationType) {

    }

    @Override
    public void onPosLoaded(Pos pos) {

    }

    @Override
    public void onPosSharedDevicesSaved(int shopId, List<Integer> deviceIdList, int posId) {

    }

    @Override
    public void onShopGroupListLoaded(List<ShopGroup> shopGroupList) {

    }

    @Override
    public void onPaymentMeansLoaded(List<PaymentMean> paymentMeanList, int page, int order, int direction) {

    }

    @Override
    public void onShopGroupDeleted() {

    }

    @Override
    public void onStartConfigurationSaved() {

    }

    @Override
    public void onFamiliesLoaded() {

    }

    @Override
    public void onLocationsLoaded(int warehouseId, List<Location> locationList) {

    }

    @Override
    public void onWarehousesLoaded(List<Warehouse> warehouseList, int page, int order, int direction) {

    }

    @Override
    public void onPosListSaved() {

    }

    @Override
    public void onLanguageListChanged(List<KioskLanguagePosition> languageList, boolean addComment) {

    }

    @Override
    public void onCashdroPaymentMeanCreated(PaymentMean paymentMean) {

    }

    @Override
    public void onCashDroListLoaded(List<CashdroDevice> cashdroDeviceList) {

    }

    /**
     * A DAO failure is reported to the listener and read as "no tables", so callers cannot tell an
     * error from an empty result.
     */
    public boolean areThereTables(){
        try {
            return daoRoom.areThereTables();
        }catch (Exception e){
            sendException(e);
            return false;
        }
    }

    /**
     * Returns null both when the DAO fails (after reporting the exception) and whenever the DAO
     * itself returns null.
     */
    public RoomElement getRoomElement(int roomId, int elementId){
        try{
            return daoRoom.getRoomElement(roomId, elementId);
        }catch (Exception e){
            sendException(e);
            return null;
        }
    }

    /**
     * A missing room or element id counts as not occupied without any query. Otherwise the DAO is
     * asked with null as its first argument, and any error is reported and treated as not
     * occupied.
     */
    public boolean isTableOccupied(Integer roomId, Integer elementId){
        if(roomId == null || elementId == null){
            return false;
        }
        try {
            return daoRoomState.existsTableState(null, roomId, elementId);
        }catch (Exception e){
            sendException(e);
            return false;
        }
    }

    /**
     * Checks the running terminal's cash box from configuration, not the cash box of the pos being
     * edited. Any exception from the calculator propagates to the caller.
     */
    public boolean existsNotAccountedTransactions(){

        return daoCashCountCalculator.existsNotAccountedTransactions(configuration.getPos().cashBoxId);


    }

    /**
     * The printer setters write straight into the hio screen configuration object and set its
     * isModified field and the pos's modified state. No listener event is sent, so the screen is
     * not told about the change.
     */
    public void setPrinterModel(String printerModel) {
        getHioScreenConfiguration().hioScreenConfig.printerModel = printerModel;
        getHioScreenConfiguration().isModified = true;
        getPosEditor().getCurrentPos().setModified(true);
    }


    /**
     * Empty or null text leaves the configuration unchanged. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException, which this method does not catch. For example,
     * "48" stores 48.
     */
    public void setPrinterColumns(String printerColumns) {
        if (printerColumns != null && !printerColumns.isEmpty()) {
            getHioScreenConfiguration().hioScreenConfig.printerColumns = Integer.parseInt(printerColumns);
            getHioScreenConfiguration().isModified = true;
            getPosEditor().getCurrentPos().setModified(true);
        }
    }


    public void setPrinterIP(String printerIP) {
        getHioScreenConfiguration().hioScreenConfig.printerIp = printerIP;
        getHioScreenConfiguration().isModified = true;
        getPosEditor().getCurrentPos().setModified(true);
    }


    /**
     * Same rule as setPrinterColumns: empty or null input is ignored, and other text must parse as
     * an int.
     */
    public void setPrinterPort(String printerPort) {
        if (printerPort != null && !printerPort.isEmpty()) {
            getHioScreenConfiguration().hioScreenConfig.printerPort = Integer.parseInt(printerPort);
            getHioScreenConfiguration().isModified = true;
            getPosEditor().getCurrentPos().setModified(true);
        }
    }


    /**
     * Reads and negates the current flag, so two calls restore the original value. Each call also
     * marks the configuration and the pos as modified.
     */
    public void togglePrinterEnabled() {
        getHioScreenConfiguration().hioScreenConfig.printerEnabled = !getHioScreenConfiguration().hioScreenConfig.printerEnabled;
        getHioScreenConfiguration().isModified = true;
        getPosEditor().getCurrentPos().setModified(true);
    }

}
