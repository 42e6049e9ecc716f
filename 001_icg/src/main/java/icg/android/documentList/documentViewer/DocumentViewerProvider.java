/*
 * Shows the provider's name and fiscal id as two rows of a DocumentViewerSection.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.tpv.entities.contact.Provider;

/** The provider of a purchase document: name and fiscal id. */
public class DocumentViewerProvider extends DocumentViewerSection {

    public DocumentViewerProvider(Context context) {
        super(context);
    }

    public void setDocumentProvider(Provider provider) {
        clearRows();
        // A null provider leaves no rows, so getTotalHeight returns 0 and nothing is drawn.
        if (provider != null) {
            addRow(provider.getName());
            addRow(provider.getFiscalId());
        }
        invalidate();
    }
}
