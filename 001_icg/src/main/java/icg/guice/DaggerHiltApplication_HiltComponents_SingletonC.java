package icg.guice;
import android.view.View;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.internal.Preconditions;
import icg.android.cashcount.frames.ControlFrame;
import icg.android.cashcount.frames.ControlFrame_MembersInjector;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenu_MembersInjector;
import icg.android.controls.sizeSelector.SizeSelector;
import icg.android.controls.sizeSelector.SizeSelector_MembersInjector;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.CurrencySelector_MembersInjector;
import icg.android.customerScreen.CustomerScreenDocumentView;
import icg.android.customerScreen.CustomerScreenDocumentView_MembersInjector;
import icg.android.database.models.family.FamilyProductLoader;
import icg.android.database.models.priceList.PriceListLoaderCloud;
import icg.android.database.models.productSize.ProductSizeLoader;
import icg.android.database.models.schedule.HistoryProductsLoader;
import icg.android.database.services.cashOutReasons.DaoCashOutReasons;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.returnReasons.DaoReturnReasons;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup_MembersInjector;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup_MembersInjector;
import icg.android.document.productSelector.FamilyViewer;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.productSelector.ProductSelector_MembersInjector;
import icg.android.document.productSelector.ScaleProductSelector;
import icg.android.document.productSelector.ScaleProductSelector_MembersInjector;
import icg.android.document.receipt.ReceiptFooter;
import icg.android.document.receipt.ReceiptHeader;
import icg.android.document.receipt.ReceiptHeader_MembersInjector;
import icg.android.document.receipt.ReceiptMinimized;
import icg.android.document.referenceSelector.ReferenceSelector;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup_MembersInjector;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup_MembersInjector;
import icg.android.document.shrinkage.ShrinkageReasonsPopup;
import icg.android.document.shrinkage.ShrinkageReasonsPopup_MembersInjector;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.DocumentViewer_MembersInjector;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.FamilySelectorPopup_MembersInjector;
import icg.android.modifierSelection.controls.ModifierGroupsListBox;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector_MembersInjector;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.paymentMeanSelection.PaymentMeanSelector_MembersInjector;
import icg.android.posList.MainMenuPosList;
import icg.android.posList.MainMenuPosList_MembersInjector;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerPart_MembersInjector;
import icg.android.posList.posViewer.PosHioScreenConfiguration;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.priceListSelection.PriceListSelector_MembersInjector;
import icg.android.productSizesSelection.ProductSizesSelector;
import icg.android.productSizesSelection.ProductSizesSelector_MembersInjector;
import icg.android.roomSelector.RoomSelector;
import icg.android.roomSelector.RoomSelector_MembersInjector;
import icg.android.setup.frames.FrameSynchronize;
import icg.android.setup.frames.FrameSynchronize_MembersInjector;
import icg.android.shop.ShopFileFrame;
import icg.android.shop.ShopFileFrame_MembersInjector;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;

import java.util.Map;

import javax.inject.Provider;

