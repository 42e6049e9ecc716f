package icg.guice;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.KioskModifierTreeBuilder;
import icg.android.database.models.KioskModifierSelection.MenuAvailableChecker;
import icg.android.database.models.ServiceType.ServiceTypeEditor;
import icg.android.database.models.configuration.HUBConfigEditor;
import icg.android.database.models.devices.CardReaderEditor;
import icg.android.database.models.devices.CashDrawerEditor;
import icg.android.database.models.devices.DeviceController;
import icg.android.database.models.devices.DisplayEditor;
import icg.android.database.models.devices.GatewayConfigController;
import icg.android.database.models.devices.HotelConfigController;
import icg.android.database.models.devices.HotelDeviceEditor;
import icg.android.database.models.devices.InvoicePrinterEditor;
import icg.android.database.models.devices.LabelsPrinterEditor;
import icg.android.database.models.devices.LedDisplayEditor;
import icg.android.database.models.devices.PosDeviceEditor;
import icg.android.database.models.devices.PrinterEditor;
import icg.android.database.models.devices.RFIDCardReaderEditor;
import icg.android.database.models.devices.RFIDEditor;
import icg.android.database.models.devices.ScaleEditor;
import icg.android.database.models.devices.ScannerEditor;
import icg.android.database.models.document.ebtCalculator.EBTCalculator;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.database.models.document.saleOrder.SaleOrderLoader;
import icg.android.database.models.document.taxFreeReceiptEditor.TaxFreeReceiptEditor;
import icg.android.database.models.documentReceive.DocumentReceiveController;
import icg.android.database.models.documentReturn.purchase.PurchaseReturnEditor;
import icg.android.database.models.documentReturn.purchase.SaleOrderReturnController;
import icg.android.database.models.documentTracking.DocumentTracking;
import icg.android.database.models.exchangeRates.ExchangeRatesEditor;
import icg.android.database.models.fileExport.FileExporter;
import icg.android.database.models.fileimport.FileImportController;
import icg.android.database.models.fiscalizer.Fiscalizer;
import icg.android.database.models.giftReceipt.GiftReceiptBuilder;
import icg.android.database.models.giftReceipt.GiftReceiptController;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoicing.InvoiceGenerator;
import icg.android.database.models.invoicing.InvoicingModule;
import icg.android.database.models.invoicing.ReturnGenerator;
import icg.android.database.models.issue.IssueEditor;
import icg.android.database.models.kiosk.KioskConfigurationEditor;
import icg.android.database.models.kiosk.KioskSelectLanguageEditor;
import icg.android.database.models.measuringFormat.MeasuringFormatEditor;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.product.ExternalProductBuilder;
import icg.android.database.models.provider.ProviderLoader;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.android.database.models.seller.SellerEditor;
import icg.android.database.models.shop.ShopEditor;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.cashCount.DaoLoyaltyBalance;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.filesystem.FileSystemService;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoFormat;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.requiredFields.DaoRequiredFields;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.LocalSalesService;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.taxes.DaoTax;
import icg.android.documentTransferReception.TransferReceptionController;
import icg.android.drivers.DriversController;
import icg.android.drivers.VehiclesController;
import icg.android.external.module.fiscalprinter.FiscalPrinterHelper;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.android.hioScale.ScaleLineBuilder;
import icg.android.hioScale.ScaleSaleController;
import icg.android.invoicing.InvoicingController;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.customerActivity.KioskCustomerController;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerController;
import icg.android.kioskApp.KioskCashdroImporter;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;

public final class DaggerHiltApplication_HiltComponents_SingletonC {
    /**
     * Every private method here is a factory with no caching: it runs new on each call, so two
     * calls give two distinct objects. Arguments created inline with new, such as the Dao classes,
     * are never shared between the results of different calls.
     */
    private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
        /**
         * Every dependency this class does not construct itself is reached through this reference,
         * either by calling get() on one of its provider fields or by calling one of its helper
         * methods. The field is final, so it stays the same for the life of this object.
         */
        private final SingletonCImpl singletonCImpl;

