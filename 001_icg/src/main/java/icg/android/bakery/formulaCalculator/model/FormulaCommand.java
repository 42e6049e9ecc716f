/*
 * Command codes 400 to 402 for the formula calculator. The controller acts only on
 * CMD_SELECT_PRODUCT.
 */
package icg.android.bakery.formulaCalculator.model;

public class FormulaCommand {

    public static final int CMD_SELECT_PRODUCT = 400;
    public static final int CMD_SELECT_UNITS = 401;
    public static final int CMD_PRINT = 402;
}
