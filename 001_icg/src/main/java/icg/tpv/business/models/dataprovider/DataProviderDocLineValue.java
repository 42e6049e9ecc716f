/*
 * Holds one receipt line as already formatted text, with a few numbers and flags, for printing
 * code to read. Each String setter turns null into an empty string, and each list setter turns
 * null into a new empty list, so those getters never return null. The public fields and the taxes
 * can still be null. Modifiers and charges/discounts are nested instances of this same class, so a
 * line forms a tree. The numeric helpers parse the formatted texts back into numbers, and the
 * Belgian letter comes from the tax percentage.
 */
package icg.tpv.business.models.dataprovider;

import icg.tpv.entities.document.DocumentLineData;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentModifierData;
import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.ArrayList;
import java.util.List;

/**
 * One processed line of the document for the receipt: its texts as printed (units, price, amounts,
 * discounts, tax marker), its modifiers (level 1 and 2) and its charges/discounts, each again a line.
 */
public class DataProviderDocLineValue {

    /**
     * Public and unguarded, so either may be null.
     */
    public DocumentLineData documentLineData;
    public DocumentModifierData documentModifierData;
    /**
     * Public, so it can be replaced directly, with no null guard like the private lists have.
     */
    public List<DynamicTable> dynamicLineTables = new ArrayList<>();
    public boolean isComment;
    public boolean isMenu;
    public boolean isPriceZero;

    private String productName = "";
    private String productNameTranslated = "";
    private String productUnits = "";
    private String productPrice = "";
    private String productBarCode = "";
    private String measuringInitials = "";
    private String returnedUnits = "";
    private String lineAmount = "";
    private String lineBrutAmount = "";
    private String lineBrutWithTaxes = "";
    private String lineBrutWithoutTaxes = "";
    private String lineDiscount = "";
    private String lineDiscountAmount = "";
    private String lineDiscountWithoutTaxes = "";
    private String lineRealDiscount = "";
    private String lineDiscountReasonName = "";
    private String lineTaxId = "";
    private String menuComponentTaxId = "";
    private String omnichannelDescription = "";
    private String sellerName = "";
    private String weightedAmount = "";
    private String productReference = "";
    private String weightedUnitsXPrice = "";
    /**
     * -1 marks a percentage not set; it matches none of the Belgian rates, so the letter is then a
     * blank.
     */
    private double lineTaxPercentage = -1.0;
    /**
     * 0 until set.
     */
    private int modifierLvl;
    private int sellerId;
    private boolean isDiscountByAmount;
    private boolean isOmnichannel;
    private boolean isTakeAway;
    /**
     * Null until set; its setter has no null guard.
     */
    private DocumentLineTaxes taxes;
    /**
     * The getters return these lists themselves, so callers can add to them in place.
     */
    private List<DocumentLineSerialNumber> lineSerialNumbers = new ArrayList<>();
    private List<DataProviderDocLineValue> modifiers = new ArrayList<>();
    private List<DataProviderDocLineValue> chargesDiscounts = new ArrayList<>();

    public String getProductName() { return productName; }
    public void setProductName(String value) { productName = value == null ? "" : value; }
    public String getProductNameTranslated() { return productNameTranslated; }
    public void setProductNameTranslated(String value) { productNameTranslated = value == null ? "" : value; }
    public String getProductUnits() { return productUnits; }
    public void setProductUnits(String value) { productUnits = value == null ? "" : value; }
    public String getProductPrice() { return productPrice; }
    public void setProductPrice(String value) { productPrice = value == null ? "" : value; }
    public String getProductBarCode() { return productBarCode; }
    public void setProductBarCode(String value) { productBarCode = value == null ? "" : value; }
    public String getMeasuringInitials() { return measuringInitials; }
    public void setMeasuringInitials(String value) { measuringInitials = value == null ? "" : value; }
    public String getReturnedUnits() { return returnedUnits; }
    public void setReturnedUnits(String value) { returnedUnits = value == null ? "" : value; }
    public String getLineAmount() { return lineAmount; }
    public void setLineAmount(String value) { lineAmount = value == null ? "" : value; }
    public String getLineBrutAmount() { return lineBrutAmount; }
    public void setLineBrutAmount(String value) { lineBrutAmount = value == null ? "" : value; }
    public String getLineBrutWithTaxes() { return lineBrutWithTaxes; }
    public void setLineBrutWithTaxes(String value) { lineBrutWithTaxes = value == null ? "" : value; }
    public String getLineBrutWithoutTaxes() { return lineBrutWithoutTaxes; }
    public void setLineBrutWithoutTaxes(String value) { lineBrutWithoutTaxes = value == null ? "" : value; }
    public String getLineDiscount() { return lineDiscount; }
    public void setLineDiscount(String value) { lineDiscount = value == null ? "" : value; }
    public String getLineDiscountAmount() { return lineDiscountAmount; }
    public void setLineDiscountAmount(String value) { lineDiscountAmount = value == null ? "" : value; }
    public String getLineDiscountWithoutTaxes() { return lineDiscountWithoutTaxes; }
    public void setLineDiscountWithoutTaxes(String value) { lineDiscountWithoutTaxes = value == null ? "" : value; }
    public String getLineRealDiscount() { return lineRealDiscount; }
    public void setLineRealDiscount(String value) { lineRealDiscount = value == null ? "" : value; }
    public String getLineDiscountReasonName() { return lineDiscountReasonName; }
    public void setLineDiscountReasonName(String value) { lineDiscountReasonName = value == null ? "" : value; }
    public String getLineTaxId() { return lineTaxId; }
    public void setLineTaxId(String value) { lineTaxId = value == null ? "" : value; }
    public String getMenuComponentTaxId() { return menuComponentTaxId; }
    public void setMenuComponentTaxId(String value) { menuComponentTaxId = value == null ? "" : value; }
    public String getOmnichannelDescription() { return omnichannelDescription; }
    public void setOmnichannelDescription(String value) { omnichannelDescription = value == null ? "" : value; }
    public String getSellerName() { return sellerName; }
    public void setSellerName(String value) { sellerName = value == null ? "" : value; }
    public String getWeightedAmount() { return weightedAmount; }
    public void setWeightedAmount(String value) { weightedAmount = value == null ? "" : value; }

