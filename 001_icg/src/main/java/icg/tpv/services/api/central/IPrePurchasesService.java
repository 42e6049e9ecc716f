/*
 * Requests pre-purchase documents in two steps: a filtered page of headers from firstRow, then one
 * document by UUID. An OnDocumentLoaderServiceListener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.services.api.central.events.OnDocumentLoaderServiceListener;

import java.util.UUID;

public interface IPrePurchasesService {
	void loadPrePurchaseHeaders(int firstRow, int pageSize, DocumentFilter filter);

	void loadPrePurchase(UUID prePurchaseId);

	void setOnPrePurchasesServiceListener(OnDocumentLoaderServiceListener onDocumentLoaderServiceListener);
}
