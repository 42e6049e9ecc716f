/*
 * Turns an ETablesImport constant into the DAO object that imports that table, so sync code can
 * get the right importer without naming its concrete class. Guice builds the object once and
 * injects a Provider for every concrete DAO type. The constructor only stores those providers, so
 * no DAO is created until build asks for one. build switches on the constant, calls get() on the
 * matching provider and returns the result as an ITableImportDAO<?>. A constant with no case falls
 * into the default branch, which throws a WsClientException carrying that table's name.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.services.sync.api.ETablesImport;
import icg.tpv.services.sync.api.ITableImportDAO;
import icg.tpv.services.sync.api.ITableImportDAOBuilder;

import javax.inject.Provider;

@Singleton
public class TableImportDAOBuilder implements ITableImportDAOBuilder {

    /**
     * Each field holds the injected provider for exactly one concrete DAO type. It is set once in
     * the constructor and afterwards only read, by the matching case in build. No provider is
     * dereferenced at construction time, so a DAO is created only when its table is requested.
     * This first group serves the shop, POS type, POS, document type, serie, cash counter, shop
     * language, kiosk family, POS configuration, screen, cash box, device and currency cases.
     */
    private Provider<ShopTableImportDAO> shopProvider;
    private Provider<ShopConfigurationTableImportDAO> shopConfigurationProvider;
    private Provider<PosTypeTableImportDAO> posTypeProvider;
    private Provider<PosTypeConfigurationTableImportDAO> posTypeConfigurationProvider;
    private Provider<PosTableImportDAO> posProvider;
    private Provider<DocumentTypeTableImportDAO> documentTypeProvider;
    private Provider<SerieTableImportDAO> serieProvider;
    private Provider<CashCountersTableImportDAO> cashCountersProvider;
    private Provider<ShopLanguageTableImportDAO> shopLanguageProvider;
    private Provider<ShopKioskFamilyTableImportDAO> shopKioskFamilyProvider;
    private Provider<PosConfigurationTableImportDAO> posConfigurationProvider;
    private Provider<HscScreenTableImportDAO> hscScreenProvider;
    private Provider<ShopCashBoxTableImportDAO> shopCashBoxProvider;
    private Provider<PosCashBoxTableImportDAO> posCashBoxProvider;
    /**
     * This field is declared before deviceProvider, but the constructor takes it after
     * deviceConfigurationProvider. Guice matches constructor parameters by their Provider type, so
     * the difference only matters to code that calls the constructor by hand and must pass
     * arguments in parameter order.
     */
    private Provider<PosSharedDeviceTableImportDAO> posSharedDeviceProvider;
    private Provider<DeviceTableImportDAO> deviceProvider;
    private Provider<DeviceConfigurationTableImportDAO> deviceConfigurationProvider;
    private Provider<CurrencyTableImportDAO> currencyProvider;
    private Provider<CurrencyCoinTableImportDAO> currencyCoinProvider;

    /**
     * These providers serve the TAX, DEFAULT_SHOP_TAX, payment mean, payment condition and
     * PAYMENT_MEAN_TRANSLATION cases. Each type argument must implement ITableImportDAO, since
     * build returns whatever get() yields as that interface type.
     */
    private Provider<TaxTableImportDAO> taxProvider;
    private Provider<DefaultShopTaxTableImportDAO> defaultShopTaxProvider;
    private Provider<PaymentMeanTableImportDAO> paymentMeanProvider;
    private Provider<ShopPaymentMeanTableImportDAO> shopPaymentMeanProvider;
    private Provider<PaymentConditionTableImportDAO> paymentConditionProvider;
    private Provider<PaymentConditionLineTableImportDAO> paymentConditionLineProvider;
    private Provider<ShopPaymentConditionTableImportDAO> shopPaymentConditionProvider;
    private Provider<PaymentMeanTranslationTableImportDAO> paymentMeanTranslationProvider;

    /**
     * Providers for the discount reason and return reason cases, including
     * DISCOUNT_REASON_TRANSLATION and the shop-level variants. Like every field here, each is read
     * only by its own case in build.
     */
    private Provider<DiscountReasonTableImportDAO> discountReasonProvider;
    private Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationProvider;
    private Provider<ShopDiscountReasonTableImportDAO> shopDiscountReasonProvider;
    private Provider<ReturnReasonTableImportDAO> returnReasonProvider;
    private Provider<ShopReturnReasonTableImportDAO> shopReturnReasonProvider;

    /**
     * This is the largest group. It backs the family, product, image, extra, information link,
     * size, bar code, menu order, modifier, price list, price, hidden family, product tax,
     * reference and product situation cases. Each provider serves a single case.
     */
    private Provider<FamilyTableImportDAO> familyProvider;
    private Provider<ProductTableImportDAO> productProvider;
    private Provider<FamilyProductTableImportDAO> familyProductProvider;
    private Provider<ProductImageTableImportDAO> productImageProvider;
    private Provider<ProductExtraTableImportDAO> productExtraProvider;
    private Provider<InformationLinkTableImportDAO> informationLinkProvider;
    private Provider<ProductSizeTableImportDAO> productSizeProvider;
    private Provider<BarCodeTableImportDAO> barCodeProvider;
    private Provider<MenuOrderTableImportDAO> menuOrderProvider;
    private Provider<MenuOrderProductTableImportDAO> menuOrderProductProvider;
    private Provider<ModifiersGroupTableImportDAO> modifiersGroupProvider;
    private Provider<ModifierTableImportDAO> modifierProvider;
    private Provider<ProductModifiersGroupTableImportDAO> productModifiersGroupProvider;
    private Provider<PriceListTableImportDAO> priceListProvider;
    private Provider<PriceTableImportDAO> priceProvider;
    private Provider<ModifierPriceTableImportDAO> modifierPriceProvider;
    private Provider<HiddenFamilyTableImportDAO> hiddenFamilyProvider;
    private Provider<ProductTaxTableImportDAO> productTaxProvider;
    private Provider<ReferenceTableImportDAO> referenceProvider;
    private Provider<ProductSituationTableImportDAO> productSituationProvider;

    /**
     * Translation providers for four of the catalogue tables. The other translation providers
     * (payment mean, discount reason, service type, measuring family and format, sitting, document
     * API) are declared with their own groups. Each is still matched to its own case in build.
     */
    private Provider<FamilyTranslationTableImportDAO> familyTranslationProvider;
    private Provider<ProductTranslationTableImportDAO> productTranslationProvider;
    private Provider<MenuOrderTranslationTableImportDAO> menuOrderTranslationProvider;
    private Provider<ModifiersGroupTranslationTableImportDAO> modifiersGroupTranslationProvider;

    /**
     * Providers for the shift, room, situation, seller profile, seller, fingerprint, seller image,
     * seller schedule and kitchen order cases.
     */
    private Provider<ShiftTableImportDAO> shiftProvider;
    private Provider<ShiftScheduleTableImportDAO> shiftScheduleProvider;
    private Provider<ShiftExceptionTableImportDAO> shiftExceptionProvider;
    private Provider<RoomTableImportDAO> roomProvider;
    private Provider<RoomElementTableImportDAO> roomElementProvider;
    private Provider<DefaultRoomProductTableImportDAO> defaultRoomProductProvider;
    private Provider<SituationTableImportDAO> situationProvider;
    private Provider<ShopSituationDeviceTableImportDAO> shopSituationDeviceProvider;
    private Provider<SellerProfileTableImportDAO> sellerProfileProvider;
    private Provider<SellerTableImportDAO> sellerProvider;
    private Provider<FingerprintTableImportDAO> fingerprintProvider;
    private Provider<SellerImageTableImportDAO> sellerImageProvider;
    private Provider<SellerScheduleTableImportDAO> sellerScheduleProvider;
    private Provider<SellerScheduleExceptionTableImportDAO> sellerScheduleExceptionProvider;
    private Provider<KitchenOrderTableImportDAO> kitchenOrderProvider;

    /**
     * Providers for the service type cases, including their translation and image variants.
     */
    private Provider<ServiceTypeTableImportDAO> serviceTypeProvider;
    private Provider<ServiceTypeTranslationTableImportDAO> serviceTypeTranslationProvider;
    private Provider<ServiceTypeImageTableImportDAO> serviceTypeImageProvider;

    /**
     * Providers for the receipt design, label design, label design field, customer screen and
     * customer screen resource cases.
     */
    private Provider<ReceiptDesignTableImportDAO> receiptDesignProvider;
    private Provider<LabelDesignTableImportDAO> labelDesignProvider;
    private Provider<LabelDesignFieldTableImportDAO> labelDesignFieldProvider;
    private Provider<CustomerScreenTableImportDAO> customerScreenProvider;
    private Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceProvider;

    /**
     * Providers for the seller group cases and their by-product and by-seller variants, followed
     * by the UNAVAILABLE_FAMILIES and UNAVAILABLE_PRODUCTS providers.
     */
    private Provider<SellerGroupTableImportDAO> sellerGroupProvider;
    private Provider<SellerGroupByProductTableImportDAO> sellerGroupByProductProvider;
    private Provider<SellerGroupBySellerTableImportDAO> sellerGroupBySellerProvider;

    private Provider<UnavailableFamiliesTableImportDAO> unavailableFamiliesProvider;
    private Provider<UnavailableProductsTableImportDAO> unavailableProductsProvider;
    
    /**
     * The CUSTOMER and SERVICE providers. In the switch, CUSTOMER sits next to the
     * unavailable-item cases, but the order of cases has no effect because every case returns
     * directly.
     */
    private Provider<CustomerTableImportDAO> customerProvider;
    private Provider<ServiceTableImportDAO> serviceProvider;
    
    /**
     * Providers for the measuring family, unit and format cases and their translations.
     */
    private Provider<MeasuringFamilyTableImportDAO> measuringFamilyProvider;
    private Provider<MeasuringFamilyTranslationTableImportDAO> measuringFamilyTranslationProvider;
    private Provider<MeasuringUnitTableImportDAO> measuringUnitProvider;
    private Provider<MeasuringFormatTableImportDAO> measuringFormatProvider;
    private Provider<MeasuringFormatTranslationTableImportDAO> measuringFormatTranslationProvider;

    /**
     * These providers back the PROMO_TYPE, PROMO, PROMO_PRODUCT, PROMO_WHAT, DAY_GROUP and OFFER
     * cases.
     */
    private Provider<PromoTypeTableImportDAO> promoTypeProvider;
    private Provider<PromoTableImportDAO> promoProvider;
    private Provider<PromoProductTableImportDAO> promoProductProvider;
    private Provider<PromoWhatTableImportDAO> promoWhatProvider;
    private Provider<DayGroupTableImportDAO> dayGroupProvider;
    private Provider<OfferTableImportDAO> offerProvider;

    /**
     * Providers for dimension value, bonus product size, product weight, and the cancellation and
     * cash-out reason cases. The cash-out field names use camel case, while their constants are
     * CASHOUT_REASON and SHOP_CASHOUT_REASON; the mapping is fixed only by the switch.
     */
    private Provider<DimensionValueTableImportDAO> dimensionValueProvider;
    private Provider<BonusProductSizeTableImportDAO> bonusProductSizeProvider;
    private Provider<ProductWeightTableImportDAO> productWeightProvider;
    private Provider<CancellationReasonTableImportDAO> cancellationReasonProvider;
    private Provider<ShopCancellationReasonTableImportDAO> shopCancellationReasonProvider;
    private Provider<CashOutReasonTableImportDAO> cashOutReasonProvider;
    private Provider<ShopCashOutReasonTableImportDAO> shopCashOutReasonProvider;

    /**
     * Providers for the vehicle, shop vehicle and vehicle seller cases, then the zone group, whose
     * ZONE_POSTALCODE constant maps to zonePostalCodeProvider.
     */
    private Provider<VehicleTableImportDAO> vehicleProvider;
    private Provider<ShopVehicleTableImportDAO> shopVehicleProvider;
    private Provider<VehicleSellerTableImportDAO> vehicleSellerProvider;

    private Provider<ZoneTableImportDAO> zoneProvider;
    private Provider<ShopZoneTableImportDAO> shopZoneProvider;
    private Provider<ZonePostalCodeTableImportDAO> zonePostalCodeProvider;
    private Provider<ZoneCoordinateTableImportDAO> zoneCoordinateProvider;
    
    /**
     * Providers for the ADDRESS and CONTACT_ADDRESS cases, then SITTING_TRANSLATION and ISSUE,
     * each served by a single provider.
     */
    private Provider<AddressTableImportDAO> addressProvider;
    private Provider<ContactAddressTableImportDAO> contactAddressProvider;
    
    private Provider<SittingTranslationTableImportDAO> sittingTranslationProvider;
    private Provider<IssueTableImportDAO> issueProvider;
    
    /**
     * The DOC_TYPE provider and the provider whose field name ends in TableProvider. The latter is
     * still an ordinary provider, read only by the DOCUMENT_API_TRANSLATION case.
     */
    private Provider<DocTypeTableImportDAO> docTypeProvider;
    private Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableProvider;
    
    /**
     * Serves the SITUATION_BY_TABLE case; the doubled "Table" in the field name is kept as
     * written.
     */
    private Provider<SituationByTableTableImportDAO> situationByTableTableProvider;
    
    /**
     * ConsumptionTypeImportDAO has no "Table" in its name, unlike the other DAO types here. It is
     * used as it stands, and the CONSUMPTION_TYPE case reaches it.
     */
    private Provider<ConsumptionTypeImportDAO> consumptionTypeProvider;
    private Provider<CustomerTypeTableImportDAO> customerTypeProvider;
    private Provider<AreaTableImportDAO> areaProvider;
    
    /**
     * Providers for the CHARGE_DISCOUNT case and its product size, customer and provider variants.
     */
    private Provider<ChargeDiscountTableImportDAO> chargeDiscountProvider;
    private Provider<ProductSizeChargeDiscountTableImportDAO> productSizeChargeDiscountProvider;
    private Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountProvider;
    private Provider<ProviderChargeDiscountTableImportDAO> providerChargeDiscountProvider;
    
    @Inject
    public TableImportDAOBuilder(
            Provider<ShopTableImportDAO> shopProvider,
            Provider<ShopConfigurationTableImportDAO> shopConfigurationProvider,
            Provider<PosTypeTableImportDAO> posTypeProvider,
            Provider<PosTypeConfigurationTableImportDAO> posTypeConfigurationProvider,
            Provider<PosTableImportDAO> posProvider,
            Provider<DocumentTypeTableImportDAO> documentTypeProvider,
            Provider<SerieTableImportDAO> serieProvider,
            Provider<CashCountersTableImportDAO> cashCountersProvider,
            Provider<ShopLanguageTableImportDAO> shopLanguageProvider,
            Provider<ShopKioskFamilyTableImportDAO> shopKioskFamilyProvider,
            Provider<PosConfigurationTableImportDAO> posConfigurationProvider,
            Provider<HscScreenTableImportDAO> hscScreenProvider,
            Provider<ShopCashBoxTableImportDAO> shopCashBoxProvider,
            Provider<PosCashBoxTableImportDAO> posCashBoxProvider,
            Provider<DeviceTableImportDAO> deviceProvider,
            Provider<DeviceConfigurationTableImportDAO> deviceConfigurationProvider,
            Provider<PosSharedDeviceTableImportDAO> posSharedDeviceProvider,
            Provider<CurrencyTableImportDAO> currencyProvider,
            Provider<CurrencyCoinTableImportDAO> currencyCoinProvider,
            Provider<TaxTableImportDAO> taxProvider,
            Provider<DefaultShopTaxTableImportDAO> defaultShopTaxProvider,
            Provider<PaymentMeanTableImportDAO> paymentMeanProvider,
            Provider<ShopPaymentMeanTableImportDAO> shopPaymentMeanProvider,
            Provider<PaymentConditionTableImportDAO> paymentConditionProvider,
            Provider<PaymentConditionLineTableImportDAO> paymentConditionLineProvider,
            Provider<ShopPaymentConditionTableImportDAO> shopPaymentConditionProvider,
            Provider<PaymentMeanTranslationTableImportDAO> paymentMeanTranslationProvider,
            Provider<DiscountReasonTableImportDAO> discountReasonProvider,
            Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationProvider,
            Provider<ShopDiscountReasonTableImportDAO> shopDiscountReasonProvider,
            Provider<ReturnReasonTableImportDAO> returnReasonProvider,
            Provider<ShopReturnReasonTableImportDAO> shopReturnReasonProvider,
            Provider<FamilyTableImportDAO> familyProvider,
            Provider<ProductTableImportDAO> productProvider,
            Provider<FamilyProductTableImportDAO> familyProductProvider,
            Provider<ProductImageTableImportDAO> productImageProvider,
            Provider<ProductExtraTableImportDAO> productExtraProvider,
            Provider<InformationLinkTableImportDAO> informationLinkProvider,
            Provider<ProductSizeTableImportDAO> productSizeProvider,
            Provider<BarCodeTableImportDAO> barCodeProvider,
            Provider<MenuOrderTableImportDAO> menuOrderProvider,
            Provider<MenuOrderProductTableImportDAO> menuOrderProductProvider,
            Provider<ModifiersGroupTableImportDAO> modifiersGroupProvider,
            Provider<ModifierTableImportDAO> modifierProvider,
            Provider<ProductModifiersGroupTableImportDAO> productModifiersGroupProvider,
            Provider<PriceListTableImportDAO> priceListProvider,
            Provider<PriceTableImportDAO> priceProvider,
            Provider<ModifierPriceTableImportDAO> modifierPriceProvider,
            Provider<HiddenFamilyTableImportDAO> hiddenFamilyProvider,
            Provider<ProductTaxTableImportDAO> productTaxProvider,
            Provider<ReferenceTableImportDAO> referenceProvider,
            Provider<ProductSituationTableImportDAO> productSituationProvider,
            Provider<FamilyTranslationTableImportDAO> familyTranslationProvider,
            Provider<ProductTranslationTableImportDAO> productTranslationProvider,
            Provider<MenuOrderTranslationTableImportDAO> menuOrderTranslationProvider,
            Provider<ModifiersGroupTranslationTableImportDAO> modifiersGroupTranslationProvider,
            Provider<ShiftTableImportDAO> shiftProvider,
            Provider<ShiftScheduleTableImportDAO> shiftScheduleProvider,
            Provider<ShiftExceptionTableImportDAO> shiftExceptionProvider,
            Provider<RoomTableImportDAO> roomProvider,
            Provider<RoomElementTableImportDAO> roomElementProvider,
            Provider<DefaultRoomProductTableImportDAO> defaultRoomProductProvider,
            Provider<SituationTableImportDAO> situationProvider,
            Provider<ShopSituationDeviceTableImportDAO> shopSituationDeviceProvider,
            Provider<SellerProfileTableImportDAO> sellerProfileProvider,
            Provider<SellerTableImportDAO> sellerProvider,
            Provider<FingerprintTableImportDAO> fingerprintProvider,
            Provider<SellerImageTableImportDAO> sellerImageProvider,
            Provider<SellerScheduleTableImportDAO> sellerScheduleProvider,
            Provider<SellerScheduleExceptionTableImportDAO> sellerScheduleExceptionProvider,
            Provider<KitchenOrderTableImportDAO> kitchenOrderProvider,
            Provider<ServiceTypeTableImportDAO> serviceTypeProvider,
            Provider<ServiceTypeTranslationTableImportDAO> serviceTypeTranslationProvider,
            Provider<ServiceTypeImageTableImportDAO> serviceTypeImageProvider,
            Provider<ReceiptDesignTableImportDAO> receiptDesignProvider,
            Provider<LabelDesignTableImportDAO> labelDesignProvider,
            Provider<LabelDesignFieldTableImportDAO> labelDesignFieldProvider,
            Provider<CustomerScreenTableImportDAO> customerScreenProvider,
            Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceProvider,
            Provider<SellerGroupTableImportDAO> sellerGroupProvider,
            Provider<SellerGroupByProductTableImportDAO> sellerGroupByProductProvider,
            Provider<SellerGroupBySellerTableImportDAO> sellerGroupBySellerProvider,
            Provider<UnavailableFamiliesTableImportDAO> unavailableFamiliesProvider,
            Provider<UnavailableProductsTableImportDAO> unavailableProductsProvider,
            Provider<CustomerTableImportDAO> customerProvider,
            Provider<ServiceTableImportDAO> serviceProvider,
            Provider<MeasuringFamilyTableImportDAO> measuringFamilyProvider,
            Provider<MeasuringFamilyTranslationTableImportDAO> measuringFamilyTranslationProvider,
            Provider<MeasuringUnitTableImportDAO> measuringUnitProvider,
            Provider<MeasuringFormatTableImportDAO> measuringFormatProvider,
            Provider<MeasuringFormatTranslationTableImportDAO> measuringFormatTranslationProvider,
            Provider<PromoTypeTableImportDAO> promoTypeProvider,
            Provider<PromoTableImportDAO> promoProvider, 
            Provider<PromoProductTableImportDAO> promoProductProvider,
            Provider<PromoWhatTableImportDAO> promoWhatProvider,
            Provider<DayGroupTableImportDAO> dayGroupProvider,
            Provider<OfferTableImportDAO> offerProvider,
            Provider<DimensionValueTableImportDAO> dimensionValueProvider,
            Provider<BonusProductSizeTableImportDAO> bonusProductSizeProvider,
            Provider<ProductWeightTableImportDAO> productWeightProvider,
            Provider<CancellationReasonTableImportDAO> cancellationReasonProvider,
            Provider<ShopCancellationReasonTableImportDAO> shopCancellationReasonProvider,
            Provider<CashOutReasonTableImportDAO> cashOutReasonProvider,
            Provider<ShopCashOutReasonTableImportDAO> shopCashOutReasonProvider,
            Provider<VehicleTableImportDAO> vehicleProvider,
            Provider<ShopVehicleTableImportDAO> shopVehicleProvider,
            Provider<VehicleSellerTableImportDAO> vehicleSellerProvider,
            Provider<ZoneTableImportDAO> zoneProvider,
            Provider<ShopZoneTableImportDAO> shopZoneProvider,
            Provider<ZonePostalCodeTableImportDAO> zonePostalCodeProvider,
            Provider<ZoneCoordinateTableImportDAO> zoneCoordinateProvider,
            Provider<AddressTableImportDAO> addressProvider,
            Provider<ContactAddressTableImportDAO> contactAddressProvider,
            Provider<SittingTranslationTableImportDAO> sittingTranslationProvider,
            Provider<IssueTableImportDAO> issueProvider,
            Provider<DocTypeTableImportDAO> docTypeProvider,
            Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableProvider,
            Provider<SituationByTableTableImportDAO> situationByTableTableProvider,
            Provider<ConsumptionTypeImportDAO> consumptionTypeProvider,
            Provider<CustomerTypeTableImportDAO> customerTypeProvider,
            Provider<AreaTableImportDAO> areaProvider,
            Provider<ChargeDiscountTableImportDAO> chargeDiscountProvider,
            Provider<ProductSizeChargeDiscountTableImportDAO> productSizeChargeDiscountProvider,
            Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountProvider,
            Provider<ProviderChargeDiscountTableImportDAO> providerChargeDiscountProvider
            ) {

        // Assignments follow the field order, not the parameter order; for example,
        // posSharedDeviceProvider is assigned before deviceProvider. Every assignment is by name,
        // so this order has no effect. Leaving an assignment out still compiles but leaves that
        // field null, and the matching case in build would then throw NullPointerException.
        this.shopProvider = shopProvider;
        this.shopConfigurationProvider = shopConfigurationProvider;
        this.posTypeProvider = posTypeProvider;
        this.posTypeConfigurationProvider = posTypeConfigurationProvider;
        this.posProvider = posProvider;
        this.documentTypeProvider = documentTypeProvider;
        this.serieProvider = serieProvider;
        this.cashCountersProvider = cashCountersProvider;
        this.shopLanguageProvider = shopLanguageProvider;
        this.shopKioskFamilyProvider = shopKioskFamilyProvider;
        this.posConfigurationProvider = posConfigurationProvider;
        this.hscScreenProvider = hscScreenProvider;
        this.shopCashBoxProvider = shopCashBoxProvider;
        this.posCashBoxProvider = posCashBoxProvider;
        this.posSharedDeviceProvider = posSharedDeviceProvider;
        this.deviceProvider = deviceProvider;
        this.deviceConfigurationProvider = deviceConfigurationProvider;
        this.currencyProvider = currencyProvider;
        this.currencyCoinProvider = currencyCoinProvider;
        this.taxProvider = taxProvider;
        this.defaultShopTaxProvider = defaultShopTaxProvider;
        this.paymentMeanProvider = paymentMeanProvider;
        this.shopPaymentMeanProvider = shopPaymentMeanProvider;
        this.paymentConditionProvider = paymentConditionProvider;
        this.paymentConditionLineProvider = paymentConditionLineProvider;
        this.shopPaymentConditionProvider = shopPaymentConditionProvider;
        this.paymentMeanTranslationProvider = paymentMeanTranslationProvider;
        this.discountReasonProvider = discountReasonProvider;
        this.discountReasonTranslationProvider = discountReasonTranslationProvider;
        this.shopDiscountReasonProvider = shopDiscountReasonProvider;
        this.returnReasonProvider = returnReasonProvider;
        this.shopReturnReasonProvider = shopReturnReasonProvider;
        this.familyProvider = familyProvider;
        this.productProvider = productProvider;
        this.familyProductProvider = familyProductProvider;
        this.productImageProvider = productImageProvider;
        this.productExtraProvider = productExtraProvider;
        this.informationLinkProvider = informationLinkProvider;
        this.productSizeProvider = productSizeProvider;
        this.barCodeProvider = barCodeProvider;
        this.menuOrderProvider = menuOrderProvider;
        this.menuOrderProductProvider = menuOrderProductProvider;
        this.modifiersGroupProvider = modifiersGroupProvider;
        this.modifierProvider = modifierProvider;
        this.productModifiersGroupProvider = productModifiersGroupProvider;
        this.priceListProvider = priceListProvider;
        this.priceProvider = priceProvider;
        this.modifierPriceProvider = modifierPriceProvider;
        this.hiddenFamilyProvider = hiddenFamilyProvider;
        this.productTaxProvider = productTaxProvider;
        this.referenceProvider = referenceProvider;
        this.productSituationProvider = productSituationProvider;
        this.familyTranslationProvider = familyTranslationProvider;
        this.productTranslationProvider = productTranslationProvider;
        this.menuOrderTranslationProvider = menuOrderTranslationProvider;
        this.modifiersGroupTranslationProvider = modifiersGroupTranslationProvider;
        this.shiftProvider = shiftProvider;
        this.shiftScheduleProvider = shiftScheduleProvider;
        this.shiftExceptionProvider = shiftExceptionProvider;
        this.roomProvider = roomProvider;
        this.roomElementProvider = roomElementProvider;
        this.defaultRoomProductProvider = defaultRoomProductProvider;
        this.situationProvider = situationProvider;
        this.shopSituationDeviceProvider = shopSituationDeviceProvider;
        this.sellerProfileProvider = sellerProfileProvider;
        this.sellerProvider = sellerProvider;
        this.fingerprintProvider = fingerprintProvider;
        this.sellerImageProvider = sellerImageProvider;
        this.sellerScheduleProvider = sellerScheduleProvider;
        this.sellerScheduleExceptionProvider = sellerScheduleExceptionProvider;
        this.kitchenOrderProvider = kitchenOrderProvider;
        this.serviceTypeProvider = serviceTypeProvider;
        this.serviceTypeTranslationProvider = serviceTypeTranslationProvider;
        this.serviceTypeImageProvider = serviceTypeImageProvider;
        this.receiptDesignProvider = receiptDesignProvider;
        this.labelDesignProvider = labelDesignProvider;
        this.labelDesignFieldProvider = labelDesignFieldProvider;
        this.customerScreenProvider = customerScreenProvider;
        this.customerScreenResourceProvider = customerScreenResourceProvider;
        this.sellerGroupProvider = sellerGroupProvider;
        this.sellerGroupByProductProvider = sellerGroupByProductProvider;
        this.sellerGroupBySellerProvider = sellerGroupBySellerProvider;
        this.unavailableFamiliesProvider = unavailableFamiliesProvider;
        this.unavailableProductsProvider = unavailableProductsProvider;
        this.customerProvider = customerProvider;
        this.serviceProvider = serviceProvider;
        this.measuringFamilyProvider = measuringFamilyProvider;
        this.measuringFamilyTranslationProvider = measuringFamilyTranslationProvider;
        this.measuringUnitProvider = measuringUnitProvider;
        this.measuringFormatProvider = measuringFormatProvider;
        this.measuringFormatTranslationProvider = measuringFormatTranslationProvider;
        this.promoTypeProvider = promoTypeProvider;
        this.promoProvider = promoProvider;
        this.promoProductProvider = promoProductProvider;
        this.promoWhatProvider = promoWhatProvider;
        this.dayGroupProvider = dayGroupProvider;
        this.offerProvider = offerProvider;
        this.dimensionValueProvider = dimensionValueProvider;
        this.bonusProductSizeProvider = bonusProductSizeProvider;
        this.productWeightProvider = productWeightProvider;
        this.cancellationReasonProvider = cancellationReasonProvider;
        this.shopCancellationReasonProvider = shopCancellationReasonProvider;
        this.cashOutReasonProvider = cashOutReasonProvider;
        this.shopCashOutReasonProvider = shopCashOutReasonProvider;
        this.vehicleProvider = vehicleProvider;
        this.shopVehicleProvider = shopVehicleProvider;
        this.vehicleSellerProvider = vehicleSellerProvider;
        this.zoneProvider = zoneProvider;
        this.shopZoneProvider = shopZoneProvider;
        this.zonePostalCodeProvider = zonePostalCodeProvider;
        this.zoneCoordinateProvider = zoneCoordinateProvider;
        this.addressProvider = addressProvider;
        this.contactAddressProvider = contactAddressProvider;
        this.sittingTranslationProvider = sittingTranslationProvider;
        this.issueProvider = issueProvider;
        this.docTypeProvider = docTypeProvider;
        this.documentAPITranslationTableProvider = documentAPITranslationTableProvider;
        this.situationByTableTableProvider = situationByTableTableProvider;
        this.consumptionTypeProvider = consumptionTypeProvider;
        this.customerTypeProvider = customerTypeProvider;
        this.areaProvider = areaProvider;
        this.chargeDiscountProvider = chargeDiscountProvider;
        this.productSizeChargeDiscountProvider = productSizeChargeDiscountProvider;
        this.customerChargeDiscountProvider = customerChargeDiscountProvider;
        this.providerChargeDiscountProvider = providerChargeDiscountProvider;
    }   

    /**
     * Gets the importer for table by calling get() on the one provider its case names. Each call
     * therefore yields whatever the injector's binding produces for that DAO type, possibly a
     * fresh object. The wildcard return type lets one signature cover every concrete DAO class,
     * whatever its own ITableImportDAO type argument. Example: build(ETablesImport.TAX) runs
     * taxProvider.get() and returns the TaxTableImportDAO it yields. build(SHOP) does the same
     * through shopProvider.
     */
    @Override
    public ITableImportDAO<?> build(ETablesImport table) throws WsClientException {

        // Switching on an enum means a null table throws NullPointerException here, before any
        // case or the default runs. Every case returns at once, so nothing falls through and the
        // order of cases does not matter. A constant added to ETablesImport without a case here
        // still compiles; it only fails at run time, in the default branch.
        switch (table) {
            // The shop and POS setup cases come first. Each returns its provider's get() result
            // unchanged, with no check or wrapping.
            case SHOP:
                return shopProvider.get();
            case SHOP_CONFIGURATION:
                return shopConfigurationProvider.get();
            case POS_TYPE:
                return posTypeProvider.get();
            case POS_TYPE_CONFIGURATION:
                return posTypeConfigurationProvider.get();
            case POS:
                return posProvider.get();
            case DOCUMENT_TYPE:
                return documentTypeProvider.get();
            case SERIE:
                return serieProvider.get();
            case CASH_COUNTERS:
                return cashCountersProvider.get();
            case SHOP_LANGUAGE:
                return shopLanguageProvider.get();
            case SHOP_KIOSK_FAMILY:
                return shopKioskFamilyProvider.get();
            case POS_CONFIGURATION:
                return posConfigurationProvider.get();
            // The constant has a double underscore, HSC__SCREEN. It is matched exactly as spelled
            // and maps to hscScreenProvider.
            case HSC__SCREEN:
                return hscScreenProvider.get();
            case SHOP_CASHBOX:
                return shopCashBoxProvider.get();
            case POS_CASHBOX:
                return posCashBoxProvider.get();
            // In the switch, DEVICE and DEVICE_CONFIGURATION come before POS_SHARED_DEVICE, as in
            // the constructor parameters. The field declarations put posSharedDeviceProvider
            // first, but case order does not affect the result.
            case DEVICE:
                return deviceProvider.get();
            case DEVICE_CONFIGURATION:
                return deviceConfigurationProvider.get();
            case POS_SHARED_DEVICE:
                return posSharedDeviceProvider.get();
            case CURRENCY:
                return currencyProvider.get();
            case CURRENCY_COIN:
                return currencyCoinProvider.get();
            // The tax and payment cases each map one constant to one provider. For example,
            // PAYMENT_CONDITION_LINE returns paymentConditionLineProvider.get() and never touches
            // paymentConditionProvider.
            case TAX:
                return taxProvider.get();
            case DEFAULT_SHOP_TAX:
                return defaultShopTaxProvider.get();
            case PAYMENT_MEAN:
                return paymentMeanProvider.get();
            case SHOP_PAYMENT_MEAN:
                return shopPaymentMeanProvider.get();
            case PAYMENT_CONDITION:
                return paymentConditionProvider.get();
            case PAYMENT_CONDITION_LINE:
                return paymentConditionLineProvider.get();
            case SHOP_PAYMENT_CONDITION:
                return shopPaymentConditionProvider.get();
            case PAYMENT_MEAN_TRANSLATION:
                return paymentMeanTranslationProvider.get();
            // Discount and return reason cases. Shop-level and translation variants each have
            // their own constant and provider, so requesting DISCOUNT_REASON never yields the
            // translation importer.
            case DISCOUNT_REASON:
                return discountReasonProvider.get();
            case DISCOUNT_REASON_TRANSLATION:
                return discountReasonTranslationProvider.get();
            case SHOP_DISCOUNT_REASON:
                return shopDiscountReasonProvider.get();
            case RETURN_REASON:
                return returnReasonProvider.get();
            case SHOP_RETURN_REASON:
                return shopReturnReasonProvider.get();
            // The catalogue cases. Each product-related constant, such as PRODUCT_SIZE or
            // BAR_CODE, has its own provider rather than sharing the PRODUCT importer. A request
            // for BAR_CODE therefore gets a BarCodeTableImportDAO.
            case FAMILY:
                return familyProvider.get();
            case PRODUCT:
                return productProvider.get();
            case FAMILY_PRODUCT:
                return familyProductProvider.get();
            case PRODUCT_IMAGE:
                return productImageProvider.get();
            case PRODUCT_EXTRA:
                return productExtraProvider.get();
            case INFORMATION_LINK:
                return informationLinkProvider.get();
            case PRODUCT_SIZE:
                return productSizeProvider.get();
            case BAR_CODE:
                return barCodeProvider.get();
            case MENU_ORDER:
                return menuOrderProvider.get();
            case MENU_ORDER_PRODUCT:
                return menuOrderProductProvider.get();
            case MODIFIERS_GROUP:
                return modifiersGroupProvider.get();
            case MODIFIER:
                return modifierProvider.get();
            case PRODUCT_MODIFIERS_GROUP:
                return productModifiersGroupProvider.get();
            case PRICE_LIST:
                return priceListProvider.get();
            case PRICE:
                return priceProvider.get();
            case MODIFIER_PRICE:
                return modifierPriceProvider.get();
            case HIDDEN_FAMILY:
                return hiddenFamilyProvider.get();
            case PRODUCT_TAX:
                return productTaxProvider.get();
            case REFERENCE:
                return referenceProvider.get();
            case PRODUCT_SITUATION:
                return productSituationProvider.get();
            // The translation cases list MODIFIERS_GROUP_TRANSLATION before
            // MENU_ORDER_TRANSLATION, the reverse of the field order. Since each case returns
            // directly, swapping or reordering them changes nothing.
            case FAMILY_TRANSLATION:
                return familyTranslationProvider.get();
            case PRODUCT_TRANSLATION:
                return productTranslationProvider.get();
            case MODIFIERS_GROUP_TRANSLATION:
                return modifiersGroupTranslationProvider.get();
            case MENU_ORDER_TRANSLATION:
                return menuOrderTranslationProvider.get();
            // Shift, room, situation, seller and kitchen order cases. Each returns the object from
            // its own provider; for example, SELLER_SCHEDULE_EXCEPTION goes only to
            // sellerScheduleExceptionProvider.
            case SHIFT:
                return shiftProvider.get();
            case SHIFT_SCHEDULE:
                return shiftScheduleProvider.get();
            case SHIFT_EXCEPTION:
                return shiftExceptionProvider.get();
            case ROOM:
                return roomProvider.get();
            case ROOM_ELEMENT:
                return roomElementProvider.get();
            case DEFAULT_ROOM_PRODUCT:
                return defaultRoomProductProvider.get();
            case SITUATION:
                return situationProvider.get();
            case SHOP_SITUATION_DEVICE:
                return shopSituationDeviceProvider.get();
            case SELLER_PROFILE:
                return sellerProfileProvider.get();
            case SELLER:
                return sellerProvider.get();
            case FINGERPRINT:
                return fingerprintProvider.get();
            case SELLER_IMAGE:
                return sellerImageProvider.get();
            case SELLER_SCHEDULE:
                return sellerScheduleProvider.get();
            case SELLER_SCHEDULE_EXCEPTION:
                return sellerScheduleExceptionProvider.get();
            case KITCHEN_ORDER:
                return kitchenOrderProvider.get();
                
            // The service type cases, then the receipt, label and customer screen design cases,
            // each served by a single provider.
            case SERVICE_TYPE:
                return serviceTypeProvider.get();
            case SERVICE_TYPE_TRANSLATION:
                return serviceTypeTranslationProvider.get();
            case SERVICE_TYPE_IMAGE:
                return serviceTypeImageProvider.get();

            case RECEIPT_DESIGN:
                return receiptDesignProvider.get();
            case LABEL_DESIGN:
                return labelDesignProvider.get();
            case LABEL_DESIGN_FIELD:
                return labelDesignFieldProvider.get();
            case CUSTOMER_SCREEN:
                return customerScreenProvider.get();
            case CUSTOMER_SCREEN_RESOURCE:
                return customerScreenResourceProvider.get();
                
            // Seller group cases. The by-product and by-seller constants reach separate DAO types
            // from SELLER_GROUP itself.
            case SELLER_GROUP:
                return sellerGroupProvider.get();
            case SELLER_GROUP_BY_PRODUCT:
                return sellerGroupByProductProvider.get();
            case SELLER_GROUP_BY_SELLER:
                return sellerGroupBySellerProvider.get();
             
            // The unavailable-item and CUSTOMER cases. CUSTOMER shares no provider with
            // CUSTOMER_TYPE or CUSTOMER_CHARGE_DISCOUNT, which are handled further down.
            case UNAVAILABLE_FAMILIES:
                return unavailableFamiliesProvider.get();
            case UNAVAILABLE_PRODUCTS:
                return unavailableProductsProvider.get();
            case CUSTOMER:
                return customerProvider.get();
            
            // SERVICE is separate from SERVICE_TYPE above. Then come the measuring and promotion
            // cases, each with its own provider; for example, PROMO_WHAT returns
            // promoWhatProvider.get().
            case SERVICE:
                return serviceProvider.get(); 
            case MEASURING_FAMILY:
                return measuringFamilyProvider.get();
            case MEASURING_FAMILY_TRANSLATION:
                return measuringFamilyTranslationProvider.get();
            case MEASURING_UNIT:
                return measuringUnitProvider.get();
            case MEASURING_FORMAT:
                return measuringFormatProvider.get();
            case MEASURING_FORMAT_TRANSLATION:
                return measuringFormatTranslationProvider.get();
            case PROMO_TYPE:
                return promoTypeProvider.get();
            case PROMO:
                return promoProvider.get();
            case PROMO_PRODUCT:
                return promoProductProvider.get();
            case PROMO_WHAT:
                return promoWhatProvider.get();
            case DAY_GROUP:
                return dayGroupProvider.get();
            case OFFER:
                return offerProvider.get();

            // Dimension value, bonus product size and product weight cases, then the cancellation
            // and cash-out reason cases.
            case DIMENSION_VALUE:
                return dimensionValueProvider.get();
            case BONUS_PRODUCT_SIZE:
                return bonusProductSizeProvider.get();
            case PRODUCT_WEIGHT:
                return productWeightProvider.get();  
                
            case CANCELLATION_REASON:
                return cancellationReasonProvider.get();
            case SHOP_CANCELLATION_REASON:
                return shopCancellationReasonProvider.get();
            case CASHOUT_REASON:
                return cashOutReasonProvider.get();  
            case SHOP_CASHOUT_REASON:
                return shopCashOutReasonProvider.get(); 

            // Vehicle and zone cases. ZONE_POSTALCODE is written without an underscore between the
            // two words, and this case must use that exact spelling.
            case VEHICLE:
                return vehicleProvider.get();
            case SHOP_VEHICLE:
                return shopVehicleProvider.get();
            case VEHICLE_SELLER:
                return vehicleSellerProvider.get();
                
            case ZONE:
                return zoneProvider.get();
            case SHOP_ZONE:
                return shopZoneProvider.get();
            case ZONE_POSTALCODE:
                return zonePostalCodeProvider.get();
            case ZONE_COORDINATE:
                return zoneCoordinateProvider.get();
                
            // ADDRESS, CONTACT_ADDRESS, SITTING_TRANSLATION and ISSUE each map to a single
            // provider.
            case ADDRESS:
                return addressProvider.get();
            case CONTACT_ADDRESS:
                return contactAddressProvider.get();
                
            case SITTING_TRANSLATION:
                return sittingTranslationProvider.get();
                
            case ISSUE:
                return issueProvider.get();
                
            // The DOC_TYPE case is distinct from DOCUMENT_TYPE earlier in the switch. The two
            // constants reach different DAO classes, DocTypeTableImportDAO and
            // DocumentTypeTableImportDAO.
            case DOC_TYPE:
                return docTypeProvider.get(); 
                
            case DOCUMENT_API_TRANSLATION:
                return documentAPITranslationTableProvider.get();
                
            // SITUATION_BY_TABLE, CONSUMPTION_TYPE, CUSTOMER_TYPE and AREA cases. CONSUMPTION_TYPE
            // returns a ConsumptionTypeImportDAO, whose name is used as it stands.
            case SITUATION_BY_TABLE:
                return situationByTableTableProvider.get();
            case CONSUMPTION_TYPE:
                return consumptionTypeProvider.get();
            case CUSTOMER_TYPE:
                return customerTypeProvider.get();
            case AREA:
                return areaProvider.get();
                
            // The charge and discount cases come last among the mapped constants. Any constant not
            // matched above or here reaches the default branch.
            case CHARGE_DISCOUNT:
                return chargeDiscountProvider.get();
            case PRODUCT_SIZE_CHARGE_DISCOUNT:
                return productSizeChargeDiscountProvider.get();
            case CUSTOMER_CHARGE_DISCOUNT:
                return customerChargeDiscountProvider.get();
            case PROVIDER_CHARGE_DISCOUNT:
                return providerChargeDiscountProvider.get();
                
            // Reached by any ETablesImport constant without a case above. No DAO is returned and
            // no fallback importer is chosen. The caller instead gets an exception, which build
            // declares in its throws clause.
            default:
                // The table's name comes from getTableName() and is placed in a one-element array,
                // because the exception constructor takes its arguments as a String array. For
                // example, if getTableName() returned "X", tableNames would be {"X"}.
                String[] tableNames = {table.getTableName()};
                // The exception carries the key "UnknowTable" exactly as spelled, the name array
                // and an empty string as its third argument. Code that catches it by that key must
                // use this spelling.
                throw new WsClientException("UnknowTable",tableNames,"");
        }
    }
}
