/*
 * Draws the header of the totals view: two boxes, with the document type on the left and up to
 * four customer lines on the right, plus a button over the customer box. The labels are laid out
 * empty in the constructor. They are filled from the stored document on every draw, so setDocument
 * must be called before the first draw.
 */
package icg.android.totalization.totalViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout.Alignment;

import icg.android.controls.customViewer.CustomViewerPart;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

public class TVHeader extends CustomViewerPart {

    private Document document;

    public TVHeader(Context context) {
        super(context);

        int y, x, width, height;

        y = 25;
        x = 40;
        width = 300;
        height = 40;

        addDroidLabel(TotalLabelType.DOCTYPE, "", x, y, width, height, Alignment.ALIGN_NORMAL, 22, Color.GRAY);

        x = 350;
        y = 24;
        height = 24;
        addDroidLabel(TotalLabelType.CUSTOMER_NAME, "", x, y, width, height, Alignment.ALIGN_NORMAL, 19, Color.GRAY);
        // Lines overlap slightly because each step adds height - 1 or height - 7: name at y 24,
        // address at 47, city at 64 and phone at 81.
        y += height - 1;

        addSegoeCondensedLabel(TotalLabelType.CUSTOMER_ADDRESS, "", x, y, width, height, Alignment.ALIGN_NORMAL, 17, Color.GRAY);
        y += height - 7;

        addSegoeCondensedLabel(TotalLabelType.CUSTOMER_CITY, "", x, y, width, height, Alignment.ALIGN_NORMAL, 17, Color.GRAY);
        y += height - 7;

        addSegoeCondensedLabel(TotalLabelType.CUSTOMER_PHONE, "", x, y, width, height, Alignment.ALIGN_NORMAL, 17, Color.GRAY);

        // Button over the customer box
        addButton(133, 330 + 10, 20, 300, 100, 0);
    }

    /**
     * Stores the document that onDraw reads; until it is set, onDraw fails on the first header
     * access.
     */
    public void setDocument(Document document) {
        this.document = document;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        drawBox(canvas, TotalLayout.MARGIN_LEFT, 20, 330, 94 + 20);
        // The second box starts at x 340, the same x as the button, and the customer labels sit 10
        // px inside it at 350.
        drawBox(canvas, 330 + 10, 20, 640, 94 + 20);

        String sDocumentType;
        // Only type id 2 gives the invoice caption; ids 1 and 6, and any other id, show the
        // upper-cased ticket caption.
        switch (document.getHeader().getDocumentTypeId()) {
            case 1:
                sDocumentType = MsgCloud.getMessage("TicketPrint").toUpperCase();
                break;
            case 2:
                sDocumentType = MsgCloud.getMessage("Invoice").toUpperCase();
                break;
            case 6:
                sDocumentType = MsgCloud.getMessage("TicketPrint").toUpperCase();
                break;
            default:
                sDocumentType = MsgCloud.getMessage("TicketPrint").toUpperCase();
        }

        setLabelValue(TotalLabelType.DOCTYPE, sDocumentType);

        // With no customer the four customer labels are cleared.
        if (document.getHeader().getCustomer() != null) {
            setLabelValue(TotalLabelType.CUSTOMER_NAME, document.getHeader().getCustomer().getName());
            setLabelValue(TotalLabelType.CUSTOMER_ADDRESS, document.getHeader().getCustomer().getAddress());
            setLabelValue(TotalLabelType.CUSTOMER_CITY, document.getHeader().getCustomer().getPostalCodeAndCity());
            setLabelValue(TotalLabelType.CUSTOMER_PHONE, document.getHeader().getCustomer().getPhone());
        } else {
            setLabelValue(TotalLabelType.CUSTOMER_NAME, "");
            setLabelValue(TotalLabelType.CUSTOMER_ADDRESS, "");
            setLabelValue(TotalLabelType.CUSTOMER_CITY, "");
            setLabelValue(TotalLabelType.CUSTOMER_PHONE, "");
        }

        super.onDraw(canvas);
    }
}
