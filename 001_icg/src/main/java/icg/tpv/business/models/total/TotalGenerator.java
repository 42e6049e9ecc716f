/*
 * Turns an open sale document into a closed, saved sale, or hands it to a fiscal module first.
 * totalizeSynch (or totalize on a new thread) validates the document and assigns its serie number.
 * It then checks a remote hub, loyalty points and mix-and-match coupons, and fills many header,
 * line, tax and summary fields. Each step's TotalizationResult gates the next, and only result
 * code 1 lets work continue. Without a fiscal module the document is saved and closed at once.
 * With one, it is only saved, and finalizeTotalizationWithFiscalPrinter closes it later using the
 * printer's serie, number and control code. Progress reaches the caller only through the
 * registered TotalGeneratorListener.
 */
package icg.tpv.business.models.total;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionBuilder;
import icg.tpv.business.models.document.DocumentLineGrouper;
import icg.tpv.business.models.document.DocumentResolutionNumbers;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.tpv.business.models.documentCodes.DocumentCodesGenerator;
import icg.tpv.business.models.loyalty.LoyaltyPrintBlockGenerator;
import icg.tpv.business.models.loyalty.management.LoyaltyCardEditor;
import icg.tpv.business.models.mixAndMatchERP.MixAndMatchERP;
import icg.tpv.business.models.reservation.SaleOrderController;
import icg.tpv.business.models.saleOnHold.hubChecker.HubChecker;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.cloud.central.ControlCodeService;
import icg.tpv.services.cloud.central.DoorControlService;
import icg.tpv.services.cloud.events.OnDoorServiceErrorListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnDoorServiceErrorListener so that errors raised by its own DoorControlService are
 * written to the global audit log instead of affecting the totalization result.
 */
public class TotalGenerator implements OnDoorServiceErrorListener {
	
	/**
	 * Callbacks for a totalization: onTotalizeFinished carries the final result of either path,
	 * and onTotalizeMustSendToFiscalModule hands over a saved but not yet closed document plus the
	 * control code that precedes it.
	 */
	public interface TotalGeneratorListener {
        void onTotalizeFinished(TotalizationResult result);
        void onTotalizeMustSendToFiscalModule(Document document, String lastControlCode);
        void onException(Exception ex);
    }

    /**
     * Not final and may stay null; every callback site in this class checks it first, so with no
     * listener a totalization still runs but nobody learns its outcome.
     */
    private TotalGeneratorListener listener;
    
    private final IConfiguration configuration;
    private final User user;
    /**
     * Shared validator whose public forze flags are set by the forze methods below and whose
     * validateAndAssignSerieNumber starts every totalization.
     */
    private final TotalValidator totalValidator;
    private final HubChecker hubChecker;
    private final LoyaltyCardEditor loyaltyCardEditor;
    private final DocumentLineGrouper lineGrouper;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoDocumentType daoDocumentType;
    private final DaoTax daoTax;
    private final DaoCashType daoCashType;
    private final DaoSale daoSale;
    private final DaoSeller daoSeller;
    private final DaoProduct daoProduct;
    private final GlobalAuditManager globalAuditManager;
    private final MixAndMatchERP mixMatch;
    private final SaleOrderController saleOrderController;
    
    /**
     * Not injected: the constructor builds it from the local configuration and registers this
     * object as its error listener.
     */
    private final DoorControlService doorControlService;
    private final ConsumptionBuilder consumptionBuilder;

    /**
     * Assigns resolution numbers to the document during totalization, after loyalty, grouping and
     * credit-expiry steps have run.
     */
    private final DocumentResolutionNumbers documentResolutionNumbers;
    
