/*
 * Callbacks for a document copy: the copied document, or the failure.
 */
package icg.tpv.business.models.document.documentLoader;

import icg.tpv.entities.document.Document;

public interface OnDocumentCopyListener {
    void onDocumentCopied(Document document);
    void onException(Exception e);
}
