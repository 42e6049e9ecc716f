/*
 * Splits a sale into two new documents, one holding the source's positive lines and one its
 * negative lines. Each part is balanced with a compensation tender, both are saved, and then they
 * are totalized one after the other through TotalGenerator. splitAndTotalize does the work on a
 * background thread in a fixed order: it loads or creates the compensation payment mean, builds
 * headers and lines, calculates totals, builds payment means from those totals, and saves both
 * documents. The TotalGeneratorListener callbacks chain the totalization, and currentDoc records
 * which part is in progress. A failure reaches the listener as a result with code 2 and the error
 * message.
 */
package icg.tpv.business.models.total;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.UUID;

public class TotalSplitter implements TotalGenerator.TotalGeneratorListener {
    private final GlobalAuditManager globalAuditManager;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoSale daoSale;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private final TotalGenerator totalGenerator;

    /**
     * May be null; the exception paths check for that, but onTotalizeFinished calls it directly,
     * so it must be set before splitAndTotalize.
     */
    private TotalSplitterListener listener;
    /**
     * Kept in fields so that the second totalizeSynch call, made from onTotalizeFinished for the
     * negative part, reuses the caller's loyalty card and fiscal printer flag.
     */
    private LoyaltyCard loyaltyCard;
    private boolean useFiscalPrinter;
    /**
     * Set on the worker thread before any tender is built; createCompensationPaymentMean copies
     * its name into every compensation tender.
     */
    private PaymentMean compensationPaymentMean;
    
    /**
     * Both parts are built on the worker thread and are handed to the listener together only after
     * both have totalized with result 1.
     */
    private Document positiveDoc;
    private Document negativeDoc;
    /**
     * onTotalizeFinished compares this by reference against positiveDoc to decide whether to start
     * the negative part or to report completion.
     */
    private Document currentDoc; //it might be positive or negative
    
    @Inject
    public TotalSplitter(TotalGenerator totalGenerator, GlobalAuditManager globalAuditManager,
            DaoPaymentMean daoPaymentMean, LineCalculator lineCalculator, TotalsCalculator totalsCalculator,
            DaoSale daoSale, IConfiguration configuration) {
        this.globalAuditManager = globalAuditManager;
        this.daoPaymentMean = daoPaymentMean;
        this.daoSale = daoSale;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
        this.totalGenerator = totalGenerator;
        
        // Without this registration the generator's callbacks would not reach this splitter, so
        // the negative part would never be totalized and the listener would never hear of the
        // outcome.
        totalGenerator.setListener(this);
        
        // The configured breakDownMenuTaxes flag reaches the line calculator that
        // createLinesFromSource uses to recalculate each copied line.
        this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
    }
    
    public void setListener(TotalSplitterListener listener) {
        this.listener = listener;
    }
    
    /**
     * Returns at once; every outcome arrives later through the listener, often from another
     * thread.
     */
    public void splitAndTotalize(final Document document, LoyaltyCard loyaltyCard, final boolean useFiscalPrinter) {
        //we do all this in a new thread as we must save to database
        this.loyaltyCard = loyaltyCard;
        this.useFiscalPrinter = useFiscalPrinter;
        
        Thread newThread = new Thread(() -> {
            // On a connection failure this returns null after already notifying the listener, so
            // the thread simply ends without building anything.
            compensationPaymentMean = getCompensationPaymentMean();

            if (compensationPaymentMean != null) {
                try {
                    //we prepare the positive document, taking all the positive lines
                    positiveDoc = new Document();
                    positiveDoc.setNew(true);
                    positiveDoc.setHeader(createHeaderFromSource(document.getHeader(), true));
                    // The customer object is set here because createHeaderFromSource copies only
                    // customerId.
                    positiveDoc.getHeader().setCustomer(document.getHeader().getCustomer());
                    positiveDoc.setLines(createLinesFromSource(positiveDoc, document, true));
                    positiveDoc.assignDocumentData(document);

                    // Totals must exist before the net amounts are read below, since the payment
                    // means are derived from them.
                    totalsCalculator.calculateDocument(positiveDoc);
                    
                    //we prepare the negative document, taking all the negative lines
                    negativeDoc = new Document();
                    negativeDoc.setNew(true);
                    negativeDoc.setHeader(createHeaderFromSource(document.getHeader(), false));
                    negativeDoc.getHeader().setCustomer(document.getHeader().getCustomer());
                    negativeDoc.setLines(createLinesFromSource(negativeDoc, document, false));
                    negativeDoc.assignDocumentData(document);

                    totalsCalculator.calculateDocument(negativeDoc);

                    //payment means must be created AFTER calculating the totals of both documents
                    BigDecimal positivePayment = positiveDoc.getHeader().getNetAmount();
                    BigDecimal negativePayment = negativeDoc.getHeader().getNetAmount();
                    
                    positiveDoc.setPaymentMeans(createPaymentMeansFromSource(positiveDoc, document, true, positivePayment, negativePayment));
                    negativeDoc.setPaymentMeans(createPaymentMeansFromSource(negativeDoc, document, false, positivePayment, negativePayment));
                                        
                    // Both parts are saved before either is totalized. An exception from either
                    // save, or from totalizeSynch, ends in the catch below.
                    daoSale.saveSale(positiveDoc);
                    daoSale.saveSale(negativeDoc);

                    // Set before totalizeSynch because the generator's callbacks read currentDoc.
                    currentDoc = positiveDoc;
                    totalGenerator.totalizeSynch(currentDoc, true, loyaltyCard, useFiscalPrinter);
                } catch (Exception e) {
                    globalAuditManager.audit("TOTAL SPLIT - EXCEPTION", "Exception saving split documents. " + e.getMessage());
                    
                    // Read once into a local so that the null check and the call use the same
                    // reference.
                    TotalSplitterListener listener = TotalSplitter.this.listener;
                    if (listener != null)
                        listener.onTotalizeSplitFinished(new TotalizationResult(2, e.getMessage()), null, null);
                }
            }
        });
        newThread.start();
    }

