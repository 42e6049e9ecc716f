package icg.guice;
import android.view.View;
import dagger.internal.Preconditions;
import icg.android.dallasKey.DallasKeyController;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.user.User;
import icg.android.database.services.sync.ActionAuditTableExportDAO;
import icg.android.database.services.sync.AddressTableImportDAO;
import icg.android.database.services.sync.AreaTableImportDAO;
import icg.android.database.services.sync.BarCodeTableImportDAO;
import icg.android.database.services.sync.BonusProductSizeTableImportDAO;
import icg.android.database.services.sync.CancellationReasonTableImportDAO;
import icg.android.database.services.sync.CashCountersTableImportDAO;
import icg.android.database.services.sync.CashCountsGroupExportDAO;
import icg.android.database.services.sync.CashInsGroupExportDAO;
import icg.android.database.services.sync.CashOutReasonTableImportDAO;
import icg.android.database.services.sync.CashOutsGroupExportDAO;
import icg.android.database.services.sync.CashdrawerCtrlGroupExportDAO;
import icg.android.database.services.sync.ChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumableCategoryTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumptionExportDAO;
import icg.android.database.services.sync.ConsumptionTypeImportDAO;
import icg.android.database.services.sync.ContactAddressTableImportDAO;
import icg.android.database.services.sync.ContactTaxesTableImportDAO;
import icg.android.database.services.sync.ContainerChangeTableExportDAO;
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
import icg.android.database.services.sync.DayGroupTableImportDAO;
import icg.android.database.services.sync.DefaultRoomProductTableImportDAO;
import icg.android.database.services.sync.DefaultShopTaxTableImportDAO;
import icg.android.database.services.sync.DeletedServicesGroupExportDAO;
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
import icg.android.database.services.sync.GlobalAuditTableExportDAO;
import icg.android.database.services.sync.HiddenFamilyTableImportDAO;
import icg.android.database.services.sync.HioScreenOrderConfigurationImportDAO;
import icg.android.database.services.sync.HscScreenTableImportDAO;
import icg.android.database.services.sync.InformationLinkTableImportDAO;
import icg.android.database.services.sync.InventoriesGroupExportDAO;
import icg.android.database.services.sync.IssueTableImportDAO;
import icg.android.database.services.sync.KitchenOrderTableImportDAO;
import icg.android.database.services.sync.LabelDesignFieldTableImportDAO;
import icg.android.database.services.sync.LabelDesignTableImportDAO;
import icg.android.database.services.sync.LabelTemplateTableImportDAO;
import icg.android.database.services.sync.LogGroupExportDAO;
import icg.android.database.services.sync.MeasuringFamilyTableImportDAO;
import icg.android.database.services.sync.MeasuringFamilyTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringUnitTableImportDAO;
import icg.android.database.services.sync.MenuOrderProductTableImportDAO;
import icg.android.database.services.sync.MenuOrderTableImportDAO;
import icg.android.database.services.sync.MenuOrderTranslationTableImportDAO;
import icg.android.database.services.sync.ModifierPriceTableImportDAO;
import icg.android.database.services.sync.ModifierTableImportDAO;
import icg.android.database.services.sync.ModifiersGroupTableImportDAO;
import icg.android.database.services.sync.ModifiersGroupTranslationTableImportDAO;
import icg.android.database.services.sync.NoSaleReasonTableImportDAO;
import icg.android.database.services.sync.OfferTableImportDAO;
import icg.android.database.services.sync.OrderTicketExportDAO;
import icg.android.database.services.sync.PaymentConditionLineTableImportDAO;
import icg.android.database.services.sync.PaymentConditionTableImportDAO;
import icg.android.database.services.sync.PaymentMeanTableImportDAO;
import icg.android.database.services.sync.PaymentMeanTranslationTableImportDAO;
import icg.android.database.services.sync.PaymentReceiptExportDAO;
import icg.android.database.services.sync.PosCashBoxTableImportDAO;
import icg.android.database.services.sync.PosConfigurationTableImportDAO;
import icg.android.database.services.sync.PosRoomTableImportDAO;
import icg.android.database.services.sync.PosSharedDeviceTableImportDAO;
import icg.android.database.services.sync.PosTableImportDAO;
import icg.android.database.services.sync.PosTypeConfigurationDetailTableImportDao;
import icg.android.database.services.sync.PosTypeConfigurationTableImportDAO;
import icg.android.database.services.sync.PosTypePaymentMeanTableImportDAO;
import icg.android.database.services.sync.PosTypeTableImportDAO;
import icg.android.database.services.sync.PriceListTableImportDAO;
import icg.android.database.services.sync.PriceTableImportDAO;
import icg.android.database.services.sync.PrintAuditTableExportDAO;
import icg.android.database.services.sync.PrintCountCtrlGroupExportDAO;
import icg.android.database.services.sync.ProductAssociationImportDao;
import icg.android.database.services.sync.ProductConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ProductExtraTableImportDAO;
import icg.android.database.services.sync.ProductImageTableImportDAO;
import icg.android.database.services.sync.ProductModifiersGroupTableImportDAO;
import icg.android.database.services.sync.ProductSituationTableImportDAO;
import icg.android.database.services.sync.ProductSizeChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ProductSizeDepositTableImportDAO;
import icg.android.database.services.sync.ProductSizeTableImportDAO;
import icg.android.database.services.sync.ProductTableImportDAO;
import icg.android.database.services.sync.ProductTaxTableImportDAO;
import icg.android.database.services.sync.ProductTranslationTableImportDAO;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.theftControl.TheftControlManager;
import icg.webservice.central.client.facades.SyncRemote;

