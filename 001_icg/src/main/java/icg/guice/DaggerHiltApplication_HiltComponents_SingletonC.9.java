package icg.guice;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.currency.CurrencyLoader;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.hairdresser.SyncHairDresserLauncher;
import icg.android.database.models.hub.SyncHubLauncher;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.message.MessageLauncher;
import icg.android.database.models.modifierFile.ModifierGroupsLoader;
import icg.android.database.models.product.AdvancedPaymentProductEditor;
import icg.android.database.models.reservation.SaleOrderController;
import icg.android.database.models.saleOnHold.hubChecker.HubChecker;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.audit.DaoAudit;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.print.DaoPrintManager;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.returnReasons.DaoReturnReasons;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shop.DaoCashBox;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.taxes.DaoTax;
import icg.android.documentReturn.DocumentReturnController;
import icg.android.documentReturn.ICGDocumentReturn.ICGDocumentReturnManager;
import icg.android.nanohttpd.DoorControlServer;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CashdroOpenOperationService_MembersInjector;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.CloudConnectionMonitorService_MembersInjector;
import icg.android.services.HubServerService;
import icg.android.services.HubServerService_MembersInjector;
import icg.android.services.PortalRestMonitor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.services.PortalRestOrdersService;
import icg.android.services.PortalRestOrdersService_MembersInjector;
import icg.android.services.PrintManagerMonitor;
import icg.android.services.PrintManagerService;
import icg.android.services.PrintManagerService_MembersInjector;
import icg.android.services.SendMessageService;
import icg.android.services.SendMessageService_MembersInjector;
import icg.android.services.SyncExportService;
import icg.android.services.SyncExportService_MembersInjector;
import icg.android.services.SyncHairDresserService;
import icg.android.services.SyncHairDresserService_MembersInjector;
import icg.android.services.SyncHubService;
import icg.android.services.SyncHubService_MembersInjector;
import icg.android.statistics.FragmentFilters;
import icg.android.statistics.FragmentFilters_MembersInjector;
import icg.android.statistics.FragmentMenu;
import icg.android.statistics.FragmentMenu_MembersInjector;
import icg.android.statistics.FragmentReportBase;
import icg.android.statistics.FragmentReportBase_MembersInjector;
import icg.android.statistics.FragmentTimeSales;
import icg.android.statistics.FragmentTimeSales_MembersInjector;

