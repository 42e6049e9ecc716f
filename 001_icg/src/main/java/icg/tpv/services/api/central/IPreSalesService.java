/*
 * Follows the same header-page-then-document pattern for pre-sales, using the same
 * OnDocumentLoaderServiceListener type as its return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.services.api.central.events.OnDocumentLoaderServiceListener;

import java.util.UUID;

public interface IPreSalesService {
	void loadPreSaleHeaders(int firstRow, int pageSize, DocumentFilter filter);

	void loadPreSale(UUID preSaleId);

	void setOnPreSalesServiceListener(OnDocumentLoaderServiceListener onDocumentLoaderServiceListener);
}
