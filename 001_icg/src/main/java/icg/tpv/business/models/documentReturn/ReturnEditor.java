/*
 * Builds and finishes a return against an earlier sale. createNewReturnHeader keeps the source
 * sale and its payments in fields and creates an empty return header with no serie or number yet.
 * The move methods then shift whole lines or single units between the two documents, recalculating
 * lines, header discounts and totals on both after each move, and the payment methods build and
 * adjust the return's negative tender lines. Saving runs in two steps: saveAndUpdateSourceUnits or
 * deleteReturnDocument records the returned units locally and, when connected, through the sales
 * service, and onReturnedDocumentUnits then either numbers, negates, pays and stores the return or
 * deletes it, guided by operationType. Many failures are caught and passed to the listener's
 * onException, some are swallowed, and checkPrerequisites throws.
 */
package icg.tpv.business.models.documentReturn;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.document.DocumentResolutionNumbers;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.document.documentEditor.ProRatedPricesCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeLoader;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.business.models.total.DocumentValidator;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.CalculateOptions;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineReturnInfo;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.common.utilities.StringUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The class registers itself in the constructor as the sales service listener. Of its callbacks,
 * only onReturnedDocumentUnits and onError do work, and onReturnedDocumentUnits is also called
 * directly when the units update runs offline.
 */
public class ReturnEditor implements OnDocumentLoaderServiceListener {
    /**
     * Tells onReturnedDocumentUnits which request started the units update, so that one shared
     * callback can finish either a save or a delete.
     */
    private enum OperationType {
        SAVE_DOCUMENT,
        DELETE_DOCUMENT
    }

    /**
     * When true, which is the default, a fully moved source line object itself leaves the source
     * and joins the return. When false, a copy goes to the return and the source line stays in
     * place with zero units and the return reason set.
     */
    private boolean isReturnedUnitsOnTarget = true;

    /**
     * originalTotalAmount is the caller's total from createNewReturnHeader; saveInLocalDatabase
     * compares it with the return's absolute net amount to detect a full return.
     * pendingTotalAmount is the source's not-yet-returned amount, which assignSourcePaymentMean
     * uses to decide whether the single payment goes back in full.
     */
    private BigDecimal originalTotalAmount, pendingTotalAmount;
    /**
     * Payment lines of the source sale. Every payment assignment starts from them, and they are
     * also passed to the totals calculator whenever the return is recalculated.
     */
    private DocumentPaymentMeans originalPaymentMeans;

    /**
     * Both are set only by createNewReturnHeader. Until then, methods such as the moves and the
     * payment changes would dereference null.
     */
    private Document sourceDocument, returnDocument;
    /**
     * An explicit current line set from outside. While it is null, getCurrentPaymentMean falls
     * back to the last unlocked visible line.
     */
    private DocumentPaymentMean currentPaymentMean;

    /**
     * Read from the source in createNewReturnHeader. When true, saveInLocalDatabase returns every
     * source tender line and recalculates totals without the original payments.
     */
    private boolean containsTaxesToReturn;
    /**
     * Stored by saveAndUpdateSourceUnits and read later by assignCashPaymentMean, which adds the
     * source tips to the cash line only when it is set.
     */
    private boolean includeTips;

    private OnReturnEditorListener listener;
    private final IConfiguration configuration;

    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCashTransaction daoCashTransaction;
    private final DaoSeller daoSeller;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final DocumentTypeLoader documentTypeLoader;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final IPaymentGatewayUtils paymentGatewayUtils;
    private final DaoProduct daoProduct;
    private final DaoCurrency daoCurrency;
    private final DaoDocumentType daoDocumentType;
    private final GlobalAuditManager globalAuditManager;
    private final HioScreenService hioScreenService;
    private final DocumentResolutionNumbers documentResolutionNumbers;
    private final ProRatedPricesCalculator proRatedPricesCalculator;
    private final User user;

    private final SalesService salesService;

    /**
     * Set just before a units update starts. onReturnedDocumentUnits switches on it, so it must
     * hold a value by the time that callback runs.
     */
    private OperationType operationType;

    /**
     * Guice injects the collaborators. Besides storing them, the constructor sets the rounding
     * type and menu-tax break-down on the injected calculators, builds hioScreenService and
     * salesService from the local configuration instead of receiving them, and registers this
     * object as the sales service listener.
     */
    @Inject
    public ReturnEditor(IConfiguration configuration, IPaymentGatewayUtils paymentGatewayUtils, User user,
                        LineCalculator lineCalculator, TotalsCalculator totalsCalculator,
                        DocumentTypeLoader documentTypeLoader, DaoSale daoSale, DaoPaymentMean daoPaymentMean,
                        DaoCashTransaction daoCashTransaction, DaoTax daoTax, DaoSeller daoSeller,
                        FiscalPrinterTotalizationHelper fiscalPrinterHelper, DaoProduct daoProduct,
                        DaoCurrency daoCurrency, DaoDocumentType daoDocumentType, GlobalAuditManager globalAuditManager,
                        DocumentResolutionNumbers documentResolutionNumbers, ProRatedPricesCalculator proRatedPricesCalculator) {
        this.configuration = configuration;
        this.user = user;
        this.daoSale = daoSale;
        this.daoTax = daoTax;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCashTransaction = daoCashTransaction;
        this.daoSeller = daoSeller;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        // The rounding type is written into the injected TotalsCalculator itself, so every later
        // calculateDocument call from this editor rounds totals as the POS type configures.
        this.totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
        this.documentTypeLoader = documentTypeLoader;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.daoProduct = daoProduct;
        this.daoCurrency = daoCurrency;
        this.daoDocumentType = daoDocumentType;
        this.globalAuditManager = globalAuditManager;
        this.hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
        this.documentResolutionNumbers = documentResolutionNumbers;
        this.proRatedPricesCalculator = proRatedPricesCalculator;

        // Set once here, it applies to every line the injected line calculator computes
        // afterwards.
        this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);

