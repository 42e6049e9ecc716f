package icg.tpv.business.models.fiscalizer;

import icg.tpv.entities.document.Document;

/**
 * The listener interface for receiving fiscalizer events.
 */
public interface FiscalizerListener {

	/**
	 * On fiscalize document start.
	 *
	 * @param document the document
	 * @param lastControlCode the last control code
	 */
	void onFiscalizeDocumentStart(Document document, String lastControlCode);
	
	/**
	 * On fiscalize document end.
	 *
	 * @param document the document
	 */
	void onFiscalizeDocumentEnd(Document document);
	
	/**
	 * On exception.
	 *
	 * @param exception the exception
	 */
	void onException(Exception exception);
	
	/**
	 * Raised after the last queued document has been updated on the server. It is not raised when
	 * the run stops on an exception.
	 */
	void onFiscalizationFinished();
}