    /**
     * Guice constructor that stores every collaborator; the door control service is the only
     * member created here rather than supplied.
     */
    @Inject
    public TotalGenerator(IConfiguration configuration, User user, TotalValidator totalValidator, HubChecker hubChecker, LoyaltyCardEditor loyaltyCardEditor, 
    		DocumentLineGrouper lineGrouper, DaoPaymentMean daoPaymentMean, DaoDocumentType daoDocumentType, 
    		DaoTax daoTax, DaoCashType daoCashType, DaoSale daoSale, DaoSeller daoSeller, DaoProduct daoProduct, 
    		GlobalAuditManager globalAuditManager, MixAndMatchERP mixMatch, SaleOrderController saleOrderController,
    		ConsumptionBuilder consumptionBuilder, DocumentResolutionNumbers documentResolutionNumbers) {
        
    	this.configuration = configuration;
        this.user = user;
        this.totalValidator = totalValidator;
        this.hubChecker = hubChecker;
        this.loyaltyCardEditor = loyaltyCardEditor;
        this.lineGrouper = lineGrouper;
        this.daoPaymentMean = daoPaymentMean;
        this.daoDocumentType = daoDocumentType;
        this.daoTax = daoTax;
        this.daoCashType = daoCashType;
        this.daoSale = daoSale;
        this.daoSeller = daoSeller;
        this.daoProduct = daoProduct;
        this.globalAuditManager = globalAuditManager;
        this.mixMatch = mixMatch;
        this.saleOrderController = saleOrderController;   
        
        // The service is created once per generator, and saveAndCloseDocument only sets its IP
        // address before each use.
        this.doorControlService = new DoorControlService(configuration.getLocalConfiguration());
        this.doorControlService.setServiceErrorListener(this);
        this.consumptionBuilder = consumptionBuilder;
        this.documentResolutionNumbers = documentResolutionNumbers;
    }

    
    /**
     * Results are delivered only to the listener set here, so it should be registered before
     * totalize or finalizeTotalizationWithFiscalPrinter runs.
     */
    public void setListener(TotalGeneratorListener listener) {
        this.listener = listener;
    }

    
    /**
     * Sets a flag on the shared validator; this class never clears it, so it remains set for later
     * totalizations that use the same validator.
     */
    public void forzeInvoice() {
    	this.totalValidator.forzeInvoice = true;
    }
    
    
    /**
     * Same as forzeInvoice but for the ticket flag; this class never resets it either.
     */
    public void forzeTicket() {
    	this.totalValidator.forzeTicket = true;
    }
    
    
    /**
     * Same pattern for the delivery note flag on the shared validator.
     */
    public void forzeDeliveryNote() {
    	this.totalValidator.forzeDeliveryNote = true;
    }
    
    
    /**
     * Totalizes the document on a background thread. The definitive SerieNumber
     * is assigned to the document during the totalization.
     * 
     * @param document
     */
    public void totalize(Document document, boolean validateSerie, LoyaltyCard loyaltyCard, boolean useFiscalModule) {
       
        // Starts a new thread per call, so listener callbacks run on that thread, not on the
        // caller's thread, and the same document object is worked on there.
        new Thread(() -> totalizeSynch(document, validateSerie, loyaltyCard, useFiscalModule)).start();
    }
    
    
    /**
     * Runs the whole pipeline on the calling thread; every exit except the fiscal-module hand-off
     * ends in onTotalizeFinished.
     */
    public void totalizeSynch(Document document, boolean validateSerie, LoyaltyCard loyaltyCard, boolean useFiscalModule) {
    	
    	//Portugal integration
    	if (configuration.isPortugal() && !useFiscalModule){
			
			// On a Portuguese configuration without the fiscal module the sale is refused before
			// any validation or save: result code 26 with a fixed message, an audit entry, and no
			// change to the document.
			TotalizationResult result = new TotalizationResult();
			
			result.result = 26;
			result.errorMessage = "Reinicie o servi\u00e7o por favor, n\u00e3o foi poss\u00edvel finalizar a opera\u00e7\u00e3o, obrigado";
        	
        	// The audit text names the document id so the refused sale can be traced.
        	String description = "Sale " + document.getHeader().getDocumentId().toString() + " not fiscalized. Fiscal module not loaded";
        	globalAuditManager.audit("PORTUGAL - SALE NOT FISCALIZED", description);
        	
            if (listener != null) {
                listener.onTotalizeFinished(result);
            }
            
        	return;
    	}
    	
    	
    	// Validation also assigns the definitive serie number; from here each check runs only
    	// while the result code is still 1, and the first other code skips to the final listener
    	// call.
    	TotalizationResult result = totalValidator.validateAndAssignSerieNumber(document, validateSerie);
    	
        if (result.result == 1) {
        	// Only documents tied to a room and table, or carrying an alias, can fail here, and
        	// only when the hub is remote.
        	result = checkHubServer(document);
        }
        if (result.result == 1) {
        	// Loyalty points are added before anything is saved, so a failed points update leaves
        	// the sale unsaved with code 2.
        	result = updateLoyaltyCardPoints(document, loyaltyCard);
        }
        if (result.result == 1) {
        	// Coupon update failure yields code 23 and again stops before saving.
        	result = updateMixMatchCoupons(document);
        }
        
        if (result.result == 1) {
        	
            try {   	
            	// The loyalty block is appended to the header's print block before any
            	// fiscal-printer block can be added after it in
            	// finalizeTotalizationWithFiscalPrinter.
            	buildLoyaltyBlockToPrint(document, loyaltyCard);
            	
            	// Lines are grouped only when grouping is enabled and the net amount is non-zero;
            	// a zero-total sale keeps its lines as entered.
            	if (configuration.isGroupSaleLines() && document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
            		lineGrouper.groupLines(document);
            	}
            	
            	if (configuration.isFrance()) {
            		// Only on a French configuration, and inside that only for invoices paid with
            		// a credit payment mean.
            		calculateExpirationDateIfCredit(document);
            	}
            	
            	documentResolutionNumbers.assignResolutionNumbers(document);
        		
        		// Copies the POS-type discount rules and calculation options onto the header so
        		// later calculators and the saved sale use the same settings.
        		document.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
        		document.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes;
        		document.getHeader().setCalculateOptions(configuration.getCalculateOptions());
            	document.getHeader().posSerialNumber = configuration.getPos().posSerialNumber;
            	
            	// With a Hio scale license the cashier id already on the header is kept instead of
            	// being replaced by the current user's seller id.
            	if (!configuration.isHioScaleLicense()) 
            		document.getHeader().cashierId = user.getSellerId();
            	
            	// Date and time are stamped at totalization time, the date following the shop's
            	// rupture-time rule rather than the plain calendar date.
            	document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
            	document.getHeader().setTime(DateUtils.getCurrentTime());
            	document.getHeader().posId = configuration.getPos().posId;
            	document.getHeader().originPosId = configuration.getPos().posId;
            	// Receives 0 when the counter lookup fails, since getNextZNumber swallows errors.
            	document.getHeader().z = getNextZNumber();

                //set print count
                document.getHeader().printCount = 0;

            	// The EAN13 barcode is generated only for Hio scale licenses whose receipt design
            	// asks for it, after all the header fields it may use are set.
            	if (this.configuration.isHioScaleLicense() && ReceiptDesignParser.isHioScalePrintBarCode(configuration.getReceiptProperties()))
            		document.setEAN13BarcodeData(DocumentCodesGenerator.generateEAN13Barcode(this.configuration, document)); 
            		
            	// These steps fill descriptive line fields first, then discount totals, the
            	// service number (which reads the serie number assigned by the validator) and
            	// finally the summary lines, before the document is validated.
            	setSellerNameOnLines(document);	
            	setMeasureInitials(document);
            	assignAuxiliarFieldsToTaxes(document); //fiscalId, exemptReason, exemptReasonLaw
            	
            	assingDiscountTotals(document);    //set 'totalLinesDiscount', 'totalLinesDiscountWithTaxes' and 'totalHeaderDiscount'
            	generateServiceNumber(document);   //Sets 'serviceNumber' (different for different document types)
            	calculateSummaryLineInfo(document, daoTax);
            	// Validation runs after all derived fields exist, so it sees the document as it
            	// will be saved.
            	DocumentValidator.validateDocument(document, globalAuditManager, false);
            	
            	// Both flags are forced so the save writes every header, line and tax field, not
            	// just those touched earlier.
            	document.getHeader().setModified(true); //all the fields in header must be saved
            	document.setModified(true); //all the fields in lines and taxes must be saved

            	// Consumption failures raise ConsumptionsException, which the catch below maps to
            	// code 24 before anything is saved.
            	consumptionBuilder.buildConsumptions(document);
            	consumptionBuilder.closeUsedConsumptions(document);

            	
            	// Without a fiscal module the header discount becomes document lines, then service
            	// charge and rounding lines are appended with the next free line numbers, and the
            	// sale is saved and closed in one step.
            	if (!useFiscalModule) {
            		document.convertHeaderDiscountInDocumentLines();
            		generateServiceChargeLine(document);
            		generateTotalRoundingLine(document);
                	// saveAndCloseDocument catches its own exceptions and reports them as code 2.
                	result = saveAndCloseDocument(document);

                	if (result.result == 1) {
                		//add advanced payment lines
                    	saleOrderController.addAdvancedPaymentLines(document);
                	}
            	}
            	else {
            		// With a fiscal module the sale is saved but not closed; discount, service and
            		// rounding lines are generated later in finalizeTotalizationWithFiscalPrinter.
            		result = saveDocument(document);
            		if (result.result == 1) {
            			// The previous control code for this serie, or for the global chain, is
            			// passed on so the fiscal module can chain the new document to it; it is
            			// null if the lookup failed.
            			result.lastControlCode = getLastControlCode(document.getHeader().getSerie());
            			
            			if (listener != null) {
            				listener.onTotalizeMustSendToFiscalModule(document, result.lastControlCode);
            			}
            			
            			// Returning here skips onTotalizeFinished; the final result for this
            			// document is reported by finalizeTotalizationWithFiscalPrinter.
            			return;
            		}
            	}
            }
            catch (ConsumptionBuilder.ConsumptionsException e) {
            	// Must stay before the generic catch, otherwise consumption errors would be
            	// reported as code 2.
            	result.result = 24;
            	result.errorMessage = e.getMessage();
    		}
            catch (Exception e) {
            	// Any other failure in the block gives code 2 with the exception message, reusing
            	// the result object returned by the earlier steps.
            	result.result = 2;
            	result.errorMessage = e.getMessage();
			}
        }

        // Reached after success, after any gating failure and after caught exceptions alike.
        if (listener != null) {
        	listener.onTotalizeFinished(result);
        }
    }
 
    
    /**
     * Lets callers see the serie number the validator would assign without totalizing.
     */
    public String getExpectedSerieNumber(Document document) {
    	return totalValidator.getExpectedSerieNumber(document);
    }

    
	/**
     * Once the fiscal printer has returned the Serie and Number to be assigned to the document
     * the fiscal printer data must me copied on the TPV document and it must be totalized
     */
	public void finalizeTotalizationWithFiscalPrinter(Document document, FiscalPrinterSaleResult fiscalPrinterResult) {
    	
    	// Assigned on every path, either by saveAndCloseDocument or by the catch, before the
    	// listener is called.
    	TotalizationResult result;
    	
    	try {
        	String logDescription = "";
        	// Serie and number are replaced only when the printer returned a non-empty serie;
        	// otherwise the numbering from totalizeSynch stays.
        	if (fiscalPrinterResult.serie != null && !fiscalPrinterResult.serie.isEmpty()) {
        		document.getHeader().setSerie(fiscalPrinterResult.serie);
        		document.getHeader().number = fiscalPrinterResult.number;
        		logDescription = "Serie-Number: " + fiscalPrinterResult.serie + "-" + fiscalPrinterResult.number;
        	}
        	// A service number of 0 from the printer means none, and the one set by
        	// generateServiceNumber is kept.
        	if (fiscalPrinterResult.serviceNumber != 0) {
        		document.getHeader().serviceNumber = fiscalPrinterResult.serviceNumber;
        		logDescription += " service number: " + fiscalPrinterResult.serviceNumber;
        	}   
            // Control code and ISO id are always overwritten, even with null or empty values; they
            // are only added to the log text when non-empty.
            document.getHeader().controlCode = fiscalPrinterResult.controlCode;
            if (document.getHeader().controlCode != null && !document.getHeader().controlCode.isEmpty()) {
            	logDescription += " controlCode: " + fiscalPrinterResult.controlCode;
            }
            document.getHeader().isoDocumentId = fiscalPrinterResult.isoDocumentId;
            if (document.getHeader().isoDocumentId != null && !document.getHeader().isoDocumentId.isEmpty()) {
            	logDescription += " Iso Id: " + fiscalPrinterResult.isoDocumentId;
            }
        	// Keeps any loyalty block already on the header and puts the fiscal printer's block
        	// after it, separated by a newline; an empty header block is simply replaced.
        	String originalBlock = document.getHeader().getBlockToPrint(); //that block could contain a loyalty block to be printed
        	String finalBlock = null;
            if (originalBlock.isEmpty()) {
            	 finalBlock = fiscalPrinterResult.blockToPrint; //the block printed by the fiscal printer
            }
            else {
            	finalBlock = originalBlock + '\n' + fiscalPrinterResult.blockToPrint; 
            }
            document.getHeader().setBlockToPrint(finalBlock);
            document.getHeader().ticketToPrint = fiscalPrinterResult.replacingDocumentToPrint;
            
            //list of fields to be added to dynamic tables
            document.fillDynamicTables(fiscalPrinterResult);
            
            //we add the auxiliar fields returned by the fiscal printer
            if (fiscalPrinterResult.additionalFields != null && !fiscalPrinterResult.additionalFields.isEmpty()) {
            	
            	// Each extra field returned by the printer becomes one DocumentData entry on this
            	// document, keyed by its field id.
            	for (Integer fieldId : fiscalPrinterResult.additionalFields.keySet()) {
                    DocumentData data = new DocumentData();
                    data.setDocumentId(document.getHeader().getDocumentId());
                    data.fieldId = fieldId;
                    data.value = fiscalPrinterResult.additionalFields.get(fieldId);
                    document.getDocumentDataList().add(data);
            	}
            }
            
            // The audit entry records what the printer changed, using the log text built above.
            globalAuditManager.audit("FISCAL MODULE - UPDATE SALE DATA", logDescription, document);

        	//now that the document contains the fiscal printer data, with the final document properties, we totalize the sale
            generateHeaderDiscountLines(document);
        	// Same order as the non-fiscal path in totalizeSynch: header discount lines, then
        	// service charge, then rounding, each taking the next free line number.
        	generateServiceChargeLine(document);
        	generateTotalRoundingLine(document);
        	// Marks the document modified again so the newly added lines are saved.
        	document.setModified(true);
        	
        	// Only now is the sale saved and closed, with the fiscal data already on the header.
        	result = saveAndCloseDocument(document);

        	if (result.result == 1) {
        		//add advanced payment lines
            	saleOrderController.addAdvancedPaymentLines(document);
        	}
    	}
    	catch(Exception e) {
    		
    		// Catches failures while copying fiscal data or building lines; failures inside
    		// saveAndCloseDocument are already reported as code 2 by that method.
    		result = createTotalizationResult(2, e.getMessage());
    	}

    	if (listener != null)
	    	listener.onTotalizeFinished(result);
	}

	
	/**
	 * Decides whether the remote hub must be reachable: hub model 0, or model 1 when this POS is
	 * the configured server, needs no check. For example, with hub model 1, server POS 3 and this
	 * POS 5, a document with both room and table set, or any alias, needs isHubOnLineSync to
	 * succeed; otherwise the result is code 22.
	 */
	private TotalizationResult checkHubServer(Document document) {
		
		boolean isLocalHub = configuration.getHubConfig().hubModel == 0;
		boolean isServerHub = configuration.getHubConfig().hubModel == 1 && Integer.compare(configuration.getHubConfig().netServiceParams.getServerPosId(), configuration.getPos().posId) == 0;
		
		//no remote hub to check
		if (isLocalHub || isServerHub) {
			return createTotalizationResult(1, "");
		}
		else {
			// Because && binds tighter than ||, this reads as (room and table both set) or alias
			// non-empty.
			if (document.getHeader().roomId != 0 && document.getHeader().tableId != 0 || !document.getHeader().getAlias().isEmpty()) {
				if (hubChecker.isHubOnLineSync())
					return createTotalizationResult(1, "");
				else return createTotalizationResult(22, MsgCloud.getMessage("HubServerUnreachable"));
			} else {
				return createTotalizationResult(1, "");
			}
		}
	}

	
	/**
	 * Points are added only when a card with a type is present and that type says the lines earn
	 * points; the count comes from the same lines. A failed synchronous update gives code 2.
	 */
	private TotalizationResult updateLoyaltyCardPoints(Document document, LoyaltyCard loyaltyCard) {
    	
    	if (loyaltyCard != null && loyaltyCard.getLoyaltyCardType() != null 
    			&& loyaltyCard.getLoyaltyCardType().needToAddPoints(document.getLines())) {
    		
			int pointsToAdd = loyaltyCard.getLoyaltyCardType().computePointsToAdd(document.getLines());
			if (loyaltyCardEditor.addSalePointsSync(document.getHeader().getDocumentId(), loyaltyCard, pointsToAdd))
				return createTotalizationResult(1, "");
			else return createTotalizationResult(2, "Error updating loyalty card points");
    	}
    	else return createTotalizationResult(1, "");
    }

    
	/**
	 * Documents that used no mix-and-match coupons pass with code 1; otherwise a failed coupon
	 * update gives code 23.
	 */
	private TotalizationResult updateMixMatchCoupons(Document document) {
		
		if (!document.getMixMatchUsedCouponIds().isEmpty()) {
			
			if (mixMatch.updateMixMatchCoupons(document)) {
				return createTotalizationResult(1, "");
			}
			else return createTotalizationResult(23, "");
		}
		else return createTotalizationResult(1, "");
	}

