/*
 * Lists one row for each payment mean of the document that carries an advance payment id, labelled
 * with the advance payment message and its amount formatted for the document. setDocument rebuilds
 * the rows on every call.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;

/** The advances (deposits) already paid on the document. */
public class DocumentViewerAdvancePayment extends DocumentViewerSection {

    public DocumentViewerAdvancePayment(Context context) {
        super(context);
    }

    public void setDocument(Document document) {
        clearRows();
        // A nonzero advancedPaymentId marks a mean paid as an advance; ordinary payment means add
        // no row.
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
            if (paymentMean.advancedPaymentId != 0)
                addRow(MsgCloud.getMessage("AdvancePayment"), amount(document, paymentMean.getAmount()));
        invalidate();
    }
}