    @Override
    public void onTotalizeFinished(TotalizationResult result) {
        // A result code of 1 advances the chain. Any other code goes to the listener unchanged,
        // without documents, and the negative part is not totalized.
        if (result.result == 1) {
            if (currentDoc == positiveDoc) {
                currentDoc = negativeDoc;
                totalGenerator.totalizeSynch(currentDoc, true, loyaltyCard, useFiscalPrinter);
            } else { //currentDoc == negativeDoc
                // Both parts have now totalized, so a fresh code-1 result is reported together
                // with both documents.
                listener.onTotalizeSplitFinished(new TotalizationResult(1), positiveDoc, negativeDoc);
            }
        } else {
            listener.onTotalizeSplitFinished(result, null, null);
        }
    }
    
    @Override
    public void onException(Exception e) {
        TotalSplitterListener listener = this.listener;
        if (listener != null)
            listener.onTotalizeSplitFinished(new TotalizationResult(2, e.getMessage()), null, null);
    }
    
    @Override
    public void onTotalizeMustSendToFiscalModule(Document document, String initialTicketMessage) {
        // Passes the fiscal module request through so the caller can print and then call
        // continueTotalizationWithFiscalPrinter.
        TotalSplitterListener listener = this.listener;
        if (listener != null)
            listener.onTotalizeMustSendToFiscalModule(document, initialTicketMessage);
    }

    /**
     * Continues whichever part is currently being totalized, so it must follow the matching
     * onTotalizeMustSendToFiscalModule call.
     */
    public void continueTotalizationWithFiscalPrinter(FiscalPrinterSaleResult saleResult) {
        totalGenerator.finalizeTotalizationWithFiscalPrinter(currentDoc, saleResult);
    }
    
    /**
     * Looks up the compensation payment mean by a fixed id and inserts it when absent, so the next
     * call finds it. On ConnectionException it audits, notifies the listener with code 2 and
     * returns null.
     */
    private PaymentMean getCompensationPaymentMean() {
        PaymentMean compensation = null;

        try {
            // createCompensationPaymentMean writes the same id into every compensation tender.
            compensation = daoPaymentMean.getPaymentMeanById(1000008);

            //compensation might not exist. In this case, we add it automatically
            if (compensation == null) {
                compensation = new PaymentMean();
                compensation.paymentMeanId = 1000008;
                compensation.setName(MsgCloud.getMessage("Compensation"));
                // The created payment mean is hidden and flagged as neither cash nor credit.
                compensation.isVisible = false;
                compensation.isCash = false;
                compensation.isCredit = false;
                compensation.isDiscontinued = false;
                daoPaymentMean.insertPaymentMean(compensation);
            }
        } catch (ConnectionException ex) {
            compensation = null;
            globalAuditManager.audit("TOTAL SPLIT - EXCEPTION", "Exception loading payment mean. " + ex.getMessage());

            if (listener != null) {
                TotalizationResult result = new TotalizationResult(2, MsgCloud.getMessage("CompensationPaymentMeanMissing"));
                listener.onTotalizeSplitFinished(result, null, null);
            }
        }
        
        return compensation;
    }
    
