/*
 * Lists a row for each payment mean that has a card number and no advanced payment id. Each row
 * shows the localized "Voucher" label with that number, and the mean's amount at the right.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;

/** The vouchers the document was paid with, by their card number. */
public class DocumentViewerVoucher extends DocumentViewerSection {

    public DocumentViewerVoucher(Context context) {
        super(context);
    }

    public void setDocument(Document document, IConfiguration configuration) {
        clearRows();
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
            if (paymentMean.cardNum != null && !paymentMean.cardNum.isEmpty() && paymentMean.advancedPaymentId == 0)
                addRow(MsgCloud.getMessage("Voucher") + " " + paymentMean.cardNum, amount(document, paymentMean.getAmount()));
        invalidate();
    }
}
