/*
 * Sizes the fiscal inspector's views to the screen. The filter frame and the grid share the screen
 * width below the menu, and the document type popup covers the whole screen.
 */
package icg.android.fiscalInspector;

import android.content.Context;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.saleList.DocumentTypePopup;

/** Places the fiscal inspector's frames below the menu: the filter on the left, the grid beside it. */
public class FiscalInspectorLayoutHelper extends LayoutHelper {

    private static final int FILTER_WIDTH = 400;

    public FiscalInspectorLayoutHelper(Context context) {
        super(context);
    }

    public void setFilterFrame(FiscalInspectorFilterFrame filterFrame) {
        filterFrame.setLayoutParams(params(0, ScreenHelper.getScaled(FILTER_WIDTH)));
    }

    public void setGridFrame(FiscalInspectorGridFrame gridFrame) {
        // The grid starts where the filter ends and takes the rest of the width. At a scale of 1
        // on a 1280-wide screen, that is left 400 and width 880.
        gridFrame.setLayoutParams(params(ScreenHelper.getScaled(FILTER_WIDTH), ScreenHelper.screenWidth - ScreenHelper.getScaled(FILTER_WIDTH)));
    }

    public void setDocumentTypePopup(DocumentTypePopup documentTypePopup) {
        documentTypePopup.setLayoutParams(new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));
    }

    private static RelativeLayout.LayoutParams params(int left, int width) {
        // Both frames start below the menu height taken from LayoutHelper and fill the remaining
        // screen height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ScreenHelper.screenHeight - ScreenHelper.getScaled(MENU_HEIGHT));
        params.leftMargin = left;
        params.topMargin = ScreenHelper.getScaled(MENU_HEIGHT);
        return params;
    }
}