        /**
         * The DaoTax here is a new object on every call, while the configuration, audit and cash
         * count values come from get() on singletonCImpl providers. Because arguments run left to
         * right, saleEditor() is invoked before getCashCountBuilderProvider.get().
         */
        private InvoiceBuilder invoiceBuilder() {
            return new InvoiceBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), returnFactory(), singletonCImpl.daoSale(), new DaoTax(), documentTypeLoader(), fiscalPrinterTotalizationHelper(), customerLoader(), singletonCImpl.getGlobalAuditProvider.get(), saleEditor(), singletonCImpl.getCashCountBuilderProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
        }

        private DocumentReceiveController documentReceiveController() {
            return new DocumentReceiveController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private TaxFreeReceiptProcessor taxFreeReceiptProcessor() {
            return new TaxFreeReceiptProcessor(singletonCImpl.provideIConfigurationProvider.get(), new TaxFreeReceiptEditor());
        }

        private PurchaseReturnEditor purchaseReturnEditor() {
            return new PurchaseReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator());
        }

        private SaleOrderLoader saleOrderLoader() {
            return new SaleOrderLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), singletonCImpl.lineCalculator(), totalsCalculator());
        }

        private SaleOrderReturnController saleOrderReturnController() {
            // The PurchaseReturnEditor and SaleOrderLoader handed over here come from their own
            // factory calls. Each of those calls totalsCalculator() and lineCalculator()
            // separately, so this controller gets two independently wired collaborators.
            return new SaleOrderReturnController(cloudDocumentLoader(), purchaseReturnEditor(), saleOrderLoader());
        }

        private DocumentTracking documentTracking() {
            return new DocumentTracking(cloudDocumentLoader());
        }

        private FiscalPrinterHelper fiscalPrinterHelper() {
            return new FiscalPrinterHelper(singletonCImpl.daoProduct(), saleEditor());
        }

        private TransferReceptionController transferReceptionController() {
            return new TransferReceptionController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoProduct());
        }

        private LocalSalesService localSalesService() {
            return new LocalSalesService(singletonCImpl.daoSale());
        }

        private DriversController driversController() {
            return new DriversController(singletonCImpl.provideIConfigurationProvider.get(), localSalesService(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.serviceTypeManager());
        }

        private VehiclesController vehiclesController() {
            return new VehiclesController(singletonCImpl.provideIConfigurationProvider.get());
        }

        private EBTCalculator eBTCalculator() {
            // EBTCalculator uses the product DAO, the sale DAO, the totals and line calculators
            // and a new DaoTax. The argument order mirrors its constructor and must be kept in
            // step with it.
            return new EBTCalculator(singletonCImpl.daoProduct(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), new DaoTax(), singletonCImpl.lineCalculator());
        }

        private SellerEditor sellerEditor() {
            return new SellerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), singletonCImpl.getSingletonComponentProvider.get());
        }

        private ProviderLoader providerLoader() {
            return new ProviderLoader(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ExchangeRatesEditor exchangeRatesEditor() {
            return new ExchangeRatesEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency());
        }

        private HotelDeviceEditor hotelDeviceEditor() {
            return new HotelDeviceEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private HotelConfigController hotelConfigController() {
            // HotelConfigController is always paired with the new HotelDeviceEditor built by
            // hotelDeviceEditor(), which carries its own new DaoDevice.
            return new HotelConfigController(singletonCImpl.provideIConfigurationProvider.get(), hotelDeviceEditor());
        }

        private FileExporter fileExporter() {
            return new FileExporter(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ExternalProductBuilder externalProductBuilder() {
            return new ExternalProductBuilder(singletonCImpl.provideIConfigurationProvider.get());
        }

        private FileImportController fileImportController() {
            // FileImportController gets a new ExternalProductBuilder and a new FileSystemService
            // each time. No import state is carried from one controller to the next.
            return new FileImportController(externalProductBuilder(), new FileSystemService());
        }

        private Fiscalizer fiscalizer() {
            return new Fiscalizer(singletonCImpl.provideIConfigurationProvider.get(), new DaoShop());
        }

        private MeasuringFormatEditor measuringFormatEditor() {
            return new MeasuringFormatEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoFormat());
        }

        private GatewayConfigController gatewayConfigController() {
            return new GatewayConfigController(singletonCImpl.provideIConfigurationProvider.get(), gatewayEditor());
        }

        private GiftReceiptBuilder giftReceiptBuilder() {
            return new GiftReceiptBuilder(singletonCImpl.lineCalculator(), totalsCalculator(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private GiftReceiptController giftReceiptController() {
            return new GiftReceiptController(cloudDocumentLoader(), giftReceiptBuilder(), singletonCImpl.daoSale());
        }

        private PosDeviceEditor posDeviceEditor() {
            // The device editors from here down all follow the same shape. Each gets the
            // configuration from the provider and a new DaoDevice of its own, so a change to one
            // editor's constructor only affects its own method.
            return new PosDeviceEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private PrinterEditor printerEditor() {
            return new PrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private CashDrawerEditor cashDrawerEditor() {
            return new CashDrawerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private DisplayEditor displayEditor() {
            return new DisplayEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private ScannerEditor scannerEditor() {
            return new ScannerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private CardReaderEditor cardReaderEditor() {
            return new CardReaderEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private LabelsPrinterEditor labelsPrinterEditor() {
            return new LabelsPrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private ScaleEditor scaleEditor() {
            return new ScaleEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private InvoicePrinterEditor invoicePrinterEditor() {
            return new InvoicePrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private LedDisplayEditor ledDisplayEditor() {
            return new LedDisplayEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private RFIDEditor rFIDEditor() {
            return new RFIDEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private RFIDCardReaderEditor rFIDCardReaderEditor() {
            return new RFIDCardReaderEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private DeviceController deviceController() {
            // DeviceController receives each editor from its own factory method. Every editor that
            // takes a DaoDevice therefore holds a separate new DaoDevice, and none of them share
            // one.
            return new DeviceController(singletonCImpl.provideIConfigurationProvider.get(), posDeviceEditor(), printerEditor(), cashDrawerEditor(), displayEditor(), scannerEditor(), gatewayEditor(), cardReaderEditor(), labelsPrinterEditor(), scaleEditor(), invoicePrinterEditor(), ledDisplayEditor(), rFIDEditor(), rFIDCardReaderEditor(), printerEditor());
        }

        /**
         * The fully qualified name keeps this SellerLoader tied to the hioScale package, since the
         * type is not imported by its simple name. The method name carries a suffix for the same
         * reason and must not be merged with any other sellerLoader factory.
         */
        private icg.android.hioScale.SellerLoader sellerLoader2() {
            return new icg.android.hioScale.SellerLoader(sellerRegister());
        }

        private ScaleLineBuilder scaleLineBuilder() {
            return new ScaleLineBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTax());
        }

        private ScaleSaleController scaleSaleController() {
            // ScaleSaleController gets its SellerLoader and ScaleLineBuilder from the factories
            // just above. Each call builds new ones, together with new DaoPrices and DaoTax inside
            // the line builder.
            return new ScaleSaleController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), sellerLoader2(), saleEditor(), hubProxy(), productSearch(), productSearchCloud(), scaleLineBuilder(), timeBillingModel());
        }

        private HubSynchronizer hubSynchronizer() {
            // On each call HubSynchronizer gets its own new DaoCashCountGetter,
            // DaoCashCountSetter, DaoHioScreen and DaoSync. The configuration and the hub config
            // loader are read through singletonCImpl instead.
            return new HubSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), daoHub(), new DaoCashCountGetter(), new DaoCashCountSetter(), new DaoHioScreen(), singletonCImpl.hubConfigLoader(), new DaoSync());
        }

        private HUBConfigEditor hUBConfigEditor() {
            // HUBConfigEditor receives a HubSynchronizer from hubSynchronizer(), which makes its
            // own calls to daoHub() and hubConfigLoader(). The daoHub() and hubConfigLoader()
            // arguments passed here are separate calls, not the ones made inside
            // hubSynchronizer().
            return new HUBConfigEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoShop(), daoHub(), new DaoConfiguration(), new DaoPos(), new DaoCashCountSetter(), singletonCImpl.hubConfigLoader(), singletonCImpl.getGlobalAuditProvider.get(), hubSynchronizer());
        }

        private PosEditor posEditor() {
            return new PosEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), new DaoPos(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private ShopEditor shopEditor() {
            return new ShopEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private InvoicingController invoicingController() {
            return new InvoicingController(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ReturnGenerator returnGenerator() {
            return new ReturnGenerator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoTax(), new DaoCurrency(), documentResolutionNumbers(), totalsCalculator(), singletonCImpl.lineCalculator());
        }

        private InvoiceGenerator invoiceGenerator() {
            // This list repeats ReturnGenerator's arguments in the same order and adds
            // documentNumberResolver() at the end. A change to one constructor's shared prefix
            // usually needs the same change in the other method.
            return new InvoiceGenerator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoTax(), new DaoCurrency(), documentResolutionNumbers(), totalsCalculator(), singletonCImpl.lineCalculator(), documentNumberResolver());
        }

        private InvoicingModule invoicingModule() {
            // InvoicingModule builds a ReturnGenerator and an InvoiceGenerator through the methods
            // above. Each of them calls documentResolutionNumbers(), totalsCalculator() and
            // lineCalculator() again, so the module does not pass one shared instance from here to
            // both.
            return new InvoicingModule(singletonCImpl.provideIConfigurationProvider.get(), returnGenerator(), invoiceGenerator(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType());
        }

        private IssueEditor issueEditor() {
            return new IssueEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskConfigurationEditor kioskConfigurationEditor() {
            return new KioskConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPos(), new DaoShop(), singletonCImpl.daoFamily());
        }

        private KioskCustomerController kioskCustomerController() {
            return new KioskCustomerController(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskDynamicCustomerController kioskDynamicCustomerController() {
            return new KioskDynamicCustomerController(new DaoRequiredFields(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private ProductImageSearch productImageSearch() {
            return new ProductImageSearch(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskProductLoader kioskProductLoader() {
            return new KioskProductLoader(singletonCImpl.daoFamily(), singletonCImpl.daoProduct(), new DaoModifier(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskSelectLanguageEditor kioskSelectLanguageEditor() {
            return new KioskSelectLanguageEditor(new DaoShop(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private ServiceTypeEditor serviceTypeEditor() {
            return new ServiceTypeEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private MenuAvailableChecker menuAvailableChecker() {
            return new MenuAvailableChecker(new DaoModifier(), modifierGroupsLoader2(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private ExternalReceiptProcessor externalReceiptProcessor() {
            return new ExternalReceiptProcessor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskModifierTreeBuilder kioskModifierTreeBuilder() {
            return new KioskModifierTreeBuilder(new DaoModifier(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get(), modifierGroupsLoader2(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private KioskModifierSelectionController kioskModifierSelectionController() {
            // KioskModifierSelectionController receives a new KioskModifierTreeBuilder, which in
            // turn calls modifierGroupsLoader2() separately from menuAvailableChecker().
            return new KioskModifierSelectionController(kioskModifierTreeBuilder(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private LoyaltyBalanceUpdater loyaltyBalanceUpdater() {
            // LoyaltyBalanceUpdater gets new DaoLoyaltyBalance and DaoCashType objects per call,
            // plus the result of daoCashCount(), alongside values read through singletonCImpl.
            return new LoyaltyBalanceUpdater(new DaoLoyaltyBalance(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.hubConfigLoader(), new DaoCashType(), daoCashCount());
        }

        private LoyaltyPrerequisites loyaltyPrerequisites() {
            return new LoyaltyPrerequisites(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoDiscountReasons());
        }

        private KioskCashTransactionController kioskCashTransactionController() {
            return new KioskCashTransactionController(singletonCImpl.provideIConfigurationProvider.get(), cashTransactionEditor(), new DaoPaymentMean(), gatewayReceiptEditor());
        }

        private KioskCashdroImporter kioskCashdroImporter() {
            // KioskCashdroImporter gets new currency, payment mean, seller and cashdro DAOs per
            // call. The default values loader and the singleton component are read through
            // singletonCImpl.
            return new KioskCashdroImporter(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency(), new DaoPaymentMean(), new DaoSeller(), new DaoCashdro(), singletonCImpl.cashTransactionDefaultValuesLoader(), daoCashTransaction(), singletonCImpl.getSingletonComponentProvider.get());
        }

        private KioskSaleController kioskSaleController() {
            // KioskSaleController takes a long positional argument list that must match its
            // constructor order. Java evaluates the arguments left to right. Every helper here,
            // including the ones that build whole sub-trees such as posEditor(),
            // menuAvailableChecker(), loyaltyBalanceUpdater(), kioskCashdroImporter() and
            // kioskModifierSelectionController(), therefore runs in this sequence before the
            // constructor is entered. Any work those helpers do happens in this order too. Each
            // call repeats all of it and builds a new tree.
            return new KioskSaleController(lineBuilder(), productSearch(), productLocator(), saleEditor(), gatewayReceiptEditor(), new DaoServiceType(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.daoSale(), new DaoPos(), new DaoTax(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.provideIConfigurationProvider.get(), fiscalPrinterTotalizationHelper(), documentLineGrouper(), new DaoLog(), new DaoModifier(), new DaoDiscountReasons(), singletonCImpl.getGlobalAuditProvider.get(), hubProxy(), new DaoRoom(), posEditor(), serviceTypeEditor(), consumptionBuilder(), voucherManager(), menuAvailableChecker(), new DaoShop(), new DaoRequiredFields(), mixAndMatchERP(), singletonCImpl.getExternalModuleProvider.get(), eMailService(), externalReceiptProcessor(), userLoader(), new DaoSeller(), kioskModifierSelectionController(), subTotalEditor(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), new DaoDevice(), loyaltyBalanceUpdater(), loyaltyPrerequisites(), documentDataProvider(), kioskCashTransactionController(), kioskProductLoader(), kioskCashdroImporter(), paymentGatewayReceiptProcessor(), cashdroPaymentManager(), singletonCImpl.hubConfigLoader(), new DaoCashType(), paymentMeanPicker(), gatewayPaymentController(), ePaymentNumberFactory(), logHelper(), documentApiController(), productImageSearch(), productAssociationManager(), loyaltyCardEditor());
        }
    }
}