/**
 * Application-level component. Child components built from it hold references to every enclosing
 * component (singleton, activity-retained, activity, fragment) and resolve each dependency from
 * the component that owns its lifetime.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * No instances are made; the static builder() and create() methods are the only entry points.
   */
  private DaggerHiltApplication_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a new Builder, so settings on one builder never affect another.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Equivalent to builder().build() with nothing set on the builder.
   */
  public static HiltApplication_HiltComponents.SingletonC create() {
    // This implementation creates and wires the application-scoped object graph.
    return new Builder().build();
  }

  /**
   * Builds the component for a view hosted in a fragment. The four parent components are fixed
   * when the builder is made; only the view is supplied later, and it is required.
   */
  private static final class ViewWithFragmentCBuilder implements HiltApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // A null view fails here with a NullPointerException, at the call that passed it, rather
      // than later in build().
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException if view() was never called, so the component never exists
      // without its view.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds a ViewModel component from the singleton and activity-retained parents. Both the
   * saved-state handle and the lifecycle must be set before build().
   */
  private static final class ViewModelCBuilder implements HiltApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle is rejected at once, not deferred to build().
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ViewModelC build() {
      // A missing handle is reported before a missing lifecycle because the checks run in this
      // order. Either one aborts the build with IllegalStateException.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builds the component for a view hosted directly in an activity. The view is required, as in
   * the fragment variant.
   */
  private static final class ViewCBuilder implements HiltApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ViewC build() {
      // Throws IllegalStateException if view() was never called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Member injection for activity-hosted views. Values taken from singletonCImpl are
   * application-level, and values taken from activityCImpl belong to the hosting activity. Each
   * method sets only the members listed in it; anything else on the view is left as it was.
   */
  private static final class ViewCImpl extends HiltApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    private ControlFrame injectControlFrame2(ControlFrame instance) {
      ControlFrame_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private MainMenu injectMainMenu2(MainMenu instance) {
      MainMenu_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private SizeSelector injectSizeSelector2(SizeSelector instance) {
      SizeSelector_MembersInjector.injectProductLoader(instance, activityCImpl.productLoader());
      return instance;
    }

    private CurrencySelector injectCurrencySelector2(CurrencySelector instance) {
      CurrencySelector_MembersInjector.injectCurrencyLoader(instance, activityCImpl.currencyLoader());
      return instance;
    }

    private CustomerScreenDocumentView injectCustomerScreenDocumentView2(CustomerScreenDocumentView instance) {
      CustomerScreenDocumentView_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private CashOutReasonsPopup injectCashOutReasonsPopup2(CashOutReasonsPopup instance) {
      // The DAO is created with new for each injection, so every popup instance gets its own DAO
      // and never shares it with another view.
      CashOutReasonsPopup_MembersInjector.injectDaoCashOutReasons(instance, new DaoCashOutReasons());
      CashOutReasonsPopup_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private DiscountReasonsPopup injectDiscountReasonsPopup2(DiscountReasonsPopup instance) {
      DiscountReasonsPopup_MembersInjector.injectDaoDiscountReasons(instance, new DaoDiscountReasons());
      DiscountReasonsPopup_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      // DaoSeller is likewise a fresh object per popup, separate from the one made inside
      // historyProductsLoader().
      DiscountReasonsPopup_MembersInjector.injectDaoSeller(instance, new DaoSeller());
      DiscountReasonsPopup_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      return instance;
    }

    private ProductSelector injectProductSelector2(ProductSelector instance) {
      // The product and history loaders come from local factory methods that build a new object
      // per call. ProductSelector and ScaleProductSelector therefore never share a
      // FamilyProductLoader.
      ProductSelector_MembersInjector.injectProductLoader(instance, familyProductLoader());
      ProductSelector_MembersInjector.injectServicesLoader(instance, activityCImpl.servicesLoader());
      ProductSelector_MembersInjector.injectHistoryLoader(instance, historyProductsLoader());
      ProductSelector_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ProductSelector_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      ProductSelector_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      return instance;
    }

    private ScaleProductSelector injectScaleProductSelector2(ScaleProductSelector instance) {
      ScaleProductSelector_MembersInjector.injectProductLoader(instance, familyProductLoader());
      ScaleProductSelector_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ScaleProductSelector_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      return instance;
    }

    private ReceiptHeader injectReceiptHeader2(ReceiptHeader instance) {
      ReceiptHeader_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // serviceTypeManager() is called once per injection. DocumentViewer makes its own call
      // below.
      ReceiptHeader_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private ReturnReasonsPopup injectReturnReasonsPopup2(ReturnReasonsPopup instance) {
      ReturnReasonsPopup_MembersInjector.injectDaoReturnReasons(instance, new DaoReturnReasons());
      return instance;
    }

    private ShopWarehousesPopup injectShopWarehousesPopup2(ShopWarehousesPopup instance) {
      ShopWarehousesPopup_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      ShopWarehousesPopup_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private ShrinkageReasonsPopup injectShrinkageReasonsPopup2(ShrinkageReasonsPopup instance) {
      // The loaders in the single-call methods below come from the activity component, so they
      // follow the activity's lifetime rather than the application's.
      ShrinkageReasonsPopup_MembersInjector.injectShrinkageReasonLoader(instance, activityCImpl.shrinkageReasonLoader());
      return instance;
    }

    private DocumentViewer injectDocumentViewer2(DocumentViewer instance) {
      DocumentViewer_MembersInjector.injectDataProvider(instance, activityCImpl.documentDataProvider());
      DocumentViewer_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      DocumentViewer_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private FamilySelectorPopup injectFamilySelectorPopup2(FamilySelectorPopup instance) {
      FamilySelectorPopup_MembersInjector.injectFamilyLoader(instance, activityCImpl.familyLoader());
      return instance;
    }

    private ModifiersGroupSelector injectModifiersGroupSelector2(ModifiersGroupSelector instance) {
      ModifiersGroupSelector_MembersInjector.injectModifiersGroupLoader(instance, activityCImpl.modifiersGroupLoader());
      return instance;
    }

    private PaymentMeanSelector injectPaymentMeanSelector2(PaymentMeanSelector instance) {
      PaymentMeanSelector_MembersInjector.injectPaymentMeanLoader(instance, activityCImpl.paymentMeanLoader());
      return instance;
    }

    private MainMenuPosList injectMainMenuPosList2(MainMenuPosList instance) {
      // MainMenuPosList is passed to MainMenu's injector as well as its own, so it must stay
      // assignable to MainMenu. The inherited configuration member is set first, then the
      // subclass's own; removing either call leaves that member unassigned.
      MainMenu_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      MainMenuPosList_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private ViewerPart injectViewerPart2(ViewerPart instance) {
      ViewerPart_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PosHioScreenConfiguration injectPosHioScreenConfiguration2(PosHioScreenConfiguration instance) {
      // PosHioScreenConfiguration goes through ViewerPart's injector, so it must stay assignable
      // to ViewerPart. Only the configuration member it shares with ViewerPart is set.
      ViewerPart_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PriceListSelector injectPriceListSelector2(PriceListSelector instance) {
      PriceListSelector_MembersInjector.injectPriceListLoader(instance, activityCImpl.priceListLoader());
      // The local price list loader and the cloud loader are both set. The cloud loader is built
      // fresh from the configuration on every injection.
      PriceListSelector_MembersInjector.injectPriceListLoaderCloud(instance, priceListLoaderCloud());
      return instance;
    }

    private ProductSizesSelector injectProductSizesSelector2(ProductSizesSelector instance) {
      ProductSizesSelector_MembersInjector.injectProductSizeLoader(instance, productSizeLoader());
      return instance;
    }

    private RoomSelector injectRoomSelector2(RoomSelector instance) {
      RoomSelector_MembersInjector.injectRoomLoader(instance, activityCImpl.roomLoader());
      return instance;
    }

    private FrameSynchronize injectFrameSynchronize2(FrameSynchronize instance) {
      // The sync importer comes from the singleton component; the audit manager comes from its
      // provider.
      FrameSynchronize_MembersInjector.injectDataSync(instance, singletonCImpl.dataSyncImport());
      FrameSynchronize_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private ShopFileFrame injectShopFileFrame2(ShopFileFrame instance) {
      ShopFileFrame_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    /**
     * Builds a new loader on every call from application-level dependencies. Nothing here caches
     * it, so each injected view owns its loader.
     */
    private FamilyProductLoader familyProductLoader() {
      return new FamilyProductLoader(singletonCImpl.daoFamily(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private HistoryProductsLoader historyProductsLoader() {
      // Each history loader gets its own new DaoSeller.
      return new HistoryProductsLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private PriceListLoaderCloud priceListLoaderCloud() {
      return new PriceListLoaderCloud(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductSizeLoader productSizeLoader() {
      // The size loader reuses the same daoProduct() source that the product selectors receive
      // directly.
      return new ProductSizeLoader(singletonCImpl.daoProduct());
    }

    /**
     * The public entry points delegate to the private versions. Their returned instance is
     * discarded; the call matters only for the members it sets on the argument.
     */
    @Override
    public void injectControlFrame(ControlFrame controlFrame) {
      injectControlFrame2(controlFrame);
    }

    @Override
    public void injectMainMenu(MainMenu mainMenu) {
      injectMainMenu2(mainMenu);
    }

    @Override
    public void injectSizeSelector(SizeSelector sizeSelector) {
      injectSizeSelector2(sizeSelector);
    }

    @Override
    public void injectCurrencySelector(CurrencySelector currencySelector) {
      injectCurrencySelector2(currencySelector);
    }

    @Override
    public void injectCustomerScreenDocumentView(CustomerScreenDocumentView customerScreenDocumentView) {
      injectCustomerScreenDocumentView2(customerScreenDocumentView);
    }

    @Override
    public void injectCashOutReasonsPopup(CashOutReasonsPopup cashOutReasonsPopup) {
      injectCashOutReasonsPopup2(cashOutReasonsPopup);
    }

    @Override
    public void injectDiscountReasonsPopup(DiscountReasonsPopup discountReasonsPopup) {
      injectDiscountReasonsPopup2(discountReasonsPopup);
    }

    @Override
    public void injectProductSelector(ProductSelector productSelector) {
      injectProductSelector2(productSelector);
    }

    @Override
    public void injectScaleProductSelector(ScaleProductSelector scaleProductSelector) {
      injectScaleProductSelector2(scaleProductSelector);
    }

    @Override
    public void injectReceiptHeader(ReceiptHeader receiptHeader) {
      injectReceiptHeader2(receiptHeader);
    }

    @Override
    public void injectReturnReasonsPopup(ReturnReasonsPopup returnReasonsPopup) {
      injectReturnReasonsPopup2(returnReasonsPopup);
    }

    @Override
    public void injectShopWarehousesPopup(ShopWarehousesPopup shopWarehousesPopup) {
      injectShopWarehousesPopup2(shopWarehousesPopup);
    }

    @Override
    public void injectShrinkageReasonsPopup(ShrinkageReasonsPopup shrinkageReasonsPopup) {
      injectShrinkageReasonsPopup2(shrinkageReasonsPopup);
    }

    @Override
    public void injectDocumentViewer(DocumentViewer documentViewer) {
      injectDocumentViewer2(documentViewer);
    }

    @Override
    public void injectFamilySelectorPopup(FamilySelectorPopup familySelectorPopup) {
      injectFamilySelectorPopup2(familySelectorPopup);
    }

    @Override
    public void injectModifiersGroupSelector(ModifiersGroupSelector modifiersGroupSelector) {
      injectModifiersGroupSelector2(modifiersGroupSelector);
    }

    @Override
    public void injectPaymentMeanSelector(PaymentMeanSelector paymentMeanSelector) {
      injectPaymentMeanSelector2(paymentMeanSelector);
    }

    @Override
    public void injectMainMenuPosList(MainMenuPosList mainMenuPosList) {
      injectMainMenuPosList2(mainMenuPosList);
    }

    @Override
    public void injectViewerPart(ViewerPart viewerPart) {
      injectViewerPart2(viewerPart);
    }

    @Override
    public void injectPosHioScreenConfiguration(PosHioScreenConfiguration posHioScreenConfiguration) {
      injectPosHioScreenConfiguration2(posHioScreenConfiguration);
    }

    @Override
    public void injectPriceListSelector(PriceListSelector priceListSelector) {
      injectPriceListSelector2(priceListSelector);
    }

    @Override
    public void injectProductSizesSelector(ProductSizesSelector productSizesSelector) {
      injectProductSizesSelector2(productSizesSelector);
    }

    @Override
    public void injectRoomSelector(RoomSelector roomSelector) {
      injectRoomSelector2(roomSelector);
    }

    @Override
    public void injectFrameSynchronize(FrameSynchronize frameSynchronize) {
      injectFrameSynchronize2(frameSynchronize);
    }

    @Override
    public void injectShopFileFrame(ShopFileFrame shopFileFrame) {
      injectShopFileFrame2(shopFileFrame);
    }

    /**
     * No members are set for this and the following view types; the call leaves the argument
     * unchanged.
     */
    @Override
    public void injectCustomerScreenTotalizationFrame(
        CustomerScreenTotalizationFrame customerScreenTotalizationFrame) {
    }

    @Override
    public void injectFamilyViewer(FamilyViewer familyViewer) {
    }

    @Override
    public void injectModifierGroupsListBox(ModifierGroupsListBox modifierGroupsListBox) {
    }

    @Override
    public void injectReceiptFooter(ReceiptFooter receiptFooter) {
    }

    @Override
    public void injectReceiptMinimized(ReceiptMinimized receiptMinimized) {
    }

    @Override
    public void injectReferenceSelector(ReferenceSelector referenceSelector) {
    }
  }

  /**
   * ViewModel component whose lookup maps are both empty, so no ViewModel key resolves through it.
   */
  private static final class ViewModelCImpl extends HiltApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // An empty Guava ImmutableMap: get() returns null for any key, and any attempt to modify it
      // throws UnsupportedOperationException.
      return ImmutableMap.<String, Provider<ViewModel>>of();
    }

    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      // Same behaviour for assisted ViewModel lookups: every key is absent and the map is
      // read-only.
      return ImmutableMap.<String, Object>of();
    }
  }

  /**
   * Fragment-hosted view component. It keeps references to all four parent components and declares
   * no injection methods of its own.
   */
  private static final class ViewWithFragmentCImpl extends HiltApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }
}
