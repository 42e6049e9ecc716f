/*
 * Receives a locally loaded document; failures come through the inherited onException callback.
 */
package icg.tpv.business.models.document.documentLoader;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;

public interface OnLocalDocumentLoaderListener extends OnExceptionListener {
    void onDocumentLoaded(Document document);
}
