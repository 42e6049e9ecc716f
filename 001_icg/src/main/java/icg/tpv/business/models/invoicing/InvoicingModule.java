/*
 * Runs invoicing of selected tickets or delivery notes on background threads and reports each step
 * through an InvoicingListener. generateInvoice validates the headers, loads each document through
 * InvoicingService, validates the loaded documents, and then builds a return document and an
 * invoice. Without a fiscal printer, tickets are marked as invoiced and finished at once, while
 * delivery notes go to totalizing. With a fiscal printer the return is fiscalized first, and the
 * caller must call finalizeFiscalization after each printer result. The returnDoc, invoiceDoc,
 * documentToFiscalize and documentsToInvoice fields carry state between those calls, so a second
 * run started meanwhile would overwrite them.
 */
package icg.tpv.business.models.invoicing;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.fiscalizer.FiscalizeService;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.services.sale.DaoSale;

import java.util.ArrayList;
import java.util.List;

public class InvoicingModule {

	/**
	 * Read by the invoicing paths on the worker thread, so it must be set before generateInvoice
	 * is called.
	 */
	public boolean isUsingFiscalPrinter = false;
	
	private final IConfiguration configuration;
	private final ReturnGenerator returnGenerator;
	private final InvoiceGenerator invoiceGenerator;
	private final CashCountBuilder cashCountBuilder;
	private final DaoSale daoSale;
	
	private final InvoicingService service;
	private final FiscalizeService fiscalizeService;
	
	private Document returnDoc;
	private Document invoiceDoc;
	private Document documentToFiscalize;
	/**
	 * Set only in the fiscal printer ticket path; finalizeFiscalization uses it to mark the
	 * tickets once the invoice has been fiscalized.
	 */
	List<Document> documentsToInvoice;
	
	private boolean isInvoicingDeliveryNotes;
	
	private InvoicingListener listener;
	private GlobalAuditManager globalAuditManager;

	@Inject
	public InvoicingModule(IConfiguration configuration, ReturnGenerator returnGenerator, InvoiceGenerator invoiceGenerator, CashCountBuilder cashCountBuilder,
						   DaoSale daoSale, GlobalAuditManager globalAuditManager) {
		
		this.configuration = configuration;
		this.returnGenerator = returnGenerator;
		this.invoiceGenerator = invoiceGenerator;
		this.cashCountBuilder = cashCountBuilder;
		this.daoSale = daoSale;
		
		// Both services are created here rather than injected, and both use the local
		// configuration as their access parameters.
		service = new InvoicingService();
		service.setConnectionParams(configuration.getLocalConfiguration());

		fiscalizeService = new FiscalizeService();
		fiscalizeService.setConnectionParams(configuration.getLocalConfiguration());
		
		this.globalAuditManager = globalAuditManager;
	}
	
	/** Whether one of the documents is a return (a return ticket or a credit note, whose amount is negative): those are not invoiced. */
	public boolean containsVoidTicket(List<DocumentHeader> headers) {
		// A header with a null net amount counts only through its type; an empty list returns
		// false.
		for (DocumentHeader header : headers)
			if (header.documentTypeId == TotalValidator.RETURN_TICKET || header.documentTypeId == TotalValidator.CREDIT_MEMO || (header.getNetAmount() != null && header.getNetAmount().signum() < 0))
				return true;
		return false;
	}

	public Document getDocumentToFiscalize() {
		return documentToFiscalize;
	}

