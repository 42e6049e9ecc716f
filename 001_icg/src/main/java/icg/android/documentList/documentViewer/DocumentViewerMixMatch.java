/*
 * Adds one row per document line that has a mix-and-match promotion, with the promotion name
 * beside the product name; other lines add nothing.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

/** The mix-and-match promotions of the document's lines, by name. */
public class DocumentViewerMixMatch extends DocumentViewerSection {

    public DocumentViewerMixMatch(Context context) {
        super(context);
    }

    public void setDocument(Document document) {
        clearRows();
        for (DocumentLine line : document.getLines())
            if (line.hasMixAndMatchPromotion)
                addRow(line.mixAndMatchPromotionName, line.getProductName());
        invalidate();
    }
}
