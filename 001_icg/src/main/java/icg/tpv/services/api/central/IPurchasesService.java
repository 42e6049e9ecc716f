/*
 * Requests purchases as a filtered page of headers from firstRow, then one purchase by UUID. An
 * OnDocumentLoaderServiceListener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.services.api.central.events.OnDocumentLoaderServiceListener;

import java.util.UUID;

public interface IPurchasesService {
	void loadPurchaseHeaders(int firstRow, int pageSize, DocumentFilter filter);

	void loadPurchase(UUID purchaseId);

	void setOnPurchasesServiceListener(OnDocumentLoaderServiceListener onDocumentLoaderServiceListener);
}
