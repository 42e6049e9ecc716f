/*
 * Builds a return document from a sold document and records the return locally and, when online,
 * in the cloud. generateReturn fills the header, negated copies of the lines and a payment line,
 * computes totals, and copies summary lines, data, offers and promotions from the source. Callers
 * may stop there and receive the result through the listener, or let it update the source sale.
 * Online, the source's returned units are written locally and sent to the cloud, and the return is
 * saved only when onReturnedDocumentUnits arrives; offline, the source is flagged unsynchronized
 * and the return is saved at once. saveReturnDocumentValidatedInFiscalPrinter relies on the
 * source, return and connection flag stored by the last generateReturn call.
 */
package icg.tpv.business.models.documentReturn;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.document.DocumentResolutionNumbers;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeLoader;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineReturnInfo;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.PendingPaymentsService;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the listener for its own SalesService and PendingPaymentsService, so their asynchronous
 * results come back through the callbacks below and drive the save steps.
 */
public class ReturnFactory implements OnDocumentLoaderServiceListener, OnPendingPaymentsServiceListener {
    private final IConfiguration configuration;
    private final User user;
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoPaymentMean daoPaymentMean;
    private final DocumentTypeLoader documentTypeLoader;
    private final GlobalAuditManager globalAuditManager;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;

    public boolean isUsingFiscalPrinter = false;

    private final DocumentResolutionNumbers documentResolutionNumbers;

    private final SalesService salesService;

    private final PendingPaymentsService pendingPaymentsService;

    /**
     * Receives generated documents, saved documents and every error; each notification is skipped
     * when it is null.
     */
    private OnReturnFactoryListener listener;

    /**
     * Replaced by each generateReturn call in createHeader and read later by the callbacks and the
     * fiscal-printer save, so a second generateReturn before the earlier callbacks arrive replaces
     * the document they will save.
     */
    private Document returnDocument;
    private Document sourceDocument;

    /**
     * Remembered from generateReturn so that saveReturnDocumentValidatedInFiscalPrinter takes the
     * same online or offline branch.
     */
    private boolean hasConnection;

    /**
     * Set to the negated source net amount when the on-account line is used and to zero when a
     * credit line is assigned; the copy-source path leaves its previous value.
     */
    public BigDecimal onAccountAmount = BigDecimal.ZERO;

    /**
     * Cached by sourcePaymentMeanIsCredit and read in onReceivableVoided when the asynchronous
     * void answer arrives.
     */
    private PaymentMean creditPaymentMean;

    @Inject
    public ReturnFactory(IConfiguration configuration, User user, LineCalculator lineCalculator, TotalsCalculator totalsCalculator,
                    DocumentTypeLoader documentTypeLoader, DaoSale daoSale, DaoTax daoTax, DaoPaymentMean daoPaymentMean,
                    GlobalAuditManager globalAuditManager, DocumentResolutionNumbers documentResolutionNumbers) {
        this.configuration = configuration;
        this.user = user;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        // The rounding mode from the POS configuration is pushed into the shared totals calculator
        // before any document is calculated.
        totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
        this.daoSale = daoSale;
        this.documentTypeLoader = documentTypeLoader;
        this.daoPaymentMean = daoPaymentMean;
        this.daoTax = daoTax;
        this.globalAuditManager = globalAuditManager;
        this.documentResolutionNumbers = documentResolutionNumbers;

        this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);

        // Both services report back to this object, which is why it implements their listener
        // interfaces.
        salesService = new SalesService(configuration.getLocalConfiguration());
        salesService.setOnSalesServiceListener(this);

