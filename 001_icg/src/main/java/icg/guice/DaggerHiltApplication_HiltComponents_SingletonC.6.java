package icg.guice;

import dagger.internal.DoubleCheck;
import icg.android.dallasKey.DallasKeyController;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.user.User;
import icg.android.database.services.sync.ActionAuditTableExportDAO;
import icg.android.database.services.sync.BarCodeTableImportDAO;
import icg.android.database.services.sync.CashCountersTableImportDAO;
import icg.android.database.services.sync.CashCountsGroupExportDAO;
import icg.android.database.services.sync.CashInsGroupExportDAO;
import icg.android.database.services.sync.CashOutsGroupExportDAO;
import icg.android.database.services.sync.CashdrawerCtrlGroupExportDAO;
import icg.android.database.services.sync.ConsumptionExportDAO;
import icg.android.database.services.sync.ContactTaxesTableImportDAO;
import icg.android.database.services.sync.ContainerChangeTableExportDAO;
import icg.android.database.services.sync.CurrencyCoinTableImportDAO;
import icg.android.database.services.sync.CurrencyTableImportDAO;
import icg.android.database.services.sync.CustomerPaymentConditionTableImportDAO;
import icg.android.database.services.sync.DefaultShopTaxTableImportDAO;
import icg.android.database.services.sync.DeletedServicesGroupExportDAO;
import icg.android.database.services.sync.DeviceConfigurationTableImportDAO;
import icg.android.database.services.sync.DeviceTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTranslationTableImportDAO;
import icg.android.database.services.sync.DocumentTypeTableImportDAO;
import icg.android.database.services.sync.FamilyProductTableImportDAO;
import icg.android.database.services.sync.FamilyTableImportDAO;
import icg.android.database.services.sync.FamilyTranslationTableImportDAO;
import icg.android.database.services.sync.GlobalAuditTableExportDAO;
import icg.android.database.services.sync.HiddenFamilyTableImportDAO;
import icg.android.database.services.sync.HscScreenTableImportDAO;
import icg.android.database.services.sync.InformationLinkTableImportDAO;
import icg.android.database.services.sync.InventoriesGroupExportDAO;
import icg.android.database.services.sync.LogGroupExportDAO;
import icg.android.database.services.sync.MenuOrderProductTableImportDAO;
import icg.android.database.services.sync.MenuOrderTableImportDAO;
import icg.android.database.services.sync.MenuOrderTranslationTableImportDAO;
import icg.android.database.services.sync.ModifierPriceTableImportDAO;
import icg.android.database.services.sync.ModifierTableImportDAO;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.services.monitor.ServicesMonitor;
import icg.webservice.central.client.facades.SyncRemote;

