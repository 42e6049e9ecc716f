package icg.guice;
import icg.android.database.models.document.split.SplitTablesEditor;
import icg.android.database.models.migration.MigrationManager;
import icg.android.database.models.saleOnHold.HubSaleUtils;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubInitializer;
import icg.android.database.models.sync.DataSyncExport;
import icg.android.database.models.sync.DataSyncImport;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.sync.GroupImport;
import icg.android.database.models.sync.LanguageDownloader;
import icg.android.database.models.sync.ProgressMonitor;
import icg.android.database.models.sync.SyncExportLauncher;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.distribution.DaoRoute;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.sync.AddressTableImportDAO;
import icg.android.database.services.sync.AreaTableImportDAO;
import icg.android.database.services.sync.BarCodeTableImportDAO;
import icg.android.database.services.sync.BonusProductSizeTableImportDAO;
import icg.android.database.services.sync.CancellationReasonTableImportDAO;
import icg.android.database.services.sync.CashCountersTableImportDAO;
import icg.android.database.services.sync.CashOutReasonTableImportDAO;
import icg.android.database.services.sync.ChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumableCategoryTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumptionTypeImportDAO;
import icg.android.database.services.sync.ContactAddressTableImportDAO;
import icg.android.database.services.sync.ContactTaxesTableImportDAO;
import icg.android.database.services.sync.CurrencyCoinTableImportDAO;
import icg.android.database.services.sync.CurrencyTableImportDAO;
import icg.android.database.services.sync.CustomerChargeDiscountTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTranslationTableImportDAO;
import icg.android.database.services.sync.CustomerPaymentConditionTableImportDAO;
import icg.android.database.services.sync.CustomerScreenResourceTableImportDAO;
import icg.android.database.services.sync.CustomerScreenTableImportDAO;
import icg.android.database.services.sync.CustomerTableImportDAO;
import icg.android.database.services.sync.CustomerTypeTableImportDAO;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.DayGroupTableImportDAO;
import icg.android.database.services.sync.DefaultRoomProductTableImportDAO;
import icg.android.database.services.sync.DefaultShopTaxTableImportDAO;
import icg.android.database.services.sync.DeviceConfigurationTableImportDAO;
import icg.android.database.services.sync.DeviceTableImportDAO;
import icg.android.database.services.sync.DimensionValueTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTranslationTableImportDAO;
import icg.android.database.services.sync.DocTypeTableImportDAO;
import icg.android.database.services.sync.DocumentAPITranslationTableImportDAO;
import icg.android.database.services.sync.DocumentTypeTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTranslateTableImportDAO;
import icg.android.database.services.sync.FamilyDiscountReasonTableImportDAO;
import icg.android.database.services.sync.FamilyProductTableImportDAO;
import icg.android.database.services.sync.FamilyTableImportDAO;
import icg.android.database.services.sync.FamilyTranslationTableImportDAO;
import icg.android.database.services.sync.FingerprintTableImportDAO;
import icg.android.database.services.sync.GroupImportDAO;
import icg.android.database.services.sync.InitializationDAO;
import icg.android.database.services.sync.LogExportDAO;
import icg.android.database.services.sync.TableImportDAOBuilder;
import icg.android.database.services.taxes.DaoTax;
import icg.android.reservationNew.models.ChannelsManager;
import icg.android.services.CloudConnectionMonitor;

