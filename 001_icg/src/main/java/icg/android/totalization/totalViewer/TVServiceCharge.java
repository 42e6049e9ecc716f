/*
 * Shows the service-charge row of the totals view: a caption spanning up to the tip column, then
 * fields for the percentage, the amount with taxes and the currency initials. Values are read from
 * the stored document on every draw.
 */
package icg.android.totalization.totalViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout.Alignment;

import icg.android.controls.customViewer.CustomViewerPart;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

public class TVServiceCharge extends CustomViewerPart {
    private Document document;

    public TVServiceCharge(Context context) {
        super(context);

        int y, x, width, height;

        y = 5;
        x = TotalLayout.MARGIN_LEFT;
        width = TotalLayout.TIP_LEFT - x;
        height = 40;

        addSegoeCondensedLabel(0, MsgCloud.getMessage("ServiceCharge"), x, y, width, height, Alignment.ALIGN_NORMAL, 22, Color.GRAY);

        x = TotalLayout.TIP_LEFT;
        width = TotalLayout.TIP_WIDTH;
        height = 42;

        addEdition(100, x, y, width, height, Alignment.ALIGN_OPPOSITE, 26, true);
        x += width + 10;

        width = TotalLayout.AMOUNT_WIDTH;
        addEdition(101, x, y, width, height, Alignment.ALIGN_OPPOSITE, 26, true);
        x += width + 10;

        width = TotalLayout.CURRENCY_WIDTH;
        addEdition(102, x, y, width, height, Alignment.ALIGN_CENTER, 26, true);
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The percentage is read without a check, so it must be non-null. stripTrailingZeros plus
        // toPlainString turns 10.00 into "10" rather than "1E+1", and 12.50 into "12.5".
        setEditionValue(100, document.getHeader().getServiceChargePercentage().stripTrailingZeros().toPlainString());
        // The amount is blank when the header has no service charge or the percentage is zero;
        // otherwise the charge's amount with taxes is formatted by the header.
        setEditionValue(101, document.getHeader().serviceCharge == null || document.getHeader().getServiceChargePercentage().signum() == 0 ? ""
                : document.getHeader().getAmountAsString(document.getHeader().serviceCharge.getAmountWithTaxes(), false));
        setEditionValue(102, document.getHeader().getCurrency() == null ? "" : document.getHeader().getCurrency().getInitials());

        super.onDraw(canvas);
    }
}
