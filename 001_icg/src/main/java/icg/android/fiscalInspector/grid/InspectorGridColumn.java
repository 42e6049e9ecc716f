package icg.android.fiscalInspector.grid;

import icg.android.controls.ScreenHelper;

/** The widths of the fiscal inspector grid's columns, scaled to the screen. */
public class InspectorGridColumn {
    public static final int ROW_SELECTOR_WIDTH = ScreenHelper.getScaled(50);
    public static final int SERIE_NUMBER_WIDTH = ScreenHelper.getScaled(200);
    public static final int DATE_WIDTH = ScreenHelper.getScaled(150);
    public static final int CUSTOMER_NAME_WIDTH = ScreenHelper.getScaled(300);
    public static final int AMOUNT_WIDTH = ScreenHelper.getScaled(150);
    public static final int SIGNATURE_WIDTH = ScreenHelper.getScaled(350);
}
