/*
 * Turns a sale into a new invoice or ticket. First it has ReturnFactory generate a return of the
 * sale. When that return is saved, the callback clones the source document's header, lines and
 * payment means into a fresh document, recalculates the totals, and then either hands the result
 * to the listener for fiscal printer validation or saves it directly. The fields set by doInvoice
 * or doTicket are read later along this callback chain, so one of those calls must come first. On
 * the fiscal printer path, the caller finishes the invoice by passing the printer result to
 * saveInvoiceDocumentValidatedInFiscalPrinter. generateInvoicePreview builds the same kind of
 * document without a return and without saving.
 */
package icg.tpv.business.models.invoiceBuilder;

import com.google.inject.Inject;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.customer.CustomerLoader;
import icg.tpv.business.models.document.DocumentResolutionNumbers;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.document.documentType.DocumentTypeLoader;
import icg.tpv.business.models.documentReturn.OnReturnFactoryListener;
import icg.tpv.business.models.documentReturn.ReturnFactory;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the ReturnFactory listener, registered in the constructor, so the return's generated,
 * saved and exception events arrive here.
 */
public class InvoiceBuilder implements OnReturnFactoryListener{
	
	private final IConfiguration configuration;
	private final ReturnFactory returnFactory;
	private final User user;
	private final DaoSale daoSale;
	private final DaoTax daoTax;
	private final DocumentTypeLoader documentTypeLoader;
	private final LineCalculator lineCalculator;	
	private final TotalsCalculator totalsCalculator;	
	private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
	private final CustomerLoader customerLoader;	
	private final GlobalAuditManager globalAuditManager; 
	private final SaleEditor saleEditor;
	private final CashCountBuilder cashCountBuilder;
	private final DocumentResolutionNumbers documentResolutionNumbers;
	
	/**
	 * May be null: every notification checks it, and with no listener a fiscal printer invoice is
	 * saved directly instead of being sent for validation.
	 */
	private OnInvoiceBuilderListener listener;

	/**
	 * Document whose header and lines are copied; it can differ from the sale that is returned
	 * when only part of the sale is invoiced.
	 */
	private Document sourceDocument;
	/**
	 * Replaced by createHeader on each generation and then read by the save methods, so the save
	 * methods act on the latest invoice built.
	 */
	private Document invoiceDocument;
	/**
	 * Read only when generateTicket is false; a ticket takes its customer from sourceDocument
	 * instead.
	 */
	private int customerId;
	/**
	 * Chooses document kind 1 with type TICKET when true, or kind 9 with type INVOICE when false.
	 */
	private boolean generateTicket = false;
	private boolean isUsingFiscalPrinter = false;
	/**
	 * Only stored and exposed here; nothing in this class adds it to the document.
	 */
	private double tipToAdd; //tip to be added to the invoice
	
	@Inject
	public InvoiceBuilder(IConfiguration configuration, User user, LineCalculator lineCalculator, 
			TotalsCalculator totalsCalculator, ReturnFactory returnFactory, DaoSale daoSale, DaoTax daoTax, 
			DocumentTypeLoader documentTypeLoader, FiscalPrinterTotalizationHelper fiscalPrinterHelper,
			CustomerLoader customerLoader, GlobalAuditManager globalAuditManager, SaleEditor saleEditor,
			CashCountBuilder cashCountBuilder, DocumentResolutionNumbers documentResolutionNumbers) {
		
		this.returnFactory = returnFactory;
		this.configuration = configuration;
		this.user = user;
		this.daoSale = daoSale;
		this.daoTax = daoTax;
		this.documentTypeLoader = documentTypeLoader;
		this.lineCalculator = lineCalculator;
		this.totalsCalculator = totalsCalculator;
		// Sets the rounding mode on the injected calculator itself, so every total it computes for
		// this builder follows the POS type setting.
		totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
		this.fiscalPrinterHelper = fiscalPrinterHelper;
		this.customerLoader = customerLoader;
		this.globalAuditManager = globalAuditManager;
		this.returnFactory.setOnReturnFactoryListener(this);
		this.saleEditor = saleEditor;
		this.cashCountBuilder = cashCountBuilder;
		this.documentResolutionNumbers = documentResolutionNumbers;
		
		this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
	}
	
