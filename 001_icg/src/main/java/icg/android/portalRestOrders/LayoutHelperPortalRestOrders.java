/*
 * Positions the order screen's document viewer according to screen orientation, turning
 * design-unit offsets and sizes into pixels through ScreenHelper.getScaled.
 */
package icg.android.portalRestOrders;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewer;

public class LayoutHelperPortalRestOrders extends LayoutHelper {

    public LayoutHelperPortalRestOrders(Activity activity) {
        super(activity);
    }

    public void setDocumentViewer(DocumentViewer documentViewer) {
        int left;
        int top;
        int width;
        int height;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) documentViewer.getLayoutParams();

        // In horizontal orientation the viewer's existing RelativeLayout params are edited in
        // place. Left, top and width are scaled here, while height is already in pixels.
        if (isOrientationHorizontal()) {

            left = 420;
            top = 70;
            width = 480;
            height = ScreenHelper.screenHeight - ScreenHelper.getScaled(80);

            switch (ScreenHelper.screenResolution) {

                // On a 4:3 screen the viewer moves left from 420 to 285 units and narrows from 480
                // to 420 units. Top and height stay the same.
                case RES4_3: {
                    left = 285;
                    width = 420;
                    break;
                }
            }

            layoutParams.setMargins(ScreenHelper.getScaled(left), ScreenHelper.getScaled(top), 0, 0);
            layoutParams.width = ScreenHelper.getScaled(width);
            layoutParams.height = height;

        } else {
            // Otherwise the viewer's own setters are used. The height also subtracts the inherited
            // keyboardHeight, scaled together with the 80-unit gap.
            documentViewer.setMargins(ScreenHelper.getScaled(420), ScreenHelper.getScaled(70));
            documentViewer.setSize(ScreenHelper.getScaled(480), ScreenHelper.screenHeight - ScreenHelper.getScaled(80 + keyboardHeight));
        }
    }
}