	/**
	 * Appends a loyalty block to the header's print block whenever a card is given. A null header
	 * block counts as empty, and the newline is always added first, so the result of an empty
	 * block is a newline followed by the loyalty block. Without a configured default printer the
	 * block is laid out for 42 columns. The receipt design decides whether the card alias or the
	 * card type name is printed. A block already prepared on the card takes precedence over a
	 * generated one.
	 */
	public void buildLoyaltyBlockToPrint(Document document, LoyaltyCard loyaltyCard) {
		
    	if (loyaltyCard != null) {
    		
    		String blockToPrint;
    		DocumentHeader header = document.getHeader();
    		if (header.blockToPrint == null)
    			blockToPrint = "";
    		else blockToPrint = header.blockToPrint;
    		
    		int numCols;
    		if (configuration.getDefaultPrinter() == null)
    			numCols = 42; //this is the standard value, in case the printer is not configured yet.
    		else numCols = configuration.getDefaultPrinter().numCols;

    		String cardName;
    		if (ReceiptDesignParser.isPrintLoyaltyAlias(configuration.getReceiptProperties()))
    			cardName = loyaltyCard.getAlias();
    		else cardName = loyaltyCard.getLoyaltyCardTypeName();
    		
    		String loyaltyBlock;
    		if (loyaltyCard.getBlockToPrint().isEmpty()) {
    			loyaltyBlock = LoyaltyPrintBlockGenerator.buildPrintBlock(cardName, loyaltyCard.getExpirationDate(), loyaltyCard.getPoints(), loyaltyCard.getBalance(), numCols);
    			blockToPrint = blockToPrint + '\n' + loyaltyBlock;
    		}
    		else {
    			loyaltyBlock = loyaltyCard.getBlockToPrint();
    			blockToPrint = blockToPrint + '\n' + loyaltyBlock;
    		}
    		
    		header.setBlockToPrint(blockToPrint);
    	}
	}
	
	
    //Add expiration date only if paid on credit
    private void calculateExpirationDateIfCredit(Document document) {
    	
    	// Only invoices get an expiration date.
    	if (document.getHeader().documentTypeId == TotalValidator.INVOICE) {
    		
    		PaymentMean paymentMean;
    		try {
	    		// Payment means are looked up one by one, and the first one marked as credit
	    		// decides the date; the loop then stops.
	    		for(DocumentPaymentMean docPayment : document.getPaymentMeans()) {

		    		paymentMean = daoPaymentMean.getPaymentMeanById(docPayment.paymentMeanId);
					
		    		if (paymentMean != null && paymentMean.isCredit) {
		    			
		    			int numDays;
		    			// For example, a credit payment mean with expirationDays 0 gets today plus
		    			// 15 days, formatted as dd/MM/yyyy and stored as document data under field
		    			// id 5000060.
		    			if (paymentMean.expirationDays > 0) 
		    				numDays = paymentMean.expirationDays;
		    			else numDays = 15; //default days
			    		
		    			document.addDocumentData(5000060, DateUtils.getDateAsString(DateUtils.addDaysToDate(DateUtils.getCurrentDate(), numDays), "dd/MM/yyyy"));
		    			break;
		    		}
	    		}
    		}
			catch (Exception ex) {
				//nothing to do
			}
    	}
    }
   
    
    /**
     * Thin wrapper so the fiscal path names the same conversion the non-fiscal path calls
     * directly.
     */
    private void generateHeaderDiscountLines(Document document) {
    	document.convertHeaderDiscountInDocumentLines();
    }
    
    
    /**
     * Adds a service charge line only when the header has a service charge with a non-zero
     * percentage. The line reuses the charge amounts, stores the percentage in its discount field
     * and takes taxes as net minus base. For example, a base of 10.00 and 12.10 with taxes gives a
     * taxes amount of 2.10. A line tax is attached only when the charge has a tax.
     */
    private void generateServiceChargeLine(Document document) {
    	
    	if (document.getHeader().serviceCharge != null && document.getHeader().serviceCharge.percentage != 0) {
    		
    		DocumentLine serviceLine = new DocumentLine();
    		serviceLine.setNew(true);
    		serviceLine.lineType = Document.SERVICE_CHARGE_LINE;
    		serviceLine.setDocumentId(document.getHeader().getDocumentId());
    		serviceLine.setInvoiceId(document.getHeader().getDocumentId());
    		// Takes the highest existing line number plus one, so it must run after every other
    		// line has been added.
    		serviceLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
    		serviceLine.setNewLineId();
    		serviceLine.productId = 0;
    		serviceLine.discount = document.getHeader().serviceCharge.percentage;
    		serviceLine.setUnits(1d);
    		serviceLine.setPrice(document.getHeader().serviceCharge.getAmount());
    		serviceLine.setDefaultPrice(serviceLine.getPrice());
    		serviceLine.setBaseAmount(document.getHeader().serviceCharge.getAmount());
    		serviceLine.setNetAmount(document.getHeader().serviceCharge.getAmountWithTaxes());
    		serviceLine.setAggregateAmount(serviceLine.getBaseAmount());
    		serviceLine.setAggregateAmountWithTaxes(serviceLine.getNetAmount());
    		serviceLine.setTaxesAmount(serviceLine.getNetAmount().subtract(serviceLine.getBaseAmount()));
    		
    		if (document.getHeader().serviceCharge.tax != null) {
    			DocumentLineTax lineTax = new DocumentLineTax();
    			lineTax.setNew(true);
    			lineTax.setDocumentId(serviceLine.getDocumentId());
    			lineTax.lineNumber = serviceLine.lineNumber;
    			lineTax.taxId = document.getHeader().serviceCharge.tax.taxId;
    			lineTax.percentage = document.getHeader().serviceCharge.tax.percentage;
    			serviceLine.getTaxes().add(lineTax);
    		}
    		
    		document.getLines().add(serviceLine);
    	}
    }
    
    
    /**
     * Adds a rounding line only for a non-zero total rounding; all its amounts equal the rounding
     * and its taxes are zero. Called after the service charge line, it gets the number after it.
     */
    private void generateTotalRoundingLine(Document document) {
    	
    	if (document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0) {
    		
    		DocumentLine roundingLine = new DocumentLine();
    		roundingLine.setNew(true);
    		roundingLine.lineType = Document.ROUNDING_LINE;
    		roundingLine.setDocumentId(document.getHeader().getDocumentId());
    		roundingLine.setInvoiceId(document.getHeader().getDocumentId());
    		roundingLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
    		roundingLine.setNewLineId();
    		roundingLine.productId = 0;
    		roundingLine.setUnits(1d);
    		roundingLine.setBaseAmount(document.getHeader().getTotalRounding());
    		roundingLine.setNetAmount(document.getHeader().getTotalRounding());
    		roundingLine.setAggregateAmount(document.getHeader().getTotalRounding());
    		roundingLine.setAggregateAmountWithTaxes(document.getHeader().getTotalRounding());
    		roundingLine.setTaxesAmount(BigDecimal.ZERO);

    		document.getLines().add(roundingLine);
    	}
    }
    
    
    /**
     * Copies the fiscal id and the exemption reason and law from each tax definition onto the
     * matching document tax. A tax that is not found or fails to load is skipped and the loop goes
     * on, leaving that tax's fields unchanged.
     */
    public void assignAuxiliarFieldsToTaxes(Document document) {
    	
    	DocumentTax documentTax;
    	Tax tax;
    	
        DocumentTaxes taxes = document.getTaxes();
        if (taxes != null && taxes.size() > 0) {
        	for (int i = 0; i < taxes.size(); i++) {    	        	
        		try {       
        			documentTax = taxes.get(i);
            		tax = daoTax.getTaxById(documentTax.taxId);
            		if (tax != null) {
            			documentTax.fiscalId = tax.getFiscalId();
            			documentTax.exemptReason = tax.getExemptReason();
            			documentTax.exemptReasonLaw = tax.getExemptReasonLaw();
            			documentTax.setModified(true); //force the update of the tax lines
            		}
        		}
        		catch (Exception ex) {
        			//nothing to do
        		}
        	}
        }
    }
    
    
    //method for summary line totals calculation
    private void assingDiscountTotals(Document document) {
    	
        //header discounts are added to 'totalHeaderDiscount'
    	BigDecimal headerDiscount = BigDecimal.ZERO;
    	// Header discount totals are plain sums of the header discount lines, neither rounded nor
    	// negated.
    	BigDecimal headerDiscountWithTaxes = BigDecimal.ZERO;
        
        if (document.getHeader().headerDiscountLines != null && document.getHeader().headerDiscountLines.size() > 0) {
            
        	for (DocumentLine discountLine : document.getHeader().headerDiscountLines) {
            	headerDiscount = headerDiscount.add(discountLine.getAggregateAmount());
            	headerDiscountWithTaxes = headerDiscountWithTaxes.add(discountLine.getAggregateAmountWithTaxes());
            }
        }
        
        //line discounts are added to 'totalLinesDiscount'
        BigDecimal linesDiscount = BigDecimal.ZERO;
    	// Line discounts are summed over every document line, including modifiers only if getLines
    	// returns them.
    	BigDecimal linesDiscountWithTaxes = BigDecimal.ZERO;
    	
        for (DocumentLine line : document.getLines()) {
        	linesDiscount = linesDiscount.add(line.getAggregateDiscount());
        	linesDiscountWithTaxes = linesDiscountWithTaxes.add(line.getAggregateDiscountWithTaxes());
        }
        
        // Two decimals unless the header has a currency, in which case its decimal count is used.
        int decimals = 2;
        
        if (document.getHeader().getCurrency() != null)
        	decimals = document.getHeader().getCurrency().decimalCount;

        // For example, line discounts of 1.005 and 0.5 sum to 1.505, round to 1.51 with HALF_UP
        // and are stored as -1.51 after the negation below.
        linesDiscount = linesDiscount.setScale(decimals, RoundingMode.HALF_UP);
        linesDiscountWithTaxes = linesDiscountWithTaxes.setScale(decimals, RoundingMode.HALF_UP);
        
        //The sum of lines where the discount percentage has been applied must be negative
        linesDiscount = linesDiscount.negate();
        linesDiscountWithTaxes = linesDiscountWithTaxes.negate();

        //we store the discount amounts on the header
        document.getHeader().totalHeaderDiscount = headerDiscount;
    	document.getHeader().totalHeaderDiscountWithTaxes = headerDiscountWithTaxes;
    	document.getHeader().totalLinesDiscount = linesDiscount;
    	document.getHeader().totalLinesDiscountWithTaxes = linesDiscountWithTaxes;
    }
    
    
    /**
     * Asks the cash type counter 6 for this POS; any failure returns 0, which then becomes the
     * header's z value.
     */
    private int getNextZNumber() {
    	
    	int z = 0;
    	try {
    		z = daoCashType.getNextNumber(6, configuration.getPos().posId);
    	}
    	catch (Exception e) {
    		//nothing to do
    	}
    	
    	return z;
    }
    
    
    /**
     * Builds a service number only when the receipt design prints it and none is set yet. The base
     * is posNumber times 100 plus the last two digits of the document number, and non-ticket types
     * add documentTypeId times 1000. For example, POS number 3, document number 1257 and a
     * non-ticket type id of 2 give 300 + 57 + 2000 = 2357. Any exception leaves the service number
     * at 0.
     */
    private void generateServiceNumber(Document document) {
    	
    	//if we print the service number and the document does not have one, yet, we must assign it
    	if (ReceiptDesignParser.isPrintServiceNumber(configuration.getReceiptProperties()) && document.getHeader().serviceNumber == 0) {
    		
    		try {
        		int serviceNumber;
        		
            	//assign the correlative number
            	serviceNumber = configuration.getPos().posNumber * 100 + document.getHeader().number % 100;
            	
            	//except for tickets, the service number starts with [docTypeId + 0] + [2 digits TPV number] + [last 2 digit serie number]
            	if (document.getHeader().documentTypeId != TotalValidator.TICKET)
            		serviceNumber = serviceNumber + document.getHeader().documentTypeId * 1000;
            		
            	document.getHeader().serviceNumber = serviceNumber;
    		}
    		catch(Exception e) {
    			//nothing to do, the service number will be zero
    		}
    	}
    }
    
    
	/**
	 * On Colombian or Paraguayan configurations, summary lines are built here for lines of type 0
	 * only and then adjusted against the document taxes and discount. All other configurations use
	 * SAFTCalculator, which also checks the document amounts.
	 */
	private void calculateSummaryLineInfo(Document document, DaoTax daoTax) {
		
		if (configuration.isColombia() || configuration.isParaguay()) {
			
			LineCalculator lineCalculator;
			Tax tax;
			DocumentLineSummary summaryLine;
			List<DocumentLineSummary> summaryLineList = new ArrayList<>();
			
        	for (DocumentLine line : document.getLines()) {
        		
        		if (line.lineType == 0) {
            			
					summaryLine = new DocumentLineSummary();
					summaryLine.setDocumentId(document.getHeader().getDocumentId());
					summaryLine.lineNumber = line.lineNumber;

					// Only the first tax of a line is used; a line without taxes still gets a
					// summary line with just its document id and line number.
					if (line.getTaxes().size() > 0) {

    					int taxId = line.getTaxes().get(0).taxId;
    					double percentage = line.getTaxes().get(0).percentage;
    					summaryLine.taxId = taxId;
						summaryLine.taxPercentage = percentage;
						tax = getTaxById(taxId);
						// A tax type id of 2 or 3 selects the stamped or service variant in
						// LineCalculator; a tax that cannot be loaded counts as neither.
						boolean isTaxTypeStamped = tax != null && tax.taxTypeId == 2;
						boolean isTaxTypeService = tax != null && tax.taxTypeId == 3;
						lineCalculator = new LineCalculator(daoTax);	
						
						// The header's tax-included flag picks which of the two LineCalculator
						// methods computes the summary amounts.
						if (!document.getHeader().isTaxIncluded)
							lineCalculator.CalculateLineSummaryTaxExcluded(document, line, summaryLine, isTaxTypeStamped, isTaxTypeService);
						else lineCalculator.CalculateLineSummaryTaxIncluded(document, line, summaryLine, isTaxTypeStamped, isTaxTypeService);	
					}
					
					summaryLineList.add(summaryLine);
        		}
        	}       	
			// Adjustment must run on the full list before it is stored on the document.
			adjustSummaryLineInfo(document, summaryLineList);
        	document.summaryLines = summaryLineList;
			
		}
		else {		
			document.summaryLines = SAFTCalculator.calculateSummaryLines(document, daoTax);
			SAFTCalculator.checkDocumentAmounts(document);
		}	
	}
	
	
	/**
	 * Compare the sum of taxAmount in taxLines with accumulated taxAmount in summaryLines.
	 * If is not the same, the difference is also substracted in summaryLnes accorting to its weight in the group
	 * 
	 * Compare the sum of discounts applied in summaryLines with document.discount. If is not the same, 
	 * the difference is also substracted in summaryLnes accorting to its weight in the group
	 * 
	 * @param document
	 * @param summaryLines
	 */
	private void adjustSummaryLineInfo(Document document, List<DocumentLineSummary> summaryLines) {
		
		// Per document tax, rounding differences between the tax's total and the sum of its
		// summary lines are spread over those lines by each line's share of the base. A second
		// pass spreads any gap between the header discount and the summed line discounts by each
		// line's share of the discount.
		List<DocumentLineSummary> summaryLinesPerTax;
		BigDecimal totalSummaryBase;
		BigDecimal totalSummaryTaxAmount;	
		BigDecimal difference;
		
		for (DocumentTax documentTax : document.getTaxes()) {
			
			summaryLinesPerTax = new ArrayList<DocumentLineSummary>();
			totalSummaryBase = BigDecimal.ZERO;
			totalSummaryTaxAmount = BigDecimal.ZERO;
			
			for (DocumentLineSummary summaryLine : summaryLines) {
				if (summaryLine.taxId == documentTax.taxId) {
					totalSummaryBase = totalSummaryBase.add(summaryLine.baseAmount);
					totalSummaryTaxAmount = totalSummaryTaxAmount.add(summaryLine.taxAmount);
					summaryLinesPerTax.add(summaryLine);
				}
			}
			
			// Tax groups with no summary lines, or whose bases sum to zero, are left unchanged,
			// which also avoids dividing by zero.
			if (!summaryLinesPerTax.isEmpty() && totalSummaryBase.compareTo(BigDecimal.ZERO) != 0) {
				
				for (DocumentLineSummary summaryLine : summaryLinesPerTax) {
					// For example, bases of 6 and 4 give weights 0.6000 and 0.4000.
					summaryLine.weight = summaryLine.baseAmount.divide(totalSummaryBase, 4, RoundingMode.HALF_UP);
				}
							
				if (documentTax.getTaxAmount().compareTo(totalSummaryTaxAmount) != 0) {
					difference = documentTax.getTaxAmount().subtract(totalSummaryTaxAmount);
					for (DocumentLineSummary summaryLine : summaryLinesPerTax) {
						// Continuing that example, a document tax amount of 2.10 against a summed
						// 2.08 gives a difference of 0.02, so the lines gain 0.012 and 0.008.
						summaryLine.taxAmount = summaryLine.taxAmount.add(difference.multiply(summaryLine.weight)).setScale(4, RoundingMode.HALF_UP);
					}
				}
						
				if (documentTax.getTaxBase().compareTo(totalSummaryBase) != 0) {
					// The base is corrected the same way, using the weights computed from the
					// bases before this correction.
					difference = documentTax.getTaxBase().subtract(totalSummaryBase);
					for (DocumentLineSummary summaryLine : summaryLinesPerTax) {
						summaryLine.baseAmount = summaryLine.baseAmount.add(difference.multiply(summaryLine.weight)).setScale(4, RoundingMode.HALF_UP);
					}
				}
			}
		}

		if (document.getHeader().getDiscount() != null) {

			BigDecimal docDiscount;
			// Compares against the discount with taxes when prices include tax, and against the
			// discount without taxes otherwise.
			if (document.getHeader().isTaxIncluded)
				docDiscount = document.getHeader().getDiscount().getDiscountAmountWithTaxes();
			else 
				docDiscount = document.getHeader().getDiscount().getDiscountAmount();
			
			if (docDiscount.compareTo(BigDecimal.ZERO) != 0) {
				
		    	BigDecimal linesDiscount = BigDecimal.ZERO;
		        for (DocumentLineSummary lineSummary : summaryLines) {
		        	// Null discounts are set to zero here so the sum and the later division work.
		        	if (lineSummary.discount == null) {
		        		lineSummary.discount = BigDecimal.ZERO;
		        	}
		        	linesDiscount = linesDiscount.add(lineSummary.discount);
		        }
		        // Nothing is redistributed when the line discounts already match or sum to zero;
		        // the weight field is overwritten with discount shares for all summary lines, not
		        // per tax.
		        if (docDiscount.compareTo(linesDiscount) != 0 && linesDiscount.compareTo(BigDecimal.ZERO) != 0) {	   
		    		for (DocumentLineSummary summaryLine : summaryLines) {
		    			summaryLine.weight = summaryLine.discount.divide(linesDiscount, 4, RoundingMode.HALF_UP);
		    		}
		    		difference = docDiscount.subtract(linesDiscount);
		    		for (DocumentLineSummary summaryLine : summaryLines) {
			        	summaryLine.discount = summaryLine.discount.add(difference.multiply(summaryLine.weight).setScale(4, RoundingMode.HALF_UP));
		        	}
		        }
			}
		}
	}
    
    
    /**
     * With global chaining, the last control code comes from the document types table and, if
     * empty, from ControlCodeService. Otherwise the serie's last document code is preferred over
     * the counters' code, which is returned as is even when null or empty. Any exception returns
     * null.
     */
    public String getLastControlCode(String serie) {
    	
    	try {
	    	if (configuration.applyDocumentFiscalGlobalChaining()) {
	    		
	    		String lastControlCode = daoDocumentType.getLastControlCodeForGlobalChaining();
	    		
	    		if (lastControlCode == null || lastControlCode.isEmpty()) {
	    			lastControlCode = new ControlCodeService(configuration.getLocalConfiguration()).loadLastControlCodeByGlobalChaining();
	    		}
	    		return lastControlCode;
	    	}
	    	else { 
	            String serieDocumentsControlCode = daoDocumentType.getLastControlCode(serie);
	            String documentCountersControlCode = daoDocumentType.getControlCodeOfCounters(serie);
	
	    		if (serieDocumentsControlCode != null && !serieDocumentsControlCode.isEmpty()) {       		
	    			return serieDocumentsControlCode;
	    		}
	    		else {	
	    			return documentCountersControlCode;
	    		}
	        }
    	}
    	catch (Exception e){
    		return null;
    	}
    }
	

