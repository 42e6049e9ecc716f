package icg.guice;
import com.google.common.collect.ImmutableSet;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.internal.DoubleCheck;
import icg.android.database.services.sync.AddressTableImportDAO;
import icg.android.database.services.sync.AreaTableImportDAO;
import icg.android.database.services.sync.BonusProductSizeTableImportDAO;
import icg.android.database.services.sync.CancellationReasonTableImportDAO;
import icg.android.database.services.sync.CashOutReasonTableImportDAO;
import icg.android.database.services.sync.ChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumableCategoryTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumptionTypeImportDAO;
import icg.android.database.services.sync.ContactAddressTableImportDAO;
import icg.android.database.services.sync.CustomerChargeDiscountTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTranslationTableImportDAO;
import icg.android.database.services.sync.CustomerScreenResourceTableImportDAO;
import icg.android.database.services.sync.CustomerScreenTableImportDAO;
import icg.android.database.services.sync.CustomerTableImportDAO;
import icg.android.database.services.sync.CustomerTypeTableImportDAO;
import icg.android.database.services.sync.DayGroupTableImportDAO;
import icg.android.database.services.sync.DefaultRoomProductTableImportDAO;
import icg.android.database.services.sync.DimensionValueTableImportDAO;
import icg.android.database.services.sync.DocTypeTableImportDAO;
import icg.android.database.services.sync.DocumentAPITranslationTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTranslateTableImportDAO;
import icg.android.database.services.sync.FamilyDiscountReasonTableImportDAO;
import icg.android.database.services.sync.FingerprintTableImportDAO;
import icg.android.database.services.sync.HioScreenOrderConfigurationImportDAO;
import icg.android.database.services.sync.IssueTableImportDAO;
import icg.android.database.services.sync.KitchenOrderTableImportDAO;
import icg.android.database.services.sync.LabelDesignFieldTableImportDAO;
import icg.android.database.services.sync.LabelDesignTableImportDAO;
import icg.android.database.services.sync.LabelTemplateTableImportDAO;
import icg.android.database.services.sync.MeasuringFamilyTableImportDAO;
import icg.android.database.services.sync.MeasuringFamilyTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringUnitTableImportDAO;
import icg.android.database.services.sync.NoSaleReasonTableImportDAO;
import icg.android.database.services.sync.OfferTableImportDAO;
import icg.android.database.services.sync.ProductAssociationImportDao;
import icg.android.external.module.externalApi.LogExternalApiReceiver;
import icg.android.external.module.externalApi.LogExternalApiReceiver_MembersInjector;
import icg.android.startup.LogApiFiscalReceiver;
import icg.android.startup.LogApiFiscalReceiver_MembersInjector;
import icg.android.theftControl.TheftControlManager;
import java.util.Set;