import javax.inject.Provider;

public final class DaggerHiltApplication_HiltComponents_SingletonC {
    /**
     * This is the application-wide component implementation, holding one provider field per
     * binding in the singleton scope. The fields are not final and none is assigned where it is
     * declared, so each reads as null until something stores a provider in it. Anything that reads
     * a field must run after that assignment.
     */
    private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
        /**
         * The type is spelled out as dagger.internal.Provider because javax.inject.Provider is
         * also imported under the simple name Provider. A bare Provider here would resolve to the
         * javax interface and change every field's type. The same applies to every field below.
         */
        private dagger.internal.Provider<ActionAuditTableExportDAO> actionAuditTableExportDAOProvider;

        /**
         * The field order is alphabetical by field name and has no effect at runtime. A new
         * provider can go anywhere, but keeping the order makes duplicates easy to spot; a second
         * field of the same type would be a separate, unrelated provider.
         */
        private dagger.internal.Provider<AddressTableImportDAO> addressTableImportDAOProvider;

        private dagger.internal.Provider<AreaTableImportDAO> areaTableImportDAOProvider;

        private dagger.internal.Provider<BarCodeTableImportDAO> barCodeTableImportDAOProvider;

        private dagger.internal.Provider<BonusProductSizeTableImportDAO> bonusProductSizeTableImportDAOProvider;

        private dagger.internal.Provider<CancellationReasonTableImportDAO> cancellationReasonTableImportDAOProvider;

        private dagger.internal.Provider<CashCountersTableImportDAO> cashCountersTableImportDAOProvider;

        private dagger.internal.Provider<CashCountsGroupExportDAO> cashCountsGroupExportDAOProvider;

        private dagger.internal.Provider<CashInsGroupExportDAO> cashInsGroupExportDAOProvider;

        private dagger.internal.Provider<CashOutReasonTableImportDAO> cashOutReasonTableImportDAOProvider;

        private dagger.internal.Provider<CashOutsGroupExportDAO> cashOutsGroupExportDAOProvider;

        private dagger.internal.Provider<CashdrawerCtrlGroupExportDAO> cashdrawerCtrlGroupExportDAOProvider;

        private dagger.internal.Provider<ChargeDiscountTableImportDAO> chargeDiscountTableImportDAOProvider;

        /**
         * Configuration and DallasKeyController are held the same way as the table classes, one
         * provider per type. Injecting either one twice in this scope goes through this single
         * field.
         */
        private dagger.internal.Provider<Configuration> configurationProvider;

        private dagger.internal.Provider<ConfirmationTypeTableImportDAO> confirmationTypeTableImportDAOProvider;

        private dagger.internal.Provider<ConfirmationTypeTranslationTableImportDAO> confirmationTypeTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ConsumableCategoryTranslationTableImportDAO> consumableCategoryTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ConsumptionExportDAO> consumptionExportDAOProvider;

        private dagger.internal.Provider<ConsumptionTypeImportDAO> consumptionTypeImportDAOProvider;

        private dagger.internal.Provider<ContactAddressTableImportDAO> contactAddressTableImportDAOProvider;

        private dagger.internal.Provider<ContactTaxesTableImportDAO> contactTaxesTableImportDAOProvider;

        private dagger.internal.Provider<ContainerChangeTableExportDAO> containerChangeTableExportDAOProvider;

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

        private dagger.internal.Provider<DallasKeyController> dallasKeyControllerProvider;

        private dagger.internal.Provider<DayGroupTableImportDAO> dayGroupTableImportDAOProvider;

        private dagger.internal.Provider<DefaultRoomProductTableImportDAO> defaultRoomProductTableImportDAOProvider;

