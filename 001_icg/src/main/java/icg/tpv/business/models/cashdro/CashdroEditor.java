/*
 * Edits the CashDro device configuration of one shop and POS, working on a private copy given
 * through setConfiguration, which must be called before save, validate or delete because those
 * read that copy. Cloud requests run through DevicesService, PaymentMeansService and a
 * CashdroService, each of which calls back into this class as its listener. A saved device is
 * written to the local database, pushed into the in-memory configuration when it belongs to the
 * current POS, and then reported as saved. Errors from the services and from local writes are all
 * sent to the editor listener as exceptions.
 */
package icg.tpv.business.models.cashdro;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashdroCurrency;
import icg.tpv.entities.cashdro.CashdroCurrencyAmount;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroReport;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.seller.Seller;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.cashdro.CashdroService;
import icg.tpv.services.cloud.cashdro.events.OnCashdroServiceListener;
import icg.tpv.services.cloud.central.DevicesService;
import icg.tpv.services.cloud.central.PaymentMeansService;
import icg.tpv.services.cloud.central.events.OnDevicesServiceListener;
import icg.tpv.services.cloud.central.events.OnPaymentMeansServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.util.List;

public class CashdroEditor implements OnDevicesServiceListener, OnPaymentMeansServiceListener, OnCashdroServiceListener
{
    private final DaoDevice daoDevice;
    private final IConfiguration configuration;
    private final DaoCurrency daoCurrency;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoSeller daoSeller;
    private DevicesService devicesService;
    private PaymentMeansService paymentMeansService;
    
    /**
     * Copy made in setConfiguration, or null; getConfiguration hands out this same object, so
     * edits made through it are what save, validate and delete use.
     */
    private CashdroDevice cashdroConfiguration;
    private OnCashdroEditorListener listener;
    /**
     * Target shop and POS for save; posId is also stamped on the local device row and compared
     * with the current POS in onDeviceSaved.
     */
    private int shopId;
    private int posId;
    
	@Inject
	public CashdroEditor(IConfiguration configuration,
            DaoDevice daoDevice,
            DaoCurrency daoCurrency,
            DaoPaymentMean daoPaymentMean,
            DaoSeller daoSeller)
    {
        this.daoDevice = daoDevice;
        this.configuration = configuration;
        this.daoCurrency = daoCurrency;
        this.daoPaymentMean = daoPaymentMean;
        this.daoSeller = daoSeller;
        
        // Both services share the local configuration and report back to this object; their
        // results arrive in the callbacks below, not as return values.
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        devicesService = new DevicesService(localConfiguration);
        devicesService.setOnDevicesServiceListener(this);
        
        paymentMeansService = new PaymentMeansService(localConfiguration);
        paymentMeansService.setOnPaymentMeansServiceListener(this);
    }
	
