/*
 * Integer command ids for product editing: five CHANGE_* edits (1 to 5) and three product-creation
 * choices (10 to 12).
 */
package icg.android.productEditor;

public class ProductEditorCommands {
    public static final int CHANGE_PRICE = 1;
    public static final int CHANGE_COLOR = 2;
    public static final int CHANGE_TAXES = 3;
    public static final int CHANGE_FAMILY = 4;
    public static final int CHANGE_NAME = 5;
    public static final int CREATE_PRODUCTS_MANUAL = 10;
    public static final int CREATE_PRODUCTS_GALLERY = 11;
    public static final int CREATE_PRODUCTS_TEXT = 12;

}