        private dagger.internal.Provider<DefaultShopTaxTableImportDAO> defaultShopTaxTableImportDAOProvider;

        private dagger.internal.Provider<DeletedServicesGroupExportDAO> deletedServicesGroupExportDAOProvider;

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
         * The get...Provider fields cover bindings that are not table import/export classes, such
         * as managers, utilities, the sync remote and User. Their names follow their own pattern
         * rather than the type name, so look them up by type when wiring a new dependency.
         */
        private dagger.internal.Provider<CashCountBuilder> getCashCountBuilderProvider;

        private dagger.internal.Provider<DynamicSync> getDynamicSyncProvider;

        private dagger.internal.Provider<ExternalModuleProvider> getExternalModuleProvider;

        private dagger.internal.Provider<GlobalAuditManager> getGlobalAuditProvider;

        private dagger.internal.Provider<KitchenPrintManager> getKitchenPrintManagerProvider;

        private dagger.internal.Provider<KitchenScreenManager> getKitchenScreenManagerProvider;

        private dagger.internal.Provider<PaymentGatewayUtils> getPaymentGatewayUtilsProvider;

        private dagger.internal.Provider<ServicesMonitor> getServicesMonitorProvider;

        /**
         * This field supplies User and is used under this name as it stands. Renaming it means
         * renaming every read and write of the field.
         */
        private dagger.internal.Provider<User> getSingletonComponentProvider;

        private dagger.internal.Provider<SyncRemote> getSyncRemoteProvider;

        private dagger.internal.Provider<TheftControlManager> getTheftControlManagerProvider;

        private dagger.internal.Provider<GlobalAuditTableExportDAO> globalAuditTableExportDAOProvider;

        private dagger.internal.Provider<HiddenFamilyTableImportDAO> hiddenFamilyTableImportDAOProvider;

        private dagger.internal.Provider<HioScreenOrderConfigurationImportDAO> hioScreenOrderConfigurationImportDAOProvider;

        private dagger.internal.Provider<HscScreenTableImportDAO> hscScreenTableImportDAOProvider;

        private dagger.internal.Provider<InformationLinkTableImportDAO> informationLinkTableImportDAOProvider;

        private dagger.internal.Provider<InventoriesGroupExportDAO> inventoriesGroupExportDAOProvider;

        private dagger.internal.Provider<IssueTableImportDAO> issueTableImportDAOProvider;

        private dagger.internal.Provider<KitchenOrderTableImportDAO> kitchenOrderTableImportDAOProvider;

        private dagger.internal.Provider<LabelDesignFieldTableImportDAO> labelDesignFieldTableImportDAOProvider;

        private dagger.internal.Provider<LabelDesignTableImportDAO> labelDesignTableImportDAOProvider;

        private dagger.internal.Provider<LabelTemplateTableImportDAO> labelTemplateTableImportDAOProvider;

        private dagger.internal.Provider<LogGroupExportDAO> logGroupExportDAOProvider;

        private dagger.internal.Provider<MeasuringFamilyTableImportDAO> measuringFamilyTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFamilyTranslationTableImportDAO> measuringFamilyTranslationTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFormatTableImportDAO> measuringFormatTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFormatTranslationTableImportDAO> measuringFormatTranslationTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringUnitTableImportDAO> measuringUnitTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderProductTableImportDAO> menuOrderProductTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderTableImportDAO> menuOrderTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderTranslationTableImportDAO> menuOrderTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ModifierPriceTableImportDAO> modifierPriceTableImportDAOProvider;

        private dagger.internal.Provider<ModifierTableImportDAO> modifierTableImportDAOProvider;

        private dagger.internal.Provider<ModifiersGroupTableImportDAO> modifiersGroupTableImportDAOProvider;

        private dagger.internal.Provider<ModifiersGroupTranslationTableImportDAO> modifiersGroupTranslationTableImportDAOProvider;

        private dagger.internal.Provider<NoSaleReasonTableImportDAO> noSaleReasonTableImportDAOProvider;

        private dagger.internal.Provider<OfferTableImportDAO> offerTableImportDAOProvider;

        private dagger.internal.Provider<OrderTicketExportDAO> orderTicketExportDAOProvider;

        private dagger.internal.Provider<PaymentConditionLineTableImportDAO> paymentConditionLineTableImportDAOProvider;

        private dagger.internal.Provider<PaymentConditionTableImportDAO> paymentConditionTableImportDAOProvider;

        private dagger.internal.Provider<PaymentMeanTableImportDAO> paymentMeanTableImportDAOProvider;

        private dagger.internal.Provider<PaymentMeanTranslationTableImportDAO> paymentMeanTranslationTableImportDAOProvider;

