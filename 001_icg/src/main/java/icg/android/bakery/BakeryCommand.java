/*
 * Command ids 200 to 209 are shared by MenuFrame's buttons, the top menu item and
 * BakeryActivity.onCommand's switch; each value must stay unique, because each one selects a
 * single case.
 */
package icg.android.bakery;

public class BakeryCommand {
    public static final int CMD_PRODUCTION = 200;
    public static final int CMD_DELIVERY = 201;
    public static final int CMD_PURCHASE_ORDERS = 202;
    public static final int CMD_PURCHASE = 203;
    public static final int CMD_LABELS = 204;
    public static final int CMD_CONFIG = 205;
    public static final int CMD_FORMULA_CALCULATOR = 206;
    public static final int CMD_INVENTORY = 207;
    public static final int CMD_INTERNAL_CONSUMPTION = 208;
    public static final int CMD_WASTE = 209;
}
