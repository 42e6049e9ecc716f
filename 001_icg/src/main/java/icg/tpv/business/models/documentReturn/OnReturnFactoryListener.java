/*
 * Reports a return document once it is generated and once it is saved; an exception comes with the
 * id of its document.
 */
package icg.tpv.business.models.documentReturn;

import icg.tpv.entities.document.Document;
import java.util.UUID;

public interface OnReturnFactoryListener {
    void onException(Exception exception, UUID documentId);
    void onReturnDocumentGenerated(Document returnDocument);
    void onReturnDocumentSaved(Document returnDocument);
}
