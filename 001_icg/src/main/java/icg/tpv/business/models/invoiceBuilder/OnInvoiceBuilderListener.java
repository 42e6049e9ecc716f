/*
 * Callbacks through which InvoiceBuilder reports fiscal printer handoffs, saved documents and
 * errors to its caller.
 */
package icg.tpv.business.models.invoiceBuilder;

import icg.tpv.entities.document.Document;

public interface OnInvoiceBuilderListener {

	public void onInvoiceDocumentToSendToFiscalPrinter(Document document, String lastControlCode);
	public void onInvoiceDocumentSaved();
	public void onReturnDocumentToSendToFiscalPrinter(Document document, String lastControlCode);
	public void onReturnDocumentSaved(Document document);
	
	public void onException(Exception ex);
}
