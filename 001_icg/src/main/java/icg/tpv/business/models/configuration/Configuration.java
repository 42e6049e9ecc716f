/*
 * Holds the POS terminal's working configuration in memory. load() reads the stored shop, POS, POS
 * type, taxes, payment means and default price list through the injected DAOs and decodes their
 * parameter records into ShopConfiguration, PosTypeConfiguration and PosConfiguration. It then
 * loads the POS's devices and optional modules. Most other methods answer from this cached state,
 * so they expect load() to have run first. A few, such as the hub configuration, receipt design,
 * numeric ids and the Z number, go back to the DAOs on every call. Licence checks derive from the
 * loaded Pos and country checks from the loaded Shop; some fields are static and shared by every
 * instance.
 */
package icg.tpv.business.models.configuration;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.utils.ResourceGetter;
import icg.tpv.business.models.documentDesign.ReceiptDesignLoader;
import icg.tpv.business.models.gateway.loader.PaymentGatewayLoader;
import icg.tpv.business.models.connection.CloudConnectionStatus;
import icg.tpv.business.models.modules.Custom2ndScreen;
import icg.tpv.business.models.modules.CustomWeb;
import icg.tpv.business.models.modules.ModuleLoader;
import icg.tpv.business.models.modules.QRPrinting;
import icg.tpv.business.models.paymentGatewayBroadcast.PaymentGatewayBroadcastStatus;
import icg.tpv.business.models.portalRestOrders.PortalRestOrderStatus;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.cloud.CashdroDeviceList;
import icg.tpv.entities.cloud.CloudMobileConfiguration;
import icg.tpv.entities.cloud.HubConfiguration;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.SetupConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.HotelDevice;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PosDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;
import icg.tpv.entities.document.CalculateOptions;
import icg.tpv.entities.document.DocumentHeader;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.Business;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cashCount.DaoCashCountGetter;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.customer.screen.DaoCustomerScreen;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.kitchenScreen.DaoHioScreen;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.taxes.DaoTax;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One instance carries both the cached entities and the query logic built on them, so changing how
 * a field is loaded changes the answers of every check that reads it.
 */
public class Configuration implements IConfiguration
{
	private String internalFilesDirPath; //will be set by invoker
	
	/**
	 * Read from daoConfiguration by load() and loadLocalConfiguration(); getNextNumericId takes
	 * the POS id from it and usePremiumHairDresserFeatures reads its lite-mode flag, so both need
	 * it loaded first.
	 */
	private LocalConfiguration localConfiguration;
	private Shop shop;
    private ShopConfiguration shopConfiguration;
	private Pos pos;
	private PosType posType;
	/**
	 * Filled in full by load() from daoTax, so later lookups need no further DAO call; it stays
	 * null until load() reaches that step.
	 */
	private Map<Integer, Tax> taxMap;
	/**
	 * Shop default taxes fetched in load() with kinds 1, 2 and 3 for sale, purchase and take-away;
	 * they stay null when no shop is found, and the getters then hand out empty lists.
	 */
	private List<Tax> defaultSaleTaxes;
	private List<Tax> defaultPurchaseTaxes;
	private List<Tax> defaultTakeAwayTaxes;	
	private List<PaymentMean> paymentMeans;
	private Currency defaultCurrency;
	private PriceList defaultPriceList;

	/**
	 * Created in load() only when both shop and POS were found; getNumberOfCopies,
	 * useRoomScreenAsMain and the invoice-printer checks read it without a null check, so they
	 * need a completed load().
	 */
	private PosTypeConfiguration posTypeConfig;
	private PosConfiguration posConfig;
	private QRPrinting qrPrinting;
	private Custom2ndScreen custom2ndScreen;
	private CustomWeb customWeb;
	private CustomerScreen customerScreen;

	/**
	 * Loaded from hubConfigLoader near the end of load() and replaceable through setHubConfig; it
	 * is separate from getHubConfiguration(), which asks daoShop on each call.
	 */
	private HUBConfig hubConfig;

	/**
	 * The device fields are volatile, so a reload by loadPosDevices on one thread becomes visible
	 * to readers on other threads; each stays null when its device is missing or not configured.
	 */
	private volatile PosDevice posDevice = null;
	private volatile PrinterDevice defaultPrinter = null;
	private volatile LabelsPrinterDevice defaultLabelsPrinter = null;
	private volatile ScannerDevice defaultScanner = null;
	private volatile DisplayDevice defaultDisplay = null;
	private volatile GatewayDevice defaultGateway = null;
	private volatile CashDrawerDevice defaultCashDrawer = null;
	private volatile CardReaderDevice defaultCardReader = null;
	private volatile RFIDDevice defaultRFIDDevice = null;
	private volatile RFIDCardReaderDevice defaultRFIDCardReaderDevice = null;
	private volatile ScaleDevice defaultScale = null;
	private volatile LedDisplayDevice defaultLedDisplay = null;
	private volatile InvoicePrinterDevice defaultInvoicePrinter = null;
	/**
	 * Holds printers ordered by kitchen situation with the gaps removed; see loadKitchenPrinters
	 * for how positions are assigned.
	 */
	private volatile List<PrinterDevice> kitchenPrinters = null;
	/**
	 * Holds one entry per distinct screen address, each entry carrying flags for all the
	 * situations it serves; see loadKitchenScreens.
	 */
	private volatile List<KitchenScreenDevice> kitchenScreens = null;
	/**
	 * Always a list object after loadPosDevices reaches it, possibly empty, never null from that
	 * loader.
	 */
	private CashdroDeviceList cashdroConfiguration;

	/**
	 * Nine scale barcode configurations, one per device type read in
	 * loadScaleBarcodeConfiguration; a failure in any of them clears all nine together.
	 */
	private volatile ScaleBarcodeConfiguration scaleBarcodeConfiguration1 = null;
	private volatile ScaleBarcodeConfiguration scaleBarcodeConfiguration2 = null;
	private volatile ScaleBarcodeConfiguration scaleBarcodeConfiguration3 = null;
	private volatile ScaleBarcodeConfiguration scaleBarcodeConfiguration4 = null;
	private volatile ScaleBarcodeConfiguration scaleBarcodeConfiguration5 = null;
	private volatile ScaleBarcodeConfiguration scaleBarcodeConfiguration6 = null;
	private volatile ScaleBarcodeConfiguration scaleBarcodeConfiguration7 = null;
	private volatile ScaleBarcodeConfiguration scaleBarcodeConfiguration8 = null;
	private volatile ScaleBarcodeConfiguration scaleBarcodeConfiguration9 = null;
    /**
     * Written only once its loader has finished building it, so readers see either the old value,
     * the new one or null.
     */
    private volatile ProductLabelPrintingConfiguration productLabelPrintingConfiguration = null;
	private volatile HotelDevice hotelConfiguration = null;
	
	/**
	 * Static, so a booking configuration set through any instance is seen by every instance.
	 */
	private static BookingConfiguration bookingConfiguration;

	/**
	 * Only stored and returned here; the caller decides when it is set and cleared.
	 */
	private boolean isInitializingSamePos = false;

	private boolean usesKioskToFrontRest = false;
	private boolean usesKioskToMultiFrontRest = false;

	/**
	 * The fiscal printing flags are set by callers through the setters; this class only stores and
	 * returns them and never derives them itself.
	 */
	private boolean isUsingFiscalPrinter = false;
	private boolean onlyPrintFiscalReceipt = false;
	private boolean printBlockToPrintOnHeader = false;
	private boolean applyDocumentFiscalGlobalChaining = false;
	
	//Create a local copy for cloud access parameters
    private static final ICloudAccessParams cloudSetupAccessParams = new SetupConfiguration();
    /**
     * Both access-parameter objects are created once when the class is loaded and shared by every
     * instance through the static getters.
     */
    private static final ICloudAccessParams cloudMobileAccessParams = new CloudMobileConfiguration();
    
    /**
     * Static, but every constructor call replaces these status objects with fresh ones, so the
     * static getters return the ones made by the latest instance and return null before any
     * instance exists.
     */
    private static PortalRestOrderStatus portalRestOrderStatus = null;
    private static PaymentGatewayBroadcastStatus paymentGatewayBroadcastStatus = null;
    
    /**
     * Public mutable static that starts at 0; nothing in this class writes it.
     */
    public static int printLanguageId = 0;
    
	//ids of the documents currently being edited:
    private final List<UUID> editingDocumentIds = new ArrayList<>();
    
	//inject DAO interfaces:
	private final DaoConfiguration daoConfiguration;
	/**
	 * The DAOs are final and injected; every database read in this class goes through one of them.
	 */
	private final DaoShop daoShop;
	private final DaoPos daoPos;
	private final DaoCurrency daoCurrency;
	private final DaoPrices daoPrices;
	private final DaoCashType daoCashType;
	private final DaoDevice daoDevice;
	private final DaoRoom daoRoom;
	private final DaoTax daoTax;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoCustomerScreen daoCustomerScreen;
	private final DaoHioScreen daoHioScreen;
	private final DaoCashCountGetter daoCashCountGetter;

	/**
	 * The receipt design loader is asked again on every getReceipt call; its results are not
	 * cached here.
	 */
	private final ReceiptDesignLoader receipDesignLoader;
	private final ModuleLoader moduleLoader;
	private final HubConfigLoader hubConfigLoader;
    
    /**
     * Static, so the flag set through setStartingApp on any instance is the one every instance
     * reports.
     */
    private static boolean isStartingApp = false;

