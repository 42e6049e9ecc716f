package icg.android.documentReturn.ICGDocumentReturn;

import icg.tpv.entities.document.Document;

/** The sale found to return, or why none was. */
public interface OnICGDocumentReturnListener {
    void onDocumentLoaded(Document document);

    void onException(Exception ex);
}
