/*
 * Shows the sum of units over all document lines in a single row; a document with no lines gets no
 * row.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.tpv.entities.document.Document;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;

/** The document's foot: how many units it holds. */
public class DocumentViewerFooter extends DocumentViewerSection {

    public DocumentViewerFooter(Context context) {
        super(context);
    }

    public void setDocument(Document document) {
        clearRows();
        double units = 0;
        for (DocumentLine line : document.getLines())
            units += line.getUnits();
        if (!document.getLines().isEmpty())
            addRow(MsgCloud.getMessage("Units") + ": " + units(units));
        invalidate();
    }
}
