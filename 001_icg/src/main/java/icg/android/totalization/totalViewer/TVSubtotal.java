/*
 * Shows the subtotal row of the totals view: a caption, then the header's base amount and currency
 * initials, with no percentage field. Values are read from the stored document on every draw.
 */
package icg.android.totalization.totalViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout.Alignment;

import icg.android.controls.customViewer.CustomViewerPart;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

public class TVSubtotal extends CustomViewerPart {
    private Document document;

    public TVSubtotal(Context context) {
        super(context);

        int y, x, width, height;

        y = 5;
        x = TotalLayout.MARGIN_LEFT;
        width = TotalLayout.TIP_LEFT - x;
        height = 42;

        addSegoeCondensedLabel(0, MsgCloud.getMessage("Subtotal"), x, y, width, height, Alignment.ALIGN_NORMAL, 22, Color.GRAY);

        // With no percentage column, the amount starts at TIP_LEFT + TIP_WIDTH + 10, the same x
        // the discount and service-charge rows use for their amounts.
        x = TotalLayout.TIP_LEFT + TotalLayout.TIP_WIDTH + 10;
        width = TotalLayout.AMOUNT_WIDTH;
        height = 42;

        addEdition(80, x, y, width, height, Alignment.ALIGN_OPPOSITE, 26, false);
        x = x + width + 10;

        width = TotalLayout.CURRENCY_WIDTH;
        addEdition(81, x, y, width, height, Alignment.ALIGN_CENTER, 26, false);
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setEditionValue(80, document.getHeader().getBaseAsString(false));
        // There is no null check here, so the header must have a currency.
        setEditionValue(81, document.getHeader().getCurrency().getInitials());

        super.onDraw(canvas);
    }
}
