/*
 * Lists the document's promotions as rows, each with its print text on the left and its amount
 * with taxes right-aligned, using the row storage and drawing of DocumentViewerSection.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPromotion;

/** The promotions applied to the document: their text and amount. */
public class DocumentViewerPromotions extends DocumentViewerSection {

    public DocumentViewerPromotions(Context context) {
        super(context);
    }

    public void setDocument(Document document) {
        // Clearing first lets setDocument run again without stacking rows.
        clearRows();
        for (DocumentPromotion promotion : document.getDocumentPromotions())
            addRow(promotion.getTextToPrint(), promotion.getFormattedAmountWithTaxes());
        invalidate();
    }
}
