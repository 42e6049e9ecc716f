package icg.android.totalization.totalViewer;

/**
 * Column positions and widths, in pixels, shared by the rows of the totals viewer: the label at
 * MARGIN_LEFT, then the percentage (or tip) field at TIP_LEFT, the amount and the currency.
 */
public class TotalLayout {
    public static final int MARGIN_LEFT = 20;
    public static final int TIP_LEFT = 210;
    public static final int TIP_WIDTH = 150;
    public static final int AMOUNT_WIDTH = 180;
    public static final int CURRENCY_WIDTH = 70;
}