        this.salesService = new SalesService(configuration.getLocalConfiguration());
        // Registering here routes the sales service replies, including returned units and errors,
        // to the listener overrides at the end of the class.
        this.salesService.setOnSalesServiceListener(this);
    }

    public Document getSourceDocument() {
        return sourceDocument;
    }

    public Document getReturnDocument() {
        return returnDocument;
    }

    public DocumentPaymentMeans getOriginalPaymentMeans() {
        return originalPaymentMeans;
    }

    public boolean isReturnedUnitsOnTarget() {
        return isReturnedUnitsOnTarget;
    }

    public void setReturnedUnitsOnTarget(boolean returnedUnitsOnTarget) {
        isReturnedUnitsOnTarget = returnedUnitsOnTarget;
    }

    public void setOnReturnEditorListener(OnReturnEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the payment mean up by id. A missing record or any lookup failure gives false rather
     * than an error.
     */
    public boolean isCreditPaymentMean(int paymentMeanId) {
        try {
            PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
            if (paymentMean != null) {
                return paymentMean.isCredit;
            }
        } catch (Exception ex) {}

        return false;
    }

    /**
     * Runs only when the sale was made in a shop other than the configured one. Each line that has
     * taxes gets this shop's taxes for its product and is recalculated, and the document totals
     * are recalculated once at the end. Lines without taxes, and sales from the current shop, are
     * left as they are.
     */
    public void replaceTaxesIfNecessary(Document sourceDocument) {
        if (sourceDocument.getHeader().shopId != configuration.getShop().shopId) {
            for (DocumentLine line : sourceDocument.getLines()) {
                if (line.getTaxes().size() > 0) { //force replace taxes
                    Customer customer = sourceDocument.getHeader().getCustomer();
                    // Linked taxes are taken off before the replacement and added again
                    // afterwards, so they are derived from the new base taxes. Both steps run only
                    // for a customer with applyLinkedTax.
                    if(customer != null && customer.applyLinkedTax) {
                        removeLinkedTaxes(sourceDocument, line);
                    }
                    // The new list depends on the sale's service type and tax exemption, as
                    // getTaxes describes.
                    DocumentLineTaxes taxes = getTaxes(sourceDocument, line.getDocumentId(), line.lineNumber, line.productId);
                    line.replaceTaxes(taxes);
                    if(customer != null && customer.applyLinkedTax){
                        applyLinkedTaxes(sourceDocument, line);
                    }
                    // Each line is recalculated as soon as its taxes change, because the document
                    // totals computed after the loop are built from all the lines.
                    lineCalculator.calculateLine(sourceDocument, line);
                }
            }

            totalsCalculator.calculateDocument(sourceDocument, false);
        }
    }

    /**
     * Service types 2, 3, 4, 6 and 7 read product tax list 3, and all others read list 1. If list
     * 3 is empty for these types, the default take-away taxes are used. If the result is still empty,
     * the default sale taxes are used. Returns null after reporting an error.
     */
    private DocumentLineTaxes getTaxes(Document document, UUID documentId, int lineNumber, int productId) {

        // Read once; the same five service type ids select tax list 3 and also enable the
        // take-away fallback below.
        int serviceTypeId = document.getHeader().serviceTypeId;

        try {
            List<Tax> taxes;

            DocumentLineTaxes documentLineTaxes = new DocumentLineTaxes();

            if (serviceTypeId == 2 || serviceTypeId == 3 || serviceTypeId == 4 || serviceTypeId == 6 || serviceTypeId == 7) {
                taxes =  daoTax.getProductTaxes(productId, 3);
            } else {
                taxes =  daoTax.getProductTaxes(productId, 1);
            }

            if ((serviceTypeId == 2 || serviceTypeId == 3 || serviceTypeId == 4 || serviceTypeId == 6 || serviceTypeId == 7) && (taxes == null || taxes.isEmpty())) { //if the product has no taxes of this kind, use default take away taxes
                taxes = configuration.getDefaultTakeAwayTaxes();
            }

            documentLineTaxes.addTaxes(taxes != null && !taxes.isEmpty() ? taxes : configuration.getDefaultSaleTaxes());

            if (document.getHeader().hasTaxExemption()) {
                double exemption = document.getHeader().taxExemption.doubleValue();
                for (DocumentLineTax tax : documentLineTaxes) {
                    // The exemption cuts each percentage proportionally: a 21 percent tax with a
                    // 50 percent exemption becomes 21 - 21*50/100 = 10.5, and the tax is flagged
                    // as modified.
                    tax.percentage -= (tax.percentage * exemption) / 100;
                    tax.setModified(true);
                }
            }

            documentLineTaxes.setDocumentAndLineNumber(documentId, lineNumber); //assign to an existing document

            return documentLineTaxes;

        } catch (Exception ex) {
            // The caller receives null on any failure, after the listener has been told.
            sendException(ex);
            return null;
        }
    }

    /**
     * For every line tax whose base tax has a linkedTaxId above zero, adds that linked tax after
     * the existing ones. Linked taxes are collected first and added after the loop, because the
     * loop iterates over the same tax list. A lookup failure is reported, and the line keeps the
     * state it had.
     */
    private void applyLinkedTaxes(Document document, DocumentLine documentLine) {
        try {
            List<Tax> linkedTaxes = new ArrayList<>();
            Tax linkedTax;
            for (DocumentLineTax tax: documentLine.getTaxes()){
                Tax baseTax = daoTax.getTaxById(tax.taxId);
                if(baseTax.linkedTaxId > 0){
                    linkedTax = daoTax.getTaxById(baseTax.linkedTaxId);
                    // Positions continue after the current taxes: with two taxes on the line, the
                    // first linked tax gets position 3 and the second gets 4.
                    linkedTax.position = documentLine.getTaxes().getTaxesCount() + linkedTaxes.size() + 1;
                    linkedTaxes.add(linkedTax);
                }
            }
            // The tax list is bound to the line and the line recalculated only when at least one
            // linked tax was found.
            if(!linkedTaxes.isEmpty()) {
                documentLine.getTaxes().addTaxes(linkedTaxes);
                documentLine.getTaxes().setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
                lineCalculator.calculateLine(document, documentLine);
            }
        }catch (Exception e){
            sendException(e);
        }
    }

    /**
     * Removes from the line every tax whose id is the linkedTaxId of some tax on the same line,
     * then recalculates the line. Lines with one tax or none are skipped. Failures are reported to
     * the listener.
     */
    private void removeLinkedTaxes(Document document, DocumentLine documentLine) {
        try {
            if (documentLine.getTaxes().size() > 1) {
                List<Integer> linkedIds = new ArrayList<>();
                for (DocumentLineTax tax : documentLine.getTaxes()) {
                    Tax baseTax = daoTax.getTaxById(tax.taxId);
                    if (baseTax.linkedTaxId > 0) {
                        linkedIds.add(baseTax.linkedTaxId);
                    }
                }
                // Matching taxes go into a separate list and are removed after the loop. They are
                // recorded in getDeletedLines first, so the tax list still holds them after they
                // leave the visible taxes.
                List<DocumentLineTax> linkedTaxesToRemove = new ArrayList<>();
                for (DocumentLineTax documentTax : documentLine.getTaxes()) {
                    if (linkedIds.contains(documentTax.taxId)) {
                        linkedTaxesToRemove.add(documentTax);
                    }
                }
                documentLine.getTaxes().getDeletedLines().addAll(linkedTaxesToRemove);
                documentLine.getTaxes().removeAll(linkedTaxesToRemove);
                lineCalculator.calculateLine(document, documentLine);
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /** remove returned and locked units from sourceDocument**/
    public void removeReturnedAndLockedUnitsFromSource(Document document) {

        // Amounts are rounded with the currency's decimal count, or with 2 decimals when the
        // header has no currency.
        int currencyDecimals = 2;
        if (document.getHeader().getCurrency() != null) {
            currencyDecimals = document.getHeader().getCurrency().decimalCount;
        }
        // The net total before any line changes. It is passed to calculateHeaderDiscountLines at
        // the end, after lines were removed or reduced.
        BigDecimal orignalNetAmount = document.getLines().getTotalNetAmount(currencyDecimals);

        BigDecimal proratedNetAmount = BigDecimal.ZERO;

        List<DocumentLine> deletedLines = new ArrayList<>();

        for (DocumentLine line : document.getLines()) {
            // There are three cases per line. Invoiced advance-payment lines are dropped without
            // touching the prorated amount. Fully returned lines, and lines linked to a return or
            // a void, are dropped with their whole net amount prorated. Partly returned lines lose
            // their returned units, and only that share is prorated.
            if(line.advancePaymentOrderInvoiced){
                deletedLines.add(line);
            }
            else if (DoubleUtils.equals(line.getUnits(), line.returnedUnits) || line.returnSaleId != null || line.isVoidOrigin() || line.isVoidDestination()) {
                deletedLines.add(line); // if all units are returned or related with another document (return or void)
                proratedNetAmount = proratedNetAmount.add(line.getNetAmount());
            } else if (!DoubleUtils.isZero(line.returnedUnits)) { //if there are returned units
                double originalUnits = line.getUnits();
                line.incrementUnits1(-line.returnedUnits);
                if (line.isDiscountByAmount) { //if discount by amount recalculate discount amount for new units
                    recalculateLineDiscountAmount(line, originalUnits);
                }
                // The returned share is line.getNetAmount() divided by the original unit count at
                // 8 decimals, times the returned units. For a net amount of 30 on 3 original units
                // with 1 unit returned, this adds 10.
                BigDecimal netAmountPortion = line.getNetAmount().divide(BigDecimal.valueOf(originalUnits), 8, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(line.returnedUnits));
                proratedNetAmount = proratedNetAmount.add(netAmountPortion);
            }
        }

        // Lines are removed in a second pass because the first loop iterates over the same line
        // list.
        for (DocumentLine line : deletedLines) {
            document.getLines().remove(line);
        }

        // For example, a header discount of 10 on a header net of 90 gives a base of 100. With 25
        // prorated, the fraction is 0.25, and the new discount is 10 × 0.75 = 7.5. Nothing changes
        // when either the discount or the prorated amount is zero.
        BigDecimal headerDiscount = document.getHeader().getDiscountByAmount();

        //update header discount if there is any
        if (headerDiscount.compareTo(BigDecimal.ZERO) > 0 && proratedNetAmount.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal totalNetAmount = document.getHeader().getNetAmount().add(document.getHeader().getDiscountByAmount()); //get header net amount without header discount
            BigDecimal pct = proratedNetAmount.divide(totalNetAmount, 8, RoundingMode.HALF_UP); // get prorratedNetAmount/TotalNetAmount fraction
            BigDecimal remainder = BigDecimal.ONE.subtract(pct);  // get (1 - prorratedNetAmount/TotalNetAmount) remaining fraction
            BigDecimal newHeaderDiscount = headerDiscount.multiply(remainder); // multiply by prorated discount by remaining fraction
            document.getHeader().setDiscountByAmount(newHeaderDiscount);
            // The discount object keeps its own double copy of the amount, so it is refreshed from
            // the new header value.
            final double amount = document.getHeader().getDiscountByAmount().doubleValue();
            document.getHeader().getDiscount().discountByAmount = amount;
        }

        //update line taxes
        for(final DocumentLine line: document.getLines()) {
            // Every remaining line is recalculated before the header discount lines and the
            // document totals, which are built from the lines.
            lineCalculator.calculateLine(document, line);
        }

        document.calculateHeaderDiscountLines(orignalNetAmount);
        totalsCalculator.calculateDocument(document, false);
    }

    /**
     * Scales both discount fields linearly to the units left: a discount of 6 on 3 original units
     * becomes 4 when 2 units remain. originalUnits must not be zero, and the values pass through
     * double arithmetic.
     */
    private void recalculateLineDiscountAmount(DocumentLine line, double originalUnits) {
        double newUnits = line.getUnits();
        double originalDiscount = line.getDiscountAmount().doubleValue();
        double originalDicountAmountWithTaxes = line.getDiscountAmountWithTaxes().doubleValue();
        line.setDiscountAmount(BigDecimal.valueOf((originalDiscount / originalUnits) * newUnits));
        line.setDiscountAmountWithTaxes(BigDecimal.valueOf((originalDicountAmountWithTaxes / originalUnits) * newUnits));
    }

    /**
     * True as soon as one line has a nonzero returnedUnits value. An empty document gives false.
     */
    public boolean isPartiallyReturned(Document sourceDocument) {
        for (DocumentLine line : sourceDocument.getLines()) {
            if (line.returnedUnits != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before any move or payment call. It stores the source sale, its payments and
     * amounts in the instance fields, and creates a new, open, unsynchronised return with a random
     * id. The header takes shop, POS, warehouse, Z, cashier and dates from the current
     * configuration, and takes currency, prices, customer, fiscal data, discounts, offers and
     * promotions from the source.
     */
    public void createNewReturnHeader(Document sourceDocument, BigDecimal totalAmount, DocumentPaymentMeans paymentMeans) {

        originalTotalAmount = totalAmount;
        pendingTotalAmount = sourceDocument.getNotReturnedAmount();

        originalPaymentMeans = paymentMeans;

        containsTaxesToReturn = sourceDocument.containsTaxesToReturn();

        this.sourceDocument = sourceDocument; //keep in memory the source document
        this.sourceDocument.getLines().removeChargeRoom();

        returnDocument = new Document(); //create new return document

        returnDocument.setNew(true);
        returnDocument.getHeader().isClosed = false;
        returnDocument.getHeader().isSynchronized = false;
        returnDocument.getHeader().isSubTotalized = false;
        returnDocument.getHeader().setDocumentId(UUID.randomUUID());

        // The return keeps the source's document kind.
        returnDocument.getHeader().documentKind = sourceDocument.getDocumentKind();

        // These discount options start from the POS configuration. saveInLocalDatabase sets them
        // again for document types that use resolution numbers.
        returnDocument.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes; //set default value from configuration
        returnDocument.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes; //set default value from configuration

        //Copy fiscal data to the new header
        returnDocument.docsFiscal.addAll(sourceDocument.docsFiscal);

        // When the source has a dynamic attribute list, the return gets a new list holding the
        // same values, so the two documents do not share one list object.
        if(sourceDocument.dynamicAttributeValueList != null)
            returnDocument.dynamicAttributeValueList = new ArrayList<>(sourceDocument.dynamicAttributeValueList);

        // The fiscal lists are appended to, so the return starts with the same fiscal entries as
        // the source.
        returnDocument.getHeader().shopsFiscal.addAll(sourceDocument.getHeader().shopsFiscal);
        returnDocument.getHeader().providersFiscal.addAll(sourceDocument.getHeader().providersFiscal);
        returnDocument.getHeader().companiesFiscal.addAll(sourceDocument.getHeader().companiesFiscal);
        returnDocument.getHeader().accountingCompaniesFiscal.addAll(sourceDocument.getHeader().accountingCompaniesFiscal);
        returnDocument.getHeader().salesFiscal.addAll(sourceDocument.getHeader().salesFiscal);
        returnDocument.getHeader().subtotalsFiscal.addAll(sourceDocument.getHeader().subtotalsFiscal);

        int documentTypeId = sourceDocument.getHeader().documentTypeId;
        // Honduras always uses type 4 for returns. Otherwise types 26 and 27 map to 28, types 1
        // and 3 map to 3, types 2 and 4 map to 4, and types 6, 7 and 10 keep their own type. Any
        // other source type leaves the id the new Document was created with.
        if(configuration.isHonduras()) {
            returnDocument.getHeader().documentTypeId = 4;
        } else if (documentTypeId == 26 || documentTypeId == 27) {
            returnDocument.getHeader().documentTypeId = 28;
        } else {
            switch (documentTypeId)
            {
                case 1:
                case 3:
                    returnDocument.getHeader().documentTypeId = 3;
                    break;
                case 2:
                case 4:
                    returnDocument.getHeader().documentTypeId = 4;
                    break;
                case 6:
                    returnDocument.getHeader().documentTypeId = 6;
                    break;
                case 7:
                    returnDocument.getHeader().documentTypeId = 7;
                    break;
                case 10:
                    returnDocument.getHeader().documentTypeId = 10;
                    break;
            }
        }

        // Location, Z and cashier come from the POS doing the return, not from the source sale.
        returnDocument.getHeader().shopId = configuration.getShop().shopId;
        returnDocument.getHeader().posId = configuration.getPos().posId;
        returnDocument.getHeader().originPosId = configuration.getPos().posId;
        returnDocument.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        returnDocument.getHeader().z = configuration.getCurrentZ();
        returnDocument.getHeader().setStartDate(new Date());
        // The document date follows the shop's rupture-time rule, while the start date is the
        // plain current time. saveInLocalDatabase later overwrites both when it numbers the
        // return.
        returnDocument.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        returnDocument.getHeader().setTime(DateUtils.getCurrentTime());
        returnDocument.getHeader().cashierId = user.getSellerId();
        // The return stays in the source's currency and exchange rate, so its amounts compare
        // directly with the original payments.
        returnDocument.getHeader().currencyId = sourceDocument.getHeader().currencyId;
        returnDocument.getHeader().setCurrency(sourceDocument.getHeader().getCurrency());
        returnDocument.getHeader().exchangeRate = sourceDocument.getHeader().exchangeRate;
        returnDocument.getHeader().priceListId = sourceDocument.getHeader().priceListId;
        returnDocument.getHeader().isTaxIncluded = sourceDocument.getHeader().isTaxIncluded;

        returnDocument.getHeader().customerId = sourceDocument.getHeader().customerId;
        returnDocument.getHeader().loyaltyCardNumber = sourceDocument.getHeader().loyaltyCardNumber;
        returnDocument.getHeader().cardId = sourceDocument.getHeader().cardId;

        // Calculate options are copied from the source. saveInLocalDatabase replaces them for
        // types that use resolution numbers.
        returnDocument.getHeader().setCalculateOptions(sourceDocument.getHeader().getCalculateOptions());

        returnDocument.getHeader().taxExemption = sourceDocument.getHeader().taxExemption;

        //copy subtotal and general discounts but negated
        returnDocument.assignHeaderDiscountFromOther(sourceDocument, true);

        //copy service charges lines
        returnDocument.assignServiceChargeFromOther(sourceDocument);

        // The seller is loaded for the current user. Its name is written into the SELLER_NAME
        // document data only if assignDocumentData created that field.
        returnDocument.getHeader().seller = daoSeller.getSellerByIdWithoutImage(user.getSellerId());

        //set customer
        returnDocument.setCustomer(sourceDocument.getHeader().getCustomer());

        //assign document data fields
        returnDocument.assignDocumentData(sourceDocument);
        // Shop data comes from the configured shop, not from the source.
        returnDocument.setShopData(configuration.getShop());

        //assign seller name to its document data field
        if (returnDocument.getHeader().seller != null) {
            final DocumentData documentData = returnDocument.getDocumentData(DocumentDataBuilder.SELLER_NAME);
            if (documentData != null) {
                documentData.value = returnDocument.getHeader().seller.getName();
            }
        }

        // This field references the returned sale: its ISO document id when that is not empty,
        // otherwise the serie and number, so serie "A" with number 15 gives "A - 15".
        returnDocument.getHeader().serieNumberOfReturn = !sourceDocument.getHeader().getIsoDocumentId().isEmpty()? sourceDocument.getHeader().getIsoDocumentId() : sourceDocument.getHeader().getSerie() + " - " + sourceDocument.getHeader().number;
        // The source's resolution number is kept next to its serie and number.
        returnDocument.getHeader().resolutionNumberOfReturn = sourceDocument.getHeader().getResolutionNumber();

        //store the isoDocumentId of the original document as source of the return
        returnDocument.getHeader().setSourceISODocumentId(sourceDocument.getHeader().isoDocumentId);

        //copy offers
        returnDocument.assignOffers(sourceDocument, true);
        //copy promotions
        returnDocument.assignPromotions(sourceDocument, true);
    }

    /**
     * Moves the source lines with the listed line numbers to the return under the given reason. If
     * a return line with the same lineId exists, the units are merged into it; otherwise the line
     * itself (on-target mode) or a copy is added. Both documents are recalculated afterwards.
     * lineMoved is reassigned for every line handled, so the result is the value set for the last
     * one.
     */
    public boolean moveLinesToReturn(List<Integer> linesToMove, ReturnReason returnReason) {
        // The selected lines are collected first because on-target mode removes them from the
        // source list inside the next loop.
        List<DocumentLine> originalLines = new ArrayList<>();
        for (DocumentLine line : sourceDocument.getLines()) {
            if (linesToMove.contains(line.lineNumber)) {
                originalLines.add(line);
            }
        }

        // Recorded before any line is added and passed on to assignHeaderDiscountAmounts, which is
        // told whether the return was empty before this move.
        boolean isReturnEmpty = returnDocument.getLines().isEmpty();

        boolean lineMoved = false;
        for (DocumentLine sourceLine : originalLines) {

            //check delivery pending
            if (sourceLine.isDeliveryPending()) {
                // A pending delivery stays pending only while isDeliveredInHiOffice is false.
                sourceLine.setDeliveryPending(!sourceLine.isDeliveredInHiOffice());
            }

            sourceLine.clearBeforePromoFields(); //don't copy first promotion data to the return document

            sourceLine.setReturnReason(returnReason); //assign return reason

            // Return lines are matched to source lines by lineId.
            DocumentLine returnLine = getLineById(returnDocument, sourceLine.lineId);

            //if returning units on target, remove line from source
            if (isReturnedUnitsOnTarget) {
                sourceDocument.getLines().remove(sourceLine);
            }

            if (returnLine == null) {
                if (isReturnedUnitsOnTarget){
                    returnDocument.getLines().add(sourceLine);
                    // The same object is both the line sent and the original line, so its own
                    // service type becomes the return's origin data.
                    setDataToSendFromOriginalDocument(sourceDocument, sourceLine, sourceLine);
                }
                else {
                    // In off-target mode a copy is added to the return and calculated there, while
                    // the source line is zeroed further down.
                    returnLine = new DocumentLine();
                    returnLine.assign(sourceLine);
                    returnDocument.getLines().add(returnLine);
                    // movedUnits records on the source line how many units its return counterpart
                    // now holds.
                    sourceLine.movedUnits = returnLine.getUnits1();
                    lineCalculator.calculateLine(returnDocument, returnLine);
                    //assign original sale data for the return
                    setDataToSendFromOriginalDocument(sourceDocument, returnLine, sourceLine);
                }

                //if the return has a return reason linemoved = true
                lineMoved = returnReason != null;
            } else { //line already added to the return
                // Merging keeps by-amount discounts proportional: with 2 units already on the
                // return and 1 more added, the discount is scaled by 3/2. The source line's serial
                // numbers are appended to the return line.
                BigDecimal originalAmount = BigDecimal.valueOf(returnLine.getUnits());
                BigDecimal totalAmount = BigDecimal.valueOf(returnLine.getUnits() + sourceLine.getUnits());
                returnLine.incrementUnits1(sourceLine.getUnits()); //increment new line units
                updateDiscountByAmount(returnLine, originalAmount, totalAmount); //update line units and amount discounts
                addLineSerialNumbers(returnLine, sourceLine.getLineSerialNumbers()); //add line serial numbers
                sourceLine.movedUnits = returnLine.getUnits1();
                lineCalculator.calculateLine(returnDocument, returnLine); //calculate amounts
                //line must me moved
                lineMoved = true;
            }

            //if returning units on other line, reset source line units and mantain taxes and product
            if (!isReturnedUnitsOnTarget){
                // Off-target mode keeps the source line with zero units, so it stays available for
                // further moves.
                clearLineUnits(sourceDocument, sourceLine);
            }
        }

        //if there is discount, re assign discount amounts based in return lines
        boolean includeGeneralDiscounts = sourceDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0;
        if (includeGeneralDiscounts) {
            returnDocument.assignHeaderDiscountAmounts(sourceDocument, isReturnEmpty, originalLines, false, 0);
        } else { //if no discount, copy percentage discounts to the return
            returnDocument.assignHeaderDiscountLinesFromOther(sourceDocument, false, true);
        }

        // The source is recalculated with includeGeneralDiscounts, and the return against the
        // original payment means. moveLinesToSource uses the mirror image of this pair.
        totalsCalculator.calculateDocument(sourceDocument, includeGeneralDiscounts);
        totalsCalculator.calculateDocument(returnDocument, false, originalPaymentMeans);
        return lineMoved;
    }

    /**
     * The reverse of moveLinesToReturn. It takes the listed return lines back, limited to the
     * given reason when one is passed, and always moves the line object itself, merging its units
     * into a source line with the same lineId when one is still there. The result is true when at
     * least one line moved.
     */
    public boolean moveLinesToSource(List<Integer> linesToMove, ReturnReason returnReason) {
        List<DocumentLine> returnedLines = new ArrayList<>();
        for (DocumentLine line : returnDocument.getLines()) {
            // With a reason, only return lines carrying that reason id are taken.
            if (linesToMove.contains(line.lineNumber) && (returnReason == null || line.returnReasonId == returnReason.returnReasonId)) {
                returnedLines.add(line);
            }
        }

        boolean isSourceEmpty = sourceDocument.getLines().isEmpty();

        boolean lineMoved = false;
        for (DocumentLine returnLine : returnedLines) {

            returnLine.clearBeforePromoFields(); //don't copy last promotion data to the source lines

            returnLine.setReturnReason(null);

            DocumentLine sourceLine = getLineById(sourceDocument, returnLine.lineId);

            // The line leaves the return before the source lookup result is used, in both the add
            // case and the merge case.
            returnDocument.getLines().remove(returnLine);

            if (sourceLine == null) {
                sourceDocument.getLines().add(returnLine);
                // Passing null clears the return sale serie, number and service type, since the
                // line is back in the sale it came from.
                setDataToSendFromOriginalDocument(null, returnLine, null);
            } else {
                // Merging back scales by-amount discounts by the combined units over the source's
                // current units, so 2 units in the source plus 1 coming back scales by 3/2.
                BigDecimal originalAmount = BigDecimal.valueOf(sourceLine.getUnits());
                BigDecimal totalAmount = BigDecimal.valueOf(sourceLine.getUnits() + returnLine.getUnits());
                sourceLine.incrementUnits1(returnLine.getUnits());
                updateDiscountByAmount(sourceLine, originalAmount, totalAmount);
                addLineSerialNumbers(sourceLine, returnLine.getLineSerialNumbers());
                lineCalculator.calculateLine(sourceDocument, sourceLine);
            }

            lineMoved = true;
        }

        // Here the discount decision reads the return header, mirroring moveLinesToReturn.
        boolean includeGeneralDiscounts = returnDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0;
        if (includeGeneralDiscounts) {
            sourceDocument.assignHeaderDiscountAmounts(returnDocument, isSourceEmpty, returnedLines, false, 0);
        } else {
            sourceDocument.assignHeaderDiscountLinesFromOther(returnDocument, false, true);
        }

        totalsCalculator.calculateDocument(sourceDocument, false, originalPaymentMeans);
        totalsCalculator.calculateDocument(returnDocument, includeGeneralDiscounts);

        return lineMoved;
    }

    /**
     * A linear search by lineId that returns the first match, or null. Every line needs a non-null
     * lineId.
     */
    private DocumentLine getLineById(Document targetDocument, UUID targetLineId) {
        for (DocumentLine line : targetDocument.getLines()) {
           if (line.lineId.equals(targetLineId)) {
               return line;
           }
        }

        return null;
    }

    /**
     * Like getLineById, but the return reason id must also match. returnReason must not be null.
     */
    private DocumentLine getLineByReturnReason(Document targetDocument, UUID targetLineId, ReturnReason returnReason) {
        for (DocumentLine line : targetDocument.getLines()) {
            if (line.lineId.equals(targetLineId) && line.returnReasonId == returnReason.returnReasonId) {
                return line;
            }
        }

        return null;
    }

    /**
     * Moves every non-fixed source line to the return with one reason, merging units into return
     * lines that share a lineId. In on-target mode the source afterwards holds only its fixed
     * lines. Otherwise every source line keeps its place with zero units and the reason.
     */
    public void moveAllLinesToReturn(ReturnReason returnReason) {
        boolean isReturnEmpty = returnDocument.getLines().isEmpty();

        DocumentLine lineInReturn;

        for (DocumentLine sourceLine : sourceDocument.getLines()) {
            if (sourceLine.isFixed) { //fixed lines are not returned
                continue;
            }

            sourceLine.setReturnReason(returnReason);
            lineInReturn = getLineById(returnDocument, sourceLine.lineId);
            if (lineInReturn == null) {
                // In on-target mode the source line object itself is added. Its removal from the
                // source happens after the loop.
                if (isReturnedUnitsOnTarget) {
                    returnDocument.getLines().add(sourceLine);

                    //check delivery pending
                    if (sourceLine.isDeliveryPending()) {
                        sourceLine.setDeliveryPending(!sourceLine.isDeliveredInHiOffice());
                    }
                    setDataToSendFromOriginalDocument(sourceDocument, sourceLine, sourceLine);
                }
                else {
                    // In off-target mode a copy is added and calculated, while the source line
                    // stays in place for the zeroing below.
                    lineInReturn = new DocumentLine();
                    lineInReturn.assign(sourceLine);
                    returnDocument.getLines().add(lineInReturn);
                    sourceLine.movedUnits = lineInReturn.getUnits1();
                    //check delivery pending
                    if (sourceLine.isDeliveryPending()) {
                        sourceLine.setDeliveryPending(!sourceLine.isDeliveredInHiOffice());
                    }

                    lineCalculator.calculateLine(returnDocument, lineInReturn);
                    //assign original sale data for the return
                    setDataToSendFromOriginalDocument(sourceDocument, lineInReturn, sourceLine);
                }

            } else {
                lineInReturn.incrementUnits1(sourceLine.getUnits());
                sourceLine.movedUnits = lineInReturn.getUnits1();

                lineCalculator.calculateLine(returnDocument, lineInReturn);
            }
        }

        if(isReturnedUnitsOnTarget) { //if units was returned on target, remove all lines from source document except fixed
            // Source lines are removed by replacing the list after the loop, not one by one inside
            // it, because the loop iterates over that list. Fixed lines are kept.
            sourceDocument.setLines(sourceDocument.getFixedLines());
        } else { //keep source lines with the return reason and no units

            // Every remaining source line gets the reason, including the fixed lines skipped
            // above, before all units are zeroed.
            for (final DocumentLine sourceLine : sourceDocument.getLines()) {
                sourceLine.setReturnReason(returnReason);
            }
            //if returning units on other line, reset source line units
            clearDocumentUnits(sourceDocument);
        }

        //check if any discount header exists
        boolean existsGeneralDiscount = sourceDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0;
        if (existsGeneralDiscount) {
            //copy subtotal and general discounts but negated
            returnDocument.assignHeaderDiscountAmounts(sourceDocument, isReturnEmpty, returnDocument.getLines(), false, 0.0);
        } else {
            returnDocument.assignHeaderDiscountLinesFromOther(sourceDocument, false);
        }

        // The source is recalculated with the default options, and the return against the original
        // payment means.
        totalsCalculator.calculateDocument(sourceDocument);
        totalsCalculator.calculateDocument(returnDocument, false, originalPaymentMeans);
    }

    /**
     * Zeroes the units of each line in the document through clearLineUnits.
     */
    private void clearDocumentUnits(Document documentToClear){
        for (final DocumentLine lineToClear : documentToClear.getLines()) {
            clearLineUnits(documentToClear, lineToClear);
        }
    }
    /**
     * Sets the line and all its modifiers to zero units and recalculates the line. Totals then
     * exclude it, while the line with its product and taxes remains.
     */
    private void clearLineUnits(Document documentToClear, DocumentLine lineToClear) {
        lineToClear.setUnits1(0);
        // also clear the modifier units
        for (DocumentLine modifier : lineToClear.getModifiers()) {
            modifier.setUnits1(0);
        }
        lineCalculator.calculateLine(documentToClear, lineToClear);
    }

    /** The lines of any of the tags, each once. */
    public List<Integer> getLinesByRFIDToReturn(List<String> enrichedRFIDTags) {
        List<Integer> linesToReturn = new ArrayList<>();
        for (String tag : enrichedRFIDTags)
            for (Integer lineNumber : getLinesByRFIDToReturn(tag))
                if (!linesToReturn.contains(lineNumber))
                    linesToReturn.add(lineNumber);
        return linesToReturn;
    }

    /**
     * Returns the line numbers of source lines carrying exactly this tag, in source order, or an
     * empty list when none match. The source document must already be set.
     */
    public List<Integer> getLinesByRFIDToReturn(String enrichedRFIDTag) {
        List<Integer> linesToReturn = new ArrayList<>();

        boolean found;
        for (int i = 0; i < sourceDocument.getLines().size(); i++) {
            found = false;
            DocumentLine sourceLine = sourceDocument.getLines().get(i);
            for (DocumentLineTag lineTag: sourceLine.getTags()) {
                // Only an exact tag match counts, and a line is listed once even when several of
                // its tags match.
                if (lineTag.tag.equals(enrichedRFIDTag)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                linesToReturn.add(sourceLine.lineNumber);
            }
        }

        return linesToReturn;
    }

    /**
     * Finds the product size for the bar code and returns every source line of that product,
     * matching on productId alone. An unknown code gives an empty list, and a connection failure
     * is swallowed with the same result.
     */
    public List<Integer> getLinesByBarCodeToReturn(String barCode) {
        List<Integer> linesToReturn = new ArrayList<>();

        try {
            ProductSize size = daoProduct.getProductSizeByBarCode(barCode);

            for (DocumentLine sourceLine : sourceDocument.getLines()) {
                if (size != null && size.productId == sourceLine.productId) {
                    linesToReturn.add(sourceLine.lineNumber);
                }
            }

        } catch (ConnectionException ignored) {}

        return linesToReturn;
    }

    /**
     * Moves a number of units from one source line to the return, in one of three ways. Units are
     * merged into an existing return line, matched by lineId and by reason when one is given. The
     * whole line object moves when all its units go and on-target mode is on. Otherwise a new
     * return line is split off. By-amount discounts and serial numbers follow the units, and both
     * documents are recalculated.
     */
    public void moveUnitsToReturn(DocumentLine sourceLine, double units, ReturnReason returnReason, List<DocumentLineSerialNumber> lineSerialNumberList) {

        sourceLine.clearBeforePromoFields(); //dont copy promotions data

        DocumentLine returnLine;

        // Without a reason, any return line with the same lineId receives the units; with one,
        // only a line carrying that reason does.
        if (returnReason == null) {
            returnLine = getLineById(returnDocument, sourceLine.lineId);
        } else {
            returnLine = getLineByReturnReason(returnDocument, sourceLine.lineId, returnReason);
        }

        // Captured before a line may be added, so assignHeaderDiscountAmounts is told whether the
        // return was empty.
        boolean isReturnEmpty = returnDocument.getLines().isEmpty();

        // The reason is set on the source line before the branches, so both moved lines and copies
        // carry it.
        sourceLine.setReturnReason(returnReason);

        if (returnLine != null) {
            BigDecimal originalAmount = BigDecimal.valueOf(returnLine.getUnits());
            BigDecimal totalAmount = BigDecimal.valueOf(returnLine.getUnits() + units);
            returnLine.incrementUnits1(units);
            updateDiscountByAmount(returnLine, originalAmount, totalAmount);
            addLineSerialNumbers(returnLine, lineSerialNumberList);
            lineCalculator.calculateLine(returnDocument, returnLine);

            // After the merge, the source line gives up the same units, with its own discount
            // rescaled and serials removed. In on-target mode, a source line left with zero units
            // is then removed.
            originalAmount = BigDecimal.valueOf(sourceLine.getUnits());
            totalAmount = BigDecimal.valueOf(sourceLine.getUnits() - units);
            sourceLine.incrementUnits1(-units);
            updateDiscountByAmount(sourceLine, originalAmount, totalAmount);
            removeLineSerialNumbers(sourceLine, lineSerialNumberList);
            lineCalculator.calculateLine(sourceDocument, sourceLine);

            if (DoubleUtils.isZero(sourceLine.getUnits()) && isReturnedUnitsOnTarget) { //if returned units on target and all units is returned, remove the line
                sourceDocument.getLines().remove(sourceLine);
            }
            // movedUnits on the source records the units now held by the merged return line.
            sourceLine.movedUnits = returnLine.getUnits1();
        } else if (DoubleUtils.equals(sourceLine.getUnits(), units) && isReturnedUnitsOnTarget) { //if returned units on tager and all units are returned, move the line to return (if returning units on other line, sourcLine is cleared but not removed)
            // In off-target mode this branch is skipped even when all units go. A copy is split
            // off instead, leaving the source line at zero units.
            sourceDocument.getLines().remove(sourceLine);
            returnDocument.getLines().add(sourceLine);
            setDataToSendFromOriginalDocument(sourceDocument, sourceLine, sourceLine);
        } else {
            // The split case. Returning 1 of 4 units, the copy is cut to 1 unit and the source
            // keeps 3. A by-amount discount of 8 becomes 2 on the copy and 6 on the source, both
            // scaled from the original 4 units.
            DocumentLine newReturnLine = new DocumentLine();
            newReturnLine.assign(sourceLine);
            returnDocument.getLines().add(newReturnLine);
            BigDecimal originalAmount = BigDecimal.valueOf(sourceLine.getUnits());
            BigDecimal totalAmount = BigDecimal.valueOf(units);
            // The increment is the difference to the wanted count, so the copy ends with exactly
            // units: from 4 copied units with units at 1, the increment is -3.
            newReturnLine.incrementUnits1(units - newReturnLine.getUnits1());
            updateDiscountByAmount(newReturnLine, originalAmount, totalAmount);
            setLineSerialNumbers(newReturnLine, lineSerialNumberList);
            lineCalculator.calculateLine(returnDocument, newReturnLine);

            totalAmount = originalAmount.subtract(BigDecimal.valueOf(units));
            sourceLine.incrementUnits1(-units);
            updateDiscountByAmount(sourceLine, originalAmount, totalAmount);
            removeLineSerialNumbers(sourceLine, lineSerialNumberList);
            lineCalculator.calculateLine(sourceDocument, sourceLine);

            // movedUnits on the source records the units now on the new return line.
            sourceLine.movedUnits = newReturnLine.getUnits1();

            //assign original sale data for the return
            setDataToSendFromOriginalDocument(sourceDocument, newReturnLine, sourceLine);
        }

        boolean includeGeneralDiscounts = sourceDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0;
        if (includeGeneralDiscounts) {
            // assignHeaderDiscountAmounts receives the return line when units were merged and the
            // source line otherwise, together with a flag for the merge case and the moved units.
            List<DocumentLine> modifiedLines = new ArrayList<>();
            if (returnLine != null) {
                modifiedLines.add(returnLine);
            } else {
                modifiedLines.add(sourceLine);
            }
            returnDocument.assignHeaderDiscountAmounts(sourceDocument, isReturnEmpty, modifiedLines, returnLine != null, units);
        } else {
            returnDocument.assignHeaderDiscountLinesFromOther(sourceDocument, false, true);
        }

        totalsCalculator.calculateDocument(sourceDocument, includeGeneralDiscounts);
        totalsCalculator.calculateDocument(returnDocument, false, originalPaymentMeans);
    }

    /*
        By Amount Discounts or charges are saved in two fields: discountAmountWithTaxes and DiscountAmount.
        If one of these is not zero, we need to recalculate this amount when units change.
     */
    private void updateDiscountByAmount(DocumentLine aLine, BigDecimal originalAmount, BigDecimal totalAmount) {
        // Units arrive as BigDecimal. Each nonzero discount field is multiplied by totalAmount
        // over originalAmount at 4 decimals, so 5.00 for 2 units becomes 7.5000 for 3 units.
        // Nothing happens for discounts not by amount, or when originalAmount is zero, which would
        // divide by zero.
        if(aLine.isDiscountByAmount && originalAmount.compareTo(BigDecimal.ZERO) != 0) {
            if (aLine.getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) != 0) {
                aLine.setDiscountAmountWithTaxes(aLine.getDiscountAmountWithTaxes().multiply(totalAmount).divide(originalAmount, 4, RoundingMode.HALF_UP));
            }
            if (aLine.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0) {
                aLine.setDiscountAmount(aLine.getDiscountAmount().multiply(totalAmount).divide(originalAmount, 4, RoundingMode.HALF_UP));
            }
        }
    }

    /**
     * The reverse of moveUnitsToReturn for some units of one return line. Units are merged into
     * the source line with the same lineId, the whole return line moves when all its units go
     * back, or a new source line is split off. Reasons are cleared once no return line with that
     * lineId remains.
     */
    public void moveUnitsToSource(DocumentLine returnLine, double units, List<DocumentLineSerialNumber> lineSerialNumberList) {

        returnLine.clearBeforePromoFields(); //don't copy last promotion data to the source document

        // The return line is matched back to a source line by lineId.
        DocumentLine sourceLine = getLineById(sourceDocument, returnLine.lineId);

        // Captured before any line is added to the source, and passed to
        // assignHeaderDiscountAmounts.
        boolean isSourceEmpty = sourceDocument.getLines().isEmpty();

        if (sourceLine != null) {
            BigDecimal originalAmount = BigDecimal.valueOf(sourceLine.getUnits());
            BigDecimal totalAmount = BigDecimal.valueOf(sourceLine.getUnits() + units);
            sourceLine.incrementUnits1(units);
            updateDiscountByAmount(sourceLine, originalAmount, totalAmount);
            addLineSerialNumbers(sourceLine, lineSerialNumberList);
            //restore source line prices (in order to calculate totals)
            if(!isReturnedUnitsOnTarget) {
                restoreModifierPrices(sourceLine);
            }
            lineCalculator.calculateLine(sourceDocument, sourceLine);

            originalAmount = BigDecimal.valueOf(returnLine.getUnits());
            totalAmount = BigDecimal.valueOf(returnLine.getUnits() - units);
            returnLine.incrementUnits1(-units);
            updateDiscountByAmount(returnLine, originalAmount, totalAmount);
            removeLineSerialNumbers(returnLine, lineSerialNumberList);
            lineCalculator.calculateLine(returnDocument, returnLine);

            if (DoubleUtils.isZero(returnLine.getUnits())) {
                returnDocument.getLines().remove(returnLine); //remove returned line from return always
            }

            sourceLine.movedUnits = returnLine.getUnits1();
        } else if (DoubleUtils.equals(returnLine.getUnits(), units)) {
            // Here the whole line moves in both modes, unlike the move toward the return, and the
            // return origin fields are cleared.
            returnDocument.getLines().remove(returnLine);
            sourceDocument.getLines().add(returnLine);
            setDataToSendFromOriginalDocument(null, returnLine, null);
        } else {
            DocumentLine newSourceLine = new DocumentLine();
            newSourceLine.assign(returnLine);
            sourceDocument.getLines().add(newSourceLine);
            // Both scalings use the return line's units before the split as their base. With 4
            // returned units and 1 going back, the new source line gets 1/4 of a by-amount
            // discount, and the return line keeps 3/4.
            BigDecimal originalAmount = BigDecimal.valueOf(newSourceLine.getUnits());
            BigDecimal totalAmount = BigDecimal.valueOf(units);
            newSourceLine.incrementUnits1(units - newSourceLine.getUnits1());
            updateDiscountByAmount(newSourceLine, originalAmount, totalAmount);
            setLineSerialNumbers(newSourceLine, lineSerialNumberList);
            lineCalculator.calculateLine(sourceDocument, newSourceLine);

            totalAmount = BigDecimal.valueOf(returnLine.getUnits() - units);
            returnLine.incrementUnits1(-units);
            updateDiscountByAmount(returnLine, originalAmount, totalAmount);
            removeLineSerialNumbers(returnLine, lineSerialNumberList);
            lineCalculator.calculateLine(returnDocument, returnLine);

            setDataToSendFromOriginalDocument(null, newSourceLine, null);
        }

        // The reason is cleared only when no return line with this lineId is left, so lines still
        // partly on the return keep it.
        if (getLineById(returnDocument, returnLine.lineId) == null) {
            returnLine.setReturnReason(null);
            if (sourceLine != null) sourceLine.setReturnReason(null);
        }

        boolean includeGeneralDiscounts = returnDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0;
        if (includeGeneralDiscounts) {
            List<DocumentLine> modifiedLines = new ArrayList<>();
            if (sourceLine != null) {
                modifiedLines.add(sourceLine);
            } else {
                modifiedLines.add(returnLine);
            }
            sourceDocument.assignHeaderDiscountAmounts(returnDocument, isSourceEmpty, modifiedLines, sourceLine != null, units);
        } else {
            sourceDocument.assignHeaderDiscountLinesFromOther(returnDocument, false, true);
        }

        totalsCalculator.calculateDocument(sourceDocument, false, originalPaymentMeans);
        totalsCalculator.calculateDocument(returnDocument, includeGeneralDiscounts);
    }

    /**
     * Replaces the line's serial numbers with the given list. A null or empty list leaves the
     * existing numbers untouched.
     */
    private void setLineSerialNumbers(DocumentLine documentLine, List<DocumentLineSerialNumber> serialNumberList) {

        if (serialNumberList == null || serialNumberList.isEmpty()) {
            return;
        }

        documentLine.getLineSerialNumbers().clear();
        documentLine.getLineSerialNumbers().addAll(serialNumberList);
    }

    /**
     * Appends the given serial numbers; a null or empty list does nothing.
     */
    private void addLineSerialNumbers(DocumentLine documentLine, List<DocumentLineSerialNumber> serialNumberList) {

        if (serialNumberList == null || serialNumberList.isEmpty()) {
            return;
        }

        documentLine.getLineSerialNumbers().addAll(serialNumberList);
    }

    /**
     * Writes the return origin onto a line: the source serie, its number, and the original line's
     * service type. A null document clears all three fields, and a null original line leaves the
     * service type as it was.
     */
    private void setDataToSendFromOriginalDocument(Document originalDocument, DocumentLine documentLineToSend, DocumentLine originalDocumentLine) {
        if (originalDocument == null) {
            documentLineToSend.returnSaleSerie = "";
            documentLineToSend.returnSaleNumber = 0;
            documentLineToSend.returnLineServiceTypeId = 0;
        } else {
            documentLineToSend.returnSaleSerie = originalDocument.getHeader().getSerie();
            documentLineToSend.returnSaleNumber = originalDocument.getHeader().number;
            if (originalDocumentLine != null) {
                documentLineToSend.returnLineServiceTypeId = originalDocumentLine.serviceTypeId;
            }
        }
    }

    /**
     * Removes the given serials through the line's serial-number list; a null or empty list does
     * nothing.
     */
    private void removeLineSerialNumbers(DocumentLine documentLine, List<DocumentLineSerialNumber> serialNumberList) {
        if (serialNumberList == null || serialNumberList.isEmpty()) {
            return;
        }

        documentLine.getLineSerialNumbersList().removeSerialNumbers(serialNumberList);
    }

    /**
     * Resets every modifier to its default price and flags it as modified. Lines without modifiers
     * are untouched.
     */
    private void restoreModifierPrices(DocumentLine line) {
        if (line.hasModifiers()) {
            for (DocumentLine modifier : line.getModifiers()) {
                modifier.setPrice(modifier.getDefaultPrice());
                modifier.setModified(true);
            }
        }
    }

    /**
     * When getCashdroConfiguration reports active, the mean comes from getCashDroPaymentMean;
     * otherwise it comes from getCashPaymentMean. Any failure is reported and gives null.
     */
    private PaymentMean getDefaultCashPaymentMean() {
        try {
            if (configuration.getCashdroConfiguration().isActive()) {
                return daoPaymentMean.getCashDroPaymentMean();
            } else {
                return daoPaymentMean.getCashPaymentMean();
            }
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    /**
     * Replaces all return payment lines with a single cash tender line for the return's net
     * amount, in the return currency at rate 1. When includeTips is set, the tips of all original
     * lines are summed and added negated: a net of -50 with tips of 5 gives an amount of -55 and a
     * tip of -5.
     */
    private void assignCashPaymentMean() {

        try {
            PaymentMean cashPaymentMean = getDefaultCashPaymentMean();

            // With no cash payment mean, the existing payment lines stay in place.
            if (cashPaymentMean == null) {
                return;
            }

            returnDocument.getPaymentMeans().clearAll(); //delete all payment mean lines

            // The net amount is read after the totals were calculated in saveInLocalDatabase.
            BigDecimal totalAmount = returnDocument.getHeader().getNetAmount();

            //assing Cash payment mean
            DocumentPaymentMean paymentMean = returnDocument.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
            paymentMean.paymentMeanId = cashPaymentMean.paymentMeanId;
            paymentMean.setPaymentMeanName(cashPaymentMean.getName());
            paymentMean.setCurrency(returnDocument.getHeader().getCurrency());
            paymentMean.exchangeRate = 1;
            paymentMean.setNetAmount(totalAmount);
            paymentMean.setAmount(totalAmount);

            if (includeTips) {
                //find tip amount
                BigDecimal tipAmount = BigDecimal.ZERO;
                // Tips are summed across every original payment line, not only the first.
                for (DocumentPaymentMean mean : originalPaymentMeans) {
                    if (mean.getTipAmount().compareTo(BigDecimal.ZERO) != 0) {
                        tipAmount = tipAmount.add(mean.getTipAmount());
                    }
                }

                if (tipAmount.compareTo(BigDecimal.ZERO) != 0) {
                    returnDocument.getPaymentMeans().setTipAmount(tipAmount.negate(), paymentMean);
                    paymentMean.setAmount(paymentMean.getAmount().add(tipAmount.negate()));
                }
            }

            // The editing mark is refreshed because the line list has just changed.
            markCurrentPaymentMean();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Used when the source was paid with one payment line. If that line is a tender, it is
     * reproduced on the return with the same mean, card data and currency, plus a link to the
     * original line. A first line of any other type leaves the return without payment lines.
     */
    private void assignSourcePaymentMean() {
        BigDecimal saleAmount = returnDocument.getHeader().getNetAmount();

        returnDocument.getPaymentMeans().clearAll(); //delete all payment mean lines

        // An empty source payment list leaves the return with no payment lines.
        if (originalPaymentMeans.size() > 0) {
            DocumentPaymentMean originalPaymentMean = originalPaymentMeans.get(0);

            // True when the return covers exactly the part of the sale still not returned.
            boolean hasTotalNotReturnedAmount = pendingTotalAmount.compareTo(saleAmount.abs()) == 0;

            if (originalPaymentMean.type == DocumentPaymentMeans.TENDER) { //return to the same payment mean

                DocumentPaymentMean paymentMean = returnDocument.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER); //SOURCE mean
                paymentMean.paymentMeanId = originalPaymentMean.paymentMeanId;
                paymentMean.setPaymentMeanName(originalPaymentMean.getPaymentMeanName());
                paymentMean.assignCreditCardInfo(originalPaymentMean);
                // The credit flag is looked up for every mean except id 1.
                if (paymentMean.paymentMeanId != 1) paymentMean.isCreditPaymentMean = isCreditPaymentMean(paymentMean.paymentMeanId);

                //keep the source document ID and line of the original payment mean
                paymentMean.sourceDocumentIdOfReturn = originalPaymentMean.getDocumentId();
                paymentMean.sourceLineNumberOfReturn = originalPaymentMean.lineNumber;

                paymentMean.currencyId = originalPaymentMean.currencyId;
                paymentMean.setCurrency(originalPaymentMean.getCurrency());
                paymentMean.exchangeRate = originalPaymentMean.exchangeRate;
                paymentMean.cardId = originalPaymentMean.cardId;
                paymentMean.cardNum = originalPaymentMean.cardNum;

                //assign tip amount if exists
                BigDecimal tipAmount = BigDecimal.ZERO;
                // The tip comes from the tip line related to the original line number; when there
                // is none, the tip is zero.
                DocumentPaymentMean tipMean = originalPaymentMeans.getRelatedTipLine(originalPaymentMean.lineNumber);
                if (tipMean != null) {
                    tipAmount = tipMean.getNetAmount();
                }

                // The full pending amount goes back with the original tip. Pending 40 with a tip
                // of 4 gives an amount of -44, a net of -40 and a tip line of -4.
                if (hasTotalNotReturnedAmount) { //re-return full payment mean amount

                    //positive tip is added to the negative tip
                    if (tipAmount.compareTo(BigDecimal.ZERO) == 0) {
                        paymentMean.setAmount(pendingTotalAmount.negate());
                    } else {
                        paymentMean.setAmount(pendingTotalAmount.add(tipAmount).negate());
                    }
                    paymentMean.setNetAmount(pendingTotalAmount.negate());

                    if (tipAmount.compareTo(BigDecimal.ZERO) != 0) {
                        returnDocument.getPaymentMeans().setTipAmount(tipAmount.negate(), paymentMean);
                    }

                    // The refund limit on this line is its whole amount, tip included.
                    paymentMean.setMaxAmountToReturn(paymentMean.getAmount());

                } else {

                    // Otherwise the refund on the same mean is limited by the original line's net
                    // amount, negated.
                    BigDecimal originalMaxAmountToReturn = originalPaymentMean.getNetAmount().negate();

                    //if the payment mean is in a different currency than the sale, convert the amounts to the payment mean currency
                    if (sourceDocument.getHeader().currencyId != paymentMean.currencyId) {
                        // Both amounts are converted by the payment's exchange rate and rounded to
                        // its currency decimals before they are compared.
                        saleAmount = saleAmount.multiply(new BigDecimal(paymentMean.exchangeRate)).setScale(paymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP); //move amount to payment mean currency
                        originalMaxAmountToReturn = originalMaxAmountToReturn.multiply(new BigDecimal(paymentMean.exchangeRate)).setScale(paymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP); //move amount in the default currency to payment mean currency
                    }

                    // For external means the refund on the original mean is capped at the original
                    // payment, and the rest goes to cash. A sale amount of -50 with an original
                    // net of 30 puts -30 on the original mean and -20 on a cash line. Otherwise
                    // the whole sale amount stays on the original mean.
                    if (isExternalPaymentMean(originalPaymentMean) && saleAmount.doubleValue() < originalMaxAmountToReturn.doubleValue()) {
                        // The remainder is computed in double arithmetic from the two negative
                        // amounts.
                        BigDecimal rem = BigDecimal.valueOf(saleAmount.doubleValue() - originalMaxAmountToReturn.doubleValue());

                        paymentMean.setAmount(originalMaxAmountToReturn);
                        paymentMean.setNetAmount(originalMaxAmountToReturn);
                        paymentMean.setMaxAmountToReturn(originalMaxAmountToReturn);

                        assignRemainingAsCashPaymentMean(rem, originalPaymentMean);
                    } else {
                        paymentMean.setAmount(saleAmount);
                        paymentMean.setNetAmount(saleAmount);
                        paymentMean.setMaxAmountToReturn(saleAmount);
                    }
                }
            }

        }
    }

    /**
     * True for means the payment gateway can run, for the three listed ids, and for credit means.
     * Such lines get the capped refund in assignSourcePaymentMean.
     */
    private boolean isExternalPaymentMean(DocumentPaymentMean originalPaymentMean) {
        return paymentGatewayUtils.canExecutePaymentGateway(originalPaymentMean) || originalPaymentMean.paymentMeanId == 1000000 ||
                originalPaymentMean.paymentMeanId == 1000001 || originalPaymentMean.paymentMeanId == 1000003
                || originalPaymentMean.isCreditPaymentMean;
    }

    /**
     * Adds a cash tender line with id 1 and the message text for "Cash". It carries the given
     * amount in the original line's currency and rate, and uses that amount as its refund limit
     * too.
     */
    private void assignRemainingAsCashPaymentMean(BigDecimal saleAmount, DocumentPaymentMean originalPaymentMean) {
        DocumentPaymentMean paymentMean = returnDocument.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
        paymentMean.paymentMeanId = 1;
        paymentMean.setPaymentMeanName(MsgCloud.getMessage("Cash"));
        paymentMean.currencyId = originalPaymentMean.currencyId;
        paymentMean.setCurrency(originalPaymentMean.getCurrency());
        paymentMean.exchangeRate = originalPaymentMean.exchangeRate;
        paymentMean.setAmount(saleAmount);
        paymentMean.setNetAmount(saleAmount);
        paymentMean.setMaxAmountToReturn(saleAmount);
    }

    /**
     * Reproduces every tender line of the source on the return, negated, linked to its original
     * line and with its tip. An original net of 40 with a tip of 4 gives an amount of -44, a net
     * of -40 and a tip of -4. Each line's refund limit equals its amount.
     */
    private void assignAllSourcePaymentMeans() {
        returnDocument.getPaymentMeans().clearAll(); //delete all payment mean lines

        if (originalPaymentMeans.size() > 0) {

            for (DocumentPaymentMean originalPaymentMean : originalPaymentMeans) {

                // Lines of other types are skipped; tips reach the return through
                // getRelatedTipLine on the tender line they belong to.
                if (originalPaymentMean.type == DocumentPaymentMeans.TENDER) { //return to the same payment mean

                    DocumentPaymentMean paymentMean = returnDocument.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER); //SOURCE mean
                    paymentMean.paymentMeanId = originalPaymentMean.paymentMeanId;
                    paymentMean.setPaymentMeanName(originalPaymentMean.getPaymentMeanName());
                    paymentMean.assignCreditCardInfo(originalPaymentMean);

                    paymentMean.currencyId = originalPaymentMean.currencyId;
                    paymentMean.setCurrency(originalPaymentMean.getCurrency());
                    paymentMean.exchangeRate = originalPaymentMean.exchangeRate;
                    if (paymentMean.paymentMeanId != 1) paymentMean.isCreditPaymentMean = isCreditPaymentMean(paymentMean.paymentMeanId);

                    paymentMean.cardId = originalPaymentMean.cardId;
                    paymentMean.cardNum = originalPaymentMean.cardNum;

                    //keep the source document ID and line of the original payment mean
                    paymentMean.sourceDocumentIdOfReturn = originalPaymentMean.getDocumentId();
                    paymentMean.sourceLineNumberOfReturn = originalPaymentMean.lineNumber;

                    //assign tip amount if exists
                    BigDecimal tipAmount = BigDecimal.ZERO;
                    DocumentPaymentMean tipMean = originalPaymentMeans.getRelatedTipLine(originalPaymentMean.lineNumber);
                    if (tipMean != null) {
                        tipAmount = tipMean.getNetAmount();
                    }

                    if (tipAmount.compareTo(BigDecimal.ZERO) == 0) {
                        paymentMean.setAmount(originalPaymentMean.getNetAmount().negate());
                    } else {
                        paymentMean.setAmount(originalPaymentMean.getNetAmount().add(tipAmount).negate());
                    }
                    paymentMean.setNetAmount(originalPaymentMean.getNetAmount().negate());

                    if (tipAmount.compareTo(BigDecimal.ZERO) != 0) {
                        returnDocument.getPaymentMeans().setTipAmount(tipAmount.negate(), paymentMean);
                    }

                    paymentMean.setMaxAmountToReturn(paymentMean.getAmount());
                }
            }
        }
    }

    /**
     * Puts the return first on the source's first credit line and the rest in cash. With an amount
     * to return of 50 (the negated net) and a credit amount of 30, the credit line gets -30 and a
     * cash line -20. Without a credit line in the source, the whole amount goes to cash through
     * assignCashPaymentMean.
     */
    private void assignCreditPaymentMean(BigDecimal creditAmount) {
        BigDecimal saleAmount;

        saleAmount = returnDocument.getHeader().getNetAmount().negate();

        returnDocument.getPaymentMeans().clearAll(); //delete all payment mean lines

        //try to find credit payment mean
        DocumentPaymentMean creditPaymentMean = null;
        // The first original line flagged as credit is used. saveInLocalDatabase refreshes these
        // flags just before calling this method.
        for (DocumentPaymentMean paymentMean: originalPaymentMeans) {
            if (paymentMean.isCreditPaymentMean) {
                creditPaymentMean = paymentMean;
                break;
            }
        }

        if (creditPaymentMean != null) {
            // The credit line copies the original's transactionData and keeps a link to the
            // original document and line.
            DocumentPaymentMean paymentMean = returnDocument.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
            paymentMean.paymentMeanId = creditPaymentMean.paymentMeanId;
            paymentMean.setPaymentMeanName(creditPaymentMean.getPaymentMeanName());
            paymentMean.transactionData = creditPaymentMean.transactionData;
            //save the source document ID
            paymentMean.sourceDocumentIdOfReturn = creditPaymentMean.getDocumentId();
            paymentMean.sourceLineNumberOfReturn = creditPaymentMean.lineNumber;

            paymentMean.isCreditPaymentMean = true;
            paymentMean.currencyId = creditPaymentMean.currencyId;
            paymentMean.setCurrency(creditPaymentMean.getCurrency());
            paymentMean.exchangeRate = creditPaymentMean.exchangeRate;

            BigDecimal remainingAmount = BigDecimal.ZERO;

            //if the amount of the credit is less than the amount to return
            if (creditAmount.compareTo(saleAmount) < 0) {
                paymentMean.setAmount(creditAmount.negate());
                paymentMean.setNetAmount(creditAmount.negate());
                remainingAmount = saleAmount.subtract(creditAmount);
            } else if (creditAmount.compareTo(saleAmount) >= 0) {
                //assign the whole amount to return
                paymentMean.setAmount(saleAmount.negate());
                paymentMean.setNetAmount(saleAmount.negate());
            }

            if (remainingAmount.compareTo(BigDecimal.ZERO) > 0) {
                //add cash associated to this receipt
                PaymentMean cashPaymentMean = getDefaultCashPaymentMean();

                paymentMean = returnDocument.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
                // Falls back to id 1 and the "Cash" message text when no default cash mean can be
                // read.
                paymentMean.paymentMeanId = (cashPaymentMean != null) ? cashPaymentMean.paymentMeanId : 1;
                paymentMean.setPaymentMeanName(cashPaymentMean != null ? cashPaymentMean.getName() : MsgCloud.getMessage("Cash") );
                paymentMean.setCurrency(returnDocument.getHeader().getCurrency());
                paymentMean.exchangeRate = 1;
                paymentMean.setNetAmount(remainingAmount.negate());
                paymentMean.setAmount(remainingAmount.negate());
            }
        } else {
            assignCashPaymentMean();
        }
    }

    /**
     * Assign a Voucher payment mean
     */
    private void assignVoucherPaymentMean() {
        BigDecimal saleAmount;

        saleAmount = returnDocument.getHeader().getNetAmount().negate();

        returnDocument.getPaymentMeans().clearAll(); //delete all payment mean lines

        //try to find Voucher payment mean
        DocumentPaymentMean vouchPaymentMean = null;
        // The first original line with a non-empty cardNum is taken as the voucher. Without one,
        // the return falls back to assignCashPaymentMean.
        for (DocumentPaymentMean paymentMean: originalPaymentMeans) {
            if (paymentMean.cardNum != null && !paymentMean.cardNum.isEmpty()) {
                vouchPaymentMean = paymentMean;
                break;
            }
        }

        if (vouchPaymentMean != null) {
            DocumentPaymentMean paymentMean = returnDocument.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
            // The id is fixed rather than copied from the original, and the line is flagged as
            // credit. isExternalPaymentMean treats this same id as external.
            paymentMean.paymentMeanId = 1000003;
            paymentMean.setPaymentMeanName(vouchPaymentMean.getPaymentMeanName());
            paymentMean.sourceDocumentIdOfReturn = vouchPaymentMean.getDocumentId();
            paymentMean.sourceLineNumberOfReturn = vouchPaymentMean.lineNumber;

            paymentMean.isCreditPaymentMean = true;
            paymentMean.currencyId = vouchPaymentMean.currencyId;
            paymentMean.setCurrency(vouchPaymentMean.getCurrency());
            paymentMean.exchangeRate = vouchPaymentMean.exchangeRate;

            //copy card data only when there is a single voucher
            if(originalPaymentMeans.countVoucherPaymentMeans() == 1) {
                paymentMean.cardId = vouchPaymentMean.cardId;
                paymentMean.cardType = vouchPaymentMean.cardType;
                paymentMean.cardNumber = vouchPaymentMean.cardNumber;
                paymentMean.cardNum = vouchPaymentMean.cardNum;
            }

            BigDecimal remainingAmount = BigDecimal.ZERO;

            //assign the whole amount to return
            paymentMean.setAmount(saleAmount.negate());
            // The whole amount to return goes onto the single voucher line.
            paymentMean.setNetAmount(saleAmount.negate());

            if (remainingAmount.compareTo(BigDecimal.ZERO) > 0) {
                //add cash associated to this receipt
                PaymentMean cashPaymentMean = getDefaultCashPaymentMean();

                paymentMean = returnDocument.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
                paymentMean.paymentMeanId = (cashPaymentMean != null) ? cashPaymentMean.paymentMeanId : 1;
                paymentMean.setPaymentMeanName(cashPaymentMean != null ? cashPaymentMean.getName() : MsgCloud.getMessage("Cash"));
                paymentMean.setCurrency(returnDocument.getHeader().getCurrency());
                paymentMean.exchangeRate = 1;
                paymentMean.setNetAmount(remainingAmount.negate());
                paymentMean.setAmount(remainingAmount.negate());
            }
        } else {
            assignCashPaymentMean();
        }
    }

    /**
     * Switches the current line to another payment mean by id and name, then saves the return.
     * Nothing happens without a current line.
     */
    private void changePaymentMean(PaymentMean paymentMean) {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        if (currentPaymentMean != null) {
            currentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
            currentPaymentMean.setPaymentMeanName(paymentMean.getName());
            currentPaymentMean.setModified(true);
            saveDocument(returnDocument);
        }
    }

    /**
     * Converts the current line to another currency. The rate becomes 1 over the currency's
     * exchange rate and the amounts are multiplied by it, so a currency rate of 2 gives 0.5 and
     * -20 becomes -10. The same currency, or no current line, does nothing.
     */
    private void changePaymentMean(Currency currency) {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        if (currentPaymentMean != null) {
            if (currency.currencyId == currentPaymentMean.currencyId) return; //currency not changed
            currentPaymentMean.setCurrency(currency);
            currentPaymentMean.exchangeRate = (double) 1 / currency.getExchangeRate().doubleValue();
            currentPaymentMean.setAmount(new BigDecimal(currentPaymentMean.getAmount().doubleValue() * currentPaymentMean.exchangeRate));
            currentPaymentMean.setNetAmount(new BigDecimal(currentPaymentMean.getNetAmount().doubleValue() * currentPaymentMean.exchangeRate));
            currentPaymentMean.setModified(true);
            saveDocument(returnDocument);
        }
    }

    /**
     * Converts in two steps: first back to the default currency by dividing by the line's rate,
     * then into the selected one. A line at rate 0.5 holding -10 becomes -20 in the default
     * currency, and with a selected currency rate of 4 (line rate 0.25) it ends at -5. The return
     * is saved afterwards.
     */
    public void changeCurrencyOfPaymentMean(Currency selectedCurrency, DocumentPaymentMean paymentMeanToReturn) {
        if (paymentMeanToReturn != null) {
            if (selectedCurrency.currencyId == paymentMeanToReturn.currencyId) return; //currency not changed

            Currency defaultCurrency = configuration.getDefaultCurrency();
            double defaultCurrencyExchangeRate = 1;

            //if payment mean currency is not the default, change to default
            if (paymentMeanToReturn.currencyId != defaultCurrency.currencyId) {
                defaultCurrencyExchangeRate = (double) 1 / paymentMeanToReturn.exchangeRate;
                paymentMeanToReturn.setCurrency(defaultCurrency); //set currency to default
                paymentMeanToReturn.exchangeRate = 1;
                paymentMeanToReturn.setAmount(new BigDecimal(paymentMeanToReturn.getAmount().doubleValue() * defaultCurrencyExchangeRate));
                paymentMeanToReturn.setNetAmount(new BigDecimal(paymentMeanToReturn.getNetAmount().doubleValue() * defaultCurrencyExchangeRate));
            }

            //change to the new currency
            if (paymentMeanToReturn.currencyId != selectedCurrency.currencyId) {
                paymentMeanToReturn.setCurrency(selectedCurrency);
                paymentMeanToReturn.exchangeRate = (double) 1 / selectedCurrency.getExchangeRate().doubleValue();
                paymentMeanToReturn.setAmount(new BigDecimal(paymentMeanToReturn.getAmount().doubleValue() * paymentMeanToReturn.exchangeRate));
                paymentMeanToReturn.setNetAmount(new BigDecimal(paymentMeanToReturn.getNetAmount().doubleValue() * paymentMeanToReturn.exchangeRate));
            }

            paymentMeanToReturn.setModified(true);
            saveDocument(returnDocument);
        }
    }

    /**
     * Applies a mean the user picked to the current line: id, name, credit and original-mean
     * flags, card data, and gateway data when the gateway can run the mean. Returns the line once
     * the return is saved, and null when there is no current line or the save fails.
     */
    public DocumentPaymentMean changePaymentMean(ReturnPaymentMean paymentMean) {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        if (currentPaymentMean != null) {
            currentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
            currentPaymentMean.setPaymentMeanName(paymentMean.getName());
            currentPaymentMean.isCreditPaymentMean = paymentMean.isCredit;
            currentPaymentMean.isOriginalPaymentMeanForReturn = paymentMean.isOriginalPaymentMean;
            // A positive maximum is stored negated, so 30 becomes -30. A zero or negative maximum
            // leaves the previous limit.
            if (paymentMean.getMaxAmountToReturn().compareTo(BigDecimal.ZERO) > 0) currentPaymentMean.setMaxAmountToReturn(paymentMean.getMaxAmountToReturn().abs().negate());
            currentPaymentMean.executeNegativeSale = paymentMean.supportsNegativeSales;
            // Gateway references are copied only when the gateway can run the chosen mean. The
            // card fields are always overwritten, including with null values.
            if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
                currentPaymentMean.authorizationId = paymentMean.authorizationId;
                currentPaymentMean.transactionId = paymentMean.transactionId;
                currentPaymentMean.transactionData = paymentMean.transactionData;
                currentPaymentMean.token = paymentMean.token;
            }
            currentPaymentMean.cardNum = paymentMean.cardNum;
            currentPaymentMean.cardId = paymentMean.cardId;
            currentPaymentMean.cardType = paymentMean.cardType;
            currentPaymentMean.setModified(true);

            if (saveDocument(returnDocument)) {
                return currentPaymentMean;
            }
        }

        return null;
    }

    /**
     * Uses getCashPaymentMean, not the getCashDroPaymentMean variant, and afterwards resets
     * isCreditPaymentMean and cashdroId on the current line.
     */
    public void changeCurrentPaymentMeanToCash() {
        try {
            changePaymentMean(daoPaymentMean.getCashPaymentMean());
            DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
            currentPaymentMean.isCreditPaymentMean = false;
            currentPaymentMean.cashdroId = 0;
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * After switching to cash, the line is moved into the currency recorded for the source's
     * cash-in transaction.
     */
    public void changeCurrentPaymentMeanToCashAndCollectedAmount() {
        changeCurrentPaymentMeanToCash();
        try {
            // The currency comes from the cash transaction stored under the source document id.
            int currencyId = daoCashTransaction.getCashInCurrencyId(sourceDocument.getHeader().getDocumentId());
            changePaymentMean(daoCurrency.getCurrency(currencyId)); //change to the collected currency

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Appends an unlocked, modified cash tender line for a remainder, in the return currency at
     * rate 1, plus a tip when that is nonzero. Failures are reported and no line is added.
     */
    private void addRemainderCashPaymentMean(BigDecimal remainderAmount, BigDecimal remainderTip) {
        try {
            PaymentMean cashPaymentMean = daoPaymentMean.getCashPaymentMean();

            //add cash associated to this receipt
            DocumentPaymentMean paymentMean = returnDocument.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
            paymentMean.paymentMeanId = cashPaymentMean.paymentMeanId;
            paymentMean.setPaymentMeanName(cashPaymentMean.getName());
            paymentMean.setCurrency(returnDocument.getHeader().getCurrency());
            paymentMean.exchangeRate = 1;
            paymentMean.setNetAmount(remainderAmount);
            paymentMean.setAmount(remainderAmount);
            paymentMean.isLocked = false;
            paymentMean.setModified(true);

            if (remainderTip.compareTo(BigDecimal.ZERO) != 0) {
                returnDocument.getPaymentMeans().setTipAmount(remainderTip, paymentMean);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Lets the user lower the amount on the current line. With -50 on the line and -30 asked for,
     * the line keeps -30 and a new cash line takes -20. An equal or larger amount changes nothing,
     * but the editing mark is still refreshed and the return saved.
     */
    public void changeAmount(BigDecimal negativeNewAmount) {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {
            BigDecimal oldAmount, newAmount, remainder;
            oldAmount = currentPaymentMean.getNetAmount().negate();
            newAmount = negativeNewAmount.negate(); //amount is negative

            // The comparison uses positive magnitudes, so only a smaller refund on this line is
            // accepted.
            if (newAmount.compareTo(oldAmount) < 0) {
                remainder = oldAmount.subtract(newAmount);
                currentPaymentMean.setAmount(newAmount.negate());
                currentPaymentMean.setNetAmount(newAmount.negate());
                currentPaymentMean.setModified(true);
                addRemainderCashPaymentMean(remainder.negate(), BigDecimal.ZERO);
            }
        }
        markCurrentPaymentMean();
        saveDocument(returnDocument);
    }

    /**
     * Records a finished gateway refund on the current line. When the charged amount differs from
     * net plus tip, the difference goes to a new cash line: a net of -50 with no tip and -30
     * charged leaves -30 on the line and -20 for cash. The line is then locked and the return
     * saved.
     */
    public void lockElectronicPaymentMean(String transactionId, String authorizationId, String token,
                                          String transactionData, double negativeAmount, double negativeTip) {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        BigDecimal remainder = BigDecimal.ZERO;
        BigDecimal remainderTip = BigDecimal.ZERO;

        if (currentPaymentMean != null) {
            // A zero amount keeps the line's amounts, and only the transaction data and the lock
            // are stored.
            if (negativeAmount != 0) {
                // Both the amount and the tip are rounded to the payment currency's decimals
                // before the comparison.
                BigDecimal amount = new BigDecimal(negativeAmount).setScale(currentPaymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP); //the amount must have the payment mean currency decimals
                BigDecimal tipAmount = new BigDecimal(negativeTip).setScale(currentPaymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP);

                if (currentPaymentMean.getNetAmountScaled().add(tipAmount).compareTo(amount) != 0) {
                    // A net of -50 with -40 charged, including a -2 tip, leaves -38 net on the
                    // line and a remainder of -50 - (-38) = -12 for the cash line. remainderTip
                    // carries any tip the gateway did not take.
                    remainder = currentPaymentMean.getNetAmount().subtract(amount.subtract(tipAmount));
                    remainderTip = currentPaymentMean.getTipAmount().subtract(tipAmount);
                }
                currentPaymentMean.setAmount(amount);
                currentPaymentMean.setNetAmount(amount.subtract(tipAmount));
                returnDocument.getPaymentMeans().setTipAmount(tipAmount, currentPaymentMean);
            }

            currentPaymentMean.transactionId = transactionId;
            currentPaymentMean.authorizationId = authorizationId;
            currentPaymentMean.token = token;
            currentPaymentMean.transactionData = transactionData;
            currentPaymentMean.isLocked = true;
            currentPaymentMean.setModified(true);

            //add cash associated to payment differences
            if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                addRemainderCashPaymentMean(remainder, remainderTip);
            }

            markCurrentPaymentMean();

            // The save goes directly to daoSale, so a failure is reported but not returned to the
            // caller.
            try {
                daoSale.saveSale(returnDocument);
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * Records the amount from pSummary like lockElectronicPaymentMean does, but keeps the line's
     * existing tip. Returns true only when the line matched the paid amount and the save worked. A
     * remainder cash line, a failed save or no current line gives false.
     */
    public boolean updateAndlockCashDroPaymentMean(CashdroPaymentSummary pSummary, int saleCashdroId) {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        BigDecimal remainder = BigDecimal.ZERO;
        BigDecimal remainderTip = BigDecimal.ZERO;
        boolean closeDocument = true;

        if (currentPaymentMean != null) {
            // The id is stored even when the summary amount is zero.
            currentPaymentMean.cashdroId = saleCashdroId;

            if (pSummary.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal amount = pSummary.getAmount().setScale(currentPaymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP); //the amount must have the payment mean currency decimals
                // The tip is the line's own scaled tip, not a value from pSummary.
                BigDecimal tipAmount = currentPaymentMean.getTipAmountScaled();

                if (currentPaymentMean.getNetAmountScaled().add(tipAmount).compareTo(amount) != 0) {
                    remainder = currentPaymentMean.getNetAmount().subtract(amount.subtract(tipAmount));
                    remainderTip = currentPaymentMean.getTipAmount().subtract(tipAmount);
                }
                currentPaymentMean.setAmount(amount);
                currentPaymentMean.setNetAmount(amount.subtract(tipAmount));
            }

            currentPaymentMean.isLocked = true;
            currentPaymentMean.setModified(true);

            //add cash associated to payment differences
            if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                addRemainderCashPaymentMean(remainder, remainderTip);
                closeDocument = false;
            }

            markCurrentPaymentMean();

            try {
                daoSale.saveSale(returnDocument);
            } catch (Exception ex) {
                sendException(ex);
                return false;
            }

            return closeDocument;
        }

        return false;
    }

    /**
     * Locks the current line at a receivable amount and moves any difference to cash without a
     * tip. A zero amount leaves the line unlocked and unsaved.
     */
    public void lockReceivable(double negativeAmount) {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        BigDecimal remainder = BigDecimal.ZERO;

        if (currentPaymentMean != null) {
            if (negativeAmount != 0) {
                BigDecimal amount = new BigDecimal(negativeAmount).setScale(currentPaymentMean.getCurrencyDecimals(), RoundingMode.HALF_UP); //the amount must have the payment mean currency decimals
                if (currentPaymentMean.getNetAmountScaled().compareTo(amount) != 0) {
                    remainder = currentPaymentMean.getNetAmount().subtract(amount);
                }
                currentPaymentMean.setAmount(amount);
                currentPaymentMean.setNetAmount(amount);
                currentPaymentMean.isLocked = true;
                currentPaymentMean.setModified(true);
                //add cash associated to payment differences
                if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                    addRemainderCashPaymentMean(remainder, BigDecimal.ZERO);
                }

                markCurrentPaymentMean();

                try {
                    daoSale.saveSale(returnDocument);
                } catch (Exception ex) {
                    sendException(ex);
                }
            }
        }
    }

    /**
     * Locks the current line, refreshes the editing mark and saves. Nothing happens without a
     * current line. lockVoucherPaymentMean does the same.
     */
    public void lockLoyaltyPaymentMean() {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {
            currentPaymentMean.isLocked = true;
            currentPaymentMean.setModified(true);

            markCurrentPaymentMean();

            try {
                daoSale.saveSale(returnDocument);
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    public void lockVoucherPaymentMean() {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {
            currentPaymentMean.isLocked = true;
            currentPaymentMean.setModified(true);

            markCurrentPaymentMean();

            try {
                daoSale.saveSale(returnDocument);
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * Clears the lock, so the line can again be chosen as the current line by
     * getCurrentPaymentMean.
     */
    public void unlockVoucherPaymentMean() {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        if (currentPaymentMean != null) {
            currentPaymentMean.isLocked = false;
            currentPaymentMean.setModified(true);

            markCurrentPaymentMean();

            try {
                daoSale.saveSale(returnDocument);
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    /**
     * There are three cases. Deleting the current line merges its amount into the nearest unlocked
     * line before it, and if there is none nothing is deleted. Deleting another line while the
     * current line is unlocked merges into the current line. If the current line is locked, or
     * there is none because every line is locked, the deleted amount goes to a new cash line.
     */
    public void deletePaymentMean(DocumentPaymentMean paymentMeanToDelete) {
        DocumentPaymentMean paymentMean = null;
        // An identity comparison, resolved before any line is removed.
        boolean isCurrentPaymentMean = paymentMeanToDelete == getCurrentPaymentMean();

        if (isCurrentPaymentMean) {
            paymentMean = returnDocument.getPaymentMeans().getNotLockedPriorLine(getCurrentPaymentMean());
        } else if (getCurrentPaymentMean() != null && !getCurrentPaymentMean().isLocked) {
            paymentMean = getCurrentPaymentMean();
        } else {
            returnDocument.getPaymentMeans().deletePaymentMean(paymentMeanToDelete);
            paymentMean = null;
            addRemainderCashPaymentMean(paymentMeanToDelete.getNetAmount(), BigDecimal.ZERO);
        }

        if (paymentMean != null) {
            returnDocument.getPaymentMeans().deletePaymentMean(paymentMeanToDelete);
            // Merging adds the deleted net amount to the target: -30 plus a deleted -20 gives -50,
            // set as both the net amount and the amount.
            BigDecimal newPaymentMeanAmount = paymentMean.getNetAmount().add(paymentMeanToDelete.getNetAmount());
            paymentMean.setNetAmount(newPaymentMeanAmount);
            paymentMean.setAmount(newPaymentMeanAmount);
            paymentMean.setModified(true);
        }

        markCurrentPaymentMean();

        saveDocument(returnDocument);
    }

    /**
     * An explicitly set line wins. Otherwise the last unlocked visible line is returned, or null
     * when all lines are locked or none exist.
     */
    public DocumentPaymentMean getCurrentPaymentMean() {
        if (currentPaymentMean != null) {
            return currentPaymentMean;
        } else {
            DocumentPaymentMean paymentMean = null;
            if (returnDocument.getPaymentMeans().size() > 0) {
                // Only visible lines are considered, and the loop keeps overwriting its pick, so
                // the last unlocked line wins.
                for (DocumentPaymentMean dpm : returnDocument.getPaymentMeans().getVisiblePaymentMeans()) {
                    if (!dpm.isLocked) {
                        paymentMean = dpm;
                    }
                }
            }
            return paymentMean;
        }
    }

    public void setCurrentPaymentMean(DocumentPaymentMean currentPaymentMean) {
        this.currentPaymentMean = currentPaymentMean;
    }

    /**
     * Mark the current payment mean as current editing line
     */
    public void markCurrentPaymentMean() {
        // Only the current line ends with isEditing set, found by identity. With no current line,
        // the flag is cleared on every line.
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        for (DocumentPaymentMean paymantMean: returnDocument.getPaymentMeans()) {
            paymantMean.isEditing = (paymantMean == currentPaymentMean);
        }
    }

    /**
     * Zero before createNewReturnHeader has run.
     */
    public int getPaymentMeanRecordCount() {
        if (returnDocument != null) {
            return returnDocument.getPaymentMeans().getCount();
        } else {
            return 0;
        }
    }

    public List<DocumentPaymentMean> getReturnPaymentMeans() {
        return returnDocument.getPaymentMeans();
    }

    /**
     * Save the document in the local database to return de units of the lines in the source document. The return
     * document will be saved when the return units cloud requests finishes
     * @param includeTips  should the return include the tips
     * @param connectedToCloud if the document must be returned at cloud
     */
    public void saveAndUpdateSourceUnits(boolean includeTips, boolean connectedToCloud) {
        // The numbering checks run only when resolution numbers are configured. A serie must
        // exist, and for Honduras or for types that use resolution numbers, the resolution number
        // and date must be set and document numbers must be left. Any failure is reported and
        // nothing is saved.
        if (configuration.useResolutionNumbers()) {
            int docTypeId = returnDocument.getHeader().documentTypeId;

            DocumentType documentType;
            try {
                documentType = documentTypeLoader.getDocumentType(docTypeId);
            } catch (ConnectionException e) {
                sendException(e);
                return;
            }

            if (documentType == null || documentType.serie == null || documentType.serie.isEmpty()) {
                sendException(new Exception(MsgCloud.getMessage("SerieNotConfigured")));
                return;
            }

            if (configuration.isHonduras() || documentType.useResolutionNumber) {
                if (documentType.resolutionNumber == null || documentType.resolutionDate == null
                        || documentType.resolutionNumber.isEmpty()) {
                    sendException(new Exception(MsgCloud.getMessage("ResolutionNumberNotConfigured")));
                    return;
                }

                // getDocumentNumbersLeft also returns 0 on a lookup error, so such errors stop the
                // save here too.
                if (getDocumentNumbersLeft() == 0) {
                    sendException(new Exception(MsgCloud.getMessage("MissingDocumentNumber")));
                    return;
                }

                // A result of -2 stops the save with a fixed message, worded differently for
                // Honduras. The values -1 and 0, which the lookup returns when it does not apply
                // or on errors, let the save continue.
                int risk = getDaysLeftForResolutionNumber();

                if(risk == -2 && this.listener != null){
                    String str;
                    if(configuration.isHonduras()){
                        str = "La fecha límite de emisión del número CAI ha expirado";
                    } else {
                        str = "La fecha límite de emisión del número de resolución ha expirado";
                    }

                    listener.onException(new Exception(str));
                    return;
                }
            }
        }

        // operationType must be set first, because the offline path calls onReturnedDocumentUnits
        // before updateUnitsInLocal returns.
        operationType = OperationType.SAVE_DOCUMENT;
        this.includeTips = includeTips;

        // Line ids are sent as they are now, before saveInLocalDatabase gives the return lines new
        // ids and keeps the old ones in sourceLineId.
        DocumentReturnInfo returnInfo = getDocumentReturnInfo(true);

        // When connected, local units are updated first without creating the return, and then the
        // cloud request is sent. Offline, the local update also creates the return.
        if (connectedToCloud) {
            updateUnitsInLocal(returnInfo, false);//update in cloud later, data consistency must be respeted
            updateUnitsInCloud(returnInfo);
        } else {
            updateUnitsInLocal(returnInfo, true);
        }
    }

    /**
     * Builds the units to give back to the source: one entry per return line with its units, and a
     * total of their aggregate amounts with taxes. With useLineIds false it takes sourceLineId,
     * which saveInLocalDatabase filled from the old lineId before renumbering, so a saved return
     * can still reach its source lines.
     */
    private DocumentReturnInfo getDocumentReturnInfo(boolean useLineIds) {
        DocumentReturnInfo returnInfo = new DocumentReturnInfo();
        returnInfo.setDocumentId(sourceDocument.getHeader().getDocumentId());
        // The total starts at zero; an empty return keeps it at zero.
        returnInfo.totalAmount = BigDecimal.ZERO;

        for (DocumentLine line: returnDocument.getLines()) {
            returnInfo.totalAmount = returnInfo.totalAmount.add(line.getAggregateAmountWithTaxes());

            DocumentLineReturnInfo returnLineInfo = new DocumentLineReturnInfo();

            if (useLineIds) { //use the current line ids
                returnLineInfo.lineId = line.lineId;
            } else { //use the source line ids
                returnLineInfo.lineId = line.sourceLineId;
            }

            returnLineInfo.units = line.getUnits();
            returnInfo.getLines().add(returnLineInfo);
        }

        return returnInfo;
    }

    private void updateUnitsInCloud(DocumentReturnInfo returnInfo) {
        boolean isPending = false;

        // A zero total is refused when any line is still pending delivery and not delivered. An
        // empty return is refused in every case.
        if (returnInfo.totalAmount.compareTo(BigDecimal.ZERO) == 0) {
            for (DocumentLine line: returnDocument.getLines()) {
                if (!line.isDeliveredInHiOffice() && line.isDeliveryPending()) {
                    isPending = true;
                    break;
                }
            }
        }

        if (isPending || returnDocument.isEmpty()) {
            sendException(new Exception(MsgCloud.getMessage("CantReturnSelectedDocument")));
            return;
        }

        //update units in cloud
        salesService.returnSaleUnits(returnInfo);
    }

    /**
     * Runs the same checks as updateUnitsInCloud, then writes the returned units locally. With
     * createReturnDocument set, the source is flagged as unsynchronised and
     * onReturnedDocumentUnits runs at once to finish the save or the delete. Failures are
     * reported.
     */
    private void updateUnitsInLocal(DocumentReturnInfo returnInfo, boolean createReturnDocument) {
        boolean isPending = false;

        try {
            if (returnInfo.totalAmount.compareTo(BigDecimal.ZERO) == 0) {
                for (DocumentLine line : returnDocument.getLines()) {
                    if (!line.isDeliveredInHiOffice() && line.isDeliveryPending()) {
                        isPending = true;
                        break;
                    }
                }
            }

            if (isPending || returnDocument.isEmpty()) {
                sendException(new Exception(MsgCloud.getMessage("CantReturnSelectedDocument")));
                return;
            }

            //update units in local
            daoSale.returnSaleLineUnits(returnInfo);

            // Only the offline path finishes the operation from here; the connected path leaves it
            // to the sales service callback.
            if (createReturnDocument) {
                //to force data update to be synchronized with the cloud
                daoSale.resetSynchronized(sourceDocument.getHeader().getDocumentId());

                onReturnedDocumentUnits(sourceDocument.getHeader().getDocumentId());
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Finishes the operation chosen by operationType. A save builds and stores the return, then
     * passes the source id to the listener; a delete removes the return.
     */
    @Override
    public void onReturnedDocumentUnits(UUID documentId) {
        switch (operationType) {
            case SAVE_DOCUMENT:
                saveInLocalDatabase();
                if (listener != null) {
                    listener.onReturnedDocumentUnits(documentId);
                }
                break;
            case DELETE_DOCUMENT:
                deleteInLocalDatabase();
                break;
        }
    }

    /**
     * Returns the numbers left for the return's document type, with Honduras always checking type
     * 4. Returns -1 when the type does not use resolution numbers and 0 on any error.
     */
    public int getDocumentNumbersLeft() {
        try {
            if (configuration.isHonduras()) {

                DocumentType documentType = documentTypeLoader.getDocumentType(4);
                return documentTypeLoader.getNumbersLeft(4, documentType.serie, documentType.maxNumber, configuration.getPosTypeConfiguration().numbersLeftBeforeWarning);

            } else {
                int documentTypeId = getReturnDocument().getHeader().documentTypeId;
                DocumentType documentType = documentTypeLoader.getDocumentType(documentTypeId);
                if (documentType.useResolutionNumber) {
                    return documentTypeLoader.getNumbersLeft(documentTypeId, documentType.serie, documentType.maxNumber, configuration.getPosTypeConfiguration().numbersLeftBeforeWarning);
                } else return -1;
            }
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns the days left on the resolution for the same type as getDocumentNumbersLeft: -1 when
     * resolution numbers are not used, and 0 on any error.
     */
    public int getDaysLeftForResolutionNumber() {
        try {
            int docTypeId;

            if (configuration.isHonduras()) {
                docTypeId = 4;
            } else {
                docTypeId = getReturnDocument().getHeader().documentTypeId;
            }

            DocumentType documentType = documentTypeLoader.getDocumentType(docTypeId);

            if (configuration.isHonduras() || documentType.useResolutionNumber) {
                return documentTypeLoader.getDaysLeftForResolutionNumber(docTypeId);
            } else {
                return -1;
            }
        }catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Turns the moved lines into return lines and stores the document. Lines are linked to the
     * source, renumbered, given new ids and negated. The header gets serie, number, dates and
     * resolution data. Then payment lines are chosen, discounts, service charge and rounding
     * become lines, summaries are built, and the document is validated, saved, audited and
     * announced to the listener.
     */
    private void saveInLocalDatabase() {
        //all lines are returned
        int lineNumber = 0;
        for (DocumentLine returnLine : returnDocument.getLines()) {
            returnLine.setNew(true);
            // returnSaleId, returnLineNumber and sourceLineId keep the link to the source line
            // before the line gets its new document, number and id.
            returnLine.returnSaleId = sourceDocument.getHeader().getDocumentId();
            returnLine.returnLineNumber =  returnLine.lineNumber;//save the sourceLineNumber
            returnLine.sourceLineId = returnLine.lineId;
            returnLine.setDocumentId(returnDocument.getHeader().getDocumentId());
            returnLine.setInvoiceId(returnDocument.getHeader().getDocumentId());
            // Numbering starts at 1, and the value returned is used as the base for the next line.
            lineNumber = returnLine.calculateNewLineNumbers(lineNumber + 1);
            returnLine.setNewLineId();
            // Units, charges, discounts, offers, promotions and prorated fields are negated before
            // the line is recalculated.
            returnLine.negateUnits();
            returnLine.negateChargesDiscounts();
            returnLine.negateOffersAndPromotions();
            returnLine.negateProRatedFields();
            returnLine.returnedUnits = 0;
            lineCalculator.calculateLine(returnDocument, returnLine);
        }

        try {
            int documentTypeId = returnDocument.getHeader().documentTypeId;

            DocumentType documentType =  documentTypeLoader.getDocumentType(documentTypeId);

            // Without a serie on the document type, the return is not numbered or saved.
            if (documentType == null || documentType.serie == null || documentType.serie.isEmpty()) {
                sendException(new Exception(MsgCloud.getMessage("SerieNotConfigured")));
                return;
            }

            returnDocument.getHeader().setSerie(documentType.serie);
            // The number is taken from the serie counter at save time, not when the return was
            // created.
            returnDocument.getHeader().number = documentTypeLoader.getNextDocumentNumber(documentTypeId, documentType.serie);

            // Z and dates are refreshed here, and the plain current date replaces the rupture-time
            // date set in createNewReturnHeader.
            returnDocument.getHeader().z = configuration.getCurrentZ();
            returnDocument.getHeader().setStartDate(new Date());
            returnDocument.getHeader().setDate(DateUtils.getCurrentDate());
            returnDocument.getHeader().setTime(DateUtils.getCurrentTime());

            // With resolution numbers, the resolution data, discount options, calculate options
            // and alias range are all set at this point, and the document and header are flagged
            // as modified.
            if (configuration.isHonduras() || documentType.useResolutionNumber) {
                documentResolutionNumbers.assignResolutionNumbers(returnDocument);
                returnDocument.getHeader().applyDiscountAfterTaxes = configuration.getPosTypeConfiguration().applyDiscountAfterTaxes; //set default value from configuration
                returnDocument.getHeader().customerPayDiscountTaxes = configuration.getPosTypeConfiguration().customerPayDiscountTaxes; //set default value from configuration
                returnDocument.getHeader().setCalculateOptions(getCalculateOptions());
                if (configuration.isHonduras()) {
                    returnDocument.getHeader().alias = getResolutionRangeNumbersHonduras(documentType.minNumber, documentType.maxNumber);
                } else {
                    returnDocument.getHeader().alias = getResolutionRangeNumbers(documentType.minNumber, documentType.maxNumber);
                }
                returnDocument.setModified(true);
                returnDocument.getHeader().setModified(true);
            }

            returnDocument.getHeader().serviceTypeId = sourceDocument.getHeader().serviceTypeId;

            //set negative lines if there is subtotal or general discounts
            if (hasSourceDocumentLineToReturn()) {
                // Header discount lines are negated only while the source still has lines not
                // fully returned.
                returnDocument.negateHeaderDiscountLines();
            }

            // Totals are calculated against the original payment means before the net amount is
            // compared with the original total.
            totalsCalculator.calculateDocument(returnDocument, false, originalPaymentMeans);

            // A full return is detected by comparing the absolute net amount with the total passed
            // to createNewReturnHeader.
            boolean isTotalReturn = originalTotalAmount.compareTo(returnDocument.getHeader().getNetAmount().abs()) == 0;

            //if the whole amount is returned or there are taxes to return
            if (isTotalReturn || containsTaxesToReturn) {
                // Payments are chosen as follows. A full return, or returned taxes, repays every
                // source tender line. A single source payment goes through
                // assignSourcePaymentMean. Otherwise credit comes first, then vouchers, then cash,
                // except that a source typed TotalValidator.DELIVERY_NOTE gets no cash line.
                assignAllSourcePaymentMeans();

                if (containsTaxesToReturn) {
                    // When taxes are returned, totals are recomputed without the original payment
                    // means once the payments are set.
                    totalsCalculator.calculateDocument(returnDocument, false);
                }

                returnDocument.getHeader().coverCount = -sourceDocument.getHeader().coverCount; //save negative coverCount

                returnDocument.getHeader().setModified(true); //(coverCount is modified)
            } else if (originalPaymentMeans.getPaymentMeansCount() == 1) { //use source mean - documents with only one payment mean
                assignSourcePaymentMean();
            } else { //search if is needed to add credit or vouichers payment mean - documents with payment means multipayment
                //refresh if the sourceDocument paymentmean is a credit paymentmean from List of payment means
                for (final DocumentPaymentMean originalPaymentMean: originalPaymentMeans) {
                    // Credit flags are refreshed from the payment mean records before
                    // getCreditAmount and the credit search read them.
                    originalPaymentMean.isCreditPaymentMean = isCreditPaymentMean(originalPaymentMean.paymentMeanId);
                }
                if (originalPaymentMeans.getCreditAmount().compareTo(BigDecimal.ZERO) != 0) {
                    assignCreditPaymentMean(originalPaymentMeans.getCreditAmount());
                } else if (originalPaymentMeans.countVoucherPaymentMeans() > 0) {
                    assignVoucherPaymentMean();
                } else if (sourceDocument.getHeader().documentTypeId != TotalValidator.DELIVERY_NOTE) {
                    assignCashPaymentMean();
                }
            }

            // Header discounts and the service charge become document lines before the rounding
            // line is added.
            returnDocument.convertHeaderDiscountInDocumentLines();
            returnDocument.convertServiceChargeInDocumentLine();

            //must be after return service charges
            returnDocument.convertTotalRoundingInDocumentLine();
            totalsCalculator.getAuxiliarTaxesFields(returnDocument.getTaxes(), daoTax);

            // Colombia and Paraguay use the first-tax summaries from calculateSummaryLines. Other
            // countries compute prorated prices for each line, then the SAFTCalculator summaries.
            if (configuration.isColombia() || configuration.isParaguay()) {
                returnDocument.summaryLines = calculateSummaryLines();
            } else {
                for (final DocumentLine line : returnDocument.getLines()) {
                    calculateProRatedPrices(returnDocument, line);
                }
                returnDocument.summaryLines = SAFTCalculator.calculateSummaryLines(returnDocument, daoTax);
            }

            // Bases and taxes are checked against the return currency's decimal count, so the
            // header must have a currency here.
            SAFTCalculator.checkBasesAndTaxes(returnDocument, returnDocument.taxesRounding, returnDocument.getHeader().getCurrency().decimalCount);

            // Validation runs after all lines and totals are final and before the document is
            // written.
            DocumentValidator.validateDocument(returnDocument, globalAuditManager, true);

            // The document and its summary lines are saved in two separate calls.
            daoSale.saveSale(returnDocument);
            daoSale.saveSaleLinesSummary(returnDocument.summaryLines);

            globalAuditManager.audit("RETURN - DOCUMENT SAVED", "Serie-Number: " + returnDocument.getHeader().getSerieAndNumber(), returnDocument);

            //remove discount and service charge lines after the document is saved
            returnDocument.removeDiscountAndServiceChargeLines();

            if (listener != null) {
                listener.onDocumentSaved();
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Throws, rather than reporting, when the Portugal, Angola or France requirements aren't met.
     * The external module must be installed, the return must have a serie, the clock must be past
     * the last document, and a serie that has already used numbers must have a last control code.
     * Other countries pass without checks.
     */
    public void checkPrerequisites(boolean externalModuleInstalled) throws Exception {
        //portuguese, angolan and french serie & checkSum validations
        String serie = returnDocument.getHeader().getSerie();

        if (configuration.isPortugal() || configuration.isAngola() || configuration.isFrance()) {
            if (!externalModuleInstalled) {
                throw new Exception(MsgCloud.getMessage("ExternalModuleNotInstalled"));
            }

            if (serie == null || serie.isEmpty()) {
                throw new Exception(MsgCloud.getMessage("SerieNotConfigured"));
            }

            // A failed date lookup counts as not after, so it also throws.
            if (!currentDateIsAfterLastDocumentDate()) {
                throw new Exception(MsgCloud.getMessage("LastDocumentisAfterCurrenTime") + "\n" + DateUtils.getCurrentDateAsString() + " " + DateUtils.getCurrentTimeAsString() + "");
            }

            //get last control code if exists
            String controlCode = getLastControlCode(serie);

            if (controlCode == null || controlCode.isEmpty()) {

                //number starts in 1.
                int number = getNumber(serie);

                // A next number above 1 means the serie has already used numbers, so a missing
                // control code is an error. getNumber returns 0 on errors, and 0 passes this
                // check.
                if (number > 1) {
                    throw new Exception(MsgCloud.getMessage("CodeControlNotFound") + " : " + serie);
                }
            }
        }
    }

    /**
     * Returns null for a null or empty serie; otherwise the helper's last subtotal control code.
     */
    public String getLastControlCode(String pSerie) {
        if (pSerie != null && (!pSerie.isEmpty())) {
            return fiscalPrinterHelper.getLastSubtotalControlCode(pSerie);
        } else return null;
    }

    /**
     * Returns the next number for type 22 and the serie, or 0 for a null serie or any failure.
     */
    private int getNumber(String serie) {
        if(serie != null) {
            try {
                return daoDocumentType.getNextNumber(22, serie, 1);
            } catch (Exception ex) {
                return 0;
            }
        } else return 0;
    }

    /**
     * Closes the return without the fiscal printer and totalizes it. Errors go straight to the
     * listener, not through sendException.
     */
    public void totalize() {
        try {
            returnDocument.getHeader().isClosed = true;
            returnDocument.getHeader().printCount = 0;
            // The date is set again at closing, using the rupture-time rule.
            returnDocument.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());

            daoSale.totalizeSale(returnDocument);

            if (this.listener != null) {
                this.listener.onDocumentTotalized();
            }

        } catch (Exception exception) {
            if (this.listener != null) {
                this.listener.onException(exception);
            }
        }
    }

    /**
     * Loads the shop into the header and returns the serie's last control code for the printer, or
     * null after reporting an error.
     */
    public String startTotalizationWithFiscalPrinter() {
        try {
            getReturnDocument().getHeader().shop = fiscalPrinterHelper.getShop(getReturnDocument().getHeader().shopId);

            return fiscalPrinterHelper.getLastControlCode(getReturnDocument().getHeader().getSerie());
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    /**
     * Copies the fiscal printer result into the return, then closes, saves and totalizes it. Serie
     * and number are replaced only when the printer returned a non-empty serie. The ISO document
     * id is always taken from the result.
     */
    public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult result, boolean printDocument) {
        try {
            if (result.serie != null && (!result.serie.isEmpty())) {
                returnDocument.getHeader().setSerie(result.serie); //use the serie returned by the fiscal printer
                returnDocument.getHeader().number = result.number;
            }

            //add fiscal information to the document
            returnDocument.getHeader().controlCode = result.controlCode;
            returnDocument.getHeader().setBlockToPrint(result.blockToPrint);

            returnDocument.fillDynamicTables(result);

            //replace the ticket to print if the result provides one
            if(result.existsReplacingDocumentToPrint()){
                returnDocument.getHeader().ticketToPrint = result.replacingDocumentToPrint;
            }

            returnDocument.getHeader().isoDocumentId = result.isoDocumentId;

            //save additional data from the document
            if(result.additionalFields != null && !result.additionalFields.isEmpty()){

                // Each additional field updates the document data entry with that field id, or
                // adds a new entry bound to the return's id.
                DocumentData fiscalDate;

                for (Integer fieldId : result.additionalFields.keySet()){

                    fiscalDate = returnDocument.getDocumentData(fieldId);

                    if(fiscalDate == null) {

                        fiscalDate = new DocumentData();
                        fiscalDate.setDocumentId(returnDocument.getHeader().getDocumentId());
                        fiscalDate.fieldId = fieldId;
                        fiscalDate.value = result.additionalFields.get(fieldId);

                        returnDocument.getDocumentDataList().add(fiscalDate);
                    }else{
                        fiscalDate.setDocumentId(returnDocument.getHeader().getDocumentId());
                        fiscalDate.value = result.additionalFields.get(fieldId);
                    }
                }
            }

            returnDocument.getHeader().isClosed = true;
            // printCount is 0 when the document is still to be printed, and 1 otherwise.
            returnDocument.getHeader().printCount = printDocument ? 0 : 1;
            returnDocument.setModified(true);

            // Saved before totalizing, so the fiscal fields set above are stored.
            daoSale.saveSale(returnDocument);

            daoSale.totalizeSale(returnDocument);

            if (listener != null) {
                listener.onDocumentTotalized();
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Receipt pattern depending on the values of CalculateOptions.
     *
     * @return the calculate options as a string
     */
    private String getCalculateOptions() {
        CalculateOptions calculateOptions = new CalculateOptions();

        // Honduras forces zero-padded receipt numbers of 8 digits. Other countries take both
        // settings from the POS type configuration.
        if (configuration.isHonduras()) {
            calculateOptions.useLeftZerosInReceiptNumber = true;
            calculateOptions.digitCountInReceiptNumber = 8;
        } else {
            calculateOptions.useLeftZerosInReceiptNumber = configuration.getPosTypeConfiguration().useLeftZerosInReceiptNumber;
            calculateOptions.digitCountInReceiptNumber = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;
        }

        return calculateOptions.getOptionsAsString();
    }

    /**
     * Builds the alias text for the resolution range: empty in Paraguay; otherwise "Desde PREF",
     * the minimum, "Hasta" and the maximum, with each number passed through fillWithZeros at the
     * configured digit count.
     */
    private String getResolutionRangeNumbers(int minNumber, int maxNumber) {
        if (configuration.isParaguay()) {
            return "";
        } else {
            int numLength = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;
            return "Desde PREF " + StringUtils.fillWithZeros(minNumber, numLength) + " Hasta " + StringUtils.fillWithZeros(maxNumber, numLength);
        }
    }

    /**
     * For Honduras, the two bounds are joined by " - ", each passed through fillWithZeros with
     * length 8.
     */
    private String getResolutionRangeNumbersHonduras(int minNumber, int maxNumber) {
        int numLength = 8;//always have 8 significant digits
        return StringUtils.fillWithZeros(minNumber, numLength) + " - " + StringUtils.fillWithZeros(maxNumber, numLength);
    }

    /**
     * Builds one summary per line of type 0, using only each line's first tax. taxTypeId 2 sets
     * isSpanishSurcharge and taxTypeId 3 sets isCompositeTax for the calculator. Lines without
     * taxes still get a summary that carries only the document id and line number.
     */
    private List<DocumentLineSummary> calculateSummaryLines() {

        List<DocumentLineSummary> lineSummaryList = new ArrayList<>();
        DocumentLineSummary lineSummary;
        Tax tax;
        boolean isSpanishSurcharge, isCompositeTax;
        int taxId;
        double taxPercentage;

        for (DocumentLine line : returnDocument.getLines()) {

            if (line.lineType == 0) {
                lineSummary = new DocumentLineSummary();
                lineSummary.setDocumentId(line.getDocumentId());
                lineSummary.lineNumber = line.lineNumber;

                //calculate tax percentage only with the first taxId
                if (line.getTaxes().size() > 0) {
                    // Only the first tax's id and percentage are stored, even on lines with
                    // several taxes.
                    taxId = line.getTaxes().get(0).taxId;
                    taxPercentage = line.getTaxes().get(0).percentage;
                    lineSummary.taxId = taxId;
                    lineSummary.taxPercentage = taxPercentage;

                    tax = getTaxById(taxId);

                    isSpanishSurcharge = (tax != null && tax.taxTypeId == 2);

                    isCompositeTax = (tax != null && tax.taxTypeId == 3);

                    //Calculate line Summary for tax exluded documents
                    if (!returnDocument.getHeader().isTaxIncluded) {
                        // Returns without tax included and returns with tax included use separate
                        // calculator methods.
                        lineCalculator.CalculateLineSummaryTaxExcluded(returnDocument, line, lineSummary, isSpanishSurcharge, isCompositeTax);
                    } else {
                        lineCalculator.CalculateLineSummaryTaxIncluded(returnDocument, line, lineSummary, isSpanishSurcharge, isCompositeTax);
                    }
                }

                lineSummaryList.add(lineSummary);
            }
        }

        return lineSummaryList;
    }

    /** A product whose lines carry batch numbers; false when it can't be read. */
    public boolean isProductUsingBatches(int productId) {
        try {
            return daoProduct.useBatches(productId);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns null on failure, which makes both tax-type flags in calculateSummaryLines false.
     */
    private Tax getTaxById(int taxId) {
        try {
            return daoTax.getTaxById(taxId);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * False before createNewReturnHeader has run and when no payment line is locked.
     */
    public boolean existsLockedPaymentMeans() {
        if (returnDocument != null) {
            for (DocumentPaymentMean paymentMean: returnDocument.getPaymentMeans()) {
                if (paymentMean.isLocked) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Undoes a return's unit changes. operationType is set first so that onReturnedDocumentUnits
     * deletes rather than saves, and each action is audited along with the connection state.
     */
    public void deleteReturnDocument(boolean connectedToCloud) {
        operationType = OperationType.DELETE_DOCUMENT;
        DocumentReturnInfo returnInfo = getDocumentReturnInfo(false); //we recover units into the ids of the original units

        if (connectedToCloud) {
            globalAuditManager.audit("RETURN - REVERT RETURNED UNITS", "Revert returned units at CLOUD", returnDocument);
            updateUnitsInCloud(returnInfo);//first cloud, data consistency depends on it
            updateUnitsInLocal(returnInfo, false);//second local, post-cloud
        } else {
            globalAuditManager.audit("RETURN - REVERT RETURNED UNITS", "No conection. revert returned units locally", returnDocument);
            updateUnitsInLocal(returnInfo, true);
        }
    }

    /**
     * Deletes the return and tries to recover its number, and the audit records whether the number
     * came back. Errors are reported.
     */
    private void deleteInLocalDatabase() {
        try {
            UUID documentId = returnDocument.getHeader().getDocumentId();
            int documentTypeId = returnDocument.getHeader().documentTypeId;
            String serie = returnDocument.getHeader().getSerie();
            int number = returnDocument.getHeader().number;
            if (daoSale.deleteSaleAndRecoverNumber(documentId, documentTypeId, serie, number)) {
                globalAuditManager.audit("RETURN - DELETED RETURN DOCUMENT", "Deleted and number recovered. " + returnDocument.getHeader().getSerieAndNumber() + "", returnDocument);
            } else {
                globalAuditManager.audit("RETURN - PROBLEM DELETING DOCUMENT", "Number not recovered. " + returnDocument.getHeader().getSerieAndNumber() + "", returnDocument);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * True while any source line is not fully returned. False when there is no source, or when
     * every line is returned.
     */
    public boolean hasSourceDocumentLineToReturn() {
        if (sourceDocument != null) {
            for (DocumentLine line : sourceDocument.getLines()) {
                if (!line.isReturned()) {
                    return true;
                }
            }
        }

        return false;
    }

    //Assign all source payment mean discounts and charges to return
    public void assignAllSourcePaymentMeanChargesAndDiscountsToReturn(){

        //return payment mean discounts and charges
        sourceDocument.assignHeaderDiscountLinesFromOther(returnDocument, false);

        // After the return's header discount lines are pulled into the source, they are copied
        // back to the return when the source has any.
        if (sourceDocument.getHeader().headerDiscountLines != null) {

            returnDocument.assignHeaderDiscountLinesFromOther(sourceDocument, true);

            //Reset line numbers
            for (final DocumentLine line: returnDocument.getHeader().headerDiscountLines) {
                // Lines of type 3 get -1 as both line number and payment line number.
                if (line.lineType == 3) {
                    line.lineNumber = -1;
                    line.paymentMeanLineNumber = -1;
                }
            }
        }
    }

    /**
     * Saves the current return; true on success, false after the error is reported.
     */
    public boolean saveDocument() {
        return saveDocument(returnDocument);
    }

    /**
     * Any document can be passed. A failure comes back as false, with the error sent to the
     * listener.
     */
    public boolean saveDocument(Document document) {
        try {
            daoSale.saveSale(document);
            return true;
        } catch (Exception ex) {
            sendException(ex);
            return false;
        }
    }

    /**
     * Works like saveDocument, but through daoSale.saveTaxFree.
     */
    public boolean saveTaxFree(Document document) {
        try {
            daoSale.saveTaxFree(document);
            return true;
        } catch (Exception ex) {
            sendException(ex);
            return false;
        }
    }

    /**
     * True when there is no previous document or the current time is strictly later than it. Any
     * error gives false.
     */
    private boolean currentDateIsAfterLastDocumentDate() {
        try {
            Date lastDate = daoSale.getLastDocumentDateTime();
            Date currentDate = DateUtils.getCurrentDateTime();

            return lastDate == null || currentDate.after(lastDate);

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Uses the line's own price list id.
     */
    private void calculateProRatedPrices(Document document, DocumentLine line) {
        proRatedPricesCalculator.calculateProRatedPrices(document, line, line.priceListId);
    }

    /**
     * Runs the connection check with the error type and details, then reports the message to the
     * listener.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorDetails) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, errorDetails);
        sendException(new Exception(errorMessage));
    }

    /**
     * Without a listener, errors are dropped without notice.
     */
    private void sendException(Exception exception) {
        if (listener != null) { listener.onException(exception);
        }
    }

    /**
     * The remaining listener callbacks are not used by the return flow and have empty bodies.
     */
    @Override
    public void onCustomerSaved(int customerId) {}

    @Override
    public void onDocumentTracked(DocumentHeader lastDocumentHeader, UUID documentId){}

    @Override
    public void onDocumentLoaded(Document document){}

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headers, int totalPages, int totalItems, int currentPage) {}

    @Override
    public void onSaleSaved() {}

    @Override
    public void onSellerSaved(int sellerId) {}

    @Override
    public void onFiscalInformationXmlLoaded(String xml) {}

    @Override
    public void onKitchenStateLoaded(SaleKitchenState state) {}

    @Override
    public void onGatewayReceiptLinesSaved() {}

    /**
     * Delegates to the hioScreenService built in the constructor.
     */
    public void returnHioscreenLinesOfDocument(Document document) {
        hioScreenService.returnHioscreenLinesOfDocument(document);
    }

    @Override
    public void onDeliveryDateChanged() {}

}