	/**
	 * Guice builds the instance with all DAOs and loaders; the constructor only stores them and
	 * recreates the two static status objects, so no configuration is read until load() is called.
	 */
	@Inject
	public Configuration(ReceiptDesignLoader receipDesignLoader, DaoConfiguration daoConfiguration, DaoShop daoShop,
			DaoPos daoPos, DaoCurrency daoCurrency, DaoPrices daoPrices, DaoCashType daoCashType,
			DaoDevice daoDevice, DaoRoom daoRoom, DaoTax daoTax, DaoPaymentMean daoPaymentMean,
			DaoCustomerScreen daoCustomerScreen, DaoHioScreen daoHioScreen, DaoCashCountGetter daoCashCountGetter,
			ModuleLoader moduleLoader, HubConfigLoader hubConfigLoader)
	{
		this.daoConfiguration = daoConfiguration;
		this.daoShop = daoShop;
		this.daoPos = daoPos;
		this.daoCurrency = daoCurrency;
		this.daoPrices = daoPrices;
		this.daoCashType = daoCashType;
		this.daoDevice = daoDevice;
		this.daoRoom = daoRoom;
		this.daoTax = daoTax;
		this.daoPaymentMean = daoPaymentMean;
		this.daoCustomerScreen = daoCustomerScreen;
		this.daoHioScreen = daoHioScreen;
		this.daoCashCountGetter = daoCashCountGetter;

		this.receipDesignLoader = receipDesignLoader;
		this.moduleLoader = moduleLoader;
		this.hubConfigLoader = hubConfigLoader;
		
		portalRestOrderStatus = new PortalRestOrderStatus();
		paymentGatewayBroadcastStatus = new PaymentGatewayBroadcastStatus();
	}

	@Override
	public HUBConfig getHubConfig() {
		return hubConfig;
	}

	@Override
	public void setHubConfig(HUBConfig hubConfig) {
		this.hubConfig = hubConfig;
	}

	@Override
	public int getDefaultLanguageId()
	{
		// Asks the DAO on each call instead of using a cached value, so it reflects the currently
		// stored language.
		return daoConfiguration.getLanguageId();
	}

	@Override
	public void load()
	{
		try
		{
			// Message texts are set up for the stored language first, before any other step of the
			// load runs.
			MsgCloud.initializeFromFile("", daoConfiguration.getLanguageId());
			int shopId = daoConfiguration.getShopId();
			// setShop runs before shopConfiguration is replaced on the next line, so on a reload
			// it decodes into the old object, which is then dropped; the decoding that counts
			// happens below, once the shop's parameters have been read.
			setShop(daoShop.getShopById(shopId));
            // A fresh ShopConfiguration is created even when no shop is found, so
            // getShopConfiguration returns a non-null object once load() has passed this point.
            shopConfiguration = new ShopConfiguration();
            customerScreen = daoCustomerScreen.loadCustomerScreen(shopId);

            if (shop != null)
			{
                DateUtils.setCountryISO(getShop().getCountryIsoCode());
                
                // The parameters must be attached to the shop before decodeParameters reads them,
                // and resetParameters runs first so the decode starts from reset values rather
                // than from an earlier shop's.
                shop.setParameters(daoShop.getShopParameters(shopId));
				
				shopConfiguration.resetParameters();
                shopConfiguration.decodeParameters(shop.getParameters());
				
				// The main currency is looked up by the shop's currency id; with no shop the
				// default currency keeps its previous value, which is null on a first load.
				defaultCurrency = daoCurrency.getCurrency(shop.getMainCurrencyId());
				
				// Kinds 1, 2 and 3 feed the sale, purchase and take-away lists respectively.
				defaultSaleTaxes = daoShop.getDefaultShopTaxes(shop.shopId, 1);
				defaultPurchaseTaxes = daoShop.getDefaultShopTaxes(shop.shopId, 2);
				defaultTakeAwayTaxes = daoShop.getDefaultShopTaxes(shop.shopId, 3);
			}

			//table with all taxes for better performance:
			taxMap = daoTax.getTaxesMap();

			//table with all payment means:
			paymentMeans = daoPaymentMean.getVisiblePaymentMeanList();
			
			//load POS:
			int posId = daoConfiguration.getPosId();
			// The POS is loaded even without a shop. The shop's kitchen situation count is copied
			// onto it before loadPosDevices runs, because kitchen printers and screens are sized
			// and filtered by getKitchenSituationCount().
			setPos(daoPos.getPosById(posId));
			// The kitchen situations are the shop's (shop parameter shopKitchenSituations).
			if (pos != null)
				pos.setKitchenSituationsCount(shopConfiguration.shopKitchenSituations);

			// For a retail licence, module 3 is set to '0' on the POS; module 3 is the flag that
			// loadKitchenPrinters tests before reading any kitchen printers.
			if(isRetailLicense())
				pos.setModuleValue(3, '0');

			if(shop != null && pos != null)
			{
				// Everything in this block needs both entities, so with either missing there is no
				// POS type, no price list, no parsed POS settings and no devices.
				posType = daoPos.getPosTypeById(pos.posTypeId);
				
				// The country defaults are added to the POS type's parameter list before
				// posTypeConfig decodes that list further down, which is what lets the added
				// values take effect.
				loadPosTypeDefaultParams(posType); //hardcode some params by country
				
				// Document series are read per POS id and attached to the POS; getCalculateOptions
				// later reads the series for document type 2 from them.
				pos.setSeries(daoPos.getPosSeries(pos.posId));

				//set default price list for the POS or the section configured in the shop:
				int defaultPriceListId;
				// The POS's own price list wins when its id is positive; otherwise the shop's is
				// used, and an id of 0 means the first price list. Example: POS list 0 and shop
				// list 5 give list 5.
				if (pos.defaultPriceListId > 0)
					defaultPriceListId = pos.defaultPriceListId;
				else
					defaultPriceListId = shop.getDefaultPriceListId();

				if (defaultPriceListId != 0)
					defaultPriceList = daoPrices.getPriceList(defaultPriceListId);
				else
					defaultPriceList = daoPrices.getFirstPriceList();

				// For retail licences an invalid list is swapped along its alternatives; null
				// means no valid list was found along that chain.
				defaultPriceList = getPriceListValid(defaultPriceList); //look for another price list if necessary

				if (defaultPriceList == null)
				{
					// Second attempt: if the POS had its own list and the shop also names one, the
					// shop's list is tried; otherwise the first list. Example: POS list 7 is
					// invalid with no alternative and the shop names 5, so list 5 is loaded and
					// checked again.
					if (pos.defaultPriceListId > 0 && shop.getDefaultPriceListId() > 0) //POS default price list configured and not valid
						defaultPriceList = daoPrices.getPriceList(shop.getDefaultPriceListId());
					else
						defaultPriceList = daoPrices.getFirstPriceList(); //global default price list configured in shop and not valid => get first one
					
					defaultPriceList = getPriceListValid(defaultPriceList); //look for another price list if necessary
				}

				if (defaultPriceList == null)
				{
					defaultPriceList = new PriceList(); //not valid, avoiding null references
				}

				// Created even when posType is null, in which case it keeps its default values and
				// nothing is attached to a POS type.
				posTypeConfig = new PosTypeConfiguration();
				
				if (posType != null)
				{
					// The decoded configuration is also attached to posType, so readers holding
					// the PosType see the same object that this class returns.
					posTypeConfig.decodeParameters(posType.getParameters());
					posType.setPosTypeConfiguration(posTypeConfig);
					
					//load tax value if necessary:
					if (posTypeConfig.getServiceCharge().isEnabled && posTypeConfig.getServiceCharge().taxId != 0)
						posTypeConfig.getServiceCharge().tax = daoTax.getTaxById(posTypeConfig.getServiceCharge().taxId);
				}
				
				// Same pattern for the POS: the decoded PosConfiguration is attached to pos, where
				// getSittingMode reads it back.
				posConfig = new PosConfiguration();

				if (pos != null) {
					posConfig.decodeParameters(pos.getParameters());
					pos.setPosConfiguration(posConfig);
				}

				// Devices and scale barcode settings read pos.posId and the kitchen situation
				// count, which is why they run only here, after both have been set.
				loadPosDevices();

				loadScaleBarcodeConfiguration();
				loadScaleProductBarcodeConfiguration();
				
				//if POS doesn't have a default room, assign one:
				if (pos.defaultRoomId <= 0)
				{
					// A POS without a default room (id 0 or below) takes the first room id from
					// daoRoom.
					pos.defaultRoomId = daoRoom.getFirstRoomId();
				}
			}
			
			// The local and hub configurations are read whether or not the shop and POS were
			// found.
			localConfiguration = daoConfiguration.getLocalConfiguration();
			hubConfig = hubConfigLoader.getHubConfig();
			
			// This print reads hubConfig.hubModel, so a null hub configuration from the loader
			// ends the load at this point through the catch below.
			System.out.println("HIOPOS > HUBConfig model (configuration load) : " + hubConfig.hubModel);
			
			// Modules 17, 18 and 23 each load their module object only when the POS has that
			// module active; otherwise the field keeps what it already held, which is null after
			// construction.
			if(pos.isModuleActive(17))
				qrPrinting = moduleLoader.loadQRPrintingModule(pos);
			
			if(pos.isModuleActive(18))
				custom2ndScreen = moduleLoader.loadCustom2ndScreen(pos);

			if(pos.isModuleActive(23))
				customWeb = moduleLoader.loadCustomWeb(pos);
		}
		catch (Exception ex)
		{
			// Any exception ends the load at the step that threw: values set so far stay, later
			// steps are skipped, and the message is only printed, so callers receive no exception.
			System.out.println("HIOPOS > Error loading configuration (Configuration.load()): " + ex.getMessage());
		}
	}

	/**
	 * For a shop in the USA, adds parameter records 63, 64 and 65 with decimal values 15, 18 and
	 * 20, each only when the POS type does not already contain it, so stored values are left
	 * untouched. It calls isUSA(), so it needs a loaded shop.
	 */
	private void loadPosTypeDefaultParams(PosType type)
	{
		if(isUSA()) //Hardcode some params by country:
		{
			if(!type.containsParameter(63))
			{
				SystemParameterRecord param = new SystemParameterRecord();

				param.configurationId = 63;
				param.decimalValue = 15D;

				type.getParameters().add(param);
			}

			if(!type.containsParameter(64))
			{
				SystemParameterRecord param = new SystemParameterRecord();

				param.configurationId = 64;
				param.decimalValue = 18D;

				type.getParameters().add(param);
			}

			if(!type.containsParameter(65))
			{
				SystemParameterRecord param = new SystemParameterRecord();

				param.configurationId = 65;
				param.decimalValue = 20D;

				type.getParameters().add(param);
			}
		}
	}