    public void setOnCashdroEditorListener(OnCashdroEditorListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * The caller's object is copied through assign, so it stays untouched until a save succeeds.
     */
    public void setConfiguration(int shopId, int posId, CashdroDevice cashdroDevice)
    {
        this.shopId = shopId;
        this.posId = posId;
        
        //work on a copy of the cashdro configuration object
        if (cashdroDevice != null)
        {
            CashdroDevice newDevice = new CashdroDevice();
            newDevice.assign(cashdroDevice);
            this.cashdroConfiguration = newDevice;
        }
        else this.cashdroConfiguration = null;
    }
    
    public CashdroDevice getConfiguration()
    {
        return this.cashdroConfiguration;
    }
    
    /**
     * Starting the request can fail right away, and that exception goes to the listener; the
     * result itself comes later through onDeviceSaved or onError.
     */
    public void save()
    {
        try
        {
            devicesService.saveCashdro(shopId, posId, cashdroConfiguration);
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }
    
    public void validate()
    {
        // The missing seller is reported but the method does not return, so the currency check
        // still runs and the listener may receive two exceptions.
        if (cashdroConfiguration.posId > 0 && cashdroConfiguration.sellerId <= 0)
            sendException(new Exception(MsgCloud.getMessage("CashdroSellerNotConfigured")));        
        
        //to validate the cashdro configuration, download the currency list from the 
        //device and compare to the list of currencies in the pos
        CashdroService cashdroService = new CashdroService(cashdroConfiguration, null, null);
        cashdroService.setOnCashdroServiceListener(this);
        cashdroService.loadCurrencies();
    }
    
    @Override
    public void onCurrenciesLoaded(List<CashdroCurrency> currencies)
    {
        //generate an exception if one of the currencies in the cashdro is not configured in the pos
        try
        {
            // The first currency that fails a check throws and ends the loop, so only one problem
            // is reported; when every currency passes, nothing is sent to the listener.
            List<Currency> posCurrencies = daoCurrency.getCurrencies();
            
            for (CashdroCurrency currency : currencies)
            {
                if (currency.mainCurrency)
                {
                    //the main currency in the cashdro must have the same ISO code
                    //as the main currency in the pos
                    Currency mainPosCurrency = configuration.getDefaultCurrency();
                    // The device's main currency is checked against the POS default currency only,
                    // ignoring case, so "eur" matches "EUR"; it is not looked up in posCurrencies.
                    if (!mainPosCurrency.getIsoCode().equalsIgnoreCase(currency.getIsoCode()))
                        throw new Exception(MsgCloud.getMessage("CashdroMainCurrencyNotMatch"));
                }
                else
                {
                    //any other currency in the cashdro must be configured in the pos
                    boolean currencyConfigured = false;
                    
                    // Linear search by ISO code, ignoring case; an empty POS list makes every
                    // non-main device currency fail.
                    for (Currency posCurrency : posCurrencies)
                    {
                        if (currency.getIsoCode().equalsIgnoreCase(posCurrency.getIsoCode()))
                        {
                            currencyConfigured = true;
                            break;
                        }
                    }
                    
                    if (!currencyConfigured)
                        throw new Exception(MsgCloud.getMessage("CashdroCurrencyNotConfigured") + " " +currency.getName() + 
                            " (" + MsgCloud.getMessage("IsoCode") + ": " + currency.getIsoCode() + ")");
                }
            }
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }    
    
    @Override
    public void onDeviceSaved(int deviceId)
    {
        // The id must be stored first, because saveInLocalDatabase both builds the device from
        // this object and looks it up by this id.
        this.cashdroConfiguration.deviceId = deviceId;
        
        // Failures here are reported inside saveInLocalDatabase, and onConfigurationSaved is still
        // sent afterwards.
        saveInLocalDatabase();

        //If the CashDro belongs to the current POS, update the "in-memory" configuration.
        if (configuration.getPos().posId == posId)
            configuration.getCashdroConfiguration().setCashdroDevice(cashdroConfiguration);
        
        sendConfigurationSaved();
    }
    
    /**
     * Upserts the device: a new id inserts the device and its configuration rows; a known id
     * updates the device, deletes all its configuration rows and inserts the current ones, so no
     * stale rows remain.
     */
    private void saveInLocalDatabase()
    {
        try
        {
            Device device = DeviceFactory.loadDeviceFromCashdro(cashdroConfiguration);
            // The editor's posId replaces whatever the factory set.
            device.posId = posId;

            Device dbDevice = daoDevice.getDevice(cashdroConfiguration.deviceId);
            if (dbDevice == null)
            {
                daoDevice.insertDevice(device);
                for (DeviceConfiguration deviceConfiguration : device.getDeviceConfigurationList())
                {
                    daoDevice.insertDeviceConfiguration(device.deviceId, deviceConfiguration);
                }
            }
            else
            {
                daoDevice.updateDevice(device);
                daoDevice.deleteDeviceConfiguration(device.deviceId);
                for (DeviceConfiguration deviceConfiguration : device.getDeviceConfigurationList())
                {
                    daoDevice.insertDeviceConfiguration(device.deviceId, deviceConfiguration);
                }
            }        
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }
    
    
    /**
     * The listener receives onCashdroPaymentMeanCreated in both cases: at once when the payment
     * mean already exists locally, or after the cloud creates it and onCashdroPaymentMeanCreated
     * has stored it.
     */
    public void createCashdroPaymentMean()
    {
        try
        {
            //1000000 is the id of the cashdro payment mean
            PaymentMean cashdroPaymentMean = daoPaymentMean.getPaymentMeanById(1000000);
            if (cashdroPaymentMean == null)
                paymentMeansService.createCashdroPaymentMean();
            else
                sendCashdroPaymentMeanCreated();
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }
    
    
    /**
     * Returns null after reporting when the seller query fails.
     */
    public List<Seller> getSellerList()
    {
        try
        {
            return daoSeller.getSellers();
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
        
        return null;
    }
    
    @Override
    public void onCashdroPaymentMeanCreated(PaymentMean paymentMean)
    {
        try
        {
            daoPaymentMean.insertPaymentMean(paymentMean);
            // The payment mean is linked to the shop from the local configuration, not to the
            // editor's shopId field.
            daoPaymentMean.insertShopPaymentMean(configuration.getLocalConfiguration().shopId, paymentMean.paymentMeanId);
            
            sendCashdroPaymentMeanCreated();
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }
    
    
    /**
     * Only asks the cloud to discontinue the device; the local database is not changed here.
     */
    public void delete()
    {
        devicesService.discontinueDevice(cashdroConfiguration.deviceId);
    }
    
    /**
     * The listener handles a discontinued device the same way as a saved configuration.
     */
    @Override
    public void onDeviceDiscontinued()
    {
        //the device is discontinued, not deleted
        sendConfigurationSaved();
    }
    
    @Override
    public void onDeviceDeleted()
    {        
    }

    /**
     * Shared by all three services; only the message is kept.
     */
    @Override
    public void onError(String error, StackTraceElement[] stackTrace, ServiceErrorType errorType, String url)
    {
        sendException(new Exception(error));
    }
    
    private void sendConfigurationSaved()
    {
        if (listener != null)
            listener.onConfigurationSaved();
    }    
    
    /**
     * Every listener notification is skipped when no listener has been set.
     */
    public void sendException(Exception ex)
    {
        if (listener != null)
            listener.onException(ex);
    }     
    
    private void sendCashdroPaymentMeanCreated()
    {
        if (listener != null)
            listener.onCashdroPaymentMeanCreated();
    }    

    //we don't use these methods in this class
    @Override
    public void onLoginOk()
    {
    }

    @Override
    public void onPiecesCurrencyLoaded(BigDecimal newPieces, int remainingPending, boolean outOfSync)
    {
    }    

    @Override
    public void onAmountsByCurrencyLoaded(List<CashdroCurrencyAmount> amounts, boolean outOfSync, String failMsg)
    {
    }

    @Override
    public void onPendingOperationsLoaded(List<CashdroOperationResponse> operations)
    {
    }

    @Override
    public void onOperationAcknowledged(long operationId)
    {
    }

    @Override
    public void onOperationStarted(long operationId)
    {
    }

    @Override
    public void onOperationAnswer(CashdroOperationResponse transactionInfo)
    {
    }

    @Override
    public void onPendingPrintReportsLoaded(List<CashdroReport> reports)
    {
    }

    @Override
    public void onReportMarkedAsPrinted(long posReportId, boolean needPrint)
    {
    }

    @Override
    public void onOperationMarkedAsImported(long operationId, boolean printOperation)
    {
    }

    @Override
    public void onOperationFinished(long operationId, boolean success)
    {
    }

    @Override
    public void onAlertsLoaded(List<CashDroAlert> alerts)
    {
    }

    @Override
    public void onPosOperationsFinished(String generatedToken)
    {
    }

    @Override
    public void onPaymentMeanAliasCreated()
    {
    }

    /**
     * A permission failure from the CashdroService is reported like any other error.
     */
    @Override
    public void onNoPermissionsException(String errorMsg)
    {
        sendException(new Exception(errorMsg));
    }
    
    
    @Override
    public void onCashdroBusy()
    {
    }    
    
    
    @Override
    public void onPaymentMeansLoaded(List<PaymentMean> paymentMeans, int maxSerieNumber, int maxSaleNumber, int appVersionCode)
    {
    }

    @Override
    public void onShopPaymentMeansLoaded(List<PaymentMean> shopPaymentMeans)
    {
    }

    @Override
    public void onPaymentMeanLoaded(PaymentMean paymentMean)
    {
    }

    @Override
    public void onPaymentMeanSaved(int paymentMeanId)
    {
    }

    @Override
    public void onPaymentMeanDeleted()
    {
    }
}
