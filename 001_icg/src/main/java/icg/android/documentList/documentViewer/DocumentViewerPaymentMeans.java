/*
 * Lists each payment mean with its formatted amount, leaving out the change line, then adds a
 * Change row when the change amount is not zero. A null collection leaves the section empty.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;

import java.math.BigDecimal;

/** How the document was paid: each payment mean with its amount, then the change. */
public class DocumentViewerPaymentMeans extends DocumentViewerSection {

    public DocumentViewerPaymentMeans(Context context) {
        super(context);
    }

    public void setDocumentPaymentMeans(IConfiguration configuration, Document document, DocumentPaymentMeans paymentMeans) {
        clearRows();
        if (paymentMeans != null) {
            for (DocumentPaymentMean paymentMean : paymentMeans)
                if (paymentMean != paymentMeans.getChangeLine())
                    addRow(paymentMean.getPaymentMeanName(), amount(document, paymentMean.getAmount()));
            // compareTo, unlike equals, treats zero at any scale as zero, so 0.00 adds no Change
            // row.
            if (paymentMeans.getChangeAmount().compareTo(BigDecimal.ZERO) != 0)
                addRow(MsgCloud.getMessage("Change"), amount(document, paymentMeans.getChangeAmount()));
        }
        invalidate();
    }
}
