/*
 * Maps each table-import kind to the data-access object that imports it. Guice injects one
 * Provider per supported DAO type into the constructor, which stores each in its own field, and
 * nothing is obtained from them until build runs. build switches on the requested enum constant,
 * calls get on the matching provider and returns the result as a wildcard ITableImportDAO. Any
 * constant without a case falls to the default branch, which raises WsClientException carrying
 * that constant's table name. Adding a table kind therefore takes four coordinated edits here: a
 * field, a constructor parameter, its assignment and a case in build.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.sync.dao.api.ITableImportDAO;
import icg.tpv.sync.dao.api.ITableImportDAOBuilder;

import javax.inject.Provider;

/**
 * Guice's Singleton scope keeps one builder per injector, so every caller of build shares the same
 * stored providers. The builder holds no per-call state, because build only reads the fields and
 * never writes them.
 */
@Singleton
public class TableImportDAOBuilder implements ITableImportDAOBuilder{
    
    /**
     * Each field holds the injected Provider for one DAO type and is read by exactly one case in
     * build. The fields are package-private and, in this class, assigned only by the constructor.
     * Types written with the full icg.tpv.services.sync prefix are taken from that package.
     */
    Provider<icg.tpv.services.sync.ShopTableImportDAO> shopProvider;
    Provider<icg.tpv.services.sync.PosTypeTableImportDAO> posTypeProvider;
    Provider<icg.tpv.services.sync.PosTypeConfigurationTableImportDAO> posTypeConfigurationProvider;
    Provider<icg.tpv.services.sync.PosTableImportDAO> posProvider;    
    /**
     * DAO types written without a package prefix, such as this one, have no import, so Java
     * resolves them to this class's own package, icg.tpv.sync.dao, not to icg.tpv.services.sync. A
     * new field must be written the same way as the package its DAO class actually lives in.
     */
    Provider<DocumentTypeTableImportDAO> documentTypeProvider;
    Provider<SerieTableImportDAO> serieProvider;
    Provider<CashCountersTableImportDAO> cashCountersProvider;
    Provider<icg.tpv.services.sync.DeviceTableImportDAO> deviceProvider;
    Provider<icg.tpv.services.sync.DeviceConfigurationTableImportDAO> deviceConfigurationProvider;
    Provider<icg.tpv.services.sync.CurrencyTableImportDAO> currencyProvider;
    Provider<icg.tpv.services.sync.CurrencyCoinTableImportDAO> currencyCoinProvider;    
    Provider<icg.tpv.services.sync.TaxTableImportDAO> taxProvider;
    Provider<icg.tpv.services.sync.DefaultShopTaxTableImportDAO> defaultShopTaxProvider;    
    Provider<icg.tpv.services.sync.PaymentMeanTableImportDAO> paymentMeanProvider;
    Provider<icg.tpv.services.sync.ShopPaymentMeanTableImportDAO> shopPaymentMeanProvider;    
    Provider<icg.tpv.services.sync.PaymentConditionTableImportDAO> paymentConditionProvider;
    Provider<icg.tpv.services.sync.PaymentConditionLineTableImportDAO> paymentConditionLineProvider;
    Provider<icg.tpv.services.sync.ShopPaymentConditionTableImportDAO> shopPaymentConditionProvider;
    /**
     * Declared among the payment fields but matched near the end of build's switch. Neither the
     * position of a field nor the order of the cases affects which DAO a constant gets, because
     * the switch jumps straight to the matching label.
     */
    Provider<DiscountReasonTableImportDAO> discountReasonProvider;
    Provider<icg.tpv.services.sync.ShopDiscountReasonTableImportDAO> shopDiscountReasonProvider;
    Provider<ReturnReasonTableImportDAO> returnReasonProvider;
    Provider<icg.tpv.services.sync.ShopReturnReasonTableImportDAO> shopReturnReasonProvider;
    Provider<icg.tpv.services.sync.DepartmentTableImportDAO> departmentProvider;
    Provider<icg.tpv.services.sync.SubDepartmentTableImportDAO> subDepartmentProvider;
    Provider<icg.tpv.services.sync.SectionTableImportDAO> sectionProvider;
    Provider<icg.tpv.services.sync.SubSectionTableImportDAO> subSectionProvider;
    Provider<icg.tpv.services.sync.SeasonTableImportDAO> seasonProvider; 
    Provider<icg.tpv.services.sync.ProductBrandTableImportDAO> productBrandProvider;
    Provider<icg.tpv.services.sync.ProductLineTableImportDAO> productLineProvider;
    Provider<FamilyTableImportDAO> familyProvider;
    /**
     * PRODUCT's DAO comes from icg.tpv.services.sync, while the neighbouring family and
     * family-product DAOs come from this package. The two kinds are handled identically by build,
     * which only calls get on whichever provider it picks.
     */
    Provider<icg.tpv.services.sync.ProductTableImportDAO> productProvider;
    Provider<FamilyProductTableImportDAO> familyProductProvider;
    Provider<icg.tpv.services.sync.ProductImageTableImportDAO> productImageProvider;
    Provider<InformationLinkTableImportDAO> informationLinkProvider;
    Provider<icg.tpv.services.sync.ProductSizeTableImportDAO> productSizeProvider;
    Provider<BarCodeTableImportDAO> barCodeProvider;
    Provider<icg.tpv.services.sync.SerialNumberTableImportDAO> serialNumberProvider;
    Provider<MenuOrderTableImportDAO> menuOrderProvider;
    Provider<MenuOrderProductTableImportDAO> menuOrderProductProvider;    
    Provider<ModifiersGroupTableImportDAO> modifiersGroupProvider;
    Provider<ModifierTableImportDAO> modifierProvider;
    Provider<icg.tpv.services.sync.ProductModifiersGroupTableImportDAO> productModifiersGroupProvider;    
    Provider<icg.tpv.services.sync.PriceListTableImportDAO> priceListProvider;
    Provider<icg.tpv.services.sync.PriceTableImportDAO> priceProvider;
    Provider<ModifierPriceTableImportDAO> modifierPriceProvider;
    Provider<icg.tpv.services.sync.ProductTaxTableImportDAO> productTaxProvider;
    Provider<icg.tpv.services.sync.KitTableImportDAO> kitProvider;
    Provider<ReferenceTableImportDAO> referenceProvider;
    Provider<icg.tpv.services.sync.ProductSituationTableImportDAO> productSituationProvider;
    Provider<icg.tpv.services.sync.ShiftTableImportDAO> shiftProvider;
    Provider<icg.tpv.services.sync.ShiftScheduleTableImportDAO> shiftScheduleProvider;
    Provider<RoomTableImportDAO> roomProvider;
    Provider<RoomElementTableImportDAO> roomElementProvider;
    Provider<icg.tpv.services.sync.DefaultRoomProductTableImportDAO> defaultRoomProductProvider;
    Provider<icg.tpv.services.sync.SituationTableImportDAO> situationProvider;
    Provider<icg.tpv.services.sync.ShopSituationDeviceTableImportDAO> shopSituationDeviceProvider;
    Provider<SellerProfileTableImportDAO> sellerProfileProvider;
    Provider<SellerTableImportDAO> sellerProvider;
    Provider<SellerImageTableImportDAO> sellerImageProvider;
    Provider<SellerFingerprintTableImportDAO> sellerFingerprintProvider;
    Provider<KitchenOrderTableImportDAO> kitchenOrderProvider;
    Provider<icg.tpv.services.sync.ServiceTypeTableImportDAO> serviceTypeProvider;
    Provider<ReceiptDesignTableImportDAO> receiptDesignProvider;    
    Provider<icg.tpv.services.sync.ChargeDiscountTableImportDAO> chargeDiscountProvider;
    /**
     * Last provider field. Its constructor parameter, its assignment and its case in build also
     * come last, though nothing here depends on that order.
     */
    Provider<icg.tpv.services.sync.ProductSizeChargeDiscountTableImportDAO> productSizeChargeDiscountProvider;
    
