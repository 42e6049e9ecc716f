/*
 * Distinct identifiers, 10 to 12, for the kits grid header columns.
 */
package icg.android.bakery.formulaCalculator.kitsGrid;

public class KitsGridColumn {

    public static final int UNITS = 10;
    public static final int MEASURE = 11;
    public static final int COMPONENT_NAME = 12;
}
