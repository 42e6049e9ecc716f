/*
 * Declares the settings contract that the POS business code reads and writes: shop and POS flags,
 * license and country checks, default devices, taxes, receipt layout, price lists, scale barcodes
 * and hub access. Implementations hold this state and share it between callers. In this package,
 * LanguageEditor writes the language id into getLocalConfiguration(). PriceListGetter reads
 * getShop(), getPos(), getPosTypeConfiguration() and isRetailLicense() to resolve a price list.
 * Both callers dereference those results without null checks, so an implementation must have them
 * populated before those classes run.
 */
package icg.tpv.business.models.configuration;

import icg.tpv.business.models.modules.Custom2ndScreen;
import icg.tpv.business.models.modules.CustomWeb;
import icg.tpv.business.models.modules.QRPrinting;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.cloud.CashdroDeviceList;
import icg.tpv.entities.cloud.HubConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.HotelDevice;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;
import icg.tpv.entities.document.DocumentHeader;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.tax.Tax;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Most members come in read-only groups (flags, lookups, device defaults); only a few have
 * matching setters, and those are the values callers may change at runtime.
 */
public interface IConfiguration {
	
	//Shop Configuration methods
	public boolean useResolutionNumbers();
	public boolean useDetailedTaxes();
	public boolean useDeliveryModule();
	public boolean useHiOfficeLoyaltyModule();
	public boolean useHioPosCloudLoyaltyModule();
	public boolean isOmnichannelAllowed();
	public boolean usePickup();
	public boolean useHomeDelivery();
	public boolean useECommerceSaleScreen();
	/**
	 * The answer depends on the given printer template id, so callers ask once per template rather
	 * than once per shop.
	 */
	public boolean useHiOfficeTemplatePrinting(int printerTemplateId);
	public int getSaleWarehouseId();
	public boolean useRoomScreenAsMain();
	public boolean isHospitalityUseRoomScreenAsMain();
	public boolean applyDocumentFiscalGlobalChaining();
	public boolean canWorkWithoutConnection();
	public boolean isCountryThatNotUsesInvoiceByDefault();
	/**
	 * Pairs with applyDocumentFiscalGlobalChaining(), making the fiscal chaining choice writable
	 * after loading and not only read from the shop configuration.
	 */
	public void setApplyDocumentFiscalGlobalChaining(boolean applyDocumentFiscalGlobalChaining);
	public boolean allowDeleteLinesWithSubtotal();

	//POS Configuration methods
	public PosConfiguration getPosConfiguration();
	public int getSittingMode();
	public boolean hasDefaultInvoicePrinter();
	public PrinterDevice getDefaultPrinter();
	public InvoicePrinterDevice getDefaultInvoicePrinter();
	public CashDrawerDevice getDefaultCashDrawer();
	/**
	 * Looks a payment mean up by its numeric id; getPaymentMeans() below returns the whole list.
	 */
	public PaymentMean getPaymentMean(int paymentMeanId);
	public boolean isUsingFiscalPrinter();
	/**
	 * Writes the flag that isInitializingSamePos() returns, so initialization code can mark that
	 * the same POS is being set up again.
	 */
	public void setInitializingSamePos(boolean isInitializingSamePos);
	public int getDefaultLanguageId();
	public boolean generateSerieNumberOnSubtotal();
	public boolean usePremiumHairDresserFeatures();
	public Currency getDefaultCurrency();
	public String getCalculateOptions();

	/**
	 * One boolean per license kind. PriceListGetter.getValidPriceList checks price list validity
	 * only when isRetailLicense() is true, so this flag changes which price list a sale gets.
	 */
	public boolean isRetailLicense();
	public boolean isRestaurantLicense();
	public boolean isHospitalityLicense();
	public boolean isHairDresserOrScheduleLicense();
	public boolean isSittingLicense();
	public boolean isBakeryLicense();
	public boolean isSupermarketLicense();
	public boolean isControllerLicense();
	public boolean isKioskLicense();
	public boolean isSelfCheckoutLicense();
	
	/**
	 * Answers from the same set of ids that addEditingDocumentId fills and getEditingDocumentIds
	 * returns.
	 */
	public boolean isDocumentInEdition(UUID documentId);
	public List<UUID> getEditingDocumentIds();
	public void addEditingDocumentId(UUID documentId);
	public boolean isInitializingSamePos();