public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Component holding one provider field per binding. Fields are filled by initialize and must all
   * be set before anything asks a provider for an object, because a provider reads sibling fields
   * only when get() is called.
   */
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {

    /**
     * configurationProvider holds the raw switch provider for id 1. The cached Configuration is
     * reached through the wrapping provider that initialize creates around it.
     */
    private dagger.internal.Provider<Configuration> configurationProvider;

    private dagger.internal.Provider<User> getSingletonComponentProvider;

    private dagger.internal.Provider<GlobalAuditManager> getGlobalAuditProvider;

    private dagger.internal.Provider<DynamicSync> getDynamicSyncProvider;

    private dagger.internal.Provider<ExternalModuleProvider> getExternalModuleProvider;

    private dagger.internal.Provider<PaymentGatewayUtils> getPaymentGatewayUtilsProvider;

    private dagger.internal.Provider<ServicesMonitor> getServicesMonitorProvider;

    private dagger.internal.Provider<CashCountBuilder> getCashCountBuilderProvider;

    private dagger.internal.Provider<KitchenPrintManager> getKitchenPrintManagerProvider;

    private dagger.internal.Provider<KitchenScreenManager> getKitchenScreenManagerProvider;

    private dagger.internal.Provider<DallasKeyController> dallasKeyControllerProvider;

    /**
     * The export DAO fields from here to consumptionExportDAOProvider hold unwrapped providers. A
     * field typed only as Provider does not show whether its object is cached, so check initialize
     * for DoubleCheck before relying on sharing.
     */
    private dagger.internal.Provider<CashInsGroupExportDAO> cashInsGroupExportDAOProvider;

    private dagger.internal.Provider<CashOutsGroupExportDAO> cashOutsGroupExportDAOProvider;

    private dagger.internal.Provider<CashCountsGroupExportDAO> cashCountsGroupExportDAOProvider;

    private dagger.internal.Provider<InventoriesGroupExportDAO> inventoriesGroupExportDAOProvider;

    private dagger.internal.Provider<LogGroupExportDAO> logGroupExportDAOProvider;

    private dagger.internal.Provider<CashdrawerCtrlGroupExportDAO> cashdrawerCtrlGroupExportDAOProvider;

    private dagger.internal.Provider<DeletedServicesGroupExportDAO> deletedServicesGroupExportDAOProvider;

    private dagger.internal.Provider<ActionAuditTableExportDAO> actionAuditTableExportDAOProvider;

    private dagger.internal.Provider<GlobalAuditTableExportDAO> globalAuditTableExportDAOProvider;

    private dagger.internal.Provider<ContainerChangeTableExportDAO> containerChangeTableExportDAOProvider;

    private dagger.internal.Provider<ConsumptionExportDAO> consumptionExportDAOProvider;

    /**
     * Unlike the DAO fields around it, this one holds a DoubleCheck wrapper. It is typed as a
     * plain Provider, so the caching is visible only in initialize.
     */
    private dagger.internal.Provider<SyncRemote> getSyncRemoteProvider;

    /**
     * The import DAO fields from here on hold unwrapped providers, each reached by its own switch
     * id between 35 and 99.
     */
    private dagger.internal.Provider<DocumentTypeTableImportDAO> documentTypeTableImportDAOProvider;

    private dagger.internal.Provider<CashCountersTableImportDAO> cashCountersTableImportDAOProvider;

    private dagger.internal.Provider<HscScreenTableImportDAO> hscScreenTableImportDAOProvider;

    private dagger.internal.Provider<DeviceTableImportDAO> deviceTableImportDAOProvider;

    private dagger.internal.Provider<DeviceConfigurationTableImportDAO> deviceConfigurationTableImportDAOProvider;

    private dagger.internal.Provider<CurrencyTableImportDAO> currencyTableImportDAOProvider;

    private dagger.internal.Provider<CurrencyCoinTableImportDAO> currencyCoinTableImportDAOProvider;

    private dagger.internal.Provider<DefaultShopTaxTableImportDAO> defaultShopTaxTableImportDAOProvider;

    private dagger.internal.Provider<CustomerPaymentConditionTableImportDAO> customerPaymentConditionTableImportDAOProvider;

    private dagger.internal.Provider<ContactTaxesTableImportDAO> contactTaxesTableImportDAOProvider;

    private dagger.internal.Provider<DiscountReasonTableImportDAO> discountReasonTableImportDAOProvider;

    private dagger.internal.Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationTableImportDAOProvider;

    private dagger.internal.Provider<FamilyTableImportDAO> familyTableImportDAOProvider;

    private dagger.internal.Provider<FamilyProductTableImportDAO> familyProductTableImportDAOProvider;

    private dagger.internal.Provider<InformationLinkTableImportDAO> informationLinkTableImportDAOProvider;

    private dagger.internal.Provider<BarCodeTableImportDAO> barCodeTableImportDAOProvider;

    private dagger.internal.Provider<MenuOrderTableImportDAO> menuOrderTableImportDAOProvider;

    private dagger.internal.Provider<MenuOrderProductTableImportDAO> menuOrderProductTableImportDAOProvider;

    private dagger.internal.Provider<ModifierTableImportDAO> modifierTableImportDAOProvider;

    private dagger.internal.Provider<ModifierPriceTableImportDAO> modifierPriceTableImportDAOProvider;

    private dagger.internal.Provider<HiddenFamilyTableImportDAO> hiddenFamilyTableImportDAOProvider;

    private dagger.internal.Provider<FamilyTranslationTableImportDAO> familyTranslationTableImportDAOProvider;

    private dagger.internal.Provider<MenuOrderTranslationTableImportDAO> menuOrderTranslationTableImportDAOProvider;

    /**
     * This is handed to every SwitchingProvider so that, on get(), the switch can reach this
     * component's fields for nested dependencies.
     */
    private final SingletonCImpl singletonCImpl = this;

    // Creates the providers by switch id; singleton-scoped ones are wrapped in DoubleCheck.
    private void initialize(final Dependencies.Provider dependenciesProvider) {
      // The DoubleCheck wrapper goes into provideIConfigurationProvider, while
      // configurationProvider keeps the raw SwitchingProvider with id 1. A get() on
      // configurationProvider therefore does not go through the cached instance held by the
      // wrapper.
      this.provideIConfigurationProvider = DoubleCheck.provider(this.configurationProvider = new SwitchingProvider(singletonCImpl, 1));
      // DoubleCheck.provider only wraps the provider. The User is built on the first get() and
      // that same instance is returned afterwards, with one-time creation under concurrent calls.
      // The order of these assignments therefore does not set the order of construction.
      this.getSingletonComponentProvider = DoubleCheck.provider(new SwitchingProvider<User>(singletonCImpl, 2));
      // The switch id, not the position in this method, picks what each provider builds. Here id 0
      // comes third and ids 3 to 5 are assigned out of order. The generic type on the left is not
      // checked against the id, so an id must not be reused or shifted between fields.
      this.getGlobalAuditProvider = DoubleCheck.provider(new SwitchingProvider<GlobalAuditManager>(singletonCImpl, 0));
      this.provideSyncParametersManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 5));
      this.getDynamicSyncProvider = DoubleCheck.provider(new SwitchingProvider<DynamicSync>(singletonCImpl, 4));
      this.getExternalModuleProvider = DoubleCheck.provider(new SwitchingProvider<ExternalModuleProvider>(singletonCImpl, 3));
      this.getPaymentGatewayUtilsProvider = DoubleCheck.provider(new SwitchingProvider<PaymentGatewayUtils>(singletonCImpl, 6));
      this.getServicesMonitorProvider = DoubleCheck.provider(new SwitchingProvider<ServicesMonitor>(singletonCImpl, 7));
      this.getCashCountBuilderProvider = DoubleCheck.provider(new SwitchingProvider<CashCountBuilder>(singletonCImpl, 8));
      this.getKitchenPrintManagerProvider = DoubleCheck.provider(new SwitchingProvider<KitchenPrintManager>(singletonCImpl, 9));
      this.getKitchenScreenManagerProvider = DoubleCheck.provider(new SwitchingProvider<KitchenScreenManager>(singletonCImpl, 10));
      // Dallas key controller is the last of the cached managers created at the start of
      // initialize. Everything assigned from ids 0 to 11 hands out one shared instance per
      // component.
      this.dallasKeyControllerProvider = DoubleCheck.provider(new SwitchingProvider<DallasKeyController>(singletonCImpl, 11));
      // From here on, providers without DoubleCheck keep no instance in this class. Each get()
      // goes back to the switch, so two callers are not guaranteed to share an object.
      this.timeClocksGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 12);
      this.salesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 13);
      this.purchasesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 14);
      // Export DAO providers use ids 15 to 32 and are not wrapped, so each get() goes back to the
      // switch for the object.
      this.cashInsGroupExportDAOProvider = new SwitchingProvider<CashInsGroupExportDAO>(singletonCImpl, 15);
      this.cashOutsGroupExportDAOProvider = new SwitchingProvider<CashOutsGroupExportDAO>(singletonCImpl, 16);
      this.cashCountsGroupExportDAOProvider = new SwitchingProvider<CashCountsGroupExportDAO>(singletonCImpl, 17);
      this.inventoriesGroupExportDAOProvider = new SwitchingProvider<InventoriesGroupExportDAO>(singletonCImpl, 18);
      this.logGroupExportDAOProvider = new SwitchingProvider<LogGroupExportDAO>(singletonCImpl, 19);
      this.cashdrawerCtrlGroupExportDAOProvider = new SwitchingProvider<CashdrawerCtrlGroupExportDAO>(singletonCImpl, 20);
      this.servicesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 21);
      this.deletedServicesGroupExportDAOProvider = new SwitchingProvider<DeletedServicesGroupExportDAO>(singletonCImpl, 22);
      this.actionAuditTableExportDAOProvider = new SwitchingProvider<ActionAuditTableExportDAO>(singletonCImpl, 23);
      this.printAuditTableExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 24);
      this.subtotalsGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 25);
      this.globalAuditTableExportDAOProvider = new SwitchingProvider<GlobalAuditTableExportDAO>(singletonCImpl, 26);
      this.containerChangeTableExportDAOProvider = new SwitchingProvider<ContainerChangeTableExportDAO>(singletonCImpl, 27);
      this.orderTicketExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 28);
      this.consumptionExportDAOProvider = new SwitchingProvider<ConsumptionExportDAO>(singletonCImpl, 29);
      this.printCountCtrlGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 30);
      this.paymentReceiptExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 31);
      this.routeHistoricalExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 32);
      // SyncRemote is the only cached provider among the DAO providers. Every caller that obtains
      // it through this field shares one instance, whichever DAO provider is assigned before or
      // after it.
      this.getSyncRemoteProvider = DoubleCheck.provider(new SwitchingProvider<SyncRemote>(singletonCImpl, 33));
      // Import DAO providers start at id 35 and continue consecutively up to 99 at the end of the
      // method. Each one is unwrapped, like the export DAO providers.
      this.shopTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 35);
      this.shopConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 36);
      this.posTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 37);
      this.posTypeConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 38);
      this.posTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 39);
      this.documentTypeTableImportDAOProvider = new SwitchingProvider<DocumentTypeTableImportDAO>(singletonCImpl, 40);
      this.serieTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 41);
      this.cashCountersTableImportDAOProvider = new SwitchingProvider<CashCountersTableImportDAO>(singletonCImpl, 42);
      this.shopLanguageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 43);
      this.shopKioskFamilyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 44);
      this.posConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 45);
      this.hscScreenTableImportDAOProvider = new SwitchingProvider<HscScreenTableImportDAO>(singletonCImpl, 46);
      this.shopCashBoxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 47);
      this.posCashBoxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 48);
      this.deviceTableImportDAOProvider = new SwitchingProvider<DeviceTableImportDAO>(singletonCImpl, 49);
      this.deviceConfigurationTableImportDAOProvider = new SwitchingProvider<DeviceConfigurationTableImportDAO>(singletonCImpl, 50);
      this.posSharedDeviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 51);
      this.currencyTableImportDAOProvider = new SwitchingProvider<CurrencyTableImportDAO>(singletonCImpl, 52);
      this.currencyCoinTableImportDAOProvider = new SwitchingProvider<CurrencyCoinTableImportDAO>(singletonCImpl, 53);
      this.taxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 54);
      this.defaultShopTaxTableImportDAOProvider = new SwitchingProvider<DefaultShopTaxTableImportDAO>(singletonCImpl, 55);
      this.paymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 56);
      this.shopPaymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 57);
      this.paymentConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 58);
      this.paymentConditionLineTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 59);
      this.shopPaymentConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 60);
      this.paymentMeanTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 61);
      this.customerPaymentConditionTableImportDAOProvider = new SwitchingProvider<CustomerPaymentConditionTableImportDAO>(singletonCImpl, 62);
      this.posTypePaymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 63);
      this.contactTaxesTableImportDAOProvider = new SwitchingProvider<ContactTaxesTableImportDAO>(singletonCImpl, 64);
      this.discountReasonTableImportDAOProvider = new SwitchingProvider<DiscountReasonTableImportDAO>(singletonCImpl, 65);
      this.discountReasonTranslationTableImportDAOProvider = new SwitchingProvider<DiscountReasonTranslationTableImportDAO>(singletonCImpl, 66);
      this.shopDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 67);
      this.returnReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 68);
      this.shopReturnReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 69);
      this.familyTableImportDAOProvider = new SwitchingProvider<FamilyTableImportDAO>(singletonCImpl, 70);
      this.productTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 71);
      this.familyProductTableImportDAOProvider = new SwitchingProvider<FamilyProductTableImportDAO>(singletonCImpl, 72);
      this.productImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 73);
      this.productExtraTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 74);
      this.informationLinkTableImportDAOProvider = new SwitchingProvider<InformationLinkTableImportDAO>(singletonCImpl, 75);
      this.productSizeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 76);
      this.barCodeTableImportDAOProvider = new SwitchingProvider<BarCodeTableImportDAO>(singletonCImpl, 77);
      this.menuOrderTableImportDAOProvider = new SwitchingProvider<MenuOrderTableImportDAO>(singletonCImpl, 78);
      this.menuOrderProductTableImportDAOProvider = new SwitchingProvider<MenuOrderProductTableImportDAO>(singletonCImpl, 79);
      this.modifiersGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 80);
      this.modifierTableImportDAOProvider = new SwitchingProvider<ModifierTableImportDAO>(singletonCImpl, 81);
      this.productModifiersGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 82);
      this.priceListTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 83);
      this.priceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 84);
      this.modifierPriceTableImportDAOProvider = new SwitchingProvider<ModifierPriceTableImportDAO>(singletonCImpl, 85);
      this.hiddenFamilyTableImportDAOProvider = new SwitchingProvider<HiddenFamilyTableImportDAO>(singletonCImpl, 86);
      this.productTaxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 87);
      this.referenceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 88);
      this.productSituationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 89);
      this.familyTranslationTableImportDAOProvider = new SwitchingProvider<FamilyTranslationTableImportDAO>(singletonCImpl, 90);
      this.productTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 91);
      this.menuOrderTranslationTableImportDAOProvider = new SwitchingProvider<MenuOrderTranslationTableImportDAO>(singletonCImpl, 92);
      this.modifiersGroupTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 93);
      this.shiftTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 94);
      this.shiftScheduleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 95);
      this.shiftExceptionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 96);
      this.roomTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 97);
      this.posRoomTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 98);
      this.roomElementTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 99);
    }
  }
}