    /**
     * Builds a fresh header for one part. It copies the identity, date, currency, table, card,
     * calculation and offline-edit fields, clears the synchronized and closed flags, and resets
     * the numbering fields. The part's sign decides the document type, the discount and the
     * delivery data.
     */
    private DocumentHeader createHeaderFromSource(DocumentHeader srcHeader, boolean isPositiveDocument) {
        DocumentHeader destHeader = new DocumentHeader();
        
        //data copied from original document
        destHeader.setDocumentId(UUID.randomUUID());
        destHeader.shopId = srcHeader.shopId;
        destHeader.posId = srcHeader.posId;
        destHeader.posNumber = srcHeader.posNumber;
        destHeader.originPosId = srcHeader.originPosId; 
        destHeader.z = srcHeader.z; 
        destHeader.setStartDate(srcHeader.getStartDate());

        destHeader.setDate(srcHeader.getDate());
        destHeader.setTime(srcHeader.getTime());
        destHeader.setDeliveryDate(srcHeader.getDeliveryDate());
        
        destHeader.customerId = srcHeader.customerId;
        destHeader.cashierId = srcHeader.cashierId;

        destHeader.currencyId = srcHeader.currencyId;
        destHeader.setCurrency(srcHeader.getCurrency());        
        destHeader.exchangeRate = srcHeader.exchangeRate;
        destHeader.isTaxIncluded = srcHeader.isTaxIncluded;
        destHeader.isSubTotalized = srcHeader.isSubTotalized;
        
        destHeader.roomId = srcHeader.roomId;
        destHeader.tableId = srcHeader.tableId;
        destHeader.serviceTypeId = srcHeader.serviceTypeId;
        
        destHeader.cardId = srcHeader.cardId;
        destHeader.loyaltyCardNumber = srcHeader.loyaltyCardNumber;
        
        destHeader.setCalculateOptions(srcHeader.getCalculateOptions());
        destHeader.applyDiscountAfterTaxes = srcHeader.applyDiscountAfterTaxes;
        destHeader.customerPayDiscountTaxes = srcHeader.customerPayDiscountTaxes;
        destHeader.ownerPosId = srcHeader.ownerPosId;
        destHeader.originLabel = srcHeader.originLabel;
        
        destHeader.sourceSaleId = null;
        
        destHeader.isSynchronized = false;
        destHeader.isClosed = false;
        
        //values with different criteria
        if (srcHeader.documentTypeId == 26 && !isPositiveDocument)
            destHeader.documentTypeId = 28;
        else
            destHeader.documentTypeId = srcHeader.documentTypeId;

        destHeader.documentKind = srcHeader.documentKind;
        destHeader.blockToPrint = srcHeader.blockToPrint;
        destHeader.ticketToPrint = srcHeader.ticketToPrint;
        
        if (srcHeader.serviceCharge != null) {
            // A new ServiceCharge is filled via assign, so the two part headers do not share the
            // source's object.
            destHeader.serviceCharge = new ServiceCharge();
            destHeader.serviceCharge.assign(srcHeader.serviceCharge);
            destHeader.setServiceChargePercentage(srcHeader.getServiceChargePercentage());
            destHeader.serviceChargeBeforeDiscounts = srcHeader.serviceChargeBeforeDiscounts;
        }
        
        //percentage discount applies to both parts, discount by amount only to the positive part
        if (srcHeader.discountType == 0) {
            destHeader.discountType = srcHeader.discountType;
            destHeader.setDiscountPercentage(srcHeader.getDiscountPercentage());
            destHeader.discountReasonId = srcHeader.discountReasonId;
        } else if (srcHeader.discountType == 1 && isPositiveDocument) {
            destHeader.discountType = srcHeader.discountType;
            destHeader.setDiscountByAmount(srcHeader.getDiscountByAmount());
            destHeader.discountReasonId = srcHeader.discountReasonId;
        }

        // The negative part keeps the header defaults for cover count and delivery fields.
        if (isPositiveDocument) { //delivery data to the positive document
            destHeader.coverCount = srcHeader.coverCount;
            destHeader.deliveryAddressId = srcHeader.deliveryAddressId;
            destHeader.deliveryStateId = srcHeader.deliveryStateId;
        }
        
        destHeader.isModifiedOffLine = srcHeader.isModifiedOffLine; 
        destHeader.setOffLineEditTime(srcHeader.getOffLineEditTime());
        destHeader.setOffLineExitTime(srcHeader.getOffLineExitTime());
        destHeader.offLineEditPosId = srcHeader.offLineEditPosId;
        destHeader.offLineEditSellerId = srcHeader.offLineEditSellerId;
        destHeader.setTakeOrderDate(srcHeader.getTakeOrderDate());
        destHeader.modifyAfterImport = srcHeader.modifyAfterImport;
        
        //reset values
        destHeader.orderTicketNumbers = null; 
        destHeader.cashType = 0; 
        
        destHeader.numericId = 0; 
        destHeader.serviceNumber = 0;
        
        return destHeader;
    }
    