        private dagger.internal.Provider<PaymentReceiptExportDAO> paymentReceiptExportDAOProvider;

        private dagger.internal.Provider<PosCashBoxTableImportDAO> posCashBoxTableImportDAOProvider;

        private dagger.internal.Provider<PosConfigurationTableImportDAO> posConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<PosRoomTableImportDAO> posRoomTableImportDAOProvider;

        private dagger.internal.Provider<PosSharedDeviceTableImportDAO> posSharedDeviceTableImportDAOProvider;

        private dagger.internal.Provider<PosTableImportDAO> posTableImportDAOProvider;

        /**
         * The field name copies the type's "Dao" casing, as ProductAssociationImportDao does
         * further down. If either type is renamed, the field name has to follow for the fields to
         * stay in step with their types.
         */
        private dagger.internal.Provider<PosTypeConfigurationDetailTableImportDao> posTypeConfigurationDetailTableImportDaoProvider;

        private dagger.internal.Provider<PosTypeConfigurationTableImportDAO> posTypeConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<PosTypePaymentMeanTableImportDAO> posTypePaymentMeanTableImportDAOProvider;

        private dagger.internal.Provider<PosTypeTableImportDAO> posTypeTableImportDAOProvider;

        private dagger.internal.Provider<PriceListTableImportDAO> priceListTableImportDAOProvider;

        private dagger.internal.Provider<PriceTableImportDAO> priceTableImportDAOProvider;

        private dagger.internal.Provider<PrintAuditTableExportDAO> printAuditTableExportDAOProvider;

        private dagger.internal.Provider<PrintCountCtrlGroupExportDAO> printCountCtrlGroupExportDAOProvider;

        private dagger.internal.Provider<ProductAssociationImportDao> productAssociationImportDaoProvider;

        private dagger.internal.Provider<ProductConfirmationTypeTableImportDAO> productConfirmationTypeTableImportDAOProvider;

        private dagger.internal.Provider<ProductExtraTableImportDAO> productExtraTableImportDAOProvider;

        private dagger.internal.Provider<ProductImageTableImportDAO> productImageTableImportDAOProvider;

        private dagger.internal.Provider<ProductModifiersGroupTableImportDAO> productModifiersGroupTableImportDAOProvider;

        private dagger.internal.Provider<ProductSituationTableImportDAO> productSituationTableImportDAOProvider;

        private dagger.internal.Provider<ProductSizeChargeDiscountTableImportDAO> productSizeChargeDiscountTableImportDAOProvider;

        private dagger.internal.Provider<ProductSizeDepositTableImportDAO> productSizeDepositTableImportDAOProvider;

        private dagger.internal.Provider<ProductSizeTableImportDAO> productSizeTableImportDAOProvider;

        private dagger.internal.Provider<ProductTableImportDAO> productTableImportDAOProvider;

        private dagger.internal.Provider<ProductTaxTableImportDAO> productTaxTableImportDAOProvider;

        private dagger.internal.Provider<ProductTranslationTableImportDAO> productTranslationTableImportDAOProvider;
    }

    /**
     * This builds the view-level component. It carries the three enclosing components (singleton,
     * activity-retained and activity), so the ViewCImpl it creates receives the whole parent chain
     * along with the view. The only input left for callers to supply is the view itself.
     */
    private static final class ViewCBuilder implements HiltApplication_HiltComponents.ViewC.Builder {
        /**
         * The parent components are final and set only in the constructor, so every ViewCImpl
         * built from one builder shares the same parents.
         */
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        /**
         * This is the one mutable field. It stays null from construction until view(View) is
         * called, which is exactly the state build() rejects.
         */
        private View view;

        /**
         * The constructor is private, so only code inside the enclosing class can create this
         * builder. The three parents are stored as given with no null check; only the view is
         * checked, in view(View) and again in build().
         */
        private ViewCBuilder(SingletonCImpl singletonCImpl,
                             ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewCBuilder view(View view) {
            // The null check runs at the setter, so a null view fails with NullPointerException at
            // this call rather than later in build(). Calling view() again replaces the earlier
            // view; only the last one set reaches build(). The builder returns itself so the
            // setter and build() can be chained.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public HiltApplication_HiltComponents.ViewC build() {
            // This throws IllegalStateException when view(View) was never called, naming View in
            // the message. A builder that skips the view therefore fails here, before any
            // ViewCImpl exists. View.class only feeds that message and does not take part in the
            // check.
            Preconditions.checkBuilderRequirement(view, View.class);
            // Each call builds a new ViewCImpl. The builder is not reset afterwards, so calling
            // build() twice gives two components that share the same view and the same parent
            // components.
            return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

}