    /**
     * Guice selects this constructor through the Inject annotation and supplies each Provider by
     * its type argument, so parameter order matters only to code that calls the constructor
     * directly. Because a Provider defers creation, building this object constructs none of the
     * DAOs or their own dependencies. Those are created only when build calls get.
     */
    @Inject
    public TableImportDAOBuilder(Provider<icg.tpv.services.sync.ShopTableImportDAO> shopProvider, Provider<icg.tpv.services.sync.PosTypeTableImportDAO> posTypeProvider,
            Provider<icg.tpv.services.sync.PosTypeConfigurationTableImportDAO> posTypeConfigurationProvider, Provider<icg.tpv.services.sync.PosTableImportDAO> posProvider, 
            Provider<DocumentTypeTableImportDAO> documentTypeProvider, Provider<SerieTableImportDAO> serieProvider, 
            Provider<CashCountersTableImportDAO> cashCountersProvider, Provider<icg.tpv.services.sync.DeviceTableImportDAO> deviceProvider, 
            Provider<icg.tpv.services.sync.DeviceConfigurationTableImportDAO> deviceConfigurationProvider, Provider<icg.tpv.services.sync.CurrencyTableImportDAO> currencyProvider, 
            Provider<icg.tpv.services.sync.CurrencyCoinTableImportDAO> currencyCoinProvider, Provider<icg.tpv.services.sync.TaxTableImportDAO> taxProvider,
            Provider<icg.tpv.services.sync.DefaultShopTaxTableImportDAO> defaultShopTaxProvider, Provider<icg.tpv.services.sync.PaymentMeanTableImportDAO> paymentMeanProvider,
            Provider<icg.tpv.services.sync.ShopPaymentMeanTableImportDAO> shopPaymentMeanProvider, Provider<icg.tpv.services.sync.PaymentConditionTableImportDAO> paymentConditionProvider,
            Provider<icg.tpv.services.sync.PaymentConditionLineTableImportDAO> paymentConditionLineProvider, Provider<icg.tpv.services.sync.ShopPaymentConditionTableImportDAO> shopPaymentConditionProvider,
            Provider<DiscountReasonTableImportDAO> discountReasonProvider,  Provider<icg.tpv.services.sync.ShopDiscountReasonTableImportDAO> shopDiscountReasonProvider,
            Provider<ReturnReasonTableImportDAO> returnReasonProvider,  Provider<icg.tpv.services.sync.ShopReturnReasonTableImportDAO> shopReturnReasonProvider,
            Provider<icg.tpv.services.sync.DepartmentTableImportDAO> departmentProvider, Provider<icg.tpv.services.sync.SubDepartmentTableImportDAO> subDepartmentProvider,
            Provider<icg.tpv.services.sync.SectionTableImportDAO> sectionProvider, Provider<icg.tpv.services.sync.SubSectionTableImportDAO> subSectionProvider,
            Provider<icg.tpv.services.sync.SeasonTableImportDAO> seasonProvider, Provider<icg.tpv.services.sync.ProductBrandTableImportDAO> productBrandProvider, 
            Provider<icg.tpv.services.sync.ProductLineTableImportDAO> productLineProvider, Provider<FamilyTableImportDAO> familyProvider,
            Provider<icg.tpv.services.sync.ProductTableImportDAO> productProvider, Provider<FamilyProductTableImportDAO> familyProductProvider,
            Provider<icg.tpv.services.sync.ProductImageTableImportDAO> productImageProvider, Provider<InformationLinkTableImportDAO> informationLinkProvider,
            Provider<icg.tpv.services.sync.ProductSizeTableImportDAO> productSizeProvider, Provider<BarCodeTableImportDAO> barCodeProvider, 
            Provider<icg.tpv.services.sync.SerialNumberTableImportDAO> serialNumberProvider, Provider<MenuOrderTableImportDAO> menuOrderProvider,
            Provider<MenuOrderProductTableImportDAO> menuOrderProductProvider, Provider<ModifiersGroupTableImportDAO> modifiersGroupProvider, 
            Provider<ModifierTableImportDAO> modifierProvider, Provider<icg.tpv.services.sync.ProductModifiersGroupTableImportDAO> productModifiersGroupProvider,
            Provider<icg.tpv.services.sync.PriceListTableImportDAO> priceListProvider, Provider<icg.tpv.services.sync.PriceTableImportDAO> priceProvider,
            Provider<ModifierPriceTableImportDAO> modifierPriceProvider, Provider<icg.tpv.services.sync.ProductTaxTableImportDAO> productTaxProvider,
            Provider<icg.tpv.services.sync.KitTableImportDAO> kitProvider, Provider<ReferenceTableImportDAO> referenceProvider, 
            Provider<icg.tpv.services.sync.ProductSituationTableImportDAO> productSituationProvider, Provider<icg.tpv.services.sync.ShiftTableImportDAO> shiftProvider,
            Provider<icg.tpv.services.sync.ShiftScheduleTableImportDAO> shiftScheduleProvider, Provider<RoomTableImportDAO> roomProvider,
            Provider<RoomElementTableImportDAO> roomElementProvider, Provider<icg.tpv.services.sync.DefaultRoomProductTableImportDAO> defaultRoomProductProvider,
            Provider<icg.tpv.services.sync.SituationTableImportDAO> situationProvider, Provider<icg.tpv.services.sync.ShopSituationDeviceTableImportDAO> shopSituationDeviceProvider,
            Provider<SellerProfileTableImportDAO> sellerProfileProvider, Provider<SellerTableImportDAO> sellerProvider,
            Provider<SellerImageTableImportDAO> sellerImageProvider, Provider<SellerFingerprintTableImportDAO> sellerFingerprintProvider,
            Provider<KitchenOrderTableImportDAO> kitchenOrderProvider, Provider<icg.tpv.services.sync.ServiceTypeTableImportDAO> serviceTypeProvider, 
            Provider<ReceiptDesignTableImportDAO> receiptDesignProvider,
            Provider<icg.tpv.services.sync.ChargeDiscountTableImportDAO> chargeDiscountProvider,
            Provider<icg.tpv.services.sync.ProductSizeChargeDiscountTableImportDAO> productSizeChargeDiscountProvider) {
        
        // Each parameter is copied into the field of the same name. A parameter left unassigned
        // would leave its field null, and the matching case in build would then fail with a
        // NullPointerException when it calls get.
        this.shopProvider = shopProvider;
        this.posTypeProvider = posTypeProvider;
        this.posTypeConfigurationProvider = posTypeConfigurationProvider;
        this.posProvider = posProvider;
        this.documentTypeProvider = documentTypeProvider;
        this.serieProvider = serieProvider;
        this.cashCountersProvider = cashCountersProvider;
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
        this.discountReasonProvider = discountReasonProvider;
        this.shopDiscountReasonProvider = shopDiscountReasonProvider;
        this.returnReasonProvider = returnReasonProvider;
        this.shopReturnReasonProvider = shopReturnReasonProvider;
        this.departmentProvider = departmentProvider;
        this.subDepartmentProvider = subDepartmentProvider;
        this.sectionProvider = sectionProvider;
        this.subSectionProvider = subSectionProvider;
        this.seasonProvider = seasonProvider;
        this.productBrandProvider = productBrandProvider;
        this.productLineProvider = productLineProvider;
        this.familyProvider = familyProvider;
        this.productProvider = productProvider;
        this.familyProductProvider = familyProductProvider;
        this.productImageProvider = productImageProvider;
        this.informationLinkProvider = informationLinkProvider;
        this.productSizeProvider = productSizeProvider;
        this.barCodeProvider = barCodeProvider;
        this.serialNumberProvider = serialNumberProvider;
        this.menuOrderProvider = menuOrderProvider;
        this.menuOrderProductProvider = menuOrderProductProvider;
        this.modifiersGroupProvider = modifiersGroupProvider;
        this.modifierProvider = modifierProvider;
        this.productModifiersGroupProvider = productModifiersGroupProvider;
        this.priceListProvider = priceListProvider;
        this.priceProvider = priceProvider;
        this.modifierPriceProvider = modifierPriceProvider;
        this.productTaxProvider = productTaxProvider;
        this.kitProvider = kitProvider;
        this.referenceProvider = referenceProvider;
        this.productSituationProvider = productSituationProvider;
        this.shiftProvider = shiftProvider;
        this.shiftScheduleProvider = shiftScheduleProvider;
        this.roomProvider = roomProvider;
        this.roomElementProvider = roomElementProvider;
        this.defaultRoomProductProvider = defaultRoomProductProvider;
        this.situationProvider = situationProvider;
        this.shopSituationDeviceProvider = shopSituationDeviceProvider;
        this.sellerProfileProvider = sellerProfileProvider;
        this.sellerProvider = sellerProvider;
        this.sellerImageProvider = sellerImageProvider;
        this.sellerFingerprintProvider = sellerFingerprintProvider;
        this.kitchenOrderProvider = kitchenOrderProvider;
        this.serviceTypeProvider = serviceTypeProvider;
        this.receiptDesignProvider = receiptDesignProvider;        
        this.chargeDiscountProvider = chargeDiscountProvider;
        this.productSizeChargeDiscountProvider = productSizeChargeDiscountProvider;
    }
    
    
    /**
     * Turns an enum constant into a ready DAO by delegating to the provider chosen in the switch.
     * Whether two calls for the same constant return the same object depends on how that DAO type
     * is scoped in the injector, not on this method. A null argument makes the enum switch throw
     * NullPointerException before any case runs.
     */
    @Override
    public ITableImportDAO<?> build(ETablesImport enumTable) throws WsClientException {
        // Declared as the raw ITableImportDAO so that every concrete DAO type, whatever its type
        // argument, can be stored in the same variable. The return statement widens it to
        // ITableImportDAO<?>. Java's definite-assignment check passes because each case assigns it
        // before breaking and the default branch throws.
        ITableImportDAO dao;
        
        // Each case maps one constant to one provider and then breaks. A missing break would fall
        // through into the next case and overwrite dao with that case's DAO. For example,
        // build(ETablesImport.TAX) jumps to the TAX case, calls taxProvider.get() and returns that
        // TaxTableImportDAO.
        switch (enumTable) {
            case SHOP:
                // Any exception thrown while a provider creates its DAO passes straight out of
                // build, since nothing here catches it. Only the default branch produces a
                // WsClientException of its own.
                dao = shopProvider.get();
                break;
                
            case POS_TYPE:
                dao = posTypeProvider.get();
                break;
                
            case POS_TYPE_CONFIGURATION:
                dao = posTypeConfigurationProvider.get();
                break;    
                
            // POS, POS_TYPE and POS_TYPE_CONFIGURATION are three distinct constants with three
            // distinct providers. Matching is on the exact constant, never on a shared name
            // prefix.
            case POS:
                dao = posProvider.get();
                break;    
                
            case DOCUMENT_TYPE:
                dao = documentTypeProvider.get();
                break;   
                
            case SERIE:
                dao = serieProvider.get();
                break; 
                
            case CASH_COUNTERS:
                dao = cashCountersProvider.get();
                break;   
                
            case DEVICE:
                dao = deviceProvider.get();
                break;    
                
            case DEVICE_CONFIGURATION:
                dao = deviceConfigurationProvider.get();
                break;  
                
            case CURRENCY:
                dao = currencyProvider.get();
                break;
                
            case CURRENCY_COIN:
                dao = currencyCoinProvider.get();
                break; 
                
            case TAX:
                dao = taxProvider.get();
                break;  

            case DEFAULT_SHOP_TAX:
                dao = defaultShopTaxProvider.get();
                break;
            
            case PAYMENT_MEAN:
                dao = paymentMeanProvider.get();
                break;

            case SHOP_PAYMENT_MEAN:
                dao = shopPaymentMeanProvider.get();
                break;
                
            case PAYMENT_CONDITION:
                dao = paymentConditionProvider.get();
                break;
                
            case PAYMENT_CONDITION_LINE:
                dao = paymentConditionLineProvider.get();
                break;
      
            case SHOP_PAYMENT_CONDITION:
                dao = shopPaymentConditionProvider.get();
                break;
                
            case DEPARTMENT:
                dao = departmentProvider.get();
                break;
                
            case SUB_DEPARTMENT:
                dao = subDepartmentProvider.get();
                break;  
                
            case SECTION:
                dao = sectionProvider.get();
                break;
                
            case SUB_SECTION:
                dao = subSectionProvider.get();
                break;  
                
            case SEASON:
                dao = seasonProvider.get();
                break;  
                
            case PRODUCT_BRAND:
                dao = productBrandProvider.get();
                break;                   
                
            case PRODUCT_LINE:
                dao = productLineProvider.get();
                break;                  
                
            case FAMILY:
                dao = familyProvider.get();
                break;         
                
            case PRODUCT:
                dao = productProvider.get();
                break;   
                
            // FAMILY_PRODUCT resolves to FamilyProductTableImportDAO in this package, whereas
            // PRODUCT above resolves to the icg.tpv.services.sync type. The case bodies look alike
            // because only the provider field differs.
            case FAMILY_PRODUCT:
                dao = familyProductProvider.get();
                break;     
                
            case PRODUCT_IMAGE:
                dao = productImageProvider.get();
                break;                  
                
            case INFORMATION_LINK:
                dao = informationLinkProvider.get();
                break;  
                
            case PRODUCT_SIZE:
                dao = productSizeProvider.get();
                break;   
                
            case BAR_CODE:
                dao = barCodeProvider.get();
                break; 
                
            case SERIAL_NUMBER:
                dao = serialNumberProvider.get();
                break; 
                
            case MENU_ORDER:
                dao = menuOrderProvider.get();
                break; 
                
            // MENU_ORDER and MENU_ORDER_PRODUCT each get their own DAO. Requesting one never
            // returns the other's, because each case breaks after its single assignment.
            case MENU_ORDER_PRODUCT:
                dao = menuOrderProductProvider.get();
                break;    
                
            case MODIFIERS_GROUP:
                dao = modifiersGroupProvider.get();
                break;                 
                
            case MODIFIER:
                dao = modifierProvider.get();
                break;    
                
            case PRODUCT_MODIFIERS_GROUP:
                dao = productModifiersGroupProvider.get();
                break;  
                
            case PRICE_LIST:
                dao = priceListProvider.get();
                break;  
                
            case PRICE:
                dao = priceProvider.get();
                break;  
                
            // MODIFIER_PRICE uses a DAO from this package, unlike PRICE just above, which uses the
            // icg.tpv.services.sync type. If either type changes package, only its field,
            // constructor parameter and import path need to follow.
            case MODIFIER_PRICE:
                dao = modifierPriceProvider.get();
                break;    
                
            case PRODUCT_TAX:
                dao = productTaxProvider.get();
                break;   

            case KIT:
                dao = kitProvider.get();
                break;
                
            case REFERENCE:
                dao = referenceProvider.get();
                break;                 
      
            case PRODUCT_SITUATION:
                dao = productSituationProvider.get();
                break;    
                
            // DISCOUNT_REASON and the reason cases after it sit near the end of the switch,
            // although their fields are declared among the payment providers. The order of case
            // labels has no effect on which DAO is returned.
            case DISCOUNT_REASON:
                dao  = discountReasonProvider.get();
                break;
                
            case SHOP_DISCOUNT_REASON:
                dao = shopDiscountReasonProvider.get();
                break;
            // RETURN_REASON follows SHOP_DISCOUNT_REASON without a blank line. Since
            // SHOP_DISCOUNT_REASON ends with a break, control never passes from one case into the
            // other.
            case RETURN_REASON:
                dao = returnReasonProvider.get();
                break;
                
            case SHOP_RETURN_REASON:
                dao = shopReturnReasonProvider.get();
                break;    
           
            case SHIFT:
                dao = shiftProvider.get();
                break; 
                
            case SHIFT_SCHEDULE:
                dao = shiftScheduleProvider.get();
                break;       
                
            case ROOM:
                dao = roomProvider.get();
                break;    
                
            case ROOM_ELEMENT:
                dao = roomElementProvider.get();
                break;   
                
            case DEFAULT_ROOM_PRODUCT:
                dao = defaultRoomProductProvider.get();
                break;
     
            case SITUATION:
                dao = situationProvider.get();
                break;
                
            // SHOP_SITUATION_DEVICE and SITUATION above are separate constants. A request for
            // either one returns only its own provider's DAO.
            case SHOP_SITUATION_DEVICE:
                dao = shopSituationDeviceProvider.get();
                break;  
      
            case SELLER_PROFILE:
                dao = sellerProfileProvider.get();
                break;
                
            case SELLER:
                dao = sellerProvider.get();
                break;
                
            case SELLER_IMAGE:
                dao = sellerImageProvider.get();
                break;
                
            // The four seller-related constants each map to a DAO from this package, with no
            // prefix in their field types. Calling build for any of them creates only that one
            // DAO.
            case SELLER_FINGERPRINT:
                dao = sellerFingerprintProvider.get();
                break;
                
            case KITCHEN_ORDER:
                dao = kitchenOrderProvider.get();
                break;
                
            case SERVICE_TYPE:
                dao = serviceTypeProvider.get();
                break;
                
            case RECEIPT_DESIGN:
                dao = receiptDesignProvider.get();
                break;

            // CHARGE_DISCOUNT and PRODUCT_SIZE_CHARGE_DISCOUNT are matched as separate constants
            // with separate providers, both from icg.tpv.services.sync.
            case CHARGE_DISCOUNT:
                dao = chargeDiscountProvider.get();
                break;

            case PRODUCT_SIZE_CHARGE_DISCOUNT:
                dao = productSizeChargeDiscountProvider.get();
                break;
                
            // Reached by any ETablesImport constant that has no case above, for instance one added
            // to the enum without being wired into this builder. The compiler does not report such
            // a gap, because a switch statement over an enum does not have to cover every
            // constant.
            default:
                // The table name comes from getTableName on the unmatched constant. It is placed
                // in a one-element array that the exception carries as its parameter list.
                String[] params = {enumTable.getTableName()};
                
                // Thrown with the key UnknowTable exactly as spelled here, together with the
                // parameter array. Callers that match on the key must use that same spelling.
                // Because this branch throws, dao is never returned unassigned.
                throw new WsClientException("UnknowTable", params,"");
        }
        
        // Only reached after a case has assigned dao from its provider, so the caller receives
        // exactly the object that provider's get returned, with no wrapping or further checks.
        return dao;
    }
}