	public void setListener(InvoicingListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns at once; validation, loading and generation run on a new thread, and every result
	 * reaches the caller only through the listener.
	 */
	public void generateInvoice(List<DocumentHeader> headers, boolean isInvoicingDeliveryNotes) {
		
		this.isInvoicingDeliveryNotes = isInvoicingDeliveryNotes;
		
		new Thread(() -> {
			InvoicingResult result = InvoicingValidator.validateHeaders(headers);
			if (result != InvoicingResult.OK) {
				sendInvoicingFailed(result, "");
				return;
			}
			
			try {
				List<Document> sourceDocuments = new ArrayList<>();
				for (DocumentHeader header : headers) {
					Document document = service.loadDocument(header.documentCloudId);
					// Loaded documents are converted and their line tree is built before
					// validation, which sees them in that form.
					document.convertLinesToDiscountAndServiceCharge(configuration.isUSA());
					Document.buildLinesTree(document.getLines());
					sourceDocuments.add(document);
				}

				result = InvoicingValidator.validateDocs(sourceDocuments);
				if (result != InvoicingResult.OK) {
					sendInvoicingFailed(result, "");
					return;
				}

				if (isInvoicingDeliveryNotes)
					invoiceDeliveryNotes(sourceDocuments);
				else
					invoiceTickets(sourceDocuments);
				
			} catch (Exception e) {
				// Any exception during loading, validation or generation is reported as
				// UNKNOWN_EXCEPTION with its message.
				sendInvoicingFailed(InvoicingResult.UNKNOWN_EXCEPTION, e.getMessage());
			}
        }).start();
	}

	private void invoiceTickets(List<Document> sourceDocuments) throws Exception {

		if (isUsingFiscalPrinter)
			documentsToInvoice = sourceDocuments;
		
		returnDoc = returnGenerator.generateReturn(sourceDocuments, isUsingFiscalPrinter);
		invoiceDoc = invoiceGenerator.generateInvoice(sourceDocuments, isUsingFiscalPrinter, false);
		
		if (isUsingFiscalPrinter) {
			// With global chaining the last control code comes from the whole fiscal history;
			// otherwise it comes from the return document's serie.
			String lastControlCode = configuration.applyDocumentFiscalGlobalChaining()? fiscalizeService.getLastControlCode() : fiscalizeService.getLastControlCodeFromSerie(returnDoc.getHeader().getSerie());
			documentToFiscalize = returnDoc;
			// The return is fiscalized first (isReturnDoc true); the invoice follows in
			// finalizeFiscalization.
			listener.onMustFiscalizeDocument(returnDoc, lastControlCode, true);
		} else {
			// Tickets are marked with the ids of both new documents before the cash count sync and
			// the finished callback.
			service.markInvoicedTickets(sourceDocuments, returnDoc.getHeader().getDocumentId(), invoiceDoc.getHeader().getDocumentId());
			cashCountBuilder.executeSynch();
			listener.onInvoicingFinished(returnDoc, invoiceDoc);
		}
	}

	/**
	 * Differs from invoiceTickets in that the documentsToInvoice field is never set, and without a
	 * fiscal printer the invoice goes to totalizing instead of finishing.
	 */
	private void invoiceDeliveryNotes(List<Document> sourceDocuments) throws Exception {
		
		returnDoc = returnGenerator.generateReturn(sourceDocuments, isUsingFiscalPrinter);
		invoiceDoc = invoiceGenerator.generateInvoice(sourceDocuments, isUsingFiscalPrinter, true);

		if (isUsingFiscalPrinter) {
			String lastControlCode = configuration.applyDocumentFiscalGlobalChaining()? fiscalizeService.getLastControlCode() : fiscalizeService.getLastControlCodeFromSerie(returnDoc.getHeader().getSerie());
			documentToFiscalize = returnDoc;
			listener.onMustFiscalizeDocument(returnDoc, lastControlCode, true);
		} else {
			listener.onMustTotalizeDocument(invoiceDoc);
		}
	}

	/**
	 * The first call after the return is printed updates the return, then either fiscalizes the
	 * invoice (tickets) or totalizes it (delivery notes). The next call, with documentToFiscalize
	 * now the invoice, updates the invoice, marks tickets if any, syncs the cash count and
	 * finishes.
	 */
	public void finalizeFiscalization(FiscalPrinterSaleResult fiscalPrinterResult) {
		new Thread(() -> {
			try {
				if (returnDoc != null && documentToFiscalize == returnDoc) {
					
					updateDocumentWithFiscalData(returnDoc, fiscalPrinterResult);
					
					if (isInvoicingDeliveryNotes) {
						//if it is using the fiscal printer, the invoice has to be totalized now
						documentToFiscalize = invoiceDoc;
						listener.onMustTotalizeDocument(invoiceDoc);
					} else {
						documentToFiscalize = invoiceDoc;
						// Under global chaining the previous code is the one the printer just
						// returned for the return document, so no service call is made.
						String lastControlCode = configuration.applyDocumentFiscalGlobalChaining()? fiscalPrinterResult.controlCode : fiscalizeService.getLastControlCodeFromSerie(invoiceDoc.getHeader().getSerie());
						listener.onMustFiscalizeDocument(invoiceDoc, lastControlCode, false);
					}
				} else {
					updateDocumentWithFiscalData(invoiceDoc, fiscalPrinterResult);
					
					// Only the fiscal ticket path fills this list, so delivery notes are never
					// marked here.
					if (documentsToInvoice != null && documentsToInvoice.size() > 0)
						service.markInvoicedTickets(documentsToInvoice, returnDoc.getHeader().getDocumentId(), invoiceDoc.getHeader().getDocumentId());
					
					cashCountBuilder.executeSynch();

					listener.onInvoicingFinished(returnDoc, invoiceDoc);
				}
				
			} catch (Exception e) {
				sendInvoicingFailed(InvoicingResult.UNKNOWN_EXCEPTION, e.getMessage());
			}
		}).start();
	}

	/**
	 * Copies the printer's control code, ISO id, print block, replacing ticket, dynamic tables and
	 * additional fields into the document, closes it, and saves it.
	 */
	private void updateDocumentWithFiscalData(Document doc, FiscalPrinterSaleResult fiscalPrinterResult) throws ConnectionException {
		//init fiscal fields
		doc.getHeader().controlCode = fiscalPrinterResult.controlCode;
		doc.getHeader().isoDocumentId = fiscalPrinterResult.isoDocumentId;

		String blockToPrint = doc.getHeader().getBlockToPrint();
		// The printer block is appended after a newline. Example: an existing block "A" and a
		// printer block "B" give "A\nB"; an empty existing block gives "B".
		blockToPrint = blockToPrint.isEmpty() ? fiscalPrinterResult.blockToPrint : blockToPrint + "\n" + fiscalPrinterResult.blockToPrint;
		doc.getHeader().setBlockToPrint(blockToPrint);
		
		doc.getHeader().ticketToPrint = fiscalPrinterResult.replacingDocumentToPrint;

		doc.getHeader().isClosed = true;

        doc.fillDynamicTables(fiscalPrinterResult);
        if (fiscalPrinterResult.additionalFields != null && !fiscalPrinterResult.additionalFields.isEmpty()) {
            DocumentData item;
            // Each additional field becomes a separate DocumentData entry tied to this document's
            // id.
            for (Integer fieldId : fiscalPrinterResult.additionalFields.keySet()) {
                item = new DocumentData();
                item.setDocumentId(doc.getHeader().getDocumentId());
                item.fieldId = fieldId;
                item.value = fiscalPrinterResult.additionalFields.get(fieldId);
                doc.getDocumentDataList().add(item);
            }
        }

        doc.getHeader().isClosed = true;
        
		doc.setModified(true);
        doc.getHeader().setModified(true);
        daoSale.saveSale(doc);
	}
	
	public void sendInvoicingFailed(InvoicingResult result, String message) {
		// Reading the field once means the null check and the call use the same listener; with no
		// listener set, the failure is dropped.
		InvoicingListener listener = this.listener;
		if (listener != null)
			listener.onInvoicingFailed(result, message);
	}
	
}