/**
 * Holder for the application-wide Hilt singleton component.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

    /**
     * Singleton component implementation that keeps providers for the sync table import DAOs and
     * assembles sync, hub, split-table and cloud monitoring objects on demand. The private methods
     * below build a new object on every call; nothing they return is cached in this class.
     */
    private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
        /**
         * These provider fields are not final, so each must be assigned before any method below
         * reads it. A get() on one that is still null throws NullPointerException, and
         * tableImportDAOBuilder() would pass the null on unchecked.
         */
        private dagger.internal.Provider<AddressTableImportDAO> addressTableImportDAOProvider;
        private dagger.internal.Provider<AreaTableImportDAO> areaTableImportDAOProvider;
        private dagger.internal.Provider<BarCodeTableImportDAO> barCodeTableImportDAOProvider;
        private dagger.internal.Provider<BonusProductSizeTableImportDAO> bonusProductSizeTableImportDAOProvider;
        private dagger.internal.Provider<CancellationReasonTableImportDAO> cancellationReasonTableImportDAOProvider;
        private dagger.internal.Provider<CashCountersTableImportDAO> cashCountersTableImportDAOProvider;
        private dagger.internal.Provider<CashOutReasonTableImportDAO> cashOutReasonTableImportDAOProvider;
        private dagger.internal.Provider<ChargeDiscountTableImportDAO> chargeDiscountTableImportDAOProvider;
        private dagger.internal.Provider<ConfirmationTypeTableImportDAO> confirmationTypeTableImportDAOProvider;
        private dagger.internal.Provider<ConfirmationTypeTranslationTableImportDAO> confirmationTypeTranslationTableImportDAOProvider;
        private dagger.internal.Provider<ConsumableCategoryTranslationTableImportDAO> consumableCategoryTranslationTableImportDAOProvider;
        private dagger.internal.Provider<ConsumptionTypeImportDAO> consumptionTypeImportDAOProvider;
        private dagger.internal.Provider<ContactAddressTableImportDAO> contactAddressTableImportDAOProvider;
        private dagger.internal.Provider<ContactTaxesTableImportDAO> contactTaxesTableImportDAOProvider;
        private dagger.internal.Provider<CurrencyCoinTableImportDAO> currencyCoinTableImportDAOProvider;
        private dagger.internal.Provider<CurrencyTableImportDAO> currencyTableImportDAOProvider;
        private dagger.internal.Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountTableImportDAOProvider;
        private dagger.internal.Provider<CustomerFieldTableImportDAO> customerFieldTableImportDAOProvider;
        private dagger.internal.Provider<CustomerFieldTranslationTableImportDAO> customerFieldTranslationTableImportDAOProvider;
        private dagger.internal.Provider<CustomerPaymentConditionTableImportDAO> customerPaymentConditionTableImportDAOProvider;
        private dagger.internal.Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceTableImportDAOProvider;
        private dagger.internal.Provider<CustomerScreenTableImportDAO> customerScreenTableImportDAOProvider;
        private dagger.internal.Provider<CustomerTableImportDAO> customerTableImportDAOProvider;
        private dagger.internal.Provider<CustomerTypeTableImportDAO> customerTypeTableImportDAOProvider;
        private dagger.internal.Provider<DayGroupTableImportDAO> dayGroupTableImportDAOProvider;
        private dagger.internal.Provider<DefaultRoomProductTableImportDAO> defaultRoomProductTableImportDAOProvider;
        private dagger.internal.Provider<DefaultShopTaxTableImportDAO> defaultShopTaxTableImportDAOProvider;
        private dagger.internal.Provider<DeviceConfigurationTableImportDAO> deviceConfigurationTableImportDAOProvider;
        private dagger.internal.Provider<DeviceTableImportDAO> deviceTableImportDAOProvider;
        private dagger.internal.Provider<DimensionValueTableImportDAO> dimensionValueTableImportDAOProvider;
        private dagger.internal.Provider<DiscountReasonTableImportDAO> discountReasonTableImportDAOProvider;
        private dagger.internal.Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationTableImportDAOProvider;
        private dagger.internal.Provider<DocTypeTableImportDAO> docTypeTableImportDAOProvider;
        private dagger.internal.Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableImportDAOProvider;
        private dagger.internal.Provider<DocumentTypeTableImportDAO> documentTypeTableImportDAOProvider;
        private dagger.internal.Provider<ExternalModuleActionTableImportDAO> externalModuleActionTableImportDAOProvider;
        private dagger.internal.Provider<ExternalModuleActionTranslateTableImportDAO> externalModuleActionTranslateTableImportDAOProvider;
        private dagger.internal.Provider<FamilyDiscountReasonTableImportDAO> familyDiscountReasonTableImportDAOProvider;
        private dagger.internal.Provider<FamilyProductTableImportDAO> familyProductTableImportDAOProvider;
        private dagger.internal.Provider<FamilyTableImportDAO> familyTableImportDAOProvider;
        private dagger.internal.Provider<FamilyTranslationTableImportDAO> familyTranslationTableImportDAOProvider;
        private dagger.internal.Provider<FingerprintTableImportDAO> fingerprintTableImportDAOProvider;
        /**
         * Module instance handed as the first argument to the static Dependencies_Provider_*
         * factory methods. Being final, it is set once when the component is constructed and never
         * replaced.
         */
        private final Dependencies.Provider provider;

        /**
         * Builds the table import DAO builder from the providers of every table import DAO.
         */
        private TableImportDAOBuilder tableImportDAOBuilder() {
            // Arguments are positional and must follow the TableImportDAOBuilder constructor's
            // parameter order exactly. Each argument is a provider, not an instance, so no table
            // import DAO is created here; the builder decides when, and whether, to ask for each
            // one. A new builder is returned on every call.
            return new TableImportDAOBuilder(shopTableImportDAOProvider, shopConfigurationTableImportDAOProvider, posTypeTableImportDAOProvider, posTypeConfigurationTableImportDAOProvider,
                    posTableImportDAOProvider, documentTypeTableImportDAOProvider, serieTableImportDAOProvider, cashCountersTableImportDAOProvider, shopLanguageTableImportDAOProvider,
                    shopKioskFamilyTableImportDAOProvider, posConfigurationTableImportDAOProvider, hscScreenTableImportDAOProvider, shopCashBoxTableImportDAOProvider,
                    posCashBoxTableImportDAOProvider, deviceTableImportDAOProvider, deviceConfigurationTableImportDAOProvider, posSharedDeviceTableImportDAOProvider,
                    currencyTableImportDAOProvider, currencyCoinTableImportDAOProvider, taxTableImportDAOProvider, defaultShopTaxTableImportDAOProvider, paymentMeanTableImportDAOProvider,
                    shopPaymentMeanTableImportDAOProvider, paymentConditionTableImportDAOProvider, paymentConditionLineTableImportDAOProvider, shopPaymentConditionTableImportDAOProvider, paymentMeanTranslationTableImportDAOProvider,
                    customerPaymentConditionTableImportDAOProvider, posTypePaymentMeanTableImportDAOProvider, contactTaxesTableImportDAOProvider, discountReasonTableImportDAOProvider, discountReasonTranslationTableImportDAOProvider,
                    shopDiscountReasonTableImportDAOProvider, returnReasonTableImportDAOProvider, shopReturnReasonTableImportDAOProvider, familyTableImportDAOProvider, productTableImportDAOProvider,
                    familyProductTableImportDAOProvider, productImageTableImportDAOProvider, productExtraTableImportDAOProvider, informationLinkTableImportDAOProvider, productSizeTableImportDAOProvider, barCodeTableImportDAOProvider,
                    menuOrderTableImportDAOProvider, menuOrderProductTableImportDAOProvider, modifiersGroupTableImportDAOProvider, modifierTableImportDAOProvider, productModifiersGroupTableImportDAOProvider, priceListTableImportDAOProvider,
                    priceTableImportDAOProvider, modifierPriceTableImportDAOProvider, hiddenFamilyTableImportDAOProvider, productTaxTableImportDAOProvider, referenceTableImportDAOProvider, productSituationTableImportDAOProvider,
                    familyTranslationTableImportDAOProvider, productTranslationTableImportDAOProvider, menuOrderTranslationTableImportDAOProvider, modifiersGroupTranslationTableImportDAOProvider, shiftTableImportDAOProvider, shiftScheduleTableImportDAOProvider,
                    shiftExceptionTableImportDAOProvider, roomTableImportDAOProvider, posRoomTableImportDAOProvider, roomElementTableImportDAOProvider, defaultRoomProductTableImportDAOProvider, situationTableImportDAOProvider,
                    shopSituationDeviceTableImportDAOProvider, sellerProfileTableImportDAOProvider, sellerTableImportDAOProvider, fingerprintTableImportDAOProvider, sellerImageTableImportDAOProvider, sellerScheduleTableImportDAOProvider,
                    sellerScheduleExceptionTableImportDAOProvider, kitchenOrderTableImportDAOProvider, serviceTypeTableImportDAOProvider, serviceTypeTranslationTableImportDAOProvider, serviceTypeImageTableImportDAOProvider,
                    receiptDesignTableImportDAOProvider, labelDesignTableImportDAOProvider, labelDesignFieldTableImportDAOProvider, customerScreenTableImportDAOProvider, customerScreenResourceTableImportDAOProvider,
                    sellerGroupTableImportDAOProvider, sellerGroupByProductTableImportDAOProvider, sellerGroupBySellerTableImportDAOProvider, unavailableFamiliesTableImportDAOProvider, unavailableProductsTableImportDAOProvider,
                    customerTableImportDAOProvider, serviceTableImportDAOProvider, measuringFamilyTableImportDAOProvider, measuringFamilyTranslationTableImportDAOProvider, measuringUnitTableImportDAOProvider,
                    measuringFormatTableImportDAOProvider, measuringFormatTranslationTableImportDAOProvider, promoTypeTableImportDAOProvider, promoTableImportDAOProvider, promoProductTableImportDAOProvider,
                    promoWhatTableImportDAOProvider, dayGroupTableImportDAOProvider, offerTableImportDAOProvider, dimensionValueTableImportDAOProvider, bonusProductSizeTableImportDAOProvider, productWeightTableImportDAOProvider,
                    cancellationReasonTableImportDAOProvider, shopCancellationReasonTableImportDAOProvider, cashOutReasonTableImportDAOProvider, shopCashOutReasonTableImportDAOProvider, vehicleTableImportDAOProvider, shopVehicleTableImportDAOProvider,
                    vehicleSellerTableImportDAOProvider, zoneTableImportDAOProvider, shopZoneTableImportDAOProvider, zonePostalCodeTableImportDAOProvider, zoneCoordinateTableImportDAOProvider, addressTableImportDAOProvider,
                    contactAddressTableImportDAOProvider, sittingTranslationTableImportDAOProvider, issueTableImportDAOProvider, docTypeTableImportDAOProvider, documentAPITranslationTableImportDAOProvider, situationByTableTableImportDAOProvider,
                    consumptionTypeImportDAOProvider, customerTypeTableImportDAOProvider, areaTableImportDAOProvider, chargeDiscountTableImportDAOProvider, productSizeChargeDiscountTableImportDAOProvider, customerChargeDiscountTableImportDAOProvider,
                    providerChargeDiscountTableImportDAOProvider, shopChargeDiscountTableImportDAOProvider, routeTableImportDAOProvider, routeCustomerTableImportDAOProvider, noSaleReasonTableImportDAOProvider,
                    confirmationTypeTableImportDAOProvider, productConfirmationTypeTableImportDAOProvider, confirmationTypeTranslationTableImportDAOProvider, customerFieldTableImportDAOProvider, customerFieldTranslationTableImportDAOProvider,
                    productSizeDepositTableImportDAOProvider, labelTemplateTableImportDAOProvider, shopWarehouseTableImportDaoProvider, sellerProfilePermissionTableImportDAOProvider, sellerProfileDiscountReasonTableImportDAOProvider,
                    shopAddressRequiredAttributeTableImportDAOProvider, receiptDesignConditionTableImportDAOProvider, receiptQrDesignTableImportDAOProvider, posTypeConfigurationDetailTableImportDaoProvider,
                    externalModuleActionTableImportDAOProvider, externalModuleActionTranslateTableImportDAOProvider, sellerProfileDashboardTableImportDAOProvider, productAssociationImportDaoProvider, consumableCategoryTranslationTableImportDAOProvider,
                    hioScreenOrderConfigurationImportDAOProvider, familyDiscountReasonTableImportDAOProvider);
        }

        private InitializationDAO initializationDAO() {
            // Each InitializationDAO receives its own DaoLog.
            return new InitializationDAO(new DaoLog());
        }

        private DaoCashTransaction daoCashTransaction() {
            // Each DaoCashTransaction receives its own DaoCashType.
            return new DaoCashTransaction(new DaoCashType());
        }

        private GroupImport groupImport() {
            // Each GroupImport gets its own TableImportDAOBuilder, InitializationDAO,
            // DaoCashTransaction, GroupImportDAO and DaoRoute. The sync parameters manager,
            // configuration and audit come from provider fields, so whether they are shared
            // depends on how those providers are scoped.
            return new GroupImport(provideSyncParametersManagerProvider.get(), new GroupImportDAO(), tableImportDAOBuilder(),
                    initializationDAO(), daoSale(), daoCashTransaction(),
                    new DaoRoute(), provideIConfigurationProvider.get(), getGlobalAuditProvider.get());
        }

        private HubInitializer hubInitializer() {
            // A new DaoCashCountSetter is created per HubInitializer; the hub config loader and
            // hub DAO come from their own factory methods.
            return new HubInitializer(hubConfigLoader(), daoHub(), new DaoCashCountSetter());
        }

        private LanguageDownloader languageDownloader() {
            return new LanguageDownloader(provideIConfigurationProvider.get());
        }

        private DataSyncImport dataSyncImport() {
            // threadDataSyncImportProvider is passed as the provider itself, not through get(), so
            // DataSyncImport obtains that object only when it asks for it, and may ask more than
            // once. The ProgressMonitor, by contrast, is a new instance tied to this one
            // DataSyncImport.
            return new DataSyncImport(provideSyncParametersManagerProvider.get(), syncReportRequest(), new ProgressMonitor(), threadDataSyncImportProvider);
        }

        private SplitTablesEditor splitTablesEditor() {
            // Goes through the static factory with the module instance as the first argument, and
            // the remaining arguments must keep the factory's parameter order. The DAOs created
            // with new here belong to this editor alone.
            return Dependencies_Provider_GetSplitTablesEditorFactory.getSplitTablesEditor(
                    provider,
                    daoSale(),
                    new DaoCurrency(),
                    new DaoRoom(),
                    new DaoDocumentType(),
                    new DaoTax(),
                    new DaoPrices(),
                    documentTypeSelector(),
                    lineCalculator(),
                    totalsCalculator(),
                    hubProxy(),
                    saleDefaultValuesLoader(),
                    roomLoader(),
                    getSingletonComponentProvider.get(),
                    getKitchenScreenManagerProvider.get(),
                    getKitchenPrintManagerProvider.get(),
                    provideIConfigurationProvider.get(),
                    getGlobalAuditProvider.get(),
                    new DaoRoomState()
            );
        }

        private HubSaleUtils hubSaleUtils() {
            // Called from cloudConnectionMonitor(), so each monitor gets its own HubSaleUtils.
            return new HubSaleUtils(daoHub(), daoSale(), hubConfigLoader());
        }

        private MigrationManager migrationManager() {
            // Each MigrationManager gets new DaoConfiguration, DaoSync, DaoPos and DaoDevice
            // instances; only the configuration object comes from a provider.
            return new MigrationManager(new DaoConfiguration(), new DaoSync(), new DaoPos(), new DaoDevice(), provideIConfigurationProvider.get());
        }

        private ChannelsManager channelsManager() {
            // Called from cloudConnectionMonitor(), so each monitor gets its own ChannelsManager.
            return new ChannelsManager(provideIConfigurationProvider.get(), getGlobalAuditProvider.get());
        }

        private CloudConnectionMonitor cloudConnectionMonitor() {
            // This call builds new HubSaleUtils, MigrationManager and ChannelsManager objects.
            // DaoConfiguration is constructed twice: once here and once inside migrationManager().
            // The monitor and its MigrationManager therefore never share that instance.
            return Dependencies_Provider_GetCloudConnectionMonitorFactory.getCloudConnectionMonitor(
                    provider,
                    provideIConfigurationProvider.get(),
                    getCashCountBuilderProvider.get(),
                    hubSaleUtils(),
                    new DaoConfiguration(),migrationManager(),
                    channelsManager()
            );
        }

        private GroupExport groupExport() {
            // A new LogExportDAO is created per GroupExport; the table-level export DAOs come from
            // groupExportDAOBuilder().
            return new GroupExport(provideSyncParametersManagerProvider.get(), new LogExportDAO(), groupExportDAOBuilder());
        }

        private DataSyncExport dataSyncExport() {
            // As with the import side, threadDataSyncExportProvider is handed over unresolved, so
            // DataSyncExport controls when that object is obtained.
            return new DataSyncExport(provideSyncParametersManagerProvider.get(), threadDataSyncExportProvider);
        }

        private SyncExportLauncher syncExportLauncher() {
            // The launcher wraps a DataSyncExport built on this same call, so two launchers never
            // share one.
            return new SyncExportLauncher(dataSyncExport(), getGlobalAuditProvider.get());
        }
    }
}