	/**
	 * Lighter than load(): it reinitializes the message texts for the stored language and rereads
	 * only the local configuration; on an error the message is printed and the previous value is
	 * kept.
	 */
	@Override
	public void loadLocalConfiguration() {
		try{
			//before loading, reset message manager with given language:
			MsgCloud.initialize(daoConfiguration.getLanguageId());
			localConfiguration = daoConfiguration.getLocalConfiguration();
			
		}
		catch (Exception ex)
		{
			System.out.println("Error loading local configuration: " + ex.getMessage());
		}
	}

	/**
	 * Decodes the new shop's parameters into the existing ShopConfiguration straight away, keeping
	 * the two in step; before load() has created that object, or when shop is null, only the field
	 * is set.
	 */
	@Override
	public void setShop(Shop shop)
	{
		this.shop = shop;
        if (shopConfiguration != null && shop != null)
        {
            shopConfiguration.resetParameters();
            shopConfiguration.decodeParameters(shop.getParameters());
        }
	}

	/**
	 * Stores the POS only; it does not refresh posConfig, the devices or the kitchen situation
	 * count, which load() and loadPosDevices derive from the POS.
	 */
	@Override
	public void setPos(Pos pos)
	{
		this.pos = pos;
	}

	@Override
	public Shop getShop()
	{
		return shop;
	}

    @Override
    public ShopConfiguration getShopConfiguration()
    {
        return shopConfiguration;
    }

	@Override
	public Pos getPos()
	{
		return pos;
	}

	@Override
	public PosType getPosType()
	{
		return posType;
	}

	@Override
	public PosTypeConfiguration getPosTypeConfiguration()
	{
		return posTypeConfig;
	}

	@Override
	public PosConfiguration getPosConfiguration()
	{
		return posConfig;
	}

	@Override
	public HubConfiguration getHubConfiguration()
	{
		// Not cached: each call goes to daoShop, so isUsingHub also costs a DAO read every time it
		// is asked.
		return daoShop.getHubConfiguration();
	}

	/** Whether the shop keeps its sales on hold in a hub. */
	@Override
	public boolean isUsingHub() {
		HubConfiguration hubConfiguration = getHubConfiguration();
		return hubConfiguration != null && hubConfiguration.isActive;
	}

	/**
	 * Returns the shared singleton, independent of any Configuration instance or of whether load()
	 * has run.
	 */
	public static CloudConnectionStatus getCloudConnectionStatus() {
		return CloudConnectionStatus.INSTANCE;
	}

	@Override
	public QRPrinting getQrPrinting() {
		return qrPrinting;
	}
	
	@Override
	public Custom2ndScreen getCustom2ndScreen() {
		return custom2ndScreen;
	}
	
	@Override
	public CustomWeb getCustomWeb() {
		return customWeb;
	}

	@Override
	public boolean isControllerLicense()
	{
		// This check and isBasicLicense call getPos() without a null check, so they need a loaded
		// POS; most of the other licence checks return false when no POS is loaded.
		return getPos().getLicenseType() == LicenseType.CONTROLLER;
	}

	@Override
	public boolean isBasicLicense()
	{
		return getPos().getLicenseType() == LicenseType.BASIC;
	}

	@Override
	public boolean isRestaurantLicense()
	{
		return (getPos() != null && getPos().getLicenseType() == LicenseType.REST);
	}

	@Override
	public boolean isHospitalityLicense()
	{
		// Five licence types count as hospitality, among them both kiosk kinds and the electronic
		// menu.
		return (getPos() != null && (getPos().getLicenseType() == LicenseType.REST || 
									 getPos().getLicenseType() == LicenseType.HIORDER  ||
									 getPos().getLicenseType() == LicenseType.KIOSK  ||
									 getPos().getLicenseType() == LicenseType.KIOSKTABLET  ||
									 getPos().getLicenseType() == LicenseType.ELECTRONICMENU));
	}

	@Override
	public boolean isHospitalityUseRoomScreenAsMain()
	{
		// Needs a loaded POS type configuration because useRoomScreenAsMain reads it; the licence
		// part short-circuits first for non-restaurant licences.
		return ((isRestaurantLicense() || isHiOrderLicense()) && useRoomScreenAsMain());
	}

	@Override
	public boolean isRetailLicense()
	{
		// Three licence types count as retail; load() and getPriceListValid both depend on this
		// set.
		return (getPos() != null && (getPos().getLicenseType() == LicenseType.RETAIL ||
									 getPos().getLicenseType() == LicenseType.RETAIL_MOBILE ||
			                         getPos().getLicenseType() == LicenseType.RKIOSK));
	}

	@Override
	public boolean isHioScaleLicense() {
		return (getPos() != null && getPos().getLicenseType() == LicenseType.TS20);
	}

	@Override
	public boolean isRetailMobileLicense(){
		return (getPos() != null && getPos().getLicenseType() == LicenseType.RETAIL_MOBILE);
	}

	@Override
	public boolean isHiOrderLicense()
	{
		return (getPos() != null && getPos().getLicenseType() == LicenseType.HIORDER);
	}

	@Override
	public boolean isPresentialControlLicense()
	{
		return (getPos() != null && getPos().getLicenseType() == LicenseType.PRESENTIALCONTROL);
	}
	
	@Override
	public boolean isOrderNoticerLicense()
	{
		return (getPos() != null && getPos().getLicenseType() == LicenseType.ORDER_NOTICER);
	}
	
	@Override
	public boolean usesKioskToFrontRest() {
		// The kiosk front flags are plain settings stored by callers; nothing in this class
		// derives them.
		return usesKioskToFrontRest;
	}

	@Override
	public void setUsesKioskToFrontRest(boolean usesKioskToFrontRest) {
		this.usesKioskToFrontRest = usesKioskToFrontRest;
	}

	@Override
	public boolean usesKioskToMultiFrontRest() {
		return usesKioskToMultiFrontRest;
	}
	
	@Override
	public void setUsesKioskToMultiFrontRest(boolean usesKioskToMultiFrontRest) {
		this.usesKioskToMultiFrontRest = usesKioskToMultiFrontRest;
	}

	@Override
	public boolean isHairDresserLicense() {
		return (getPos() != null && getPos().getLicenseType() == LicenseType.HAIRDRESSER);
	}

	@Override
	public boolean isHairDresserOrScheduleLicense() {
		return isHairDresserLicense() || isHioScheduleLicense();
	}

	/**
	 * Premium hairdresser features are disabled in lite mode.
	**/

	@Override
	public boolean usePremiumHairDresserFeatures() {
		// The && short-circuits, so localConfiguration is read only for a hairdresser licence, and
		// only then must it be loaded.
		return isHairDresserLicense() && !localConfiguration.isLiteMode;
	}

	@Override
	public boolean isHioScheduleLicense() {
		return (getPos() != null && getPos().getLicenseType() == LicenseType.HIOSCHEDULE);
	}

	@Override
	public boolean isHioDeliveryLicense()
	{
		return (getPos() != null && getPos().getLicenseType() == LicenseType.HIODELIVERY);
	}

	@Override
	public boolean isSittingLicense() {
		return (getPos() != null && getPos().getLicenseType() == LicenseType.SITTING);
	}

	/** A shop of the bakery business (its production screens come first). */
	@Override
	public boolean isBakeryLicense() {
		return getShop() != null && getShop().businessType == Business.BAKERY;
	}

	/** A retail licence in a shop of the market business (the supermarket's sale). */
	@Override
	public boolean isSupermarketLicense() {
		return isRetailLicense() && getShop() != null && getShop().businessType == Business.MARKET;
	}

	@Override
	public boolean isCustomerSittingLicense() {
		// Gives the same answer as isSittingLicense.
		return isSittingLicense();
	}

	@Override
	public boolean isKioskTabletLicense(){
		return (getPos() != null && getPos().getLicenseType() == LicenseType.KIOSKTABLET);
	}
	
	@Override
	public boolean isKioskLicense(){
		return (getPos() != null && getPos().getLicenseType() == LicenseType.KIOSK);
	}

	@Override
	public boolean isRKioskLicense(){
		return (getPos() != null && getPos().getLicenseType() == LicenseType.RKIOSK);
	}

	@Override
	public boolean isSelfCheckoutLicense(){ return (getPos() != null && getPos().getLicenseType() == LicenseType.SELF_CHECKOUT); }
	
	@Override
	public boolean isElectronicMenuLicense(){
		return (getPos() != null && (getPos().getLicenseType() == LicenseType.ELECTRONICMENU || getPos().getLicenseType() == LicenseType.S_ELECTRONICMENU));
	}

	@Override
	public boolean isTabletLicense(){
		// Overlaps the electronic menu and kiosk tablet checks: S_ELECTRONICMENU and KIOSKTABLET
		// count here, the plain ELECTRONICMENU and KIOSK licences do not.
		return (getPos() != null && (getPos().getLicenseType() == LicenseType.S_ELECTRONICMENU || getPos().getLicenseType() == LicenseType.KIOSKTABLET));
	}

	@Override
	public boolean isHioStockLicense(){
		return (getPos() != null && getPos().getLicenseType() == LicenseType.HIOSTOCK);
	}
	
	@Override
	public boolean isHandheldDevice()
	{
		// Seven licence checks make up the handheld set; isHorizontalMode excludes all of them.
		return (isHiOrderLicense() || isHioStockLicense() || isHioScheduleLicense() || isHioDeliveryLicense() || isCustomerSittingLicense() || isOrderNoticerLicense() || isRetailMobileLicense());
	}