	//local and server files path
	public String getInternalFilesDirPath();
	public void setInternalFilesDirPath(String internalFilesDirPath);
	public List<Tax> getDefaultSaleTaxes();
	public List<Tax> getDefaultPurchaseTaxes();
	public List<Tax> getDefaultTakeAwayTaxes();
	public boolean isStartingApp();
	public void setStartingApp(boolean value);

	/**
	 * Load entry points for the general, local and device settings; isTpvConfigured() reports
	 * whether the terminal has its configuration.
	 */
	public void load();
	public void loadLocalConfiguration();
	public void loadPosDevices();
	public boolean isTpvConfigured();

	//Hub credentials
	public HUBConfig getHubConfig();
	/**
	 * Replaces the hub credentials that getHubConfig() returns.
	 */
	public void setHubConfig(HUBConfig hubConfig);

	public boolean isStandAlone(); //if stand alone mode is true, no comunicaction with other device is need. 
	public boolean isCashCountClient();
	public boolean isCashCountServer();
	/**
	 * PriceListGetter reads getPos().defaultPriceListId as a fallback price list, so the POS set
	 * here affects price list resolution.
	 */
	public void setPos(Pos pos);
	public Pos getPos();

	/**
	 * PriceListGetter takes getShop().shopId to query shift exceptions and
	 * getShop().getDefaultPriceListId() as the last price list fallback.
	 */
	public void setShop(Shop shop);
	public Shop getShop();
	/**
	 * Taxes keyed by an integer id, for lookups without walking the default tax lists.
	 */
	public Map<Integer, Tax> getTaxMap();
	
	//get the device assigned for kitchen printing by receipt. Null if POS doesn't use kitchen printing by receipt
	public PrinterDevice getKitchenPrinter(int receiptId);
	public List<PrinterDevice> getKitchenPrinters();
	public List<KitchenScreenDevice> getKitchenScreens();
	public List<ReceiptDesign> getReceiptHeaderLines(); // if not exists, empty list
	public List<ReceiptDesign> getReceiptFooterLines();
	public List<ReceiptDesign> getReceiptShopHeaderLines();
	public List<ReceiptDesign> getReceiptProperties();
	public ShopReceiptDesign getShopReceiptDesign();
	public PosType getPosType();
	/**
	 * PriceListGetter iterates priceListByServiceType on the returned object with no null check.
	 */
	public PosTypeConfiguration getPosTypeConfiguration();

	public CustomerScreen getCustomerScreen();
	/**
	 * LanguageEditor assigns languageId straight onto the returned object. The change is only seen
	 * by other readers if this returns the instance the implementation keeps, not a fresh copy.
	 */
	public LocalConfiguration getLocalConfiguration();

	public void setResetPending();
	public boolean isEcuador();
	public boolean isBasicLicense(); //checks if the license is the Basic Tpv or with all modules
	public boolean isRetailMobileLicense();
	
	public boolean isKioskLayout();
	public boolean isHorizontalMode();
	public boolean isHandheldDevice();
	public boolean isRKioskLicense();

	public boolean isParaguay();
	public boolean isLicenseWithoutModules();
	public boolean isPeru();
	public boolean isArgentina();
	public boolean isFrance();
	public boolean isCostaRica();
	public boolean isSpain();
	public boolean isNicaragua();
	public boolean isColombia();
	public boolean isGermany();
	public boolean isGreece();

	public boolean isUSA();
	public boolean isMexico();
	public boolean isHonduras();
	public boolean isHiOrderLicense();
	public boolean isOrderNoticerLicense();
	/**
	 * Setters for the fiscal printing flags; onlyPrintFiscalReceipt() below reads back the second
	 * one.
	 */
	public void setIsUsingFiscalPrinter(boolean isUsingFiscalPrinter);
	public void setOnlyPrintFiscalReceipt(boolean onlyPrintFiscalReceipt);
	public void setPrintBlockToPrintOnHeader(boolean printBlockToPrintOnHeader);
	public boolean onlyPrintFiscalReceipt();
	public boolean mustPrintTotalCash();