    /**
     * Creates a list of Document lines. Lines are copied (not linked) from the source document.
     */
    private DocumentLines createLinesFromSource(Document destDoc, Document srcDoc, boolean isPositive) {
        int lineNumber = 1;
        boolean isNegative = !isPositive;
        DocumentLines destLines = new DocumentLines();
        
        for (DocumentLine srcLine : srcDoc.getLines()) {
            // A line for which both isPositive and isNegative are false goes into neither part.
            if ((isPositive && srcLine.isPositive()) || (isNegative && srcLine.isNegative())) {
                // The line is created with the copy constructor, so the source document's line
                // objects are not placed in either part.
                DocumentLine destLine = new DocumentLine(srcLine);
                destLine.setDocumentId(destDoc.getHeader().getDocumentId());
                destLine.setLineNumber(lineNumber);
                lineNumber++;
                
                // Recalculated against the destination document, so the line figures follow the
                // part's header settings, such as its discount, before the document totals are
                // calculated.
                lineCalculator.calculateLine(destDoc, destLine);
                destLines.add(destLine);
            }
        }
        
        return destLines;
    }
    
    /**
     * Chooses the tenders by the part's sign and the source's sign. The part whose sign matches
     * the source gets copies of the source tenders plus a compensation equal to its net amount
     * minus the source's net. The other part is paid entirely by one compensation equal to its own
     * net.
     */
    private DocumentPaymentMeans createPaymentMeansFromSource(Document destDoc, Document srcDoc, 
            boolean isPositive, BigDecimal positiveAmount, BigDecimal negativeAmount) {
        DocumentPaymentMeans destPaymentMeans = new DocumentPaymentMeans();

        //payment means must be created AFTER calculating the totals of both documents
        if (isPositive) { //when it is positive we add src payment means + compensation
            if (srcDoc.isPositiveAmount()) { //we copy all the payment means
                int lineNumber = 1;

                for (DocumentPaymentMean srcPayment : srcDoc.getPaymentMeans()) {
                    DocumentPaymentMean destPayment = new DocumentPaymentMean();
                    destPayment.assign(srcPayment, false);
                    destPayment.setDocumentId(destDoc.getHeader().getDocumentId());
                    destPayment.lineNumber = lineNumber;
                    lineNumber++;

                    destPaymentMeans.add(destPayment);
                }

                // Example: a positive part netting 30 from a source netting 20 gets the copied
                // tenders plus a compensation of 10.
                destPaymentMeans.add(createCompensationPaymentMean(destDoc, destPaymentMeans, positiveAmount.subtract(srcDoc.getHeader().getNetAmount())));
            } else {
                destPaymentMeans.add(createCompensationPaymentMean(destDoc, destPaymentMeans, positiveAmount));
            }
        } else {
            // Example: a source netting 20, with a positive part of 30, gives this negative part a
            // single compensation of -10.
            if (srcDoc.isPositiveAmount()) { //whole document as compensation
                destPaymentMeans.add(createCompensationPaymentMean(destDoc, destPaymentMeans, negativeAmount));
            } else { //we copy then all payment means and add compensation
                int lineNumber = 1;

                for (DocumentPaymentMean srcPayment : srcDoc.getPaymentMeans()) {
                    DocumentPaymentMean destPayment = new DocumentPaymentMean();
                    destPayment.assign(srcPayment, false);
                    destPayment.setDocumentId(destDoc.getHeader().getDocumentId());
                    destPayment.lineNumber = lineNumber;
                    lineNumber++;

                    destPaymentMeans.add(destPayment);
                }

                // Example: a source with lines of 5 and -25, netting -20, gives this part the
                // copied tenders plus a compensation of -25 - (-20) = -5. The positive part gets a
                // compensation of 5.
                destPaymentMeans.add(createCompensationPaymentMean(destDoc, destPaymentMeans, negativeAmount.subtract(srcDoc.getHeader().getNetAmount())));
            }
        }
        
        return destPaymentMeans;
    }
    
    private DocumentPaymentMean createCompensationPaymentMean(Document document, DocumentPaymentMeans documentPaymentMeans, BigDecimal amount) {
        DocumentPaymentMean compensation = new DocumentPaymentMean();
        compensation.setDocumentId(document.getHeader().getDocumentId());
        compensation.type = DocumentPaymentMeans.TENDER;
        // Numbered one past the highest existing line, so the compensation follows any copied
        // tenders.
        compensation.lineNumber = documentPaymentMeans.getMaxLineNumber() + 1;
        compensation.paymentMeanId = 1000008;
        // Relies on compensationPaymentMean, which is only non-null here because splitAndTotalize
        // checks it before building any tender.
        compensation.setPaymentMeanName(compensationPaymentMean.getName());
        compensation.currencyId = document.getHeader().currencyId;
        compensation.exchangeRate = document.getHeader().exchangeRate;
        // Amount and net amount are both set to the signed value passed in, so a negative part can
        // carry a negative compensation.
        compensation.setAmount(amount);
        compensation.setNetAmount(amount);
        
        return compensation;
    }
}