/**
 * Generated Dagger/Hilt singleton component. Builds service, fragment and activity components
 * and their builders, and injects members into services and fragments.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * Builder for the root component. Apart from the deprecated module setter, only the dependency
   * provider can be set, and it is optional.
   */
  public static final class Builder {
    private Dependencies.Provider provider;

    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // The argument is only checked and then dropped. A null still throws NullPointerException,
      // so callers cannot pass null even though the module is unused.
      Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder provider(Dependencies.Provider provider) {
      // Null throws NullPointerException here instead of silently triggering the default in build.
      this.provider = Preconditions.checkNotNull(provider);
      return this;
    }

    /**
     * A missing provider falls back to a default Dependencies.Provider. The setter rejects null,
     * so the fallback covers only the case where provider was never called. Calling build twice
     * gives two SingletonCImpl instances sharing the same provider object.
     */
    public HiltApplication_HiltComponents.SingletonC build() {
      if (provider == null) {
        this.provider = new Dependencies.Provider();
      }
      return new SingletonCImpl(provider);
    }
  }

  /**
   * Activity-level component that keeps references to its singleton and retained parents. Its
   * factory methods cache nothing: each call builds a fresh object graph with new DAO instances.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    private CashBoxDescriptor cashBoxDescriptor() {
      return new CashBoxDescriptor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashBox());
    }

    private ModifierGroupsLoader modifierGroupsLoader() {
      return new ModifierGroupsLoader(new DaoModifier());
    }

    private CurrencyLoader currencyLoader() {
      return new CurrencyLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency());
    }

    private CurrencyChanger currencyChanger() {
      return new CurrencyChanger(new DaoCurrency());
    }

    private ServiceTypeLoader serviceTypeLoader() {
      return new ServiceTypeLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoServiceType());
    }

    private DocumentDataProvider documentDataProvider() {
      // Arguments are positional and must follow the DocumentDataProvider constructor order; there
      // are 21 of them. DaoCurrency is created three times per call: once directly, once inside
      // currencyLoader and once inside currencyChanger. These are three separate instances.
      return new DocumentDataProvider(singletonCImpl.daoSale(), singletonCImpl.daoProduct(), new DaoRoom(), new DaoTax(), new DaoCurrency(), cashBoxDescriptor(), new DaoShop(), new DaoDocType(), new DaoSeller(), new DaoPaymentMean(), modifierGroupsLoader(), currencyLoader(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.lineCalculator(), currencyChanger(), new DaoDiscountReasons(), serviceTypeLoader(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.serviceTypeManager(), singletonCImpl.daoDynamicFields(), new DaoDocumentType());
    }

    /**
     * Built the same way as ServiceCImpl.actionAuditManager. A change to one graph usually needs
     * the same change in the other to keep activities and services consistent.
     */
    private ActionAuditManager actionAuditManager() {
      return new ActionAuditManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoAudit(), new DaoDocumentType());
    }
  }

  /**
   * Fragment-level component. It keeps all three parent components so that bindings can come from
   * any scope above it.
   */
  private static final class FragmentCImpl extends HiltApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse the activity's view model factory instead of creating their own.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // The view component receives every ancestor, from singleton down to this fragment, so views
      // can resolve bindings at any of those levels.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * The public inject methods delegate to private variants that return the instance; the return
     * value is ignored here.
     */
    @Override
    public void injectFragmentFilters(FragmentFilters service) {
      injectFragmentFilters2(service);
    }

    @Override
    public void injectFragmentMenu(FragmentMenu service) {
      injectFragmentMenu2(service);
    }

    @Override
    public void injectFragmentReportBase(FragmentReportBase service) {
      injectFragmentReportBase2(service);
    }

    @Override
    public void injectFragmentTimeSales(FragmentTimeSales service) {
      injectFragmentTimeSales2(service);
    }

    private FragmentFilters injectFragmentFilters2(FragmentFilters instance) {
      FragmentFilters_MembersInjector.injectPosLoader(instance, activityCImpl.posLoader());
      return instance;
    }

    private FragmentMenu injectFragmentMenu2(FragmentMenu instance) {
      // The slide controller comes from the activity component and the user from the singleton
      // component. The menu fragment therefore mixes per-activity and application-wide state.
      FragmentMenu_MembersInjector.injectSlideController(instance, activityCImpl.slideController());
      FragmentMenu_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      return instance;
    }

    private FragmentReportBase injectFragmentReportBase2(FragmentReportBase instance) {
      FragmentReportBase_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private FragmentTimeSales injectFragmentTimeSales2(FragmentTimeSales instance) {
      FragmentTimeSales_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }
  }

  /**
   * Retained component that outlives configuration changes of a single activity and creates
   * activity components through its builder.
   */
  private static final class ActivityRetainedCImpl extends HiltApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Instance field initializers run before the constructor body, so this self-reference is
     * already set when initialize passes it on.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private dagger.internal.Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // Runs after singletonCImpl is assigned, because initialize passes that field into the
      // SwitchingProvider. Calling it earlier would hand the provider a null.
      initialize(savedStateHandleHolderParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck caches the first value the SwitchingProvider returns, so
      // getActivityRetainedLifecycle hands back one lifecycle object for the life of this
      // component. Without the wrapper, every call would build a new lifecycle. Id 0 must match
      // the case in SwitchingProvider.get.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * A single provider class serves every binding of this component, chosen by id. Adding a
     * binding means adding a case here and creating a provider with the matching id in initialize.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // The unchecked cast holds only because id 0 is always created as a provider of
          // ActivityRetainedLifecycle.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any id without a case fails at once with the id in the message, instead of returning
          // null.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for the retained component. A SavedStateHandleHolder is mandatory.
   */
  private static final class ActivityRetainedCBuilder implements HiltApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // Null is rejected at once with NullPointerException, so build can only fail because the
      // setter was never called.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException if savedStateHandleHolder was never set.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builder for a per-service component. The Service instance is mandatory.
   */
  private static final class ServiceCBuilder implements HiltApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service was never set. A null service was already rejected
      // by the setter.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Per-service component. Each inject call builds fresh collaborators for that service instance.
   * Only values obtained through singletonCImpl providers or methods may be shared between
   * services.
   */
  private static final class ServiceCImpl extends HiltApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    @Override
    public void injectCashdroOpenOperationService(CashdroOpenOperationService service) {
      injectCashdroOpenOperationService2(service);
    }

    @Override
    public void injectCloudConnectionMonitorService(CloudConnectionMonitorService service) {
      injectCloudConnectionMonitorService2(service);
    }

    @Override
    public void injectHubServerService(HubServerService service) {
      injectHubServerService2(service);
    }

    @Override
    public void injectPortalRestOrdersService(PortalRestOrdersService service) {
      injectPortalRestOrdersService2(service);
    }

    @Override
    public void injectPrintManagerService(PrintManagerService service) {
      injectPrintManagerService2(service);
    }

    @Override
    public void injectSendMessageService(SendMessageService service) {
      injectSendMessageService2(service);
    }

    @Override
    public void injectSyncExportService(SyncExportService service) {
      injectSyncExportService2(service);
    }

    @Override
    public void injectSyncHairDresserService(SyncHairDresserService service) {
      injectSyncHairDresserService2(service);
    }

    @Override
    public void injectSyncHubService(SyncHubService service) {
      injectSyncHubService2(service);
    }

    private CashdroOpenOperationService injectCashdroOpenOperationService2(
        CashdroOpenOperationService instance) {
      CashdroOpenOperationService_MembersInjector.injectManager(instance, cashdroOpenOperationManager());
      return instance;
    }

    private CloudConnectionMonitorService injectCloudConnectionMonitorService2(
        CloudConnectionMonitorService instance) {
      CloudConnectionMonitorService_MembersInjector.injectMonitor(instance, singletonCImpl.cloudConnectionMonitor());
      return instance;
    }

    private HubServerService injectHubServerService2(HubServerService instance) {
      // Fields are injected in this order: local server first, then the audit manager, then
      // configuration.
      HubServerService_MembersInjector.injectLocalServer(instance, localServer());
      HubServerService_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      HubServerService_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PortalRestOrdersService injectPortalRestOrdersService2(
        PortalRestOrdersService instance) {
      // Each injection builds a whole new chain: PortalRestMonitor, then PortalRestOrderProcessor,
      // then DocumentReturnController, then SaleOrderController, then
      // AdvancedPaymentProductEditor. Nothing in this chain is reused between services.
      PortalRestOrdersService_MembersInjector.injectMonitor(instance, portalRestMonitor());
      return instance;
    }

    private PrintManagerService injectPrintManagerService2(PrintManagerService instance) {
      PrintManagerService_MembersInjector.injectManager(instance, printManagerMonitor());
      return instance;
    }

    private SendMessageService injectSendMessageService2(SendMessageService instance) {
      SendMessageService_MembersInjector.injectMessageLauncher(instance, messageLauncher());
      SendMessageService_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private SyncExportService injectSyncExportService2(SyncExportService instance) {
      SyncExportService_MembersInjector.injectSyncExportLauncher(instance, singletonCImpl.syncExportLauncher());
      // Each SyncExportService gets its own DoorControlServer built around a new doorControlProxy.
      SyncExportService_MembersInjector.injectDoorControlServer(instance, doorControlServer());
      return instance;
    }

    private SyncHairDresserService injectSyncHairDresserService2(SyncHairDresserService instance) {
      SyncHairDresserService_MembersInjector.injectSyncHairDresserLauncher(instance, syncHairDresserLauncher());
      return instance;
    }

    private SyncHubService injectSyncHubService2(SyncHubService instance) {
      SyncHubService_MembersInjector.injectSyncHubLauncher(instance, syncHubLauncher());
      return instance;
    }

    private DoorControlServer doorControlServer() {
      return new DoorControlServer(doorControlProxy());
    }

    private SyncHairDresserLauncher syncHairDresserLauncher() {
      return new SyncHairDresserLauncher(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoService(), new DaoSync());
    }

    private SyncHubLauncher syncHubLauncher() {
      return new SyncHubLauncher(singletonCImpl.provideIConfigurationProvider.get(), hubSynchronizer(), singletonCImpl.hubConfigLoader());
    }

    private ConsumptionApplier consumptionApplier() {
      return new ConsumptionApplier(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), new DaoPrices(), singletonCImpl.totalsCalculator(), new DaoModifier(), singletonCImpl.lineCalculator(), singletonCImpl.daoProduct());
    }

    private ICGDocumentReturnManager iCGDocumentReturnManager() {
      return new ICGDocumentReturnManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.iCGDocumentBuilder());
    }

    private DocumentReturnController documentReturnController() {
      // Arguments are positional and must follow the DocumentReturnController constructor order.
      // saleOrderController, consumptionApplier and iCGDocumentReturnManager each build fresh
      // sub-graphs on every call.
      return new DocumentReturnController(singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), singletonCImpl.cloudDocumentLoader(), localDocumentLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), new DaoReturnReasons(), voucherManager(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), saleOrderController(), consumptionApplier(), iCGDocumentReturnManager(), singletonCImpl.lineCalculator(), singletonCImpl.totalsCalculator());
    }

    private AdvancedPaymentProductEditor advancedPaymentProductEditor() {
      return new AdvancedPaymentProductEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private SaleOrderController saleOrderController() {
      return new SaleOrderController(saleOrderEditor(), advancedPaymentProductEditor(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    /**
     * Mirrors ActivityCImpl.actionAuditManager: same arguments, same order.
     */
    private ActionAuditManager actionAuditManager() {
      return new ActionAuditManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoAudit(), new DaoDocumentType());
    }

    private PortalRestOrderProcessor portalRestOrderProcessor() {
      // Arguments are positional, 21 in total. One call here also calls documentReturnController
      // and actionAuditManager, so building a processor creates two new DaoDocumentType instances
      // directly: one here and one in the audit manager. It creates more through the return
      // controller's graph.
      return new PortalRestOrderProcessor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoCashType(), new DaoCurrency(), new DaoPrintManager(), rawDocumentGenerator(), singletonCImpl.kitchenPrintJobsBuilder(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.fiscalPrinterTotalizationHelper(), subTotalEditor(), singletonCImpl.saleEditor(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), documentReturnController(), actionAuditManager(), singletonCImpl.hubProxy(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
    }

    private PortalRestMonitor portalRestMonitor() {
      return new PortalRestMonitor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getExternalModuleProvider.get(), portalRestOrderProcessor(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private EMailService eMailService() {
      return new EMailService(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PrintManagerMonitor printManagerMonitor() {
      return new PrintManagerMonitor(singletonCImpl.provideIConfigurationProvider.get(), eMailService(), new DaoPrintManager(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private HubChecker hubChecker() {
      return new HubChecker(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MessageLauncher messageLauncher() {
      return new MessageLauncher(singletonCImpl.provideIConfigurationProvider.get(), hubChecker());
    }
  }

  /**
   * Builder for fragment components. It carries the singleton, retained and activity parents, and
   * requires the fragment.
   */
  private static final class FragmentCBuilder implements HiltApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // Null is rejected with NullPointerException.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.FragmentC build() {
      // Throws IllegalStateException if fragment was never set.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }
}
