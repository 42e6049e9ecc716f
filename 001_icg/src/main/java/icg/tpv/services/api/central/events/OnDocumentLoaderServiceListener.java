/*
 * Declares document callbacks for a page of headers with paging numbers, one full document,
 * returned units identified by a document UUID, and tracking of a document.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;
import java.util.UUID;

public interface OnDocumentLoaderServiceListener extends OnServiceErrorListener {
	void onDocumentHeadersLoaded(List<DocumentHeader> documentHeaders, int startIndex,
                                       int requestedCount, int maxAvailableItems);

    void onDocumentLoaded(Document document);

    void onReturnedDocumentUnits(UUID documentId);

    /**
     * Passes the tracked header together with a document UUID given as a separate argument.
     */
    void onDocumentTracked(DocumentHeader documentHeader, UUID documentId);
}