	public void setOnInvoiceBuilderListener(OnInvoiceBuilderListener listener){
		this.listener = listener;
	}

	/**
	 * Stops at the first line with units above returnedUnits; for example, 3 units with 3 returned
	 * does not count, while 2 with 1 returned does. An empty document gives false.
	 */
	public boolean hasLinesToInvoice(Document doc) { //returns true if the document has lines with unreturned units
		boolean hasLines = false;
		for(DocumentLine line: doc.getLines())
			if (line.getUnits() > line.returnedUnits){
				hasLines = true;
				break;
			}
		
		return hasLines;
	}
	
	/**
	 * Invoices the whole sale, because the sale itself serves as the source of the lines.
	 */
	public void doInvoice(Document saleDocument, int customerId, boolean isUsingFiscalPrinter, boolean includeSubTotals){
		doInvoice(saleDocument, saleDocument, customerId, isUsingFiscalPrinter, includeSubTotals);
	}
	
	/**
	 * All state is stored before generateReturn because the return callbacks read it.
	 * generateTicket is reset so that an earlier doTicket does not turn this run into a ticket.
	 */
	public void doInvoice(Document saleDocument, Document sourceDocument, int customerId, boolean isUsingFiscalPrinter, boolean includeSubTotals){
		
		this.isUsingFiscalPrinter = isUsingFiscalPrinter;
		this.customerId = customerId;
		this.sourceDocument = sourceDocument;
		this.generateTicket = false;
	
		//if a partial invoice is selected, another source document is used, not the complete sale document.
		
		returnFactory.generateReturn(saleDocument, isUsingFiscalPrinter, includeSubTotals, true, true, true);
	}
	
	public void doTicket(Document saleDocument, boolean isUsingFiscalPrinter, boolean includeSubTotals){
		doTicket(saleDocument, saleDocument, isUsingFiscalPrinter, includeSubTotals);
	}
	
	/**
	 * Leaves customerId unchanged because createHeader takes the ticket's customer from
	 * sourceDocument.
	 */
	public void doTicket(Document saleDocument, Document sourceDocument, boolean isUsingFiscalPrinter, boolean includeSubTotals){

		globalAuditManager.audit("SALE - PRINT NOT PRINTED TICKET", "Create a printed ticket from not printed ticket", saleDocument);
		
		this.isUsingFiscalPrinter = isUsingFiscalPrinter;	
		this.sourceDocument = sourceDocument;
		this.generateTicket = true;
		
		returnFactory.generateReturn(saleDocument, isUsingFiscalPrinter, includeSubTotals);
	}
	
	public String getReturnSerie(Document saleDocument){
		return returnFactory.getReturnSerie(saleDocument.getHeader().documentTypeId);
	}
	
	/**
	 * Returns an empty string both when the loader throws ConnectionException and when it finds no
	 * document type.
	 */
	public String getInvoiceSerie(){
		
		DocumentType documentType;
		try {
			documentType = documentTypeLoader.getDocumentType(TotalValidator.INVOICE);
		} catch (ConnectionException e) {
			documentType = null;
		}
		if (documentType != null)
			return documentType.serie;
		else
			return "";
	}
	
	@Override
	public void onReturnDocumentSaved(Document returnDocument) {

		if (listener != null)
			listener.onReturnDocumentSaved(returnDocument);
		
		generateNewDocument();
	}	

	/**
	 * The order matters: lines need the header's documentId and tax settings, payment rounding
	 * needs the header currency, and the customer lookup needs the header customerId.
	 */
	private void generateNewDocument(){
		
		createHeader();
		createLines();
		assignOriginalPaymentMeans();
		assignCustomerData();
		
		if (invoiceDocument.getHeader().getCustomer() == null)
			invoiceDocument.getHeader().setCustomer(sourceDocument.getHeader().getCustomer()); //fall back to the source document's customer
		
		//VAT in France can only be processed tax not included. Here we will change the document.
		if (configuration.isFrance() && invoiceDocument.getHeader().isTaxIncluded){ 
			
			saleEditor.setDocument(invoiceDocument);
			saleEditor.convertDocumentToTaxNotIncluded();
			globalAuditManager.audit("SALE - CONVERT DOC TO TAX NOT INCLUDED ", "Invoices in France must be tax not included", invoiceDocument);
		}		
		
		// Totals are computed after any conversion to tax not included, so they reflect the final
		// pricing mode.
		totalsCalculator.calculateDocument(invoiceDocument, false);
		
		//we fill some extra tax fields
		totalsCalculator.getAuxiliarTaxesFields(invoiceDocument.getTaxes(), daoTax);
		
		//if the document needs validation, we send it to the fiscal printer module. Otherwise, we close and save.
		if (isUsingFiscalPrinter && listener != null)
			sendInvoiceDocumentGenerated(invoiceDocument);
		else
			closeAndSaveInvoice();	
	}
	
	public void saveReturnDocumentValidatedInFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterSaleResult){
		
		returnFactory.saveReturnDocumentValidatedInFiscalPrinter(fiscalPrinterSaleResult);
	}

	/**
	 * Serie and number are replaced only when the printer returns a non-empty serie, and
	 * closeAndSaveInvoice then writes that number into the counter. Each additional field updates
	 * the matching DocumentData or creates a new one tied to the invoice id.
	 */
	public void saveInvoiceDocumentValidatedInFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterSaleResult){
		
		if (fiscalPrinterSaleResult.serie != null && !fiscalPrinterSaleResult.serie.isEmpty()){ //If the fiscal module returns a new serie in the sale
			invoiceDocument.getHeader().setSerie(fiscalPrinterSaleResult.serie);
			invoiceDocument.getHeader().number = fiscalPrinterSaleResult.number;
		}
		invoiceDocument.getHeader().controlCode = fiscalPrinterSaleResult.controlCode;
		invoiceDocument.getHeader().setBlockToPrint(fiscalPrinterSaleResult.blockToPrint);
		invoiceDocument.fillDynamicTables(fiscalPrinterSaleResult);
		
		//if fiscalPrinterSaleResult has a replacing document to print, we copy it to the invoice
		if (fiscalPrinterSaleResult.existsReplacingDocumentToPrint())
			invoiceDocument.getHeader().ticketToPrint = fiscalPrinterSaleResult.replacingDocumentToPrint;
		
		invoiceDocument.getHeader().isoDocumentId = fiscalPrinterSaleResult.isoDocumentId;
		
        if (fiscalPrinterSaleResult.additionalFields != null && !fiscalPrinterSaleResult.additionalFields.isEmpty()){
            for (Integer key : fiscalPrinterSaleResult.additionalFields.keySet()){
                DocumentData additionalField = invoiceDocument.getDocumentData(key);
                if (additionalField == null){ //the additionalField doesn't exist, we create it
                    additionalField = new DocumentData();
                    additionalField.setDocumentId(invoiceDocument.getHeader().getDocumentId());
                    additionalField.fieldId = key;
                    additionalField.value = fiscalPrinterSaleResult.additionalFields.get(key);
                    invoiceDocument.getDocumentDataList().add(additionalField);
                } else { //the additionalfield exists, we update it
                	additionalField.setDocumentId(invoiceDocument.getHeader().getDocumentId());
                    additionalField.value = fiscalPrinterSaleResult.additionalFields.get(key);
                }
            }
        }
		
		globalAuditManager.audit("INVOICE - FISCAL MODULE RESULT OK", invoiceDocument.getHeader().getSerie() + " - " + invoiceDocument.getHeader().number + " Signature: " + fiscalPrinterSaleResult.controlCode);
		
		// The document is flagged modified before saving because its header and data were changed
		// after the totals were calculated.
		invoiceDocument.setModified(true);
		closeAndSaveInvoice();		
	}
	
	private void createHeader(){
		
		invoiceDocument = new Document();
		createHeader(null);
	}	
	
	/**
	 * A null argument means the builder's own invoiceDocument. The preview passes its own document
	 * so that invoiceDocument stays untouched.
	 */
	private void createHeader(Document doc){
		
		if (doc == null)
			doc = invoiceDocument;
		
		doc.setNew(true);
		
		doc.getHeader().isClosed = false;
		doc.getHeader().isSynchronized = false;
		doc.getHeader().isSubTotalized = false;
		
		doc.getHeader().setDocumentId(UUID.randomUUID());

		doc.getHeader().documentKind = generateTicket? 1 : 9;
		doc.getHeader().documentTypeId = generateTicket? TotalValidator.TICKET : TotalValidator.INVOICE;
			
		int documentTypeId = doc.getHeader().documentTypeId;
		
		// The number is only read here; the counter is written back in closeAndSaveInvoice. A
		// ConnectionException is rethrown unchecked and escapes to whoever triggered the
		// generation.
		try {
			DocumentType documentType = documentTypeLoader.getDocumentType(documentTypeId);
			doc.getHeader().setSerie(documentType.serie);
			doc.getHeader().number = documentTypeLoader.getNextDocumentNumber(documentTypeId, documentType.serie);
		} catch (ConnectionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}

		doc.getHeader().shopId = configuration.getShop().shopId;
		doc.getHeader().posId = configuration.getPos().posId;
		doc.getHeader().originPosId = configuration.getPos().posId;
		doc.getHeader().wareHouseId = configuration.getSaleWarehouseId();
		
		doc.getHeader().z = configuration.getCurrentZ();
		doc.getHeader().setStartDate(new Date());
		doc.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
		doc.getHeader().setTime(DateUtils.getCurrentTime());
		
		doc.getHeader().cashierId = user.getSellerId();
		
		// A ticket keeps the source customer, while an invoice uses the customer chosen in
		// doInvoice.
		doc.getHeader().customerId = generateTicket ? sourceDocument.getHeader().customerId : customerId;
		
		doc.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
		
		doc.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes;
		
		doc.getHeader().currencyId = sourceDocument.getHeader().currencyId;
		doc.getHeader().setCurrency(sourceDocument.getHeader().getCurrency());
		doc.getHeader().exchangeRate = sourceDocument.getHeader().exchangeRate;
		
		doc.getHeader().priceListId = sourceDocument.getHeader().priceListId;
		doc.getHeader().isTaxIncluded = sourceDocument.getHeader().isTaxIncluded;

		//copy Header Discount to the invoice, if any exists
		doc.assignHeaderDiscountFromOther(sourceDocument, false);
		
		//copy Service Charge to the invoice, if any exists
		doc.assignServiceChargeFromOther(sourceDocument);
		
		//copy header discount lines to the invoice, if any exist
		doc.assignHeaderDiscountLinesFromOther(sourceDocument, false);
		
		//link this invoice to the document we are getting the lines from.
		doc.getHeader().sourceSaleId = sourceDocument.getHeader().getDocumentId();
		
		//copy Document Data to the invoice, if any present
		doc.assignDocumentData(sourceDocument);
		
		//to put in header the Resolution Number and Invoice Resolution Number Text
		documentResolutionNumbers.assignResolutionNumbers(doc);
		
		//copy associated Offers to the invoice 
		doc.assignOffers(sourceDocument, false);
		
        //assign promotions to document
        doc.assignPromotions(sourceDocument, false);
		
		// Uses the ISO id when it is non-empty, otherwise serie and number; for example, serie T1
		// with number 15 gives "T1 - 15". getIsoDocumentId must not return null here.
		doc.getHeader().serieNumberOfInvoicedDoc = !sourceDocument.getHeader().getIsoDocumentId().isEmpty()? 
				sourceDocument.getHeader().getIsoDocumentId() : 
				sourceDocument.getHeader().getSerie() + " - " + sourceDocument.getHeader().number;
	}	
	
	private void createLines(){
		
		createLines(null);
	}
	
	/**
	 * Each source line is copied in full, then re-pointed to the new document and given its own
	 * line id. Its taxes are moved to the new document id and line number before the line is
	 * recalculated against the new header.
	 */
	private void createLines(Document doc){
		
		if (doc == null)
			doc = invoiceDocument;
		
		for (DocumentLine prevLine : sourceDocument.getLines()) {
			
			DocumentLine newLine = new DocumentLine();
			newLine.setNew(true);
			newLine.assign(prevLine);
			newLine.setDocumentId(doc.getHeader().getDocumentId());
			newLine.setInvoiceId(doc.getHeader().getDocumentId());
			
			newLine.setNewLineId();

			//changes the reference for the new lines
			for (DocumentLineTax tax: newLine.getTaxes()){
				tax.setDocumentId(newLine.getDocumentId());
				tax.lineNumber = newLine.lineNumber;
			}
			
			//recalculates the line amounts and taxes
			lineCalculator.calculateLine(doc, newLine);
			
			//the new line is added to the document
			doc.getLines().add(newLine);
		}
	}

	private void assignOriginalPaymentMeans(){
		
		assignOriginalPaymentMeans(null);
	}
	
	/**
	 * Payment means are cleared first so that a repeated call does not duplicate them. Any
	 * exception goes to the listener and is not rethrown, so generation carries on.
	 */
	private void assignOriginalPaymentMeans(Document doc){
		
		if (doc == null)
			doc = invoiceDocument;
		
		try{
			doc.getPaymentMeans().clearAll();
			
			//the payment lines of the source document are copied to the new document
			if (sourceDocument.getPaymentMeans().size() > 0){
				for(DocumentPaymentMean payment: sourceDocument.getPaymentMeans()){
					doc.getPaymentMeans().addNewLine(payment, false).assignReceiptLines(payment);				
				}
				
				//the last payment line is adjusted by its payment mean charge or discount
				int decimalCount = doc.getHeader().getCurrency().decimalCount;
				DocumentPaymentMean lastLine = doc.getPaymentMeans().getLastLine();				

				// Type 0 means no charge or discount, and the last line keeps the amount that was
				// copied.
				if (lastLine != null && lastLine.paymentMeanChargeDiscountType != 0){
					BigDecimal paid = lastLine.getNetAmount();

					BigDecimal paymentDiscountSum = BigDecimal.ZERO;
			
					// Type 100 subtracts the fixed value; for example, 50.00 paid with value 2
					// becomes 48.00.
					if (lastLine.paymentMeanChargeDiscountType == 100){
						paymentDiscountSum = new BigDecimal(lastLine.paymentMeanChargeDiscountValue).negate();

					} else if (lastLine.paymentMeanChargeDiscountType == 101 ||
								lastLine.paymentMeanChargeDiscountType == 102) {
					
						// Types 101 and 102 subtract the summed net amounts of header discount
						// lines of type 3; for example, lines of 1.50 and 0.50 turn 50.00 into
						// 48.00.
						for(DocumentLine discountLine: doc.getHeader().headerDiscountLines)
							if (discountLine.lineType == 3){
								paymentDiscountSum = paymentDiscountSum.add(discountLine.getNetAmount());
							}

						paymentDiscountSum = paymentDiscountSum.negate();
					}

					// The result is rounded half up to the currency's decimals, which come from
					// the source currency copied in createHeader.
					BigDecimal totalToPay = paid.add(paymentDiscountSum).setScale(decimalCount, RoundingMode.HALF_UP);
					lastLine.setNetAmount(totalToPay);
				}
			}
		} catch (Exception ex){
			
			sendException(ex);
		}
	}

	/**
	 * The customer is replaced only when a local record exists; otherwise generateNewDocument
	 * falls back to the source customer.
	 */
	private void assignCustomerData(){
			
		Customer customer = customerLoader.getCustomerFromLocal(invoiceDocument.getHeader().customerId);
		if (customer != null)
			invoiceDocument.setCustomer(customer);
	}
	
	/**
	 * The counter is updated first. Header discount, service charge and rounding are turned into
	 * lines before the save so the stored sale holds them as lines. The first exception skips the
	 * remaining steps, such as totalizing and the cash count, and is reported to the listener.
	 */
	public void closeAndSaveInvoice(){
		
		try{
			documentTypeLoader.updateDocumentNumber(invoiceDocument.getHeader().documentTypeId, invoiceDocument.getHeader().getSerie(), invoiceDocument.getHeader().number);
			globalAuditManager.audit("INVOICE - SERIE COUNTER UPDATED", invoiceDocument.getHeader().getSerie() + " - " + invoiceDocument.getHeader().number);
			
			invoiceDocument.convertHeaderDiscountInDocumentLines(); 
			invoiceDocument.convertServiceChargeInDocumentLine();	
			invoiceDocument.convertTotalRoundingInDocumentLine();	
			
			daoSale.saveSale(invoiceDocument);
			globalAuditManager.audit("INVOICE - DOCUMENT SAVED", "Generated invoice document is saved in local database");

			if (configuration.isPortugal() || configuration.isAngola())
				saveSummaryLineInfoForSAFT(invoiceDocument);	
			
			daoSale.totalizeSale(invoiceDocument);		
			
			cashCountBuilder.execute();
			
			sendInvoiceDocumentSaved();
	
		} catch (Exception ex){
			
			sendException(ex);
		}
	}
		
	/**
	 * Saves summary line info used for SAFT (Portugal and Angola)
	 */
	private void saveSummaryLineInfoForSAFT(Document document){
		
		// calculateSummaryLines runs outside the try, so its exceptions go to the catch in
		// closeAndSaveInvoice. A failure while saving the summaries is caught here, so the invoice
		// is still totalized.
		List<DocumentLineSummary> summaryLines = SAFTCalculator.calculateSummaryLines(document, daoTax);
		try {
			
			daoSale.saveSaleLinesSummary(summaryLines);	
			globalAuditManager.audit("INVOICE - SUMMARY LINES SAVED", "");
		
	    } catch (Exception ex) {
			
	    	globalAuditManager.audit("INVOICE - EXCEPTION SAVING SUMMARY LINES", ex.getMessage());
	    	sendException(ex);
	    }
	}

	@Override
	public void onException(Exception exception, UUID documentId) {

		sendException(exception);
	}
	
	public void sendException(Exception exception){
		
		if (listener != null)
			listener.onException(exception);
	}
	
	private void sendInvoiceDocumentSaved(){
		
		if (listener != null)
			listener.onInvoiceDocumentSaved();
	}
	
	@Override
	public void onReturnDocumentGenerated(Document returnDocument) {

		if (listener != null) {
			
			String lastControlCode = fiscalPrinterHelper.getLastControlCode(returnDocument.getHeader().getSerie());
			listener.onReturnDocumentToSendToFiscalPrinter(returnDocument, lastControlCode);
		}
	}

	public void sendInvoiceDocumentGenerated(Document invoiceDocument){
		
		if (listener != null){
			
			String lastControlCode = fiscalPrinterHelper.getLastControlCode(invoiceDocument.getHeader().getSerie());
			listener.onInvoiceDocumentToSendToFiscalPrinter(invoiceDocument, lastControlCode);
		}
	}

	/**
	 * true returns the return document held by ReturnFactory, false returns the last invoice
	 * built.
	 */
	public Document getDocument(boolean fromReturn){
		
		if (fromReturn)
			return returnFactory.getReturnDocument();
		else
			return invoiceDocument;
	}	
	
	/**
	 * Overwrites the shared sourceDocument and reads the generateTicket and customerId left by the
	 * last doInvoice or doTicket. It neither updates the counter nor saves, takes the customer
	 * only from the source header, and still writes the France audit entry.
	 */
	public Document generateInvoicePreview(Document sourceDocument){

		this.sourceDocument = sourceDocument;
		
		Document document = new Document();
		
		createHeader(document);
		createLines(document);
		assignOriginalPaymentMeans(document);
		
		document.getHeader().setCustomer(sourceDocument.getHeader().getCustomer());
		
		//VAT in France can only be processed tax not included. Here we will change the document.
		if (configuration.isFrance() && document.getHeader().isTaxIncluded){ 
			
			saleEditor.setDocument(document);
			saleEditor.convertDocumentToTaxNotIncluded();
			globalAuditManager.audit("SALE - CONVERT DOC TO TAX NOT INCLUDED ", "Invoices in France must be tax not included", document);
		}		
		
		totalsCalculator.calculateDocument(document, false);
		
		//we fill some extra tax fields
		totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);		
		
		return document;
	}

	public void setTipToAdd(double tip) {
		tipToAdd = tip;
	}
	
	/**
	 * Uses an exact comparison, so any non-zero tip, even a negative one, counts.
	 */
	public boolean hasTipToAdd(){
		return tipToAdd != 0;
	}
	
	public double getTipToAdd() {
		return tipToAdd;
	}
}