    /**
     * Saves the sale, then its summary lines, then totalizes it, in that order. Door control is
     * notified only when the device is enabled and an IP is configured, with the entry-ticket
     * units of this document. An exception at any point, including the door call after
     * totalizeSale has run, is reported as code 2.
     */
    public TotalizationResult saveAndCloseDocument(Document document) {
        try {
        	daoSale.saveSale(document);
        	daoSale.saveSaleLinesSummary(document.summaryLines);
        	daoSale.totalizeSale(document);
        	
        	if (configuration.isDoorControlDevice()) {
        		if (!configuration.getPosConfiguration().doorControlIp.isEmpty()) {
	        		doorControlService.setIPAddress(configuration.getPosConfiguration().doorControlIp);
	        		doorControlService.addGateControlSaleRegister(document.getHeader().getDocumentId(), document.getUnitsEntryTickets());
        		}
        	}
            return createTotalizationResult(1, "");
        }
        catch (Exception e) {
        	return createTotalizationResult(2, e.getMessage());
        }
    }
    
    
    /**
     * Saves the sale and its summary lines without calling totalizeSale
     * 
     * @param document
     */
    public TotalizationResult saveDocument(Document document) {
        try {
        	daoSale.saveSale(document);
        	daoSale.saveSaleLinesSummary(document.summaryLines);
            return createTotalizationResult(1, "");
        }
        catch (Exception e) {
        	return createTotalizationResult(2, e.getMessage());
        }
    }
    
    
    /**
     * Treats a lookup exception the same as a missing tax by returning null.
     */
    private Tax getTaxById(int taxId) {
    	
    	try {
    		return daoTax.getTaxById(taxId);
    	}
    	catch (Exception e) {
    		return null;
    	}
    }
    
    
	/**
	 * Copies each line's seller name, using an empty name for unknown sellers or a
	 * ConnectionException; any other runtime exception reaches the catch in totalizeSynch.
	 */
	private void setSellerNameOnLines(Document document) {
		
        for (DocumentLine line : document.getLines()) {
        	try {
				Seller seller = daoSeller.getSellerById(line.sellerId);
				if (seller != null)
					line.sellerName = seller.getName();
				else line.sellerName = "";
        	}
        	catch (ConnectionException e) {
        		line.sellerName = "";
			}
        }
    }
	  
    
    /**
     * Fills measure initials from the product measuring unit for lines and their modifiers that
     * have a measuring format but no initials yet; existing initials are kept.
     */
    private void setMeasureInitials(Document document) {
    	
    	for (DocumentLine line : document.getLines()) {
    		
			if (line.measuringFormatId != 0 && line.getMeasureInitials().isEmpty()) {
				line.measureInitials = daoProduct.getMeasureInitials(line.measuringUnitId);
			}
			
    		for (DocumentLine modifierLine : line.getModifiers()) {
    			if (modifierLine.measuringFormatId != 0 && modifierLine.getMeasureInitials().isEmpty()) {
    				modifierLine.measureInitials = daoProduct.getMeasureInitials(modifierLine.measuringUnitId);
    			}
    		}
    	}
    }
    
    
    /**
     * Public grouping entry point that calls groupLines with explicit flags, unlike the
     * single-argument call inside totalizeSynch.
     */
    public void groupLinesBeforeTotal(Document document) {
		lineGrouper.groupLines(document, false, false, true);
    }
    
    
    /**
     * Result code 1 means success throughout this class; the message is empty on success.
     */
    private TotalizationResult createTotalizationResult(int result, String errorMessage) {
    	TotalizationResult totalizationResult = new TotalizationResult(result);
    	totalizationResult.errorMessage = errorMessage;
    	return totalizationResult;
    }


	/**
	 * Door control errors are only audited with the function name and response; they do not change
	 * the totalization result.
	 */
	@Override
	public void onError(String functionName, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String response) {

		globalAuditManager.audit("DOOR CONTROL - EXCEPTION", functionName + " " + response);
	}
}
