/*
 * Builds the header for the delivery product grid as three label columns: a lower-cased quantity
 * caption aligned right, an untitled narrow column and a wide product caption, with every width
 * passed through ScreenHelper.scale.
 */
package icg.android.bakery.delivery.deliveryFrame;

import android.content.Context;

import icg.android.bakery.controls.gridHeaderViewer.GridHeaderViewer;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class DeliveryProductHeader extends GridHeaderViewer{

    public DeliveryProductHeader(Context context) {
        super(context);
        columns.addLabelColumn(5, ScreenHelper.scale(90), MsgCloud.getMessage("Qty").toLowerCase(), Alignment.RIGHT);
        // The empty caption leaves this 50-wide column without a title in the header.
        columns.addLabelColumn(0, ScreenHelper.scale(50), "", Alignment.LEFT);
        columns.addLabelColumn(1, ScreenHelper.scale(620), MsgCloud.getMessage("Product"), Alignment.LEFT);
    }
}
