/*
 * Builds one new invoice from a list of source sales, saves it and returns it. It copies pricing,
 * tax, currency, customer and discount settings from the first source only, and takes seller,
 * shop, POS, Z and warehouse from the current user and configuration. Then it picks the next serie
 * number and, for each source in turn, appends a comment line naming that source followed by
 * copies of its lines. Unless the sources are delivery notes, it also merges their tender payment
 * means. Summary lines, resolution numbers and totals are computed last, and then the sale and the
 * serie counter are saved.
 */
package icg.tpv.business.models.invoicing;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.DocumentResolutionNumbers;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class InvoiceGenerator {
	
	private final IConfiguration configuration;
	private final User user;
	
	private final DaoDocumentType daoDocumentType;
	private final DaoCurrency daoCurrency;
	private final DaoSale daoSale;
	private final DaoTax daoTax;

	/**
	 * Built here rather than injected; the constructor sets its menu tax flag, and addLines uses
	 * it to calculate each copied line against the invoice.
	 */
	private final LineCalculator lineCalculator;
	private final TotalsCalculator totalsCalculator;
	private final DocumentResolutionNumbers resolutionNumbersGenerator;
	
	@Inject
	public InvoiceGenerator(IConfiguration configuration, User user, DaoDocumentType daoDocumentType, DaoSale daoSale,
							DaoTax daoTax, DaoCurrency daoCurrency, DocumentResolutionNumbers resolutionNumbersGenerator, 
							TotalsCalculator totalsCalculator) {

		this.configuration = configuration;
		this.user = user;
		
		this.daoDocumentType = daoDocumentType;
		this.daoCurrency = daoCurrency;
		this.daoSale = daoSale;
		this.daoTax = daoTax;

		this.lineCalculator = new LineCalculator();
		this.totalsCalculator = totalsCalculator;
		this.resolutionNumbersGenerator = resolutionNumbersGenerator;
		
		// The flag must be set before any line is calculated, so it is applied once at
		// construction.
		this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
	}
	
	/**
	 * Any exception, including one from an empty source list at get(0), ends in null rather than
	 * propagating. deliveryNote changes three things: the comment label, the delivery note
	 * references on lines, and whether payment means are copied.
	 */
	public Document generateInvoice(List<Document> sourceDocuments, boolean usingFiscalPrinter, boolean deliveryNote) {
   	
		try {
			
			Document firstSourceDocument = sourceDocuments.get(0);
			// The invoice is stored open when a fiscal printer is used or delivery notes are
			// invoiced, for example usingFiscalPrinter=true gives isClosed=false; InvoicingModule
			// later sets isClosed to true on fiscalized documents.
			boolean documentClosed = !usingFiscalPrinter && !deliveryNote;
   	
			//copy the source document
	    	Document invoice = new Document();
	    	invoice.setNew(true);
			invoice.setHeader(new DocumentHeader());
			invoice.getHeader().setDocumentId(UUID.randomUUID());
			invoice.getHeader().isClosed = documentClosed;
			invoice.getHeader().isSynchronized = false;
			invoice.getHeader().isSubTotalized = false;
			invoice.getHeader().cashierId = user.getSellerId();
			invoice.getHeader().seller = new Seller();
			invoice.getHeader().seller.sellerId = user.getSellerId();
			invoice.getHeader().seller.setName(user.getSellerName());
			invoice.getHeader().setStartDate(new Date());
			invoice.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
			invoice.getHeader().setTime(DateUtils.getCurrentTime());
			invoice.getHeader().shopId = configuration.getShop().shopId;
			invoice.getHeader().posId = configuration.getPos().posId;
			invoice.getHeader().originPosId = configuration.getPos().posId;
			invoice.getHeader().z = configuration.getCurrentZ();
			invoice.getHeader().wareHouseId = configuration.getSaleWarehouseId();
			// Only the first source is read for these settings; the headers of the other sources
			// are not consulted here.
			invoice.getHeader().isTaxIncluded = firstSourceDocument.getHeader().isTaxIncluded;
			invoice.getHeader().applyDiscountAfterTaxes = firstSourceDocument.getHeader().applyDiscountAfterTaxes;
			invoice.getHeader().customerPayDiscountTaxes = firstSourceDocument.getHeader().customerPayDiscountTaxes;
			invoice.getHeader().customerId = firstSourceDocument.getHeader().customerId;
			invoice.getHeader().setCustomer(firstSourceDocument.getHeader().getCustomer());
			invoice.getHeader().priceListId = firstSourceDocument.getHeader().priceListId;
			invoice.getHeader().currencyId = firstSourceDocument.getHeader().currencyId;
			invoice.getHeader().exchangeRate = firstSourceDocument.getHeader().exchangeRate;
			invoice.getHeader().setCalculateOptions(firstSourceDocument.getHeader().getCalculateOptions());
			invoice.assignHeaderDiscountFromOther(firstSourceDocument, false);
			invoice.assignServiceChargeFromOther(firstSourceDocument);
			// The invoice starts with no service type, no delivery data and no return reference.
			invoice.getHeader().serviceTypeId = 0;
			invoice.getHeader().setDeliveryDate(null);
			invoice.getHeader().deliveryAddressId = 0;
			invoice.getHeader().deliveryStateId = 0;
			invoice.getHeader().sourceSaleId = null;
			invoice.getHeader().serieNumberOfReturn = null;
			invoice.getHeader().resolutionNumberOfReturn = null;
			
			// The document type lookup below relies on this type id being set first.
			invoice.getHeader().documentKind = 1;
			invoice.getHeader().documentTypeId = TotalValidator.INVOICE;

			// When no type exists for this POS, serie and number stay unset, and only
			// configuration.isHonduras() can then trigger resolution numbers.
			DocumentType invoiceDocumentType = daoDocumentType.getDocumentType(invoice.getHeader().documentTypeId, this.configuration.getPos().posId);
        	if (invoiceDocumentType != null) {
       			invoice.getHeader().setSerie(invoiceDocumentType.serie);
   	
       			// If the counter already belongs to a closed sale, numbering jumps past the
       			// highest number in the serie. Example: getNextNumber gives 57, 57 exists closed
       			// and the maximum is 60, so the invoice gets 61.
       			int counter = daoDocumentType.getNextNumber(invoiceDocumentType.documentTypeId, invoiceDocumentType.serie, invoiceDocumentType.getFirstNumber());
       			
       			//check if that number exists for a closed document on database
    			if (daoSale.existsClosedDocument(invoiceDocumentType.serie, counter)) {	
    				counter = daoSale.calculateMaxSaleNumberForSerie(invoiceDocumentType.serie) + 1;
    			}
    			
       			invoice.getHeader().number = counter;
        	}
        		
    		// The currency is resolved from the id copied from the first source.
    		invoice.getHeader().setCurrency(daoCurrency.getCurrency(invoice.getHeader().currencyId));

    		invoice.setLines(new DocumentLines());
    		
    		// Each comment line takes the current maximum line number plus one, and the source's
    		// lines are numbered after it, so the copied lines follow the comment that names their
    		// source.
    		for (Document sourceDocument : sourceDocuments) {
    			addCommentLine(sourceDocument, invoice, deliveryNote);
    			addLines(sourceDocument, invoice, deliveryNote);

    		}
    		
    		// For delivery notes no payment means collection is created at all.
    		if (!deliveryNote) {
	    		invoice.setPaymentMeans(new DocumentPaymentMeans());

	    		for (Document sourceDocument : sourceDocuments)
	        		addPaymentMeans(sourceDocument, invoice);
		 	}
    		 	

			// Summary lines are built from the copied lines here, but they are stored only after
			// the sale itself is saved.
			invoice.summaryLines = SAFTCalculator.calculateSummaryLines(invoice, daoTax);

			// Resolution numbers are needed in Honduras, or whenever the invoice document type
			// asks for them.
			if (configuration.isHonduras() || (invoiceDocumentType != null && invoiceDocumentType.useResolutionNumber))
	   			resolutionNumbersGenerator.assignResolutionNumbers(invoice);
			
   			totalsCalculator.calculateDocument(invoice);
   			
   			// These run after totals are computed and before saving, so the stored sale holds the
   			// header discount, service charge and rounding as lines.
   			invoice.convertHeaderDiscountInDocumentLines();
   			invoice.convertServiceChargeInDocumentLine();
   			invoice.convertTotalRoundingInDocumentLine();
   			daoSale.saveSale(invoice);

   			// The serie counter is advanced only after the sale is saved, using the number
   			// assigned above.
   			daoDocumentType.updateInsertSerieCounters(invoice.getHeader().documentTypeId, invoice.getHeader().getSerie(), invoice.getHeader().number);
   			
   			daoSale.saveSaleLinesSummary(invoice.summaryLines);
   			
   			// Turns the lines back into discount and service charge for the returned object, using
   			// the same call InvoicingModule applies to documents it loads.
   			invoice.convertLinesToDiscountAndServiceCharge(configuration.isUSA());
   			
			return invoice;
		}
		catch (Exception e) {
			return null;
		}

	}
        
	 /** Adds a new line as a comment with the source document serie and number */
    private void addCommentLine(Document sourceDocument, Document invoice, boolean deliveryNote) {

        // The comment line carries a single unit and takes the next line number, so it sits
        // directly before the lines addLines copies from the same source.
        DocumentLine commentLine = new DocumentLine();
        
        commentLine.setNew(true);
        commentLine.lineType = 0;
        commentLine.lineId = UUID.randomUUID();
        commentLine.setUnits(1);
        commentLine.setDocumentId(invoice.getHeader().getDocumentId());
        commentLine.lineNumber = invoice.getLines().getMaxLineNumber() + 1;
        
        // A localized label is chosen by deliveryNote and joined with the source's serie and
        // number in both the description and the product name.
        String ticket = deliveryNote? MsgCloud.getMessage("DeliveryNote") : MsgCloud.getMessage("Ticket");
        
        commentLine.setDescription(ticket + " " + sourceDocument.getHeader().getSerieAndNumber());
        commentLine.setProductName(ticket + " " + sourceDocument.getHeader().getSerieAndNumber());
        
        invoice.getLines().add(commentLine);
    }
	 
	/**
	 * Copies only lines of type 0 from one source into the invoice. Each copy gets a new line id,
	 * the invoice's id as both document and invoice id, new line numbers, and cleared return data,
	 * and is then recalculated.
	 */
	private void addLines(Document sourceDocument, Document invoice, boolean deliveryNote) {

		DocumentLine newLine;
		// Starts from the current maximum, which is the comment line just added. The counter is
		// pre-incremented for each copy, and calculateNewLineNumbers returns the running value to
		// continue from, which also sets the parent line number.
		int lineNumber = invoice.getLines().getMaxLineNumber();
		
		for (DocumentLine line : sourceDocument.getLines()) {

			if (line.lineType == 0) {
		
				newLine = new DocumentLine();
		
				newLine.setNew(true);
				newLine.assign(line);
				
				newLine.setDocumentId(invoice.getHeader().getDocumentId());
				newLine.setInvoiceId(invoice.getHeader().getDocumentId());
			    newLine.setNewLineId();
			    
			    //calculate the new line number and the new parent line number
				lineNumber++;
			    lineNumber = newLine.calculateNewLineNumbers(lineNumber);
			    
	            // Return references and returned units are reset so the copy does not carry over
	            // the source line's return state.
	            newLine.returnSaleId = null;
	            newLine.returnLineNumber = 0;
	            
	            // For delivery notes, each invoice line records the source's cloud id and its
	            // original line number.
	            if (deliveryNote) {
	            	newLine.deliveryNoteId = sourceDocument.getHeader().documentCloudId;
	            	newLine.deliveryNoteLineNumber = line.lineNumber;
	            }
	            
	            newLine.returnedUnits = 0;
	            	
				// The line is calculated against the invoice before it is added.
				lineCalculator.calculateLine(invoice, newLine);
				invoice.getLines().add(newLine);
			}
			
		}
	}
	 
	/**
	 * Merges one source's tender payment means into the invoice, matching on payment mean id and
	 * type. Example: two tickets paid 10.00 and 5.00 with the same cash id give one invoice entry
	 * of 15.00. Payment means of any other type are skipped.
	 */
	private void addPaymentMeans(final Document sourceDocument, final Document invoice) {
	        
		DocumentPaymentMean newPaymentMean;
			
		for (DocumentPaymentMean paymentMean : sourceDocument.getPaymentMeans()) {
			
			if (paymentMean.type == DocumentPaymentMeans.TENDER) {
					
				newPaymentMean = null;
				
				for (DocumentPaymentMean newPaymentMeanExisting : invoice.getPaymentMeans()) {
					if (paymentMean.paymentMeanId == newPaymentMeanExisting.paymentMeanId && paymentMean.type == newPaymentMeanExisting.type) {
						newPaymentMean = newPaymentMeanExisting;
						break; //for
					}
				}

				if (newPaymentMean == null) {
					newPaymentMean = new DocumentPaymentMean();
	
					// A new entry takes the next payment line number and copies the source's
					// currency, exchange rate and credit flags.
					newPaymentMean.lineNumber = invoice.getPaymentMeans().getMaxLineNumber() + 1;
					newPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
					newPaymentMean.type = paymentMean.type;
					newPaymentMean.setPaymentMeanName(paymentMean.getPaymentMeanName());
					newPaymentMean.currencyId = paymentMean.currencyId;
					newPaymentMean.exchangeRate = paymentMean.exchangeRate;
					newPaymentMean.tenderType = paymentMean.tenderType;
					newPaymentMean.isCreditPaymentMean = paymentMean.isCreditPaymentMean;
	
					newPaymentMean.setDocumentId(invoice.getHeader().getDocumentId());
						
					invoice.getPaymentMeans().add(newPaymentMean);
				}

				// The sum uses net amounts, and both amount and net amount are set to it, so the
				// source's gross amount is not carried over.
				BigDecimal newPaymentMeanAmount = newPaymentMean.getNetAmount().add(paymentMean.getNetAmount());

				newPaymentMean.setAmount(newPaymentMeanAmount);
				newPaymentMean.setNetAmount(newPaymentMeanAmount);
			}
		}
	         
	}
	

}