        pendingPaymentsService = new PendingPaymentsService(configuration.getLocalConfiguration());
        pendingPaymentsService.setOnPendingPaymentsServiceListener(this);
    }

    public void setOnReturnFactoryListener(OnReturnFactoryListener listener) {
        this.listener = listener;
    }

    /**
     * Short form: uses the source payment means, keeps the source lines unchanged and does not
     * skip the delivery-state update.
     */
    public void generateReturn(Document sourceDocument, boolean onlyGenerateDocument, boolean hasConnection) {
        generateReturn(sourceDocument, onlyGenerateDocument, hasConnection, true);
    }

    public void generateReturn(Document sourceDocument, boolean onlyGenerateDocument, boolean hasConnection, boolean usePaymentMeansFromSource) {
        generateReturn(sourceDocument, onlyGenerateDocument, hasConnection, usePaymentMeansFromSource, false, false);
    }

    /**
     * The steps run in order: the header must exist before the lines, because the lines take its
     * document id, and lines and payment means must be in place before totals are calculated. When
     * onlyGenerateDocument is true, nothing is written and the listener gets the return straight
     * away. Otherwise the listener learns of the return only through onReturnDocumentSaved once it
     * is stored.
     */
    public void generateReturn(Document sourceDocument, boolean onlyGenerateDocument, boolean hasConnection, boolean usePaymentMeansFromSource, boolean removeReturnedUnitsFromSource, boolean deliveryStateChanged) {
        this.hasConnection = hasConnection;
        this.sourceDocument = sourceDocument;

        // Optionally trims the in-memory source first, so the return is built only from what
        // remains.
        if (removeReturnedUnitsFromSource)
            this.removeReturnedUnitsFromSource(sourceDocument);

        createHeader(sourceDocument);
        createLines(sourceDocument);

        // Chooses the payment line. It either copies the source means, or, for a sale paid with
        // one credit payment mean, voids the receivable and waits for onReceivableVoided, or else
        // adds a single on-account tender for the whole negated net amount.
        if (usePaymentMeansFromSource)
            assignSourcePaymentMeans(sourceDocument);
        else  if (sourcePaymentMeanIsCredit(sourceDocument))
            cancelCreditPaymentMean(sourceDocument);
        else
            assingOnAccountPaymentMean(sourceDocument);

        totalsCalculator.calculateDocument(returnDocument, false);

        totalsCalculator.getAuxiliarTaxesFields(returnDocument.getTaxes(), daoTax);

        returnDocument.assignSummaryLines(sourceDocument, true);

        returnDocument.assignDocumentData(this.sourceDocument);

        documentResolutionNumbers.assignResolutionNumbers(returnDocument);

        returnDocument.assignOffers(this.sourceDocument, true);
        returnDocument.assignPromotions(this.sourceDocument, true);

        if (!onlyGenerateDocument) {
            if (hasConnection) {
                // Historical log
                if (!deliveryStateChanged && sourceDocument.getHeader().serviceTypeId == 3) {
                    globalAuditManager.audit("VOID SALE - SET DELIVERY STATE", "Set Delivery State to CANCELED (Local & Cloud)", sourceDocument);

                    sourceDocument.getHeader().deliveryStateId = 5;
                    updateDeliveryStateInLocal(sourceDocument, false);
                    salesService.setDocumentDeliveryState(sourceDocument);
                }

                // Historical log
                globalAuditManager.audit("VOID SALE - SET UNITS", "Set returned units in source document (Local & Cloud)", sourceDocument);

                // Passing false keeps the local row synchronized and does not save the return;
                // saving waits for the onReturnedDocumentUnits callback after returnSaleUnits.
                updateSourceDocumentInLocal(sourceDocument, false);
                updateSourceDocumentInCloud(sourceDocument);
            } else {
                // Historical log
                globalAuditManager.audit("VOID SALE - SET UNITS", "Set returned units in source document (Local) (Without connection)", sourceDocument);

                // Offline, the source is flagged for later synchronization and the return document
                // is saved right away inside updateSourceDocumentInLocal.
                updateSourceDocumentInLocal(sourceDocument, true);

                if (!deliveryStateChanged && sourceDocument.getHeader().serviceTypeId == 3) {
                    updateDeliveryStateInLocal(sourceDocument, true);
                }
            }
        } else {
            if (listener != null)
                listener.onReturnDocumentGenerated(returnDocument);
        }
    }

    /**
     * Must follow generateReturn, since it works on the stored returnDocument, sourceDocument and
     * hasConnection. It applies the fiscal module's numbering, control code and extra data to the
     * return, then performs the same source updates as generateReturn without the
     * deliveryStateChanged check.
     */
    public void saveReturnDocumentValidatedInFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterSaleResult) {
        //serie and number
        if (fiscalPrinterSaleResult.serie != null && !fiscalPrinterSaleResult.serie.isEmpty()) {
            returnDocument.getHeader().setSerie(fiscalPrinterSaleResult.serie);
            returnDocument.getHeader().number = fiscalPrinterSaleResult.number;
        }

        returnDocument.getHeader().controlCode = fiscalPrinterSaleResult.controlCode;
        returnDocument.getHeader().setBlockToPrint(fiscalPrinterSaleResult.blockToPrint);

        returnDocument.fillDynamicTables(fiscalPrinterSaleResult);

        if (fiscalPrinterSaleResult.existsReplacingDocumentToPrint()) {
            returnDocument.getHeader().ticketToPrint = fiscalPrinterSaleResult.replacingDocumentToPrint;
        }
        returnDocument.getHeader().isoDocumentId = fiscalPrinterSaleResult.isoDocumentId;

        // Each additional field updates the return's DocumentData with the same field id or adds a
        // new entry, and in both cases tags it with the return's document id.
        if (fiscalPrinterSaleResult.additionalFields != null && !fiscalPrinterSaleResult.additionalFields.isEmpty()) {
            for (Integer idField : fiscalPrinterSaleResult.additionalFields.keySet()) {
                DocumentData dd = returnDocument.getDocumentData(idField);
                if (dd == null) {
                    dd = new DocumentData();
                    dd.setDocumentId(returnDocument.getHeader().getDocumentId());
                    dd.fieldId = idField;
                    dd.value = fiscalPrinterSaleResult.additionalFields.get(idField);
                    returnDocument.getDocumentDataList().add(dd);
                } else {
                    dd.setDocumentId(returnDocument.getHeader().getDocumentId());
                    dd.value = fiscalPrinterSaleResult.additionalFields.get(idField);
                }
            }
        }

        // Historical log
        globalAuditManager.audit("VOID SALE - FISCAL MODULE RESULT OK", returnDocument.getHeader().getSerie() + " - " + returnDocument.getHeader().number + " Signature: " + fiscalPrinterSaleResult.controlCode);

        // Marked modified before it is saved through saveInLocalDatabase later on.
        returnDocument.setModified(true);
        if (hasConnection) {
            if (sourceDocument.getHeader().serviceTypeId == 3) {
                // Historical log
                globalAuditManager.audit("VOID SALE - SET DELIVERY STATE", "Set Delivery State to CANCELED (Local & Cloud)", sourceDocument);

                sourceDocument.getHeader().deliveryStateId = 5;
                updateDeliveryStateInLocal(sourceDocument, false);
                salesService.setDocumentDeliveryState(sourceDocument);
            }

            // Historical log
            globalAuditManager.audit("VOID SALE - SET UNITS", "Set returned units in source document (Local & Cloud)", sourceDocument);

            // Unlike generateReturn, this path sends the cloud request before the local units
            // update.
            updateSourceDocumentInCloud(sourceDocument);
            updateSourceDocumentInLocal(sourceDocument, false);
        } else {
            // Historical log
            globalAuditManager.audit("VOID SALE - SET UNITS", "Set returned units in source document (Local) (Without connection)", sourceDocument);

            updateSourceDocumentInLocal(sourceDocument, true);

            if (sourceDocument.getHeader().serviceTypeId == 3) {
                updateDeliveryStateInLocal(sourceDocument, true);
            }
        }
    }

    /**
     * Works on the source in memory only; nothing is written to storage here.
     */
    private void removeReturnedUnitsFromSource(Document sourceDocument) {
        List<DocumentLine> returnedLines = new ArrayList<DocumentLine>();
        List<DocumentLine> sourceDocumentDeleteLines = new ArrayList<DocumentLine>();
        List<DocumentLine> removeCompletedReturn = new ArrayList<DocumentLine>();

        for (DocumentLine line : sourceDocument.getLines()) {
            // returnedUnits * -1.0 < 0 holds when returnedUnits is positive. Such lines, with no
            // returnSaleId or one equal to the source's own id, are both scheduled for deletion
            // and used as the pool to match against.
            if (line.returnedUnits * -1.0 < 0.0 && (line.returnSaleId == null || line.returnSaleId.equals(sourceDocument.getHeader().getDocumentId()))) {
                sourceDocumentDeleteLines.add(line);
                returnedLines.add(line);
            }
        }

        // Each source line is matched on productSizeId and productSizeId2. Equal absolute units
        // delete the source line, while different units add the returned units into it, so 3 and
        // -1 give 2. Each matched returned line then leaves the pool.
        for (DocumentLine sourceDocumentLine : sourceDocument.getLines()) {
            for (DocumentLine returnedLine : returnedLines) {
                if (returnedLine.productSizeId == sourceDocumentLine.productSizeId && returnedLine.productSizeId2 == sourceDocumentLine.productSizeId2
                        && Math.abs(returnedLine.getUnits()) == Math.abs(sourceDocumentLine.getUnits())) {
                    sourceDocumentDeleteLines.add(sourceDocumentLine);
                    removeCompletedReturn.add(returnedLine);
                } else if (returnedLine.productSizeId == sourceDocumentLine.productSizeId && returnedLine.productSizeId2 == sourceDocumentLine.productSizeId2
                        && Math.abs(returnedLine.getUnits()) != Math.abs(sourceDocumentLine.getUnits())) {

                    sourceDocumentLine.setUnits(sourceDocumentLine.getUnits() + returnedLine.getUnits());
                    removeCompletedReturn.add(returnedLine);
                }
            }
            for (DocumentLine lineToRemoveReturn : removeCompletedReturn) {
                returnedLines.remove(lineToRemoveReturn);
            }
        }
        // Deletion waits until the loops over getLines() have finished, since removing from a list
        // during a for-each over it can fail.
        for (DocumentLine line : sourceDocumentDeleteLines) {
            sourceDocument.getLines().remove(line);
        }
    }

    /**
     * Starts a fresh return document with a new random id, so every call discards the previous
     * returnDocument.
     */
    private void createHeader(Document sourceDocument) {
        returnDocument = new Document();
        returnDocument.setNew(true);
        returnDocument.getHeader().isClosed = false;
        //all returns must not be synchronized so the cloud can apply the return functionality
        returnDocument.getHeader().isSynchronized = false;
        returnDocument.getHeader().isSubTotalized = false;
        returnDocument.getHeader().setDocumentId(UUID.randomUUID());
        returnDocument.getHeader().documentKind = sourceDocument.getDocumentKind();

        returnDocument.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes;
        returnDocument.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes;

        //we must copy the fiscal doc. in the return
        returnDocument.docsFiscal.addAll(sourceDocument.docsFiscal);

        if (sourceDocument.dynamicAttributeValueList != null)
            returnDocument.dynamicAttributeValueList = new ArrayList<>(sourceDocument.dynamicAttributeValueList);

        //copy fiscal lists
        returnDocument.getHeader().shopsFiscal.addAll(sourceDocument.getHeader().shopsFiscal);
        returnDocument.getHeader().providersFiscal.addAll(sourceDocument.getHeader().providersFiscal);
        returnDocument.getHeader().companiesFiscal.addAll(sourceDocument.getHeader().companiesFiscal);
        returnDocument.getHeader().accountingCompaniesFiscal.addAll(sourceDocument.getHeader().accountingCompaniesFiscal);
        returnDocument.getHeader().salesFiscal.addAll(sourceDocument.getHeader().salesFiscal);
        returnDocument.getHeader().subtotalsFiscal.addAll(sourceDocument.getHeader().subtotalsFiscal);

        //document type of the return depends on the source document type
        int sourceDocType = sourceDocument.getHeader().documentTypeId;

        // Return document type: Honduras always uses 4. Otherwise source types 1 and 7 map to 3, 2
        // maps to 4, 6 stays 6, and 26 or 27 map to 28; any other source type leaves the id as the
        // new Document sets it. getReturnSerie repeats this table and must be kept in step.
        if (configuration.isHonduras()) {
            returnDocument.getHeader().documentTypeId = 4;
        } else {
            switch (sourceDocType) {
                case 1:
                    returnDocument.getHeader().documentTypeId = 3;
                    break;
                case 2:
                    returnDocument.getHeader().documentTypeId = 4;
                    break;
                case 6:
                    returnDocument.getHeader().documentTypeId = 6;
                    break;
                case 7:
                    returnDocument.getHeader().documentTypeId = 3;
                    break;
                case 26:
                case 27:
                    returnDocument.getHeader().documentTypeId = 28;
                    break;
            }
        }

        //assign serie & number
        try {
            // The serie and next number come from the document type, and a missing type leaves
            // them unset. A ConnectionException is reported to the listener while the header build
            // continues.
            DocumentType docType = documentTypeLoader.getDocumentType(returnDocument.getHeader().documentTypeId);
            if (docType != null) {
                returnDocument.getHeader().setSerie(docType.serie);
                returnDocument.getHeader().number = documentTypeLoader.getNextDocumentNumber(returnDocument.getHeader().documentTypeId, docType.serie);
            }
        } catch (ConnectionException e) {
            sendException(e, returnDocument.getHeader().getDocumentId());
        }

        //assign actual shop-pos-host-Z document fields
        returnDocument.getHeader().shopId = configuration.getShop().shopId;
        returnDocument.getHeader().posId = configuration.getPos().posId;
        returnDocument.getHeader().originPosId = configuration.getPos().posId;
        returnDocument.getHeader().z = configuration.getCurrentZ();

        //assign start date, date and time
        returnDocument.getHeader().setStartDate(new Date());

        // The date follows the shop's rupture time, while the start date and time come from the
        // clock.
        returnDocument.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());

        returnDocument.getHeader().setTime(DateUtils.getCurrentTime());

        //cashier, warehouse
        returnDocument.getHeader().cashierId = this.user.getSellerId();
        returnDocument.getHeader().wareHouseId = sourceDocument.getHeader().wareHouseId;

        //price list - currency
        returnDocument.getHeader().currencyId = sourceDocument.getHeader().currencyId;
        returnDocument.getHeader().setCurrency(sourceDocument.getHeader().getCurrency());
        returnDocument.getHeader().exchangeRate = sourceDocument.getHeader().exchangeRate;
        returnDocument.getHeader().priceListId = sourceDocument.getHeader().priceListId;
        returnDocument.getHeader().isTaxIncluded = sourceDocument.getHeader().isTaxIncluded;

        //customer
        returnDocument.getHeader().customerId = sourceDocument.getHeader().customerId;

        //delivery
        returnDocument.getHeader().serviceTypeId = sourceDocument.getHeader().serviceTypeId;
        returnDocument.getHeader().setDeliveryDate(sourceDocument.getHeader().getDeliveryDate());
        returnDocument.getHeader().deliveryAddressId = sourceDocument.getHeader().deliveryAddressId;
        // The return itself is created with delivery state 5, the value the audit text calls
        // canceled.
        returnDocument.getHeader().deliveryStateId = 5;

        returnDocument.assignHeaderDiscountFromOther(sourceDocument, true);
        returnDocument.assignServiceChargeFromOther(sourceDocument);
        returnDocument.assignHeaderDiscountLinesFromOther(sourceDocument, true);

        returnDocument.setCustomer(sourceDocument.getHeader().getCustomer());
        returnDocument.getHeader().seller = sourceDocument.getHeader().seller;
        returnDocument.getHeader().sourceSaleId = sourceDocument.getHeader().getDocumentId();
        // Uses the source's ISO id when it is not empty; otherwise it joins serie and number, so
        // serie A and number 12 give "A - 12".
        returnDocument.getHeader().serieNumberOfReturn = !sourceDocument.getHeader().getIsoDocumentId().isEmpty() ? sourceDocument.getHeader().getIsoDocumentId() : sourceDocument.getHeader().getSerie() + " - " + sourceDocument.getHeader().number;
        returnDocument.getHeader().resolutionNumberOfReturn = sourceDocument.getHeader().getResolutionNumber();
    }

    /**
     * Returns the serie the return would get for a given source type, using the same mapping as
     * createHeader. Unmapped types look up type id 0, and a missing type or a ConnectionException
     * yields an empty string.
     */
    public String getReturnSerie(int sourceDocType)
    {
        int documentTypeId = 0;

        boolean isHondurar = configuration.isHonduras();

        if (isHondurar) {
            documentTypeId = 4;
        } else {
            switch (sourceDocType) {
                case 1:
                    documentTypeId = 3;
                    break;
                case 2:
                    documentTypeId = 4;
                    break;
                case 6:
                    documentTypeId = 6;
                    break;
                case 7:
                    documentTypeId = 3;
                    break;
                case 26:
                case 27:
                    documentTypeId = 28;
                    break;
            }
        }

        try {
            DocumentType docType = documentTypeLoader.getDocumentType(documentTypeId);
            if (docType != null) {
                return docType.serie;
            }
        } catch (ConnectionException e) {
            sendException(e, null);
        }

        return "";
    }

    /**
     * Each source line is copied into a new line owned by the return and pointed back to the
     * source sale and line number, with units, charges, discounts, offers and promotions negated.
     */
    private void createLines(Document sourceDocument) {
        DocumentLine returnLine;

        for (DocumentLine line : sourceDocument.getLines()) {
            returnLine = new DocumentLine();
            returnLine.setNew(true);
            returnLine.assign(line);
            //we must assign the new parent id
            returnLine.setDocumentId(returnDocument.getHeader().getDocumentId());
            returnLine.setInvoiceId(returnDocument.getHeader().getDocumentId());
            returnLine.setNewLineId();
            //we must assign return info
            returnLine.returnSaleId = sourceDocument.getHeader().getDocumentId();
            returnLine.returnLineNumber = line.lineNumber;
            //we must negate units and amounts (only for total amounts not the unitPrice)
            returnLine.negateUnits();
            returnLine.negateChargesDiscounts();
            returnLine.negateOffersAndPromotions();
            returnLine.returnedUnits = 0; //we must remove partial returns

            returnDocument.getLines().add(returnLine);

            // Lines without promotions get their amounts recomputed from the negated units; lines
            // with promotions keep their copied amounts and only have them negated. The line is
            // added to the document before calculation, and calculateLine receives the document as
            // well.
            if (returnLine.getLinePromotions() == null || returnLine.getLinePromotions().isEmpty())
                lineCalculator.calculateLine(returnDocument, returnLine);
            else
                returnLine.negateAmounts();
        }
    }

    /**
     * Copies every source payment line into the return, then corrects the last line for a
     * payment-mean charge or discount, using the source currency's decimalCount as the scale.
     */
    private void assignSourcePaymentMeans(Document sourceDocument) {
        returnDocument.getPaymentMeans().clearAll();

        if (sourceDocument.getPaymentMeans().size() > 0) {
            for (DocumentPaymentMean dpm : sourceDocument.getPaymentMeans()) {
                returnDocument.getPaymentMeans().addNewLine(dpm, true);
            }

            int decimals = sourceDocument.getHeader().getCurrency().decimalCount;
            DocumentPaymentMean lastLine = returnDocument.getPaymentMeans().getLastLine();
            // Type 100 subtracts paymentMeanChargeDiscountValue. Types 101 and 102 subtract the
            // sum of the type 3 header discount lines, or nothing when there are no header
            // discount lines. Example: a net amount of 50.004 and a value of 2 give 48.004, stored
            // as 48.00 with two decimals.
            if (null != lastLine && lastLine.paymentMeanChargeDiscountType != 0) {
                BigDecimal amount = lastLine.getNetAmount();
                BigDecimal discountAndCharges = BigDecimal.ZERO;
                if (lastLine.paymentMeanChargeDiscountType == 100) {
                    discountAndCharges = new BigDecimal(lastLine.paymentMeanChargeDiscountValue).negate();
                } else if (lastLine.paymentMeanChargeDiscountType == 101 || lastLine.paymentMeanChargeDiscountType == 102) {
                    if (returnDocument.getHeader().headerDiscountLines != null) {
                        for (DocumentLine documentLine : this.returnDocument.getHeader().headerDiscountLines) {
                            // only the payment mean charge/discount lines
                            if (documentLine.lineType == 3) {
                                discountAndCharges = discountAndCharges.add(documentLine.getNetAmount());
                            }
                        }
                        discountAndCharges = discountAndCharges.negate();
                    }
                }

                amount = amount.add(discountAndCharges);
                lastLine.setNetAmount(amount.setScale(decimals, RoundingMode.HALF_UP));
            }
        }
    }

    /**
     * Replaces all payment lines with one tender line for payment mean 1000002 carrying the source
     * net amount negated, so 25.40 becomes -25.40, and records that amount in onAccountAmount.
     */
    private void assingOnAccountPaymentMean(Document sourceDocument) {
        returnDocument.getPaymentMeans().clearAll();

        DocumentPaymentMean documentPaymentMean = new DocumentPaymentMean();
        documentPaymentMean.type = DocumentPaymentMeans.TENDER;
        documentPaymentMean.paymentMeanId = 1000002;
        documentPaymentMean.setDocumentId(returnDocument.getHeader().getDocumentId());
        documentPaymentMean.lineNumber = 1;
        documentPaymentMean.setCurrency(sourceDocument.getHeader().getCurrency());
        documentPaymentMean.currencyId = sourceDocument.getHeader().currencyId;
        documentPaymentMean.exchangeRate = sourceDocument.getHeader().exchangeRate;
        documentPaymentMean.setNetAmount(sourceDocument.getHeader().getNetAmount().negate());
        documentPaymentMean.setAmount(documentPaymentMean.getNetAmount());

        returnDocument.getPaymentMeans().add(documentPaymentMean);

        onAccountAmount = documentPaymentMean.getNetAmount();
    }

    /**
     * Called from onReceivableVoided; replaces the payment lines with one tender line of the
     * cached credit payment mean for the given amount.
     */
    private void assignCreditPaymentMean(PaymentMean paymentMean, BigDecimal creditAmount) {
        returnDocument.getPaymentMeans().clearAll();

        DocumentPaymentMean documentPaymentMean = new DocumentPaymentMean();
        documentPaymentMean.type = DocumentPaymentMeans.TENDER;
        documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
        documentPaymentMean.setDocumentId(returnDocument.getHeader().getDocumentId());
        documentPaymentMean.lineNumber = 1;
        documentPaymentMean.setCurrency(sourceDocument.getHeader().getCurrency());
        documentPaymentMean.currencyId = sourceDocument.getHeader().currencyId;
        documentPaymentMean.exchangeRate = sourceDocument.getHeader().exchangeRate;
        documentPaymentMean.setNetAmount(creditAmount);
        documentPaymentMean.setAmount(creditAmount);

        returnDocument.getPaymentMeans().add(documentPaymentMean);

        onAccountAmount = BigDecimal.ZERO;
    }

    /**
     * Any lookup failure becomes null, so sourcePaymentMeanIsCredit treats it as not credit and
     * the on-account path is used.
     */
    private PaymentMean getPaymentMeanById(int paymentMeanId) {
        try {
            return daoPaymentMean.getPaymentMeanById(paymentMeanId);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Only a sale with exactly one payment line can count as credit; the matching PaymentMean is
     * cached for the later callback.
     */
    private boolean sourcePaymentMeanIsCredit(Document sourceDocument) {
        if (sourceDocument.getPaymentMeans().size() == 1) {
            DocumentPaymentMean documentPaymentMean = sourceDocument.getPaymentMeans().get(0);
            PaymentMean paymentMean = getPaymentMeanById(documentPaymentMean.paymentMeanId);

            if (paymentMean != null && paymentMean.isCredit) {
                creditPaymentMean = paymentMean;
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the pending-payments service to void the receivable tied to the source id and payment
     * line number, for the absolute amount as a double, so -30.00 is sent as 30.0.
     * onReceivableVoided handles the answer.
     */
    private void cancelCreditPaymentMean(Document sourceDocument) {
        if (sourceDocument.getPaymentMeans().size() == 1) {
            DocumentPaymentMean pm = sourceDocument.getPaymentMeans().get(0);
            UUID documentId = sourceDocument.getHeader().getDocumentId();
            int lineNumber = pm.lineNumber;
            BigDecimal amount = pm.getNetAmount().abs();
            pendingPaymentsService.voidReceivable(documentId, lineNumber, amount.doubleValue());
        }
    }

    @Override
    public void onReceivableVoided(double requestedAmount, double voidedAmount) {
        // The voided amount, whatever its sign, becomes a negative payment amount, so 30.0 gives
        // -30.0; requestedAmount is not used.
        assignCreditPaymentMean(creditPaymentMean, BigDecimal.valueOf(Math.abs(voidedAmount)).negate());
    }

    /**
     * Builds the units payload from the given document: its id and, for each line, the line id and
     * units.
     */
    private DocumentReturnInfo getReturnInfo(Document documentReturn) {
        DocumentReturnInfo returnInfo = new DocumentReturnInfo();
        returnInfo.setDocumentId(documentReturn.getHeader().getDocumentId());

        for (DocumentLine returnLine : documentReturn.getLines()) {
            DocumentLineReturnInfo lineReturnInfo = new DocumentLineReturnInfo();
            lineReturnInfo.lineId = returnLine.lineId;
            lineReturnInfo.units = returnLine.getUnits();

            returnInfo.getLines().add(lineReturnInfo);
        }

        return returnInfo;
    }

    private void updateSourceDocumentInCloud(Document documentReturn) {
        DocumentReturnInfo documentReturnInfo = getReturnInfo(documentReturn);
        salesService.returnSaleUnits(documentReturnInfo);
    }

    /**
     * Writes delivery state 5 for the given document id, and resets its synchronized flag only
     * when asked. Errors go to the listener.
     */
    private void updateDeliveryStateInLocal(Document documentReturn, boolean setStateToNotSynchronized) {
        try {
            // 1) We set the delivery state of the document as canceled
            daoSale.updateDeliveryState(documentReturn.getHeader().getDocumentId(), 5);

            if (setStateToNotSynchronized) {
                // 2) We set the document as not synchronized
                daoSale.resetSynchronized(documentReturn.getHeader().getDocumentId());
            }
        } catch (Exception ex) {
            sendException(ex, documentReturn.getHeader().getDocumentId());
        }
    }

    /**
     * Writes the returned units for each line id. Only when setStateToNotSynchronized is true does
     * it also reset the synchronized flag and save the return document. Any exception goes to the
     * listener and stops the remaining steps.
     */
    private void updateSourceDocumentInLocal(Document documentReturn, boolean setStateToNotSynchronized) {
        try {
            DocumentReturnInfo documentReturnInfo = getReturnInfo(documentReturn);

            // 1) We modify the returned and returnedUnits column in the documentLine's table
            daoSale.returnSaleLineUnits(documentReturnInfo);

            if (setStateToNotSynchronized) {
                // 2) We set the document as not synchronized
                daoSale.resetSynchronized(documentReturn.getHeader().getDocumentId());

                // 3) We save the return document
                saveInLocalDatabase();
            }
        } catch (Exception ex) {
            sendException(ex, documentReturn.getHeader().getDocumentId());
        }
    }

    @Override
    public void onReturnedDocumentUnits(UUID documentId) {
        // In the online path, the cloud's confirmation of returned units triggers the local save
        // of the return.
        saveInLocalDatabase();
    }

    /**
     * Header discount, service charge and total rounding are folded into lines before the sale is
     * stored; then the summary lines are saved and the sale totalized. Failures in
     * saveSummaryLines are handled there, so totalizing and the saved notification still follow;
     * any other failure skips the notification.
     */
    private void saveInLocalDatabase() {
        try {
            //we must convert the doc. discount in doc. line discount
            returnDocument.convertHeaderDiscountInDocumentLines();
            returnDocument.convertServiceChargeInDocumentLine();
            returnDocument.convertTotalRoundingInDocumentLine();

            daoSale.saveSale(returnDocument);
            saveSummaryLines(returnDocument);
            daoSale.totalizeSale(returnDocument);

            sendReturnDocumentSaved();
        } catch (Exception ex) {
            sendException(ex, returnDocument.getHeader().getDocumentId());
        }
    }

    /**
     * Nothing is saved when summaryLines is null or empty.
     */
    private void saveSummaryLines(Document doc) {
        try {
            if (doc.summaryLines != null && !doc.summaryLines.isEmpty()) {
                daoSale.saveSaleLinesSummary(doc.summaryLines);
            }
        } catch (Exception ex) {
            // Historical log
            globalAuditManager.audit("VOID SALE - EXCEPTION SAVING SUMMARY LINES", ex.getMessage());

            sendException(ex, doc.getHeader().getDocumentId());
        }
    }

    public Document getReturnDocument() {
        return this.returnDocument;
    }

    /**
     * Service errors update the cloud connection status and are reported to the listener without a
     * document id.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String messageFromCloud) {
        CloudConnectionStatusHelper.doConnectionControl(type, messageFromCloud);
        sendException(new Exception(message), null);
    }

    private void sendException(Exception ex, UUID documentId) {
        if (listener != null)
            listener.onException(ex, documentId);
    }

    private void sendReturnDocumentSaved() {
        if (listener != null)
            listener.onReturnDocumentSaved(returnDocument);
    }

    /**
     * The remaining loader and pending-payments callbacks are not needed here and are left empty.
     */
    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> documentHeaders, int currentPage, int totalPages, int totalRows) {

    }

    @Override
    public void onDocumentLoaded(Document document) {

    }

    @Override
    public void onGatewayReceiptLinesSaved() {

    }

    @Override
    public void onDocumentTracked(DocumentHeader documentHeader, UUID documentId) {

    }

    @Override
    public void onIsDocumentPending(String gToken, boolean isPending) {

    }

    @Override
    public void onKitchenStateLoaded(SaleKitchenState saleKitchenState) {
    }

    @Override
    public void onFiscalInformationXmlLoaded(String fiscalInformationXml) {
    }

    @Override
    public void onSaleSaved() {
    }
    
    @Override
    public void onDeliveryDateChanged() {

    }

    @Override
    public void onCustomerPendingPaymentsLoaded(List<Receivable> receivables) {
    }

    @Override
    public void onCustomerPendingPaymentsChanged() {

    }

    @Override
    public void onCheckCustomerPendingPaymentsHasChanged(boolean pendingPaymentsChanged) {

    }

    @Override
    public void onCustomerSaved(int customerId) {

    }

    @Override
    public void onSellerSaved(int sellerId) {

    }
    
}