	@Override
	public boolean isDoorControlDevice()
	{
		boolean a = isSelfCheckoutLicense();
		boolean b = isKioskLicense();
		// Matches plain RETAIL only, so RETAIL_MOBILE is left out here, while RKIOSK is counted
		// separately through f.
		boolean c = getPos() != null && getPos().getLicenseType() == LicenseType.RETAIL;
		boolean d = isRestaurantLicense();
		boolean e = isHairDresserLicense();
		boolean f = isRKioskLicense();
		
		return (a || b || c || d || e || f);
	}

	@Override
	public boolean isKioskLayout() {
		// Five licence checks choose the kiosk layout; isHorizontalMode excludes them too.
		return (isElectronicMenuLicense() || isKioskLicense() || isRKioskLicense() || isKioskTabletLicense() || isSelfCheckoutLicense());
	}

	@Override
	public boolean isColombia() {
		// Each country check upper-cases the shop's stored ISO code and compares it with the
		// country's alpha-3 code, so stored case does not matter; except isSweden and
		// isSwitzerland, they read getShop() without a null check and need a loaded shop.
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Colombia.getISOCodeAlpha3());
	}

	@Override
	public boolean isParaguay() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Paraguay.getISOCodeAlpha3());
	}

	@Override
	public boolean isCostaRica() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.CostaRica.getISOCodeAlpha3());
	}

	@Override
	public boolean isHonduras() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Honduras.getISOCodeAlpha3());
	}

	@Override
	public boolean isMalta() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Malta.getISOCodeAlpha3());
	}

	@Override
	public boolean isUSA() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.UnitedStates.getISOCodeAlpha3());
	}

	@Override
	public boolean isPortugal() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Portugal.getISOCodeAlpha3());
	}
	
	@Override
	public boolean isAngola() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Angola.getISOCodeAlpha3());
	}
	
	@Override
	public boolean isFrance() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.France.getISOCodeAlpha3());
	}
	
	@Override
	public boolean isGreece() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Greece.getISOCodeAlpha3());
	}

	@Override
	public boolean isHungary() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Hungary.getISOCodeAlpha3());
	}

	@Override
	public boolean isCyprus(){
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Cyprus.getISOCodeAlpha3());
	}

	@Override
	public boolean isEcuador()
	{
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Ecuador.getISOCodeAlpha3());
	}
	
	@Override
	public boolean isPeru()
	{
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Peru.getISOCodeAlpha3());
	}
	
	@Override
	public boolean isSweden() {
		
		// Unlike most country checks, this one returns false when no shop is loaded;
		// getNumberOfCopies and isGroupSaleLines both call it.
		if(getShop() != null){
			return getShop().getCountryIsoCode().toUpperCase().equals(Country.Sweden.getISOCodeAlpha3());
		}else{
			return false;
		}		
	}

	@Override
	public boolean isSwitzerland() {
		
		if(getShop() != null){
			return getShop().getCountryIsoCode().toUpperCase().equals(Country.Switzerland.getISOCodeAlpha3());
		}else{
			return false;
		}		
	}
	
	@Override
	public boolean isSpain(){
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Spain.getISOCodeAlpha3());
	}
	
	@Override
	public boolean isMexico(){
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Mexico.getISOCodeAlpha3());
	}
	
	@Override
	public boolean isArgentina() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Argentina.getISOCodeAlpha3());
	}

	@Override
	public boolean isArabEmirates() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.UnitedArabEmirates.getISOCodeAlpha3());
	}
	
	@Override
	public boolean isNicaragua() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Nicaragua.getISOCodeAlpha3());
	}
	
	@Override
	public boolean isGermany() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Germany.getISOCodeAlpha3());
	}

	@Override
	public boolean isBelgium() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Belgium.getISOCodeAlpha3());
	}
	
	@Override
	public boolean isBrunei() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Brunei.getISOCodeAlpha3());
	}
	
	public boolean isRomania() {
		return getShop().getCountryIsoCode().toUpperCase().equals(Country.Romania.getISOCodeAlpha3());
	}

	@Override
	public boolean useResolutionNumbers()
	{
		// Four countries use resolution numbers; since the checks run in order, with no shop the
		// first one already throws.
		return (isColombia() || isHonduras() || isEcuador() || isParaguay());
	}

	@Override
	public boolean useECommerceSaleScreen()
	{
		// Module 23 or module 19 must be active, and the licence must also be retail, hospitality
		// or kiosk; this reads getPos() without a null check.
		boolean a = getPos().isModuleActive(23) || getPos().isModuleActive(19);
		boolean b = isRetailLicense();
		boolean c = isHospitalityLicense();
		boolean d = isKioskLicense();
			
		return (a && (b || c || d));
	}

	@Override
	public boolean useDetailedTaxes()
	{
		// Five countries use detailed taxes; isSwitzerland is null-safe, but the checks before it
		// are not, so a shop must be loaded.
		return (isFrance() || isPortugal() || isAngola() || isSwitzerland() || isMalta());
	}
	
	@Override
	public boolean allowDeleteLinesWithSubtotal()
	{
		// False only for France, Portugal and Angola; everywhere else deleting lines with a
		// subtotal is allowed.
		return (!isFrance() && !isPortugal() && !isAngola());
	}

	@Override
	public boolean useDeliveryModule()
	{
		return (isHospitalityLicense() || isRetailLicense());
	}

	@Override
	public boolean useHomeDelivery()
	{
		// Delivery, pickup and loyalty answers read flags decoded from the shop parameters by
		// load(), so they need getShopConfiguration() to be non-null.
		return getShopConfiguration().delivery;
	}

	@Override
	public boolean usePickup()
	{
		return getShopConfiguration().pickUp;
	}

	@Override
	public boolean useHioPosCloudLoyaltyModule()
	{
		return getShopConfiguration().isHioPosLoyaltyConfigured;
	}

	@Override
	public boolean useHiOfficeLoyaltyModule()
	{
		// Reads module 4 from the local configuration's module flags, so localConfiguration must
		// have been loaded.
		return (localConfiguration.isHiOfficeModuleActive(4));
	}

	@Override
	public String getCountryIsoCode()
	{
		// Returned upper-cased, the same form the country checks compare against.
		return getShop().getCountryIsoCode().toUpperCase();
	}

	@Override
	public String getCountryName()
	{
		// Stays empty when the stored code matches no known Country, so callers get an empty name
		// rather than null.
		String countryName = "";
		Country country = Country.getCountryByISOCodeAlpha3(getShop().getCountryIsoCode().toUpperCase());

		if (country != null)
			countryName = country.getCountryNameTranslated();

		return countryName;
	}

	@Override
	public Currency getDefaultCurrency()
	{
		return defaultCurrency;
	}

	@Override
	public List<Tax> getDefaultSaleTaxes()
	{
		// Replaces null with an empty list and stores it in the field, so callers always get a
		// non-null list and anything they add to it changes the stored defaults.
		if (defaultSaleTaxes == null)
			defaultSaleTaxes = new ArrayList<>();
		
		return defaultSaleTaxes;
	}

	@Override
	public List<Tax> getDefaultPurchaseTaxes()
	{
		if (defaultPurchaseTaxes == null)
			defaultPurchaseTaxes = new ArrayList<>();
		
		return defaultPurchaseTaxes;
	}

	@Override
	public List<Tax> getDefaultTakeAwayTaxes()
	{
		if (defaultTakeAwayTaxes == null)
			defaultTakeAwayTaxes = new ArrayList<>();
		
		return defaultTakeAwayTaxes;
	}

	@Override
	public Map<Integer, Tax> getTaxMap()
	{
		return taxMap;
	}

	@Override
	public List<PaymentMean> getPaymentMeans()
	{
		// Holds only the visible payment means read by load(); the same lazy empty list applies as
		// for the tax lists.
		if (paymentMeans == null)
			paymentMeans = new ArrayList<>();
		
		return paymentMeans;
	}

	@Override
	public PaymentMean getPaymentMean(int paymentMeanId)
	{
		// Linear scan over the visible payment means; the first one with the id is returned,
		// otherwise null, so a hidden payment mean is not found here.
		for (PaymentMean paymentMean : getPaymentMeans())
		{
			if (paymentMean.paymentMeanId == paymentMeanId)
				return paymentMean;
		}
		
		return null;
	}
	
	@Override
	public List<PaymentMean> getTQuioskConfigurablePaymentMeans(int type) {
		
		// Goes to the DAO on each call for the given type; any exception yields an empty list
		// instead.
		try {
			return this.daoPaymentMean.getPaymentMeanListAssignableToTQuiosk(type);
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}
	
	@Override
	public PriceList getDefaultPriceList()
	{
		return defaultPriceList;
	}

	@Override
	public PriceList getPriceListValid(PriceList priceList)
	{
		try
		{
			// Only retail licences follow alternatives: a non-null list that is not valid is
			// replaced by its alternative from daoPrices, and the result is checked again by
			// recursion. Example: list 5 is invalid, its alternative 8 is valid, so list 8 comes
			// back.
			if (priceList != null && !priceList.isValid() && isRetailLicense())
			{
				int alternateIdPriceList = daoPrices.getAlternativePriceList(priceList.priceListId);

				// An alternative id of 0 ends the search with null, which load() treats as no
				// usable list.
				if (alternateIdPriceList == 0)
					return null;
				
				return getPriceListValid(daoPrices.getPriceList(alternateIdPriceList));
			}
			
			// Valid lists, null input and every non-retail licence come back unchanged; any
			// exception on the way yields null.
			return priceList;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	@Override
	public boolean canWorkWithoutConnection()
	{
		// True until a POS type configuration exists, so before load() completes, working without
		// a connection is allowed.
		return (getPosTypeConfiguration() == null || getPosTypeConfiguration().allowWorkWithoutConnection);
	}

	@Override
	public LocalConfiguration getLocalConfiguration()
	{
		return localConfiguration;
	}

    public static ICloudAccessParams getCloudSetupAccessParams()
    {
        return cloudSetupAccessParams;
    }

    public static ICloudAccessParams getCloudMobileServiceAccessParams()
	{
		return cloudMobileAccessParams;
	}

    public static PortalRestOrderStatus getPortalRestOrderStatus()
	{
		return portalRestOrderStatus;
	}

    public static PaymentGatewayBroadcastStatus getPaymentGatewayBroadcastStatus()
	{
		return paymentGatewayBroadcastStatus;
	}

    @Override
    public boolean isStartingApp()
	{
    	// Static flag exposed through instance methods, so every instance reports the value last
    	// set by any of them.
    	return isStartingApp;
	}

	@Override
	public void setStartingApp(boolean value)
	{
		isStartingApp = value;
	}

	@Override
	public void loadPosDevices()
	{
		// Reloads every device in a fixed order, and each loader reads pos.posId, so the POS must
		// be set. If one throws, the error is printed; devices loaded before it already hold new
		// values and those after it keep their previous ones.
		try
		{
			posDevice = loadPosDevice();
			defaultPrinter = loadDefaultPrinter();
			defaultCashDrawer = loadDefaultCashDrawer();
			defaultScanner = loadDefaultScanner();
			defaultDisplay = loadDefaultDisplay();
			defaultGateway = loadDefaultGateway();
			defaultCardReader = loadDefaultCardReader();
			kitchenPrinters = loadKitchenPrinters();
			kitchenScreens = loadKitchenScreens();
			cashdroConfiguration = loadCashdroConfiguration();
			defaultLabelsPrinter = loadDefaultLabelsPrinter();
			defaultScale = loadDefaultScale();
			defaultInvoicePrinter = loadDefaultInvoicePrinter();
			defaultLedDisplay = loadDefaultLedDisplay();
			defaultRFIDDevice = loadDefaultRFIDDevice();
			defaultRFIDCardReaderDevice = loadDefaultRFIDCardReaderDevice();
			hotelConfiguration = loadHotelConfiguration();
		} 
		catch (Exception ex)
		{
			System.out.println("Error al cargar dispositivos: " + ex.getMessage());
		}
	}

	private PosDevice loadPosDevice() throws Exception
	{
		// Pattern shared by the default-device loaders: get the POS's default device id for a type
		// (8 here), fetch the device, attach its configuration records, then convert it via
		// DeviceFactory. An id of 0 or below, or a missing device, yields null.
		int posDeviceId = daoDevice.getDefaultDeviceId(pos.posId, 8);
		PosDevice posDevice = null;
		
		if (posDeviceId > 0)
		{
			Device device = daoDevice.getDevice(posDeviceId);

			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(posDeviceId));
				posDevice = DeviceFactory.loadPosFromDevice(device);
				
				// A model of 0 means the device exists but has not been configured, so null is
				// returned as if no device were assigned.
				if (posDevice.model == 0)
				{
					posDevice = null; //device not configured
				}
			}
		}
		
		return posDevice;
	}

	private PrinterDevice loadDefaultPrinter() throws Exception
	{
		int printerId = daoDevice.getDefaultDeviceId(pos.posId, 1);
		PrinterDevice defaultPrinter = null;
		
		if (printerId > 0)
		{
			Device device = daoDevice.getDevice(printerId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(printerId));
				defaultPrinter = DeviceFactory.loadPrinterFromDevice(device);
				
				// An empty model string marks an unconfigured printer, which is turned into null;
				// the getter later treats a missing printer differently for kiosk licences.
				if (defaultPrinter.getModel().length() == 0) //device not configured
					defaultPrinter = null;
			}
		}
		
		return defaultPrinter;
	}

	private CashDrawerDevice loadDefaultCashDrawer() throws Exception
	{
		int cashDrawerId = daoDevice.getDefaultDeviceId(pos.posId, 2);
		CashDrawerDevice defaultCashDrawer = null;
		
		if (cashDrawerId > 0)
		{
			Device device = daoDevice.getDevice(cashDrawerId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(cashDrawerId));
				// No model check here: any assigned cash drawer is returned as the factory built
				// it.
				defaultCashDrawer = DeviceFactory.loadCashDrawerFromDevice(device);
			}
		}
		
		return defaultCashDrawer;
	}

	private ScannerDevice loadDefaultScanner() throws Exception
	{
		int scannerId = daoDevice.getDefaultDeviceId(pos.posId, 3);
		ScannerDevice defaultBarcodeScanner = null;
		
		if (scannerId > 0)
		{
			Device device = daoDevice.getDevice(scannerId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(scannerId));
				defaultBarcodeScanner = DeviceFactory.loadScannerFromDevice(device);
			}
		}
		
		return defaultBarcodeScanner;
	}

	private CashdroDeviceList loadCashdroConfiguration() throws Exception {
		
		CashdroDeviceList cashdroDeviceList = new CashdroDeviceList();

		// Loads every device id the DAO lists for the POS and skips ids whose device is missing;
		// the list is returned even when empty.
		for (int cashdroDeviceId : daoDevice.getCashDroIdList(pos.posId)) {
			
			Device device = daoDevice.getDevice(cashdroDeviceId);
			if (device != null) {
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(cashdroDeviceId));
				cashdroDeviceList.getList().add(DeviceFactory.loadCashdroFromDevice(device));
			}
		}
		
		// The list's isModuleActive flag copies module 9 of the POS, so readers can check the
		// module and the devices from one object.
		cashdroDeviceList.isModuleActive = getPos().isModuleActive(9);
		
		return cashdroDeviceList;
	}

	private DisplayDevice loadDefaultDisplay() throws Exception
	{
		int displayDeviceId = daoDevice.getDefaultDeviceId(pos.posId, 4);
		DisplayDevice defaultDisplay = null;
		
		if (displayDeviceId > 0)
		{
			Device device = daoDevice.getDevice(displayDeviceId);

			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(displayDeviceId));
				defaultDisplay = DeviceFactory.loadDisplayFromDevice(device);
			}
		}
		
		return defaultDisplay;
	}

	private List<PrinterDevice> loadKitchenPrinters() throws Exception
	{
		// With module 3 inactive no kitchen printers are read; when no POS is loaded the check is
		// skipped and the DAO is still asked.
		if (getPos() != null && !getPos().isModuleActive(3))
			return new ArrayList<>();
		
		List<PrinterDevice> listKitchenPrinters = null;
		// The DAO call takes no POS id; only the situation filter below limits which printers are
		// kept.
		List<Device> kitchenPrinters = daoDevice.getKitchenPrinters();

		if (kitchenPrinters != null && kitchenPrinters.size() > 0)
		{
			int situationsCount = getKitchenSituationCount();
			// Array slot situation minus 1 holds the printer for that situation. Example: a count
			// of 4 gives slots 0 to 3, and a printer with situation 3 lands in slot 2.
			PrinterDevice[] printerArray = new PrinterDevice[situationsCount];

			for (Device kitchenPrinter : kitchenPrinters)
			{
				kitchenPrinter.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(kitchenPrinter.deviceId));
				// Situations outside 1 to the count are dropped, and a later printer with the same
				// situation overwrites an earlier one.
				PrinterDevice kp = DeviceFactory.loadPrinterFromDevice(kitchenPrinter);
				
				//add printer in the position set by "situation" property:
				if (kp.situation <= situationsCount && kp.situation > 0)
					printerArray[kp.situation - 1] = kp;
			}

			//generate the final array with situations as indexes:
			listKitchenPrinters = new ArrayList<>();

			// Compaction keeps situation order but removes gaps. Example: count 4 with printers at
			// situations 3, 1 and 6 gives [situation 1, situation 3], so list positions no longer
			// equal situation minus 1; getKitchenPrinter looks up by situation instead.
			for (int i = 0; i < situationsCount; i++)
			{
				if (printerArray[i] != null)
					listKitchenPrinters.add(printerArray[i]);
			}
		}
		
		// An empty DAO result still returns a list, so kitchenPrinters is non-null after a
		// successful loadPosDevices.
		if (listKitchenPrinters == null)
			listKitchenPrinters = new ArrayList<>();
		
		return listKitchenPrinters;
	}

	private List<KitchenScreenDevice> loadKitchenScreens() throws Exception
	{
		// Module 8 gates kitchen screens the same way module 3 gates kitchen printers.
		if (getPos() != null && !getPos().isModuleActive(8))
			return new ArrayList<>();
		
		List<KitchenScreenDevice> kitchenScreens = new ArrayList<>();
		List<Device> ksDevices = daoDevice.getKitchenScreens();
		
		if (ksDevices != null && ksDevices.size() > 0)
		{
			//creating KitchenScreenDevice configurations:
			for (Device ksDevice : ksDevices)
			{
				//offline devices, devices without IP address and out of range situations are ignored
				ksDevice.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(ksDevice.deviceId));
				// Each screen needs its configuration records attached before DeviceFactory builds
				// it, as with every other device.
				KitchenScreenDevice ksd = DeviceFactory.loadKitchenScreenFromDevice(ksDevice);
				
				// With a kitchen situation count of 0, which is what getKitchenSituationCount
				// returns without a POS, no screen passes this filter.
				if (!ksd.isOffLine && !ksd.getIpAddress().trim().isEmpty() && ksd.situation > 0 && ksd.situation <= getKitchenSituationCount())
				{
					KitchenScreenDevice existingKSD = null;
					
					// Screens are grouped by address, compared case-insensitively: the first
					// device at an address becomes the entry, and later ones only set their flag
					// and name on it. Example: situations 1 and 3 at one address give one entry
					// with flags at indexes 0 and 2.
					for (KitchenScreenDevice ks2 : kitchenScreens)
					{
						if (ks2.getIpAddress().equalsIgnoreCase(ksd.getIpAddress()))
						{
							existingKSD = ks2;
							break;
						}
					}
					
					if (existingKSD != null) //other KS at the same IP
					{
						//update situations flags:
						existingKSD.getSituations()[ksd.situation - 1] = true;
						// The later device's name is stored for its situation on the existing
						// entry, while the device itself is not added.
						existingKSD.getSituationNames()[ksd.situation - 1] = ksd.getDeviceName();
					}
					else //first KS at this IP
					{
						ksd.getSituations()[ksd.situation - 1] = true;
						ksd.getSituationNames()[ksd.situation - 1] = ksd.getDeviceName();
						
						kitchenScreens.add(ksd);
					}
				}
			}
		}
		
		return kitchenScreens;
	}

	private GatewayDevice loadDefaultGateway() throws Exception
	{
		// The gateway device type comes from PaymentGatewayLoader instead of a number written
		// here, so both places use the same value.
		int deviceId = daoDevice.getDefaultDeviceId(pos.posId, PaymentGatewayLoader.GATEWAY_DEVICE_TYPE);
		GatewayDevice defaultGatewayDevice = null;
		if (deviceId > 0)
		{
			Device device = daoDevice.getDevice(deviceId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
				defaultGatewayDevice = DeviceFactory.loadGatewayFromDevice(device);
			}
		}
		
		return defaultGatewayDevice;
	}

	private CardReaderDevice loadDefaultCardReader() throws Exception
	{
		int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 6);
		CardReaderDevice cardReader = null;
		if (deviceId > 0)
		{
			Device device = daoDevice.getDevice(deviceId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
				cardReader = DeviceFactory.loadCardReaderFromDevice(device);
			}
		}
		
		return cardReader;
	}

	private ScaleDevice loadDefaultScale() throws Exception
	{
		int scaleId = daoDevice.getDefaultDeviceId(pos.posId, 14);
		ScaleDevice defaultScaleDevice = null;
		
		if (scaleId > 0)
		{
			Device device = daoDevice.getDevice(scaleId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(scaleId));
				defaultScaleDevice = DeviceFactory.loadScaleFromDevice(device);
			}
		}
		
		return defaultScaleDevice;
	}
	
	private LedDisplayDevice loadDefaultLedDisplay() throws Exception
	{
		int defaultLedId = daoDevice.getDefaultDeviceId(pos.posId, 19);
		LedDisplayDevice defaultLedDisplay = null;
		
		if (defaultLedId > 0)
		{
			Device device = daoDevice.getDevice(defaultLedId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(defaultLedId));
				defaultLedDisplay = DeviceFactory.loadLedDisplayFromDevice(device);
			}
		}
		
		return defaultLedDisplay;
	}

	private RFIDDevice loadDefaultRFIDDevice() throws Exception
	{
		int rfidId = daoDevice.getDefaultDeviceId(pos.posId, 22);
		RFIDDevice defaultRFIDDevice = null;

		if (rfidId > 0)
		{
			Device device = daoDevice.getDevice(rfidId);

			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(rfidId));
				defaultRFIDDevice = DeviceFactory.loadRFIDFromDevice(device);
			}
		}

		return defaultRFIDDevice;
	}

	private RFIDCardReaderDevice loadDefaultRFIDCardReaderDevice() throws Exception
	{
		int rfidCardReaderId = daoDevice.getDefaultDeviceId(pos.posId, 27);
		RFIDCardReaderDevice defaultRFIDCardReaderDevice = null;

		if (rfidCardReaderId > 0)
		{
			Device device = daoDevice.getDevice(rfidCardReaderId);

			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(rfidCardReaderId));
				defaultRFIDCardReaderDevice = DeviceFactory.loadRFIDCardReaderFromDevice(device);
			}
		}

		return defaultRFIDCardReaderDevice;
	}

	private LabelsPrinterDevice loadDefaultLabelsPrinter() throws Exception{
		
		int printerId = daoDevice.getDefaultDeviceId(pos.posId, 12);
		LabelsPrinterDevice defaultPrinter = null;
		
		if (printerId > 0)
		{
			Device device = daoDevice.getDevice(printerId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(printerId));
				defaultPrinter = DeviceFactory.loadLabelsPrinterFromDevice(device);
				
				// Like the receipt printer, an empty model means not configured and yields null.
				if (defaultPrinter.getModel().isEmpty()) //device not configured
					defaultPrinter = null;
			}
		}
		
		return defaultPrinter;
	}

	private InvoicePrinterDevice loadDefaultInvoicePrinter() throws Exception
	{
		int printerId = daoDevice.getDefaultDeviceId(pos.posId, 18);
		InvoicePrinterDevice defaultPrinter = null;
		
		if (printerId > 0)
		{
			Device device = daoDevice.getDevice(printerId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(printerId));
				defaultPrinter = DeviceFactory.loadInvoicePrinterFromDevice(device);
			}
		}
		
		return defaultPrinter;
	}

	private HotelDevice loadHotelConfiguration() throws Exception
	{
		// Hotel settings are stored as a device of type 2000 and loaded with the same pattern as
		// the other default devices.
		int hotelId = daoDevice.getDefaultDeviceId(pos.posId, 2000);
		HotelDevice hotelConfiguration = null;
		
		if (hotelId > 0)
		{
			Device device = daoDevice.getDevice(hotelId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(hotelId));
				hotelConfiguration = DeviceFactory.loadHotelFromDevice(device);
			}
		}
		
		return hotelConfiguration;
	}

	public PosDevice getPosDevice()
	{
		return posDevice;
	}

	@Override
	public PrinterDevice getDefaultPrinter()
	{
		// For kiosk licences a missing or unconfigured printer is replaced by a built-in profile
		// (42 columns, connection 3, fixed vendor and product ids) stored in the field, so it
		// stays until the next loadPosDevices.
		if ((isKioskLicense() || isRKioskLicense()) && (defaultPrinter == null || defaultPrinter.getModel().isEmpty()))
		{
			//for Kiosk it's possible to do not configure printers, use ESCPOS instead:
			defaultPrinter = new PrinterDevice();
			defaultPrinter.setModel(ResourceGetter.Printer.ESCPOS.getName());
			defaultPrinter.numCols = 42;
			defaultPrinter.connection = 3;
			defaultPrinter.vendorId = "1317";
			defaultPrinter.productId = "42752";
		}

		// The three model checks below force graphic mode on the printers they match, one also
		// setting 380 horizontal dots; they change the stored printer object itself on every call.
		if (defaultPrinter != null && defaultPrinter.getModel().equals(ResourceGetter.Printer.ACLAS.getName()))
			defaultPrinter.graphicMode = true;

		if (defaultPrinter != null && defaultPrinter.getModel().equals(ResourceGetter.Printer.APOS_A8.getName()))
		{
			defaultPrinter.graphicMode = true;
			defaultPrinter.horizontalDots = 380;
		}

		if (defaultPrinter != null && defaultPrinter.isStarPrinter())
			defaultPrinter.graphicMode = true;

		return defaultPrinter;
	}

	@Override
	public CashDrawerDevice getDefaultCashDrawer()
	{
		return defaultCashDrawer;
	}

	@Override
	public RFIDDevice getDefaultRFIDDevice()
	{
		return defaultRFIDDevice;
	}

	@Override
	public RFIDCardReaderDevice getDefaultRFIDCardReaderDevice()
	{
		return defaultRFIDCardReaderDevice;
	}

	@Override
	public ScannerDevice getDefaultScanner()
	{
		return this.defaultScanner;
	}
	
	@Override
	public DisplayDevice getDefaultDisplay()
	{
		return this.defaultDisplay;
	}

	@Override
	public GatewayDevice getDefaultGateway()
	{
		return defaultGateway;
	}
	
	@Override
	public CardReaderDevice getDefaultCardReader() 
	{
		return defaultCardReader;
	}

	@Override
	public ScaleDevice getDefaultScale()
	{
		//if scale not configured, return null:
		if (defaultScale != null && (defaultScale.getModel() == null || defaultScale.getModel().length() == 0))
			return null;
		
		// The null for an unconfigured scale (null or empty model) is decided at read time; the
		// stored field itself is not changed.
		return defaultScale;
	}
	
	@Override
	public LedDisplayDevice getDefaultLedDisplay()
	{
		return defaultLedDisplay;
	}

	@Override
	public HotelDevice getHotelConfiguration() {
		return hotelConfiguration;
	}

	@Override
	public CashdroDeviceList getCashdroConfiguration() {
		return cashdroConfiguration;
	}

	@Override
	public boolean isAndroidHioScreenConfigured()
	{
		try
		{
			// The screen queries turn any DAO exception into false or 0, so callers cannot tell a
			// failure from no screens.
			return daoHioScreen.isAndroidHioScreenConfigured();
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	@Override
	public int getAndroidHioScreensCount()
	{
		try
		{
			return daoHioScreen.getHioScreenDevicesCount();
		}
		catch (Exception ex)
		{
			return 0;
		}
	}
	
	@Override
	public int getKitchenSituationCount()
	{
    	try {
			// Returns 0 when no POS is loaded or the read fails; the kitchen loaders size and
			// filter by this value.
			return getPos().getKitchenSituationsCount();
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	@Override
	public List<PrinterDevice> getKitchenPrinters()
	{
		return kitchenPrinters;
	}

	/** A valued kitchen printer prints each line's price: the graphic kitchen ticket does. */
	@Override
	public boolean existKitchenPrinterValored()
	{
		if (kitchenPrinters != null)
			for (PrinterDevice printer : kitchenPrinters)
				if (printer != null && printer.graphicMode && !printer.isOffLine)
					return true;
		return false;
	}
	
	@Override
	public List<KitchenScreenDevice> getKitchenScreens(){
		return kitchenScreens;
	}
	
	@Override
	public PrinterDevice getKitchenPrinter(int situation)
	{
		// Iterates kitchenPrinters directly, so it needs loadPosDevices to have stored the list; a
		// situation with no printer gives null.
		for (PrinterDevice kp : kitchenPrinters)
		{
			if (kp != null && kp.situation == situation)
				return kp;
		}
		
		return null;
	}

	@Override
	public List<ReceiptDesign> getReceiptShopHeaderLines()
	{
		// Each receipt design getter calls the loader again, so repeated calls reread the design
		// rather than share one result.
		return receipDesignLoader.loadShopHeaderLines();
	}

	@Override
	public List<ReceiptDesign> getReceiptProperties()
	{
		return receipDesignLoader.loadReceiptPropertiesLines();
	}
	
	@Override
	public List<ReceiptDesign> getReceiptHeaderLines()
	{
		return receipDesignLoader.loadHeaderLines();
	}

	@Override
	public List<ReceiptDesign> getReceiptFooterLines()
	{
		return receipDesignLoader.loadFooterLines();
	}

	/** The stored receipt design of the shop, in the sections the readers ask it by. */
	@Override
	public ShopReceiptDesign getShopReceiptDesign()
	{
		// Built anew on each call from four loader reads; shopId is 0 when no shop is loaded.
		ShopReceiptDesign design = new ShopReceiptDesign();
		design.shopId = getShop() == null ? 0 : getShop().shopId;
		design.getShopVisibleHeaderLines().addAll(getReceiptShopHeaderLines());
		design.getReceiptDesignProperties().addAll(getReceiptProperties());
		design.getHeaderLines().addAll(getReceiptHeaderLines());
		design.getFooterLines().addAll(getReceiptFooterLines());
		return design;
	}

	@Override
	public LabelsPrinterDevice getDefaultLabelsPrinter()
	{
		return this.defaultLabelsPrinter;
	}

	@Override
	public InvoicePrinterDevice getDefaultInvoicePrinter()
	{
		return defaultInvoicePrinter;
	}

	@Override
	public boolean hasDefaultInvoicePrinter()
	{
		// An invoice printer counts only when it is assigned and enabled.
		return (defaultInvoicePrinter != null && defaultInvoicePrinter.isEnabled());
	}
	
	@Override
	public boolean useDefaultInvoicePrinter(int documentTypeId)
	{
		// With an enabled invoice printer, it is used when the POS type's dedicated invoice flag
		// is set, when mustPrintOnlyInvoices holds for the type, or when a print template is
		// configured for the document type.
		return (hasDefaultInvoicePrinter() && ((getPosTypeConfiguration().useLaBoscanaInvoice ||
			 mustPrintOnlyInvoices(documentTypeId) || getPosTypeConfiguration().getPrintTemplateForDocType(documentTypeId) > 0)));
	}

	private boolean mustPrintOnlyInvoices(int documentTypeId)
	{
		// True only for TotalValidator.INVOICE or CREDIT_MEMO documents, and only while one of the
		// two invoice-layout flags is on.
		return ((getPosTypeConfiguration().useTousInvoice || getPosTypeConfiguration().useGenericA4Invoice) && (documentTypeId == TotalValidator.INVOICE || documentTypeId == TotalValidator.CREDIT_MEMO));
	}

	@Override
	public boolean useHiOfficeTemplatePrinting(int documentTypeId)
	{
		// A template must be configured for the type, and neither of the two dedicated invoice
		// flags may be set.
		return (getPosTypeConfiguration().getPrintTemplateForDocType(documentTypeId) > 0 && !getPosTypeConfiguration().useTousInvoice && !getPosTypeConfiguration().useLaBoscanaInvoice);
	}
	
	@Override
	public long getNextNumericId()
	{
		// Synchronized on this, so two threads cannot read the counter and build ids at once
		// within this instance.
		synchronized (this) //to assure we will never get two numeric id for the same ticket
		{
			long nextId;

			try
			{
				// The POS id fills the digits above the last nine and the DAO counter fills those
				// nine. Example: POS 12 with counter 345 gives 12000000345; a counter past nine
				// digits would run into the POS part.
				long posId = localConfiguration.posId * 1000000000L; //leave nine digits for the local counter
				int nextLocalIdInPos = daoConfiguration.getNextIdCounter();
				
				nextId = posId + nextLocalIdInPos;

				return nextId;
			}
			catch (Exception ex)
			{
				System.out.println("ERROR: " + ex.getMessage());
				// Any failure returns 0, which callers receive in place of a real id.
				return 0;
			}
		}
	}

	@Override
	public void setInternalFilesDirPath(String internalFileDirPath)
	{
		this.internalFilesDirPath = internalFileDirPath;
	}

	@Override
	public String getInternalFilesDirPath()
	{
		// Gives an empty string until setInternalFilesDirPath has stored a path.
		return (internalFilesDirPath != null) ? internalFilesDirPath : "";
	}

	@Override
	public CustomerScreen getCustomerScreen()
	{
		return customerScreen;
	}

	@Override
	public void loadScaleBarcodeConfiguration()
	{
		try
		{
			// Nine device types are read in turn; if any throws, the catch clears all nine so no
			// partial set is left.
			this.scaleBarcodeConfiguration1 = loadScaleBarcodeConfiguration(15);
			this.scaleBarcodeConfiguration2 = loadScaleBarcodeConfiguration(16);
			this.scaleBarcodeConfiguration3 = loadScaleBarcodeConfiguration(17);
			this.scaleBarcodeConfiguration4 = loadScaleBarcodeConfiguration(20);
			this.scaleBarcodeConfiguration5 = loadScaleBarcodeConfiguration(21);
			this.scaleBarcodeConfiguration6 = loadScaleBarcodeConfiguration(23);
			this.scaleBarcodeConfiguration7 = loadScaleBarcodeConfiguration(24);
			this.scaleBarcodeConfiguration8 = loadScaleBarcodeConfiguration(25);
			this.scaleBarcodeConfiguration9 = loadScaleBarcodeConfiguration(26);
		}
		catch (Exception ex)
		{
			this.scaleBarcodeConfiguration1 = null;
			this.scaleBarcodeConfiguration2 = null;
			this.scaleBarcodeConfiguration3 = null;
			this.scaleBarcodeConfiguration4 = null;
			this.scaleBarcodeConfiguration5 = null;
			this.scaleBarcodeConfiguration6 = null;
			this.scaleBarcodeConfiguration7 = null;
			this.scaleBarcodeConfiguration8 = null;
			this.scaleBarcodeConfiguration9 = null;
		}
	}

	private ScaleBarcodeConfiguration loadScaleBarcodeConfiguration(int deviceType) throws Exception
	{
		// Same default-device pattern as the other loaders, with the device type passed in; null
		// when no device is assigned.
		int deviceId = daoDevice.getDefaultDeviceId(pos.posId, deviceType);
		ScaleBarcodeConfiguration scaleBarcodeConfiguration = null;
		
		if (deviceId > 0)
		{
			Device device = daoDevice.getDevice(deviceId);
			
			if (device != null)
			{
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
				scaleBarcodeConfiguration = DeviceFactory.loadScaleBarcodeConfigurationFromDevice(device);
			}
		}
		
		return scaleBarcodeConfiguration;
	}
	
	@Override
	public void loadScaleProductBarcodeConfiguration()
	{
		try
		{
			// Device type 13; the result is built in a local and assigned once, and any failure
			// leaves the field null.
			int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 13);
			ProductLabelPrintingConfiguration productLabelPrintingConfiguration = null;
			
			if (deviceId > 0)
			{
				Device device = daoDevice.getDevice(deviceId);
				
				if (device != null)
				{
					device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
					productLabelPrintingConfiguration = DeviceFactory.loadProductLabelPrintingConfigurationFromDevice(device);
				}
			}
			
			this.productLabelPrintingConfiguration = productLabelPrintingConfiguration;
		}
		catch (Exception ex)
		{			
			this.productLabelPrintingConfiguration = null;
		}
	}

	@Override
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration1()
	{
		return scaleBarcodeConfiguration1;
	}

	@Override
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration2()
	{
		return scaleBarcodeConfiguration2;
	}

	@Override
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration3()
	{
		return scaleBarcodeConfiguration3;
	}

	@Override
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration4()
	{
		return scaleBarcodeConfiguration4;
	}

	@Override
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration5()
	{
		return scaleBarcodeConfiguration5;
	}

	@Override
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration6()
	{
		return scaleBarcodeConfiguration6;
	}

	@Override
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration7()
	{
		return scaleBarcodeConfiguration7;
	}

	@Override
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration8()
	{
		return scaleBarcodeConfiguration8;
	}

	@Override
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration9()
	{
		return scaleBarcodeConfiguration9;
	}

	@Override
	public ProductLabelPrintingConfiguration getProductLabelPrintingConfiguration()
	{
		return productLabelPrintingConfiguration;
	}

	@Override
	public int getCurrentZ()
	{
		try
		{
			// Reads the next number of counter type 6 for this POS from daoCashType; a connection
			// failure gives -1, so callers can tell it from a real number.
			return daoCashType.getNextNumber(6, getPos().posId);
		}
		catch(ConnectionException ex)
		{
			return -1;
		}
	}

	@Override
	public int getSaleWarehouseId()
	{
		// Read from the DAO on each call, not cached.
		return daoConfiguration.getSaleWarehouseId();
	}

	@Override
	public boolean isOmnichannelAllowed()
	{
		// Only retail licences can allow omnichannel, and the POS's own flag must also be set.
		return (isRetailLicense() && getPos().isOmnichannelAllowed);
	}

	@Override
	public boolean isTpvConfigured()
	{
		// Reads a fresh local configuration from the DAO, twice, instead of the cached field, so
		// it reflects the stored state at call time.
		return (daoConfiguration.getLocalConfiguration().initialized && !daoConfiguration.getLocalConfiguration().resetPending);
	}

	@Override
	public void setResetPending()
	{
		try
		{
			// The flag is persisted first; if that throws, the in-memory flag is left unchanged
			// and the message is printed.
			daoConfiguration.setResetPending(true);
			localConfiguration.resetPending = true;
		}
		catch (Exception ex)
		{
			System.out.println(ex.getMessage());
		}
	}

	@Override
	public boolean isInitializingSamePos()
	{
		return isInitializingSamePos;
	}

	@Override
	public void setInitializingSamePos(boolean value)
	{
		this.isInitializingSamePos = value;
	}

	@Override
	public boolean isHorizontalMode()
	{
		// Needs a loaded POS, and is false on handheld and kiosk layouts whatever the POS's own
		// flag says.
		return getPos().isHorizontalMode && !isHandheldDevice() && !isKioskLayout();
	}

	@Override
	public boolean useRoomScreenAsMain()
	{
		// Needs a loaded POS type configuration; single-sale-by-seller turns the room screen off
		// as the main screen.
		return (getPosTypeConfiguration().useRoomScreenAsMain() && !getPosTypeConfiguration().singleSaleBySeller);
	}

	@Override
	public int getSittingMode()
	{
		// Goes through the PosConfiguration that load() attached to the POS.
		return getPos().getPosConfiguration().sittingMode;
	}

	@Override
	public void saveHioScreenSituations(String kitchenSituations) {

		try {
			// A ConnectionException is silently ignored, so a failed save leaves no trace.
			daoConfiguration.saveHioScreenSituations(kitchenSituations);
		} catch (ConnectionException e) {}
	}

	@Override
	public List<UUID> getEditingDocumentIds()
	{
		// Returns the live list itself, not a copy; it is a plain ArrayList with no removal method
		// in this class.
		return editingDocumentIds;
	}

	@Override
	public void addEditingDocumentId(UUID documentId)
	{
		// No duplicate check, so the same id can be stored more than once.
		editingDocumentIds.add(documentId);
	}

	@Override
	public boolean isDocumentInEdition(UUID documentId)
	{
		// Linear scan using documentId.equals, so the id passed in must not be null, while null
		// entries in the list are tolerated.
		for (UUID docId : editingDocumentIds)
		{
			if (documentId.equals(docId))
				return true;
		}

		return false;
	}

	@Override
	public int getNumberOfCopies(DocumentHeader docHeader) {
		
		// Takes the three values from the document header and uses the full overload below.
		return getNumberOfCopies(docHeader.documentTypeId, docHeader.serviceTypeId, docHeader.isRoomCharge);
	}
	
	@Override
	public int getNumberOfCopies(int documentTypeId, int serviceTypeId, boolean isRoomCharge)
	{
		int numCopies = 0;
		
		// First picks the base count for the document type; for most types a Swedish shop returns
		// 1 at once.
		switch (documentTypeId)
		{
			case 1:
			{
				if(isSweden()) //Sweden: single copy
					return 1;
				
				numCopies = getPosTypeConfiguration().copiesForTicket;

				break;
			}
			
			case 2:
			{
				if(isSweden()) //Sweden: single copy
					return 1;

				numCopies = getPosTypeConfiguration().copiesForInvoice;
				break;
			}
			
			case 3:
			{
				if(isSweden()) //Sweden: single copy
					return 1;

				numCopies = getPosTypeConfiguration().copiesForTicketReturn;
				
				break;
			}
			
			case 4:
			{
				if(isSweden()) //Sweden: single copy
					return 1;

				numCopies = getPosTypeConfiguration().copiesForInvoiceReturn;
				break;
			}
			
			case 28:
			{
				// Type 28 uses the invoice-return copies and has no Swedish single-copy rule.
				numCopies = getPosTypeConfiguration().copiesForInvoiceReturn;
			
				break;
			}
			
			
			case 7:
			{
				if(isSweden()) //Sweden: single copy
					return 1;
				
				numCopies = getPosTypeConfiguration().copiesForInvitation;
				break;
			}
			
			case 10:
			{
				if(isSweden()) //Sweden: single copy
					return 1;
				
				if(isRoomCharge)
					numCopies = getPosTypeConfiguration().copiesForRoomCharge;
				else
					numCopies = getPosTypeConfiguration().copiesForDeliveryNote;
					
				break;
			}
            
            case 22:
            {
                // Type 22 returns straight away, so neither the Swedish rule nor the service-type
                // minimums below apply to it.
                return getPosTypeConfiguration().copiesForSubTotal;
            }
		}
		
		// The service type can only raise the count. Example: type 1 with copiesForTicket 1 and
		// service type 3 with copiesForDelivery 2 gives 2; an unknown document type starts at 0
		// and gets just the service minimum.
		switch (serviceTypeId) //look for special cases
		{
			case 2:
			case 6:
			{
				numCopies = Math.max(numCopies, getPosTypeConfiguration().copiesForTakeAway); //print at least the configured take away copies
				break;
			}
			
			case 3:
			case 7:
			{
				numCopies = Math.max(numCopies, getPosTypeConfiguration().copiesForDelivery); //print at least the configured delivery copies
				break;
			}
			
			case 4:
			{
				numCopies = Math.max(numCopies, getPosTypeConfiguration().copiesForDriveThru); //print at least the configured drive thru copies
				break;
			}
		}
		
		return numCopies;
	}
	
	@Override
	public boolean isLicenseWithoutModules()
	{
		// Six licence types have no modules; this reads getPos() without a null check.
		switch (getPos().getLicenseType())
		{
			case SITTING:
			case CONTROLLER:
			case ORDER_NOTICER:
			case ELECTRONICMENU:
			case S_ELECTRONICMENU:
			case HIOSTOCK:
				return true;

			default:
				return false;
		}
	}
	
	@Override
	public boolean generateSerieNumberOnSubtotal()
	{
		// Requires the POS configuration flag, and module 15 must be inactive.
		return getPosConfiguration().generateSerieNumberOnSubtotal && !pos.isModuleActive(15);
	}
	
	@Override
	public String getCalculateOptions() {
		
		CalculateOptions calculateOptions = new CalculateOptions();
		
		// Honduras uses 8 zero-padded digits and Ecuador 9; Honduras also marks the boleta case
		// when the series for document type 2 does not require a customer. Other countries take
		// both settings from the POS type configuration.
		if(isHonduras()){
			calculateOptions.useLeftZerosInReceiptNumber = true;
			calculateOptions.digitCountInReceiptNumber = 8;
			calculateOptions.isBoletaHonduras = !getPos().getSerieByDocumentType(2).isCustomerRequired;
		}else if(isEcuador()){
			calculateOptions.useLeftZerosInReceiptNumber = true;
			calculateOptions.digitCountInReceiptNumber = 9;
			calculateOptions.isBoletaHonduras = false;
		}else{
			calculateOptions.useLeftZerosInReceiptNumber = getPosTypeConfiguration().useLeftZerosInReceiptNumber;
			calculateOptions.digitCountInReceiptNumber = getPosTypeConfiguration().digitCountInReceiptNumber;
			calculateOptions.isBoletaHonduras = false;
		}
		
		// The options are passed on serialized as a string.
		return calculateOptions.getOptionsAsString();
	}

	@Override
	public boolean mustPrintTotalCash()
	{
		return getPosTypeConfiguration().printTotalCash;
	}

	@Override
	public boolean isGroupSaleLines()
	{
		// Sale lines are grouped in Sweden whatever the POS type says.
		return getPosTypeConfiguration().groupSaleLines || isSweden(); //always grouped in Sweden
	}

	@Override
	public void setBookingConfiguration(BookingConfiguration bookingConfiguration) {
		Configuration.bookingConfiguration = bookingConfiguration;
	}

	@Override
	public BookingConfiguration getBookingConfiguration() {
		return Configuration.bookingConfiguration;
	}

	@Override
	public boolean isUsingFiscalPrinter()
	{
		return isUsingFiscalPrinter;
	}

	@Override
	public void setIsUsingFiscalPrinter(boolean isUsingFiscalPrinter)
	{
		this.isUsingFiscalPrinter = isUsingFiscalPrinter;
	}

	@Override
	public boolean onlyPrintFiscalReceipt()
	{
		return onlyPrintFiscalReceipt;
	}

	@Override
	public void setOnlyPrintFiscalReceipt(boolean onlyPrintFiscalReceipt)
	{
		this.onlyPrintFiscalReceipt = onlyPrintFiscalReceipt;
	}

	@Override
	public void setPrintBlockToPrintOnHeader(boolean printBlockToPrintOnHeader)
	{
		this.printBlockToPrintOnHeader = printBlockToPrintOnHeader;
	}
	
	@Override
	public boolean isCountryThatNotUsesInvoiceByDefault()
	{
		// Six countries do not use an invoice by default; each check needs a loaded shop.
		return (isPortugal() || isAngola() || isFrance() || isArgentina() || isSpain() || isRomania());
	}

	@Override
	public boolean applyDocumentFiscalGlobalChaining()
	{
		return applyDocumentFiscalGlobalChaining;
	}

	@Override
	public void setApplyDocumentFiscalGlobalChaining(boolean applyDocumentFiscalGlobalChaining)
	{
		this.applyDocumentFiscalGlobalChaining = applyDocumentFiscalGlobalChaining;
	}

	@Override
	public boolean isCashCountClient()
	{
		// A POS is a client when it points at another POS's cash count; a cashCountPosId of 0 or
		// below, or its own id, does not count.
		return (getPos() != null && getPos().cashCountPosId > 0 && getPos().cashCountPosId != getPos().posId);
	}

	@Override
	public boolean isCashCountServer()
	{
		// Server status is asked of daoCashCountGetter on each call; false with no POS loaded.
		return getPos() != null && daoCashCountGetter.isCashCountServer(getPos().posId);
	}

	@Override
	public boolean isStandAlone()
	{
		// Standalone means neither client nor server, so with no POS loaded it is true.
		return !isCashCountClient() && !isCashCountServer();
	}

}
