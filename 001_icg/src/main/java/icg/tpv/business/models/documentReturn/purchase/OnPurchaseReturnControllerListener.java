package icg.tpv.business.models.documentReturn.purchase;

import icg.tpv.entities.document.Document;

/** What the sale order return controller tells its screen. */
public interface OnPurchaseReturnControllerListener {
    void onDocumentHasNoLinesToReturn(String message);
    void onDocumentsLoaded(Document source, Document returnDocument);
    void onDocumentsChanged(Document source, Document returnDocument);
    void onDocumentTotalized();
    void onException(Exception ex);
}