	public boolean isHioScaleLicense();
	public boolean isHioScheduleLicense();
	public boolean isHioDeliveryLicense();
	public boolean isArabEmirates();
	public boolean isPortugal();
	public boolean isSweden();
	public boolean isBelgium();
	public boolean isSwitzerland();
	public boolean isGroupSaleLines(); //to decide if we group the same products into the same line inside each ticket
	public boolean isCyprus();
	public boolean isKioskTabletLicense();
	public boolean isElectronicMenuLicense();
	public boolean isHungary();
	public boolean isAngola();
	/**
	 * Declared without public, but interface methods are implicitly public, so it is as visible as
	 * its neighbours.
	 */
	boolean isBrunei();

	public boolean isCustomerSittingLicense();
	public boolean isPresentialControlLicense();
	public boolean isHairDresserLicense();
	public boolean isTabletLicense();

	//Device setup
	public RFIDDevice getDefaultRFIDDevice();
	public RFIDCardReaderDevice getDefaultRFIDCardReaderDevice();
	public GatewayDevice getDefaultGateway();
	public CashdroDeviceList getCashdroConfiguration();
	public ShopConfiguration getShopConfiguration();
	public ScannerDevice getDefaultScanner();
	public DisplayDevice getDefaultDisplay();
	public ScaleDevice getDefaultScale();
	public LabelsPrinterDevice getDefaultLabelsPrinter();
	public LedDisplayDevice getDefaultLedDisplay();
	public CardReaderDevice getDefaultCardReader();
	public Custom2ndScreen getCustom2ndScreen();
	public PriceList getDefaultPriceList();
	/**
	 * Takes a price list and returns the one to use in its place; PriceListGetter does a similar
	 * id-based check in getValidPriceList.
	 */
	public PriceList getPriceListValid(PriceList pricelist);
	
	//general configuration 
	public BookingConfiguration getBookingConfiguration();
	public void setBookingConfiguration(BookingConfiguration bookingConfiguration);
	/**
	 * Two overloads: one from explicit document type, series id and POS flag, the other from a
	 * document header.
	 */
	public int getNumberOfCopies(int documentType, int serieId, boolean isPos);
	public int getNumberOfCopies(DocumentHeader documentHeader);
	public void setUsesKioskToMultiFrontRest(boolean usesKioskToMultiFrontRest);
	public boolean usesKioskToMultiFrontRest();
	public boolean usesKioskToFrontRest();
	public boolean isHioStockLicense(); //sync with HioStock
	
	/**
	 * Pairs with usesKioskToFrontRest(), just as setUsesKioskToMultiFrontRest pairs with
	 * usesKioskToMultiFrontRest().
	 */
	public void setUsesKioskToFrontRest(boolean usesKioskToFrontRest); 
	public boolean isMalta();
	public int getKitchenSituationCount();
	public boolean useDefaultInvoicePrinter(int serieTypeId);
	public int getAndroidHioScreensCount();
	public boolean isAndroidHioScreenConfigured();
	/**
	 * Stores the screen situations given as a single string.
	 */
	public void saveHioScreenSituations(String situations);
	/**
	 * Also implicitly public despite the missing modifier.
	 */
	int getCurrentZ();

	/**
	 * Returns a long, so the id range is wider than the int ids used elsewhere in this interface.
	 */
	public long getNextNumericId();
	public String getCountryIsoCode();
	public String getCountryName();

	public QRPrinting getQrPrinting();
	public CustomWeb getCustomWeb();

	/**
	 * The two load methods fill the scale barcode settings that the nine numbered getters below
	 * return.
	 */
	public void loadScaleBarcodeConfiguration();
	public void loadScaleProductBarcodeConfiguration();
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration1();
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration2();
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration3();
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration4();
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration5();
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration6();
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration7();
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration8();
	public ScaleBarcodeConfiguration getScaleBarcodeConfiguration9();


	public ProductLabelPrintingConfiguration getProductLabelPrintingConfiguration();

	public List<PaymentMean> getPaymentMeans();

	/**
	 * Filters payment means by the given payment mean type id.
	 */
	public List<PaymentMean> getTQuioskConfigurablePaymentMeans(int paymentMtTypeId);

	public HotelDevice getHotelConfiguration();

	public boolean isDoorControlDevice();

	/**
	 * getHubConfiguration returns the cloud hub entity, separate from the HUBConfig credentials
	 * above; isUsingHub reports whether the hub is in use.
	 */
	public HubConfiguration getHubConfiguration();
	public boolean isUsingHub();
	public boolean existKitchenPrinterValored();
}
