/*
 * Links CashDro devices to a POS. load keeps the POS and asks the cloud for the CashDros of its
 * shop; onCashDroListLoaded marks the devices already assigned to that POS as selected and passes
 * the list to the listener, whose selection changes are made on these same objects. save then
 * sends the ids of the selected devices in one request, and the listener is told once the cloud
 * confirms. save reads the list that onCashDroListLoaded stores, so it needs a completed load
 * first.
 */
package icg.tpv.business.models.cashdro;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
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

import java.util.ArrayList;
import java.util.List;

public class CashdroLinker implements OnConfigServiceListener
{
    private final IConfiguration configuration;
    private final ConfigService configService;
    
    /**
     * Receives the loaded list, the save confirmation and all errors; every notification is
     * skipped when it is null.
     */
    private OnCashdroLinkerListener listener;
    /**
     * The list passed to the listener; save reads its isSelected flags, so the caller changes the
     * selection on these objects.
     */
    private List<CashdroDevice> shopDevices;
    /**
     * Set in load and used by the list callback and by save.
     */
    private Pos currentPos;
    
    @Inject
    public CashdroLinker(IConfiguration configuration)
    {
        this.configuration = configuration;
        configService = new ConfigService(configuration.getLocalConfiguration());
        configService.setOnConfigServiceListener(this);
    }
    
    public void setOnCashdroLinkerListener(OnCashdroLinkerListener listener)
    {
        this.listener = listener;
    }     
    
    
    public void load(Pos pos)
    {
        try
        {
            currentPos = pos;
            // Devices are requested by the POS's shop, not by the POS; only a failure to start the
            // request is caught here.
            configService.loadCashDroList(pos.shopId);
        }
        catch (Exception ex)
        {
            if (listener != null)
                listener.onException(ex);            
        }
    }   
    
    
    @Override
    public void onCashDroListLoaded(List<CashdroDevice> shopDevices)
    {
        this.shopDevices = shopDevices;
        
        //we need to preselect the CashDros assigned to the POS
        
        for (CashdroDevice shopDevice : shopDevices)
        {
            // Every flag is cleared first so a stale selection on a device object cannot survive.
            shopDevice.isSelected = false;
        }

        // Marks shop devices whose deviceId matches one of the POS devices; for example shop
        // devices 5, 7 and 9 with POS device 7 leave only 7 selected.
        for (CashdroDevice posDevice : currentPos.getCashdroDevices())
        {
            for (CashdroDevice shopDevice : this.shopDevices)
            {
                if (posDevice.deviceId == shopDevice.deviceId)
                    shopDevice.isSelected = true;
            }
        }
        
        if (listener != null)
            listener.onAvailableCashDrosLoaded(this.shopDevices);    
    }    
    
    
    public void save()
    {
        //to save the selected devices just 1 request has to be done, with a list of the selected
        //CashDro devices
        List<Integer> devicesAssignedToPos = new ArrayList<>();
        
        // When no device is selected an empty list is sent.
        for (CashdroDevice shopDevice : shopDevices)
        {
            if (shopDevice.isSelected)
                devicesAssignedToPos.add(shopDevice.deviceId);
        }        
        
        //10 is the CashDro device type
        configService.savePosSharedDevices(currentPos.posId, devicesAssignedToPos, 10);        
    }
    
    
    /**
     * The ids and type returned by the cloud are not checked; the listener is only told that
     * saving finished.
     */
    @Override
    public void onPosSharedDevicesSaved(int posId, List<Integer> deviceIdsAssignedToPos, int type)
    {
        if (listener != null)
            listener.onPosCashDrosSaved();
    }
    
    
    /**
     * Only the message text reaches the listener.
     */
    @Override
    public void onError(String error, StackTraceElement[] stackTrace, ServiceErrorType errorType, String url)
    {
        if (listener != null)
            listener.onException(new Exception(error));
    }    

    
    //we don't need to implement the following methods of the service, as we are only
    //interested in linking CashDros to a Pos
    @Override
    public void onCompanyLoaded(Company company)
    {
    }    
    
    
    @Override
    public void onCompanySaved()
    {
    }    
    

    @Override
    public void onShopListLoaded(List<Shop> shops)
    {
    }

    @Override
    public void onPosListLoaded(List<Pos> posList)
    {
    }

    @Override
    public void onShopGroupListLoaded(List<ShopGroup> businessGroupList)
    {
    }

    @Override
    public void onShopGroupSaved(int businessGroupId)
    {
    }

    @Override
    public void onShopGroupDeleted()
    {
    }

    @Override
    public void onCashBoxesLoaded(List<CashBox> cashBoxesList)
    {
    }

    @Override
    public void onShopLoaded(ShopEntity shop)
    {
    }

    @Override
    public void onShopSaved()
    {
    }

    @Override
    public void onPosLoaded(Pos pos)
    {
    }

    @Override
    public void onPosSaved()
    {
    }

    @Override
    public void onPosModulesSaved()
    {
    }

    @Override
    public void onWebserviceConfigurationLoaded(LocalConfiguration globalConfiguration)
    {
    }

    @Override
    public void onSeriesFromAPISaved()
    {
    }

    @Override
    public void onRecordListLoaded(ShopRelationType relationType, List<ShopRelationRecord> recordList)
    {
    }
    
    @Override
    public void onSerieApplyLinkedTax(int serieId, int taxId, boolean isChecked)
    {
    }     
    
    @Override
    public void onSerieSaved(int serieId)
    {
    }

    @Override
    public void onPosListSaved()
    {
    }

    @Override
    public void onStartConfigurationSaved()
    {
    }

    @Override
    public void onShopRelationsChanged(ShopRelationType relationType)
    {
    }
}
