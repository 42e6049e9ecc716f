/*
 * Shows the discount row of the totals view: a caption, then three value fields with the discount
 * percentage, the discount amount and the currency initials. The fields are placed once in the
 * constructor. Their values are read from the document held by setDocument each time the part
 * draws, so setDocument must run before the first draw.
 */
package icg.android.totalization.totalViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout.Alignment;

import icg.android.controls.customViewer.CustomViewerPart;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

public class TVDiscount extends CustomViewerPart {
    private Document document;

    public TVDiscount(Context context) {
        super(context);

        int y, x, width, height;

        y = 5;
        x = TotalLayout.MARGIN_LEFT;
        width = TotalLayout.TIP_WIDTH;
        height = 40;

        addSegoeCondensedLabel(1, MsgCloud.getMessage("Discount"), x, y, width, height, Alignment.ALIGN_NORMAL, 22, Color.GRAY);

        x = TotalLayout.TIP_LEFT;
        width = TotalLayout.TIP_WIDTH;
        height = 42;

        // Fields sit left to right with 10 px gaps: percentage at TIP_LEFT, amount at TIP_LEFT +
        // TIP_WIDTH + 10, then currency after the amount.
        addEdition(104, x, y, width, height, Alignment.ALIGN_OPPOSITE, 26, true);
        x += width + 10;

        width = TotalLayout.AMOUNT_WIDTH;
        addEdition(103, x, y, width, height, Alignment.ALIGN_OPPOSITE, 26, true);
        x += width + 10;

        width = TotalLayout.CURRENCY_WIDTH;
        addEdition(105, x, y, width, height, Alignment.ALIGN_CENTER, 26, true);
    }

    /**
     * Only stores the reference; the shown fields change at the next draw.
     */
    public void setDocument(Document document) {
        this.document = document;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setEditionValue(104, document.getHeader().getDiscountPercentageAsString());
        // With no discount, or a zero discount percentage, the amount is left blank rather than
        // showing a zero amount.
        setEditionValue(103, document.getHeader().getDiscount() == null || document.getHeader().getDiscount().getDiscountPercentage() == 0 ? "" : document.getHeader().getDiscountAmountAsString(false));
        setEditionValue(105, document.getHeader().getCurrency() == null ? "" : document.getHeader().getCurrency().getInitials());

        super.onDraw(canvas);
    }
}