/**
 * Holds the singleton component implementation for HiltApplication. Only the nested SingletonCImpl
 * carries any state.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * Implements HiltApplication_HiltComponents.SingletonC. Child component builders receive this
   * same instance, so bindings they cannot satisfy themselves resolve here.
   */
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
    /**
     * Every import DAO provider below is assigned in initialize2. Until that runs, each field is
     * null, and a get() on it would throw NullPointerException.
     */
    private dagger.internal.Provider<AddressTableImportDAO> addressTableImportDAOProvider;

    private dagger.internal.Provider<AreaTableImportDAO> areaTableImportDAOProvider;

    private dagger.internal.Provider<BonusProductSizeTableImportDAO> bonusProductSizeTableImportDAOProvider;

    private dagger.internal.Provider<CancellationReasonTableImportDAO> cancellationReasonTableImportDAOProvider;

    private dagger.internal.Provider<CashOutReasonTableImportDAO> cashOutReasonTableImportDAOProvider;

    private dagger.internal.Provider<ChargeDiscountTableImportDAO> chargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<ConfirmationTypeTableImportDAO> confirmationTypeTableImportDAOProvider;

    private dagger.internal.Provider<ConfirmationTypeTranslationTableImportDAO> confirmationTypeTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ConsumableCategoryTranslationTableImportDAO> consumableCategoryTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ConsumptionTypeImportDAO> consumptionTypeImportDAOProvider;

    private dagger.internal.Provider<ContactAddressTableImportDAO> contactAddressTableImportDAOProvider;

    private dagger.internal.Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<CustomerFieldTableImportDAO> customerFieldTableImportDAOProvider;

    private dagger.internal.Provider<CustomerFieldTranslationTableImportDAO> customerFieldTranslationTableImportDAOProvider;

    private dagger.internal.Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceTableImportDAOProvider;

    private dagger.internal.Provider<CustomerScreenTableImportDAO> customerScreenTableImportDAOProvider;

    private dagger.internal.Provider<CustomerTableImportDAO> customerTableImportDAOProvider;

    private dagger.internal.Provider<CustomerTypeTableImportDAO> customerTypeTableImportDAOProvider;

    private dagger.internal.Provider<DayGroupTableImportDAO> dayGroupTableImportDAOProvider;

    private dagger.internal.Provider<DefaultRoomProductTableImportDAO> defaultRoomProductTableImportDAOProvider;

    private dagger.internal.Provider<DimensionValueTableImportDAO> dimensionValueTableImportDAOProvider;

    private dagger.internal.Provider<DocTypeTableImportDAO> docTypeTableImportDAOProvider;

    private dagger.internal.Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableImportDAOProvider;

    private dagger.internal.Provider<ExternalModuleActionTableImportDAO> externalModuleActionTableImportDAOProvider;

    private dagger.internal.Provider<ExternalModuleActionTranslateTableImportDAO> externalModuleActionTranslateTableImportDAOProvider;

    private dagger.internal.Provider<FamilyDiscountReasonTableImportDAO> familyDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<FingerprintTableImportDAO> fingerprintTableImportDAOProvider;

    /**
     * This is the only provider here wrapped by DoubleCheck, so all callers share one
     * TheftControlManager per component. Removing the wrapper would let each get() produce a
     * separate instance.
     */
    private dagger.internal.Provider<TheftControlManager> getTheftControlManagerProvider;

    private dagger.internal.Provider<HioScreenOrderConfigurationImportDAO> hioScreenOrderConfigurationImportDAOProvider;

    private dagger.internal.Provider<IssueTableImportDAO> issueTableImportDAOProvider;

    private dagger.internal.Provider<KitchenOrderTableImportDAO> kitchenOrderTableImportDAOProvider;

    private dagger.internal.Provider<LabelDesignFieldTableImportDAO> labelDesignFieldTableImportDAOProvider;

    private dagger.internal.Provider<LabelDesignTableImportDAO> labelDesignTableImportDAOProvider;

    private dagger.internal.Provider<LabelTemplateTableImportDAO> labelTemplateTableImportDAOProvider;

    private dagger.internal.Provider<MeasuringFamilyTableImportDAO> measuringFamilyTableImportDAOProvider;

    private dagger.internal.Provider<MeasuringFamilyTranslationTableImportDAO> measuringFamilyTranslationTableImportDAOProvider;

    private dagger.internal.Provider<MeasuringFormatTableImportDAO> measuringFormatTableImportDAOProvider;

    private dagger.internal.Provider<MeasuringFormatTranslationTableImportDAO> measuringFormatTranslationTableImportDAOProvider;

    private dagger.internal.Provider<MeasuringUnitTableImportDAO> measuringUnitTableImportDAOProvider;

    private dagger.internal.Provider<NoSaleReasonTableImportDAO> noSaleReasonTableImportDAOProvider;

    private dagger.internal.Provider<OfferTableImportDAO> offerTableImportDAOProvider;

    private dagger.internal.Provider<ProductAssociationImportDao> productAssociationImportDaoProvider;

    /**
     * Fills in the provider fields for ids 100 to 190. It only builds provider objects and builds
     * none of the DAOs, so the assignment order inside has no effect on when or how any DAO gets
     * created.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final Dependencies.Provider providerParam) {
      // The ids run from 100 to 188 in field order. Each must stay unique, because the id is the
      // only thing telling these SwitchingProvider instances apart.
      this.defaultRoomProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 100);
      this.situationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 101);
      this.shopSituationDeviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 102);
      this.sellerProfileTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 103);
      this.sellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 104);
      this.fingerprintTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 105);
      this.sellerImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 106);
      this.sellerScheduleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 107);
      this.sellerScheduleExceptionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 108);
      this.kitchenOrderTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 109);
      this.serviceTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 110);
      this.serviceTypeTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 111);
      this.serviceTypeImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 112);
      this.receiptDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 113);
      this.labelDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 114);
      this.labelDesignFieldTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 115);
      this.customerScreenTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 116);
      this.customerScreenResourceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 117);
      this.sellerGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 118);
      this.sellerGroupByProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 119);
      this.sellerGroupBySellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 120);
      this.unavailableFamiliesTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 121);
      this.unavailableProductsTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 122);
      this.customerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 123);
      this.serviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 124);
      this.measuringFamilyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 125);
      this.measuringFamilyTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 126);
      this.measuringUnitTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 127);
      this.measuringFormatTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 128);
      this.measuringFormatTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 129);
      this.promoTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 130);
      this.promoTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 131);
      this.promoProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 132);
      this.promoWhatTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 133);
      this.dayGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 134);
      this.offerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 135);
      this.dimensionValueTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 136);
      this.bonusProductSizeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 137);
      this.productWeightTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 138);
      this.cancellationReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 139);
      this.shopCancellationReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 140);
      this.cashOutReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 141);
      this.shopCashOutReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 142);
      this.vehicleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 143);
      this.shopVehicleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 144);
      this.vehicleSellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 145);
      this.zoneTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 146);
      this.shopZoneTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 147);
      this.zonePostalCodeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 148);
      this.zoneCoordinateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 149);
      this.addressTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 150);
      this.contactAddressTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 151);
      this.sittingTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 152);
      this.issueTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 153);
      this.docTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 154);
      this.documentAPITranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 155);
      this.situationByTableTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 156);
      this.consumptionTypeImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 157);
      this.customerTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 158);
      this.areaTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 159);
      this.chargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 160);
      this.productSizeChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 161);
      this.customerChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 162);
      this.providerChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 163);
      this.shopChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 164);
      this.routeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 165);
      this.routeCustomerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 166);
      this.noSaleReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 167);
      this.confirmationTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 168);
      this.productConfirmationTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 169);
      this.confirmationTypeTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 170);
      this.customerFieldTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 171);
      this.customerFieldTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 172);
      this.productSizeDepositTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 173);
      this.labelTemplateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 174);
      this.shopWarehouseTableImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 175);
      this.sellerProfilePermissionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 176);
      this.sellerProfileDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 177);
      this.shopAddressRequiredAttributeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 178);
      this.receiptDesignConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 179);
      this.receiptQrDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 180);
      this.posTypeConfigurationDetailTableImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 181);
      this.externalModuleActionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 182);
      this.externalModuleActionTranslateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 183);
      this.sellerProfileDashboardTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 184);
      this.productAssociationImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 185);
      this.consumableCategoryTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 186);
      this.hioScreenOrderConfigurationImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 187);
      this.familyDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 188);
      // This id falls outside the 100 to 190 run, so the ids do not follow the order of
      // assignment. When adding a binding, check that its id is not already used anywhere, not
      // just here.
      this.threadDataSyncImportProvider = new SwitchingProvider<>(singletonCImpl, 34);
      // DoubleCheck.provider caches the first value its delegate returns and gives back that same
      // object on later calls, locking so that concurrent first calls still get one instance. Id
      // 189 is therefore asked for at most once through this field.
      this.getTheftControlManagerProvider = DoubleCheck.provider(new SwitchingProvider<TheftControlManager>(singletonCImpl, 189));
      // Id 190 follows 189, so the sequence picks up again after the out-of-order 34.
      this.threadDataSyncExportProvider = new SwitchingProvider<>(singletonCImpl, 190);
    }

    @Override
    public void injectHiltApplication(HiltApplication hiltApplication) {
    }

    /**
     * An empty set means no binding contributes a value for this flag, so the library's default
     * handling of fragment getContext applies. Adding a Boolean to this set would change that
     * behaviour for every fragment.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // This returns an immutable set, so a caller that tries to add to it gets an
      // UnsupportedOperationException.
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call returns a fresh builder tied to this component. The retained component it builds
     * can reach every singleton binding held here.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Like retainedComponentBuilder, this returns a new builder per call, with the service
     * component parented to this instance.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * This delegates to the private variant, which also returns the instance. The interface method
     * is void, so that return value is dropped here.
     */
    @Override
    public void injectLogExternalApiReceiver(LogExternalApiReceiver arg0) {
      injectLogExternalApiReceiver2(arg0);
    }

    @Override
    public void injectLogApiFiscalReceiver(LogApiFiscalReceiver arg0) {
      injectLogApiFiscalReceiver2(arg0);
    }

    /**
     * The audit manager is fetched from getGlobalAuditProvider on every injection, not once per
     * component. Whether two receivers share one manager depends on that provider's scoping.
     */
    private LogExternalApiReceiver injectLogExternalApiReceiver2(
        LogExternalApiReceiver instance) {
      // This reads getGlobalAuditProvider, so it must run after the field is assigned. Injecting a
      // receiver before the component is fully initialised would fail.
      LogExternalApiReceiver_MembersInjector.injectGlobalAuditManager(instance, getGlobalAuditProvider.get());
      return instance;
    }

    /**
     * Uses the same audit manager source as injectLogExternalApiReceiver2. Both receivers change
     * together if the GlobalAudit binding changes.
     */
    private LogApiFiscalReceiver injectLogApiFiscalReceiver2(LogApiFiscalReceiver instance) {
      LogApiFiscalReceiver_MembersInjector.injectGlobalAuditManager(instance, getGlobalAuditProvider.get());
      return instance;
    }

    /**
     * A single provider class stands in for many bindings, each instance identified only by the id
     * it holds. Its fields are final, so the id never changes after construction.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      /**
       * Stores the parent component and id and does nothing else. Creating one is cheap and can't
       * fail, which is why initialize2 can build them in any order.
       */
      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

    }
  }
}