    /** The reference; with {@code orBarCode} the bar code stands in when the line has no reference. */
    public String getProductReference(boolean orBarCode) {
        // With an empty reference and bar code "8412345", true gives "8412345" and false gives an
        // empty string.
        return orBarCode && productReference.isEmpty() ? productBarCode : productReference;
    }
    public void setProductReference(String value) { productReference = value == null ? "" : value; }
    public String getweightedUnitsXPrice() { return weightedUnitsXPrice; }
    public void setweightedUnitsXPrice(String value) { weightedUnitsXPrice = value == null ? "" : value; }
    public double getLineTaxPercentage() { return lineTaxPercentage; }
    public void setLineTaxPercentage(double value) { lineTaxPercentage = value; }
    public int getModifierLvl() { return modifierLvl; }
    public void setModifierLvl(int value) { modifierLvl = value; }
    public void setSellerId(int value) { sellerId = value; }
    public boolean isDiscountByAmount() { return isDiscountByAmount; }
    public void setIsDiscountByAmount(boolean value) { isDiscountByAmount = value; }
    public boolean isOmnichannel() { return isOmnichannel; }
    public void setIsOmnichannel(boolean value) { isOmnichannel = value; }
    public void setIsTakeAway(boolean value) { isTakeAway = value; }
    public DocumentLineTaxes getTaxes() { return taxes; }
    public void setTaxes(DocumentLineTaxes value) { taxes = value; }
    public List<DocumentLineSerialNumber> getLineSerialNumbers() { return lineSerialNumbers; }
    /**
     * The list passed is kept itself, so later changes by the caller show here.
     */
    public void setLineSerialNumbers(List<DocumentLineSerialNumber> value) { lineSerialNumbers = value == null ? new ArrayList<>() : value; }
    /**
     * True once the list has at least one entry.
     */
    public boolean hasSerialNumbers() { return !lineSerialNumbers.isEmpty(); }
    public List<DataProviderDocLineValue> getModifiers() { return modifiers; }
    public void setModifiers(List<DataProviderDocLineValue> value) { modifiers = value == null ? new ArrayList<>() : value; }
    public boolean hasModifiers() { return !modifiers.isEmpty(); }
    public List<DataProviderDocLineValue> getChargesDiscounts() { return chargesDiscounts; }
    public void setChargesDiscounts(List<DataProviderDocLineValue> value) { chargesDiscounts = value == null ? new ArrayList<>() : value; }
    public boolean hasChargesDiscounts() { return !chargesDiscounts.isEmpty(); }

    /** The printed units as a number ("-2", "1.5", "1,500 kg" ...); 0 when there are none. */
    public double getProductUnitsDouble() { return toDouble(productUnits); }

    /** The printed line discount ("-10 %", "+2,5") as a number; 0 when the line has none. */
    public double getLineDiscountDouble() { return toDouble(lineDiscount); }

    /** The Belgian rate letter of the line's tax: A 21%, B 12%, C 6%, D 0%. */
    public String getLetterForBelgium() {
        // Exact double comparison: 21.0 gives "A", but 20.99 matches nothing.
        if (lineTaxPercentage == 21) return "A";
        if (lineTaxPercentage == 12) return "B";
        if (lineTaxPercentage == 6) return "C";
        if (lineTaxPercentage == 0) return "D";
        // A rate outside the table gives a single space, so the letter column keeps its width.
        return " ";
    }

    private static double toDouble(String text) {
        // Everything but digits, signs, commas and dots is stripped, then commas become dots:
        // "1,500 kg" gives "1.500", which is 1.5; "-10 %" gives -10; "+2,5" gives 2.5.
        String number = text.replaceAll("[^0-9,.+-]", "").replace(',', '.');
        try {
            // A text with no digits at all, such as "kg", strips to empty and gives 0 without
            // parsing.
            return number.isEmpty() ? 0 : Double.parseDouble(number);
        } catch (NumberFormatException e) {
            // Text that still doesn't parse gives 0: "1.234,5" becomes "1.234.5", which has two
            // dots.
            return 0;
        }
    }
}
