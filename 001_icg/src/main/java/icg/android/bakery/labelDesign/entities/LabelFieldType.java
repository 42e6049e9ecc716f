/*
 * Holds the integer codes that identify each kind of label field, in numeric bands with gaps
 * between them: 0 to 2 general, 50 to 60 product, 114 to 117 price, 218 to 225 production data,
 * and 300 to 301 packaging.
 */
package icg.android.bakery.labelDesign.entities;

public class LabelFieldType {

    /**
     * Zero means no field. A new code must not reuse an existing value, because
     * LabelMetadataList.getFieldByType matches on the number alone and returns the first hit.
     */
    public static final int NONE = 0;
    public static final int GENERAL_TEXT = 1;
    public static final int GENERAL_IMAGE = 2;
    public static final int PRODUCT_NAME = 50;
    public static final int PRODUCT_SIZE = 51;
    public static final int PRODUCT_COLOR = 52;
    public static final int PRODUCT_REFERENCE = 53;
    public static final int PRODUCT_BARCODE = 54;
    public static final int PRODUCT_SERIAL_NUMBER = 55;
    public static final int PRODUCT_BATCH_NUMBER = 56;
    public static final int PRODUCT_DEPARTMENT = 57;
    public static final int PRODUCT_SECTION = 58;
    public static final int PRODUCT_FAMILY = 59;
    public static final int PRODUCT_IMAGE = 60;
    public static final int PRICE = 114;
    public static final int OFFER_START_DATE = 115;
    public static final int OFFER_END_DATE = 116;
    public static final int OFFER_PRICE = 117;
    public static final int ORIGE = 218;
    public static final int BEST_BEFORE_DATE = 219;
    public static final int NET_WEIGHT = 220;
    public static final int INGREDIENTS = 221;
    public static final int CONSERVATION = 222;
    public static final int ALLERGENS = 223;
    public static final int INSTRUCTIONS = 224;
    public static final int NUTRITION_TABLE = 225;
    public static final int WEIGHT = 300;
    public static final int SCALE_BARCODE = 301;
}
