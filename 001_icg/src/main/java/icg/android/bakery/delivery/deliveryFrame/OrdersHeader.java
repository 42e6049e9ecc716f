/*
 * Builds the header for the orders grid: a check column drawn with two bitmaps, followed by
 * customer, city and number label columns, with captions looked up through MsgCloud and widths
 * passed through ScreenHelper.scale.
 */
package icg.android.bakery.delivery.deliveryFrame;

import android.content.Context;
import android.graphics.Bitmap;

import icg.android.bakery.controls.gridHeaderViewer.GridHeaderViewer;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class OrdersHeader extends GridHeaderViewer {

    private final Bitmap notCheckedBitmap;
    private final Bitmap checkedBitmap;

    public OrdersHeader(Context context) {
        super(context);

        // Both images are loaded once per header and kept in final fields, and the check column
        // draws with them.
        notCheckedBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.smscentral_no_check);
        checkedBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.smscentral_check);

        // Column 1 is a check column showing the unchecked or checked bitmap; the two trailing
        // scaled values go to addCheckColumn as they are.
        columns.addCheckColumn(1, ScreenHelper.scale(50), notCheckedBitmap, checkedBitmap, ScreenHelper.scale(12), ScreenHelper.scale(25));
        columns.addLabelColumn(2, ScreenHelper.scale(250), MsgCloud.getMessage("Customer"), Alignment.LEFT);
        columns.addLabelColumn(3, ScreenHelper.scale(180), MsgCloud.getMessage("City"), Alignment.LEFT);
        columns.addLabelColumn(4, ScreenHelper.scale(180), MsgCloud.getMessage("Number"), Alignment.LEFT);
    }
}
