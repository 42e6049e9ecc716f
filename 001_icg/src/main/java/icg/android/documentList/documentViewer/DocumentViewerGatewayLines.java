/*
 * Adds one row for each non-null text of each payment mean's gateway receipt lines, in
 * payment-mean order, and rebuilds the rows on every setDocument.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentPaymentMean;

/** The card gateway's receipt text of each payment mean. */
public class DocumentViewerGatewayLines extends DocumentViewerSection {

    public DocumentViewerGatewayLines(Context context) {
        super(context);
    }

    public void setDocument(Document document) {
        clearRows();
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
            for (DocumentGatewayReceiptLine line : paymentMean.getGatewayReceiptLines())
                if (line.textValue != null)
                    addRow(line.textValue);
        invalidate();
    }
}
