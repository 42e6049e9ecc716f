/*
 * Sets layout params on the two frames so that they share the area under the menu. Both start
 * MENU_HEIGHT scaled from the top and take the rest of the screen's height. The filter sits at x 0
 * with a scaled width of 400, and the grid runs from that edge to the screen's right.
 */
package icg.android.invoicing;

import android.content.Context;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;

/** Places the invoicing frames below the menu: the filter on the left, the documents beside it. */
public class InvoicingLayoutHelper extends LayoutHelper {

    private static final int FILTER_WIDTH = 400;

    public InvoicingLayoutHelper(Context context) {
        super(context);
    }

    public void setFilterFrame(InvoicingFilterFrame filterFrame) {
        filterFrame.setLayoutParams(params(0, ScreenHelper.getScaled(FILTER_WIDTH)));
    }

    public void setGridFrame(InvoicingGridFrame gridFrame) {
        gridFrame.setLayoutParams(params(ScreenHelper.getScaled(FILTER_WIDTH), ScreenHelper.screenWidth - ScreenHelper.getScaled(FILTER_WIDTH)));
    }

    /**
     * Example on a 1280-wide screen at scale 1: the filter spans x 0 to 400 and the grid x 400 to
     * 1280, a width of 880.
     */
    private static RelativeLayout.LayoutParams params(int left, int width) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ScreenHelper.screenHeight - ScreenHelper.getScaled(MENU_HEIGHT));
        params.leftMargin = left;
        params.topMargin = ScreenHelper.getScaled(MENU_HEIGHT);
        return params;
    }
}
