/*
 * Callbacks through which InvoicingModule, from its background threads, reports failure or
 * completion and asks for a document to be fiscalized or totalized.
 */
package icg.tpv.business.models.invoicing;

import icg.tpv.entities.document.Document;

public interface InvoicingListener {

	void onInvoicingFailed(InvoicingResult result, String message);
	
	void onInvoicingFinished(Document returnDoc, Document invoiceDoc);
	
	void onMustFiscalizeDocument(Document document, String controlCode, boolean isReturnDoc);
	
	void onMustTotalizeDocument(Document invoiceDoc);
}
