/*
 * Builds a lookup from numeric table code to local table name once, at class load, by parsing a
 * single comma-separated string, and answers every later lookup from it. The map is filled only in
 * the static initializer and only read afterwards. An unknown code raises WsServerException with
 * message id UnknownTable and the code as its only parameter.
 */
package icg.common.webservice;

import icg.common.webservice.exceptions.WsServerException;

import java.util.HashMap;
import java.util.Map;

/**
 * The tables of the synchronization with the central server: the code the server gives each
 * table, and the local table it goes to.
 */
public class TableInfo {

    /**
     * Entries are separated by commas, and each holds a code and a name split by one space. Their
     * order does not matter because every entry lands in a map keyed by code. A name must contain
     * no space or comma, and a code repeated later replaces the earlier name. Codes 6010 and 1303
     * both map to the name SellerFingerprint.
     */
    private static final String TABLES = "100 Shop,111 ShopConfiguration,102 PosType,103 PosTypeConfiguration,104 Pos,"
            + "105 DocumentType,106 Serie,107 CashCounters,108 ShopLanguage,109 PosConfiguration,"
            + "110 ShopKioskFamily,112 HioScreen,113 ShopCashBox,114 PosCashBox,115 DocType,"
            + "116 DocumentAPITranslation,200 Device,201 DeviceConfiguration,202 PosSharedDevice,"
            + "300 Currency,301 CurrencyCoin,400 Tax,401 DefaultShopTax,500 PaymentMean,"
            + "501 ShopPaymentMean,502 PaymentCondition,503 PaymentConditionLine,504 ShopPaymentCondition,"
            + "505 PaymentMeanTranslation,800 Department,801 SubDepartment,802 Section,803 SubSection,804 Season,"
            + "805 ProductBrand,806 ProductLine,807 Family,808 Product,809 FamilyProduct,810 ProductImage,"
            + "831 ProductExtra,811 InformationLink,812 ProductSize,813 BarCode,814 SerialNumber,815 MenuOrder,"
            + "816 MenuOrderProduct,817 ModifiersGroup,818 Modifier,819 ProductModifiersGroup,"
            + "820 PriceList,821 Price,822 ModifierPrice,835 HiddenFamily,823 ProductTax,824 Kit,825 Reference,"
            + "826 ProductSituation,828 ProductTranslation,827 FamilyTranslation,830 MenuOrderTranslation,"
            + "829 ModifiersGroupTranslation,838 SellerGroupByProduct,839 PromoType,840 Promo,"
            + "841 PromoProduct,842 PromoWhat,843 DayGroup,844 Offer,846 DimensionValue,"
            + "847 BonusProductSize,848 ProductWeight,600 DiscountReason,601 ShopDiscountReason,"
            + "602 DiscountReasonTranslation,700 ReturnReason,701 ShopReturnReason,900 Shift,"
            + "901 ShiftSchedule,902 ShiftException,1000 Room,1001 RoomElement,1002 DefaultRoomProduct,"
            + "1003 SituationByTable,1004 Area,1101 Situation,1105 ShopSituationDevice,1300 SellerProfile,"
            + "1301 Seller,6010 SellerFingerprint,1302 SellerImage,1304 SellerSchedule,"
            + "1305 SellerScheduleException,1306 SellerGroupBySeller,1400 KitchenOrder,1500 ServiceType,"
            + "1501 ServiceTypeTranslation,1502 ServiceTypeImage,1600 ReceiptDesign,1601 LabelDesign,"
            + "1602 LabelDesignField,1700 CustomerScreen,1701 CustomerScreenResource,1800 SellerGroup,"
            + "2100 UnavailableProducts,2101 UnavailableFamilies,1900 Customer,2200 Service,"
            + "2300 MeasuringFamily,2301 MeasuringFamilyTranslation,2302 MeasuringUnit,"
            + "2303 MeasuringFormat,2304 MeasuringFormatTranslation,3000 ContainerChange,"
            + "3100 CancelationReason,3101 ShopCancelationReason,3400 CashOutReason,"
            + "3401 ShopCashOutReason,3200 Vehicle,3201 ShopVehicle,3202 VehicleSeller,3300 Zone,"
            + "3301 ShopZone,3302 ZonePostalCode,3303 ZoneCoordinate,4000 Address,4001 ContactAddress,"
            + "5000 SittingTranslation,6000 Issue,6011 ConsumptionType,6012 CustomerType,"
            + "3500 ChargeDiscount,3501 ProductSizeChargeDiscount,3502 CustomerChargeDiscount,"
            + "3503 ProviderChargeDiscount,1303 SellerFingerprint,850 IngredientFamily,851 Ingredient,852 IngredientPrice,853 ProductMapping,"
            + "854 CommentMapping";

    /**
     * Written only by the static block below, so after class loading every reader sees the same
     * fixed contents.
     */
    private static final Map<Integer, String> NAMES = new HashMap<>();
    static {
        for (String entry : TABLES.split(",")) {
            // trim() removes any whitespace around an entry before the split; for example, "100
            // Shop" gives ["100", "Shop"].
            String[] parts = entry.trim().split(" ");
            // A code that is not an integer throws NumberFormatException here, which fails class
            // initialization and leaves TableInfo unusable.
            NAMES.put(Integer.parseInt(parts[0]), parts[1]);
        }
    }

    /**
     * Looks the code up in NAMES: for example, 808 gives "Product", while 999 has no entry and
     * throws.
     */
    public static String getLocalTableName(int tableCode) throws WsServerException {
        String name = NAMES.get(tableCode);
        // A null here only means the code is absent, since no entry stores a null name.
        if (name == null)
            throw new WsServerException("UnknownTable", new String[]{Integer.toString(tableCode)}, "Table code " + tableCode);
        return name;
    }

    /**
     * Returns exactly what getLocalTableName returns, including its exception for unknown codes.
     */
    public static String getTableName(int tableCode) throws WsServerException {
        return getLocalTableName(tableCode);
    }
}
