/*
 * Lists the name of each offer in the document's offers, one row each, in their order.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentOffer;

/** The offers applied to the document, by name. */
public class DocumentViewerOffers extends DocumentViewerSection {

    public DocumentViewerOffers(Context context) {
        super(context);
    }

    public void setDocument(Document document) {
        clearRows();
        // Duplicate offers give duplicate rows, and an empty collection leaves the section empty.
        for (DocumentOffer offer : document.offers)
            addRow(offer.offerName);
        invalidate();
    }
}
