/*
 * Abstract base editor for a point-of-sale document. It holds the current Document and applies
 * user edits to its lines: units, prices, discounts, returns, kitchen order, descriptions,
 * additions and deletions. After most edits it runs LineCalculator on each changed line,
 * TotalsCalculator on the whole document, then the subclass's save() and the listener
 * notifications, in that order. One snapshot of the document can be taken with copyDocument and
 * later restored or cleared. Cost and order-price lookups go to CostLoader, which reports back
 * through the OnCostLoaderListener callbacks, and those results are forwarded to the
 * OnDocumentEditorListener.
 */
package icg.tpv.business.models.document.documentEditor;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.cost.CostLoader;
import icg.tpv.business.models.cost.OnCostLoaderListener;
import icg.tpv.business.models.document.ChargeDiscountEditor;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeSelector;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

/**
 * The Document Editor implements the methods and attributes to edit a document
 * it is the main console to all the actions that the user request to the data.
 */
public abstract class DocumentEditor implements IDocumentEditor, OnCostLoaderListener {

    public static final int CUSTOMER_REQUIRED = 100;
    public static final int PAYMENT_MINAMOUNT_REQUIRED = 101;
    public static final int POSITIVE_AMOUNT_REQUIRED = 103;
    public static final int CASHDRO_AMOUNT_CANNOT_RETURNED = 104;

    /**
     * May be null; every send helper and recalculateLine check it before notifying, so edits still
     * work without a listener.
     */
    protected OnDocumentEditorListener listener;

    protected final IConfiguration configuration;
    /**
     * The document being edited; it starts null here and is replaced in this class only by
     * restoreDocument, so most editing methods expect a subclass to have set it.
     */
    protected Document document;
    /**
     * Snapshot taken by copyDocument, used by restoreDocument, restoreDocumentData and
     * changeLineToDocumentCopy; null when no snapshot exists.
     */
    private Document documentCopy;
    protected int sellerId;
    /**
     * Price list used when reloading products for deposit-line units and when recomputing
     * pro-rated prices.
     */
    protected int priceListId;
    /**
     * Guards the snapshot: once true, further copyDocument calls keep the existing copy until
     * clearDocumentCopy or restoreDocument resets it.
     */
    private boolean documentAlreadyCopied = false;

    public final DocumentTypeSelector documentTypeSelector;

    protected LineCalculator lineCalculator;
    protected TotalsCalculator totalsCalculator;
    private final CostLoader costLoader;
    private final DaoProduct daoProduct;
    private final DaoCustomer daoCustomer;
    protected final ChargeDiscountEditor chargeDiscountEditor;

    private final ProRatedPricesCalculator proRatedPricesCalculator;

    public DocumentEditor(DocumentTypeSelector documentTypeSelector, IConfiguration configuration, TotalsCalculator totalsCalculator, ChargeDiscountEditor chargeDiscountEditor,
                          CostLoader costLoader, DaoProduct daoProduct, DaoCustomer daoCustomer, DaoTax daoTax, ProRatedPricesCalculator proRatedPricesCalculator) {

        this.configuration = configuration;
        this.documentTypeSelector = documentTypeSelector;

        // The line calculator is built here from daoTax rather than passed in, so its settings
        // (menu tax breakdown, Hungary flag) belong to this editor alone.
        this.lineCalculator = new LineCalculator(daoTax);

        this.totalsCalculator = totalsCalculator;
        // The rounding type is copied once into the totals calculator; updateConfiguration is the
        // only other place that refreshes it.
        this.totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;

        this.costLoader = costLoader;
        // Registers this editor as the cost loader's listener, so results of loadCost and
        // loadOrderPrice come back through the callbacks below.
        costLoader.setOnCostEditorListener(this);

        this.daoProduct = daoProduct;
        this.daoCustomer = daoCustomer;

        this.chargeDiscountEditor = chargeDiscountEditor;

        this.proRatedPricesCalculator = proRatedPricesCalculator;

        this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
    }

    /**
     * Only the total rounding type is refreshed from the new configuration; the menu tax breakdown
     * flag set in the constructor keeps its value.
     */
    public void updateConfiguration(IConfiguration configuration) {
        this.totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
    }

    /**
     * The same listener is also handed to the document type selector, so its exceptions reach the
     * same receiver as the editor's own.
     */
    public void setOnDocumentEditorListener(OnDocumentEditorListener listener) {
        this.listener = listener;
        documentTypeSelector.setOnExceptionListener(listener);
    }

    @Override
    public Document getDocument() {
        return document;
    }

    public abstract boolean save();

    public abstract void delete();

    /**
     * Creates a copy of the current document that will be used to restore its information
     * before it was edited
     *
     * @param copyHeader Indicate to copy only the lines or all the document
     */
    public void copyDocument(boolean copyHeader) {
        // Does nothing when there is no document or a snapshot already exists, so a second call
        // before clearing keeps the first state rather than an intermediate one.
        if (document != null && !documentAlreadyCopied) {
            this.documentCopy = new Document(document);

            Document copy = this.documentCopy;
            if (copyHeader) {
                // Without copyHeader only what the Document copy constructor carries is kept; with
                // it, assignDocumentData also copies the header data into the snapshot.
                copy.assignDocumentData(document);
            }

            documentAlreadyCopied = true;
        }
    }

    /**
     * Resetting the flag allows the next copyDocument call to take a fresh snapshot.
     */
    public void clearDocumentCopy() {
        this.documentAlreadyCopied = false;
        this.documentCopy = null;
    }

    /**
     * Keeps the snapshot in step with a single line, matching on the string form of lineId: with
     * exclude the matching line is removed from the copy, otherwise its fields are overwritten
     * from documentLine.
     */
    public void changeLineToDocumentCopy(DocumentLine documentLine, boolean exclude) {
        String guidId;

        if (this.documentCopy != null && this.documentCopy.getLines() != null) {
            for (DocumentLine line : this.documentCopy.getLines()) {
                guidId = documentLine.lineId.toString();

                if (guidId.equals(line.lineId.toString())) {

                    if (exclude) {
                        this.documentCopy.getLines().remove(line);
                    } else {
                        line.assign(documentLine);
                    }
                    // The loop stops at the first match, so no further iteration follows the
                    // removal from the list being walked.
                    break;
                }
            }
        }
    }

    /**
     * Replaces the current document with a new Document built from the snapshot and returns true;
     * returns false and changes nothing when there is no snapshot.
     */
    public boolean restoreDocument() {
        if (this.documentCopy != null) {
            document = new Document(this.documentCopy);

            //copy customer again (to be up to date)
            if (document.getHeader().customerId != null && document.getHeader().customerId > 0) {
                if (!configuration.isKioskLicense()) {
                    try {
                        Customer customer = daoCustomer.loadCustomer(document.getHeader().customerId);
                        document.getHeader().setCustomer(customer);
                    } catch (Exception ex) {
                        document.getHeader().customerId = 0;
                    }
                }
            }

            // The snapshot is dropped after a restore, so each copyDocument allows at most one
            // restore.
            clearDocumentCopy();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Zeroes every discount field on all lines, but runs no recalculation, save or notification;
     * callers must recalculate totals afterwards.
     */
    public void clearLineDiscounts() {
        for (DocumentLine line : getDocument().getLines()) {
            line.setDiscountAmount(BigDecimal.ZERO);
            line.setDiscountAmountWithTaxes(BigDecimal.ZERO);
            line.discount = 0;
            line.discountReasonId = 0;
            line.discountReasonName = null;
            line.setAggregateDiscount(BigDecimal.ZERO);
            line.setAggregateDiscountWithTaxes(BigDecimal.ZERO);
        }
    }

    /**
     * Copies only the header data from the snapshot back into the current document; lines are left
     * as they are and the snapshot is kept.
     */
    public void restoreDocumentData() {
        if (this.documentCopy != null) {
            document.assignDocumentData(this.documentCopy);
        }
    }

    @Override
    public void setSeller(int sellerId) {
        this.sellerId = sellerId;

    }

    @Override
    public int getPriceListId() {
        return this.priceListId;
    }

    @Override
    public void setPriceListId(int priceListId) {
        this.priceListId = priceListId;
    }

    /**
     * Marks the document modified and saves at once, so an alias change is persisted without a
     * separate save call.
     */
    @Override
    public void setAlias(String alias) {
        document.getHeader().alias = alias;
        document.setModified(true);
        save();
    }

    @Override
    public DocumentLine getLineById(UUID lineId) {
        for (DocumentLine line : document.getLines()) {
            if (line.lineId.equals(lineId)) {
                return line;
            }
        }
        return null;
    }

    @Override
    public void selectAllLines() {
        // Selecting all lines sends a selection-changed notification, whereas selectLastLine below
        // sends none.
        document.getLines().selectAllLines();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
    }

    @Override
    public void selectLastLine() {
        document.getLines().selectLastLine();
    }

    /**
     * Calculates the totals of a line and also the document,
     * then notifies the change to listener
     *
     * @param line DocumentLine
     */
    public void recalculateLine(DocumentLine line) {
        lineCalculator.calculateLine(document, line);
        totalsCalculator.calculateDocument(document);

        if (listener != null) {
            listener.onLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            listener.onDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        }
    }

    @Override
    public void unselectAllLines() {
        // Null-safe, and it notifies only when something was actually selected, so repeated calls
        // at the end of the bulk edits stay quiet.
        if (document != null && document.getLines().isAnyLineSelected()) {
            document.getLines().unSelectAllLines();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
        }
    }

    @Override
    public void deleteSelectedLines() {
        if (document == null) {
            return;
        }

        document.getLines().deleteSelectedLines();
        // Totals must be recalculated before the discount check, because that check reads the
        // header net amount produced here.
        totalsCalculator.calculateDocument(document);
        checkIfDiscountIsValidWhenLinesDeleted();

        save();

        sendDocumentChanged(DocumentChangeType.DOCUMENT_LINES_DELETED, document);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    /**
     * When the header discountType is 1 and the net amount has fallen to zero or below, the header
     * discount is removed and totals are computed again; other discount types are left untouched.
     */
    private void checkIfDiscountIsValidWhenLinesDeleted() {
        if (document.getHeader().discountType == 1) {
            if (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) <= 0) {
                this.document.getHeader().removeDiscount();
                totalsCalculator.calculateDocument(document);
            }
        }
    }

    @Override
    public void deleteLine(DocumentLine documentLine) {
        // Unlike deleteSelectedLines, this path does not run the header discount check after
        // recalculating.
        if (documentLine == null) {
            return;
        }

        if (document == null) {
            return;
        }

        document.getLines().deleteLine(documentLine);
        calculateDocumentAndSave();
        sendDocumentChangedAfterDeleteLines();
    }

    /**
     * Only removes the line; no recalculation, save or notification happens. Callers can follow it
     * with calculateDocumentAndSave and sendDocumentChangedAfterDeleteLines to get the same effect
     * as deleteLine.
     */
    public void deleteLineFromDocumentApi(DocumentLine documentLine) {
        if (documentLine == null) {
            return;
        }

        if (document == null) {
            return;
        }

        document.getLines().deleteLine(documentLine);
    }

    public void calculateDocumentAndSave() {
        totalsCalculator.calculateDocument(document);
        save();
    }

    @Override
    public void returnSelectedLines(ReturnReason returnReason) {
        if (document == null) {
            return;
        }

        // Lines that are already returns are skipped; for each other selected line its deposit
        // line, if any, is returned right after it, so the product's return line exists before the
        // deposit's.
        for (DocumentLine documentLine : document.getLines().getSelectedLines()) {
            if (!documentLine.isReturn()) {
                returnLine(documentLine, returnReason);

                DocumentLine productDepositLine = this.document.getLines().getProductDepositLine(documentLine);

                if (productDepositLine != null) {
                    returnLine(productDepositLine, returnReason);
                }
            }
        }

        totalsCalculator.calculateDocument(document);
        save();

        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);

        unselectAllLines();
    }

    private void returnLine(DocumentLine documentLine, ReturnReason returnReason) {
        int lineNumber = document.getLines().getMaxLineNumber() + 1;

        documentLine.returnSaleId = document.getHeader().getDocumentId();
        documentLine.returnLineNumber = lineNumber;
        // All units of the line are recorded as returned; partial returns are not handled here.
        documentLine.returnedUnits = documentLine.getUnits();

        if (returnReason != null) {
            documentLine.returnReasonId = returnReason.returnReasonId;
        }

        documentLine.setModified(true);

        //deposit line
        DocumentLine parentDepositLine = document.getLines().getLineByProductDeposit(documentLine);

        int depositLineNumber = 0;
        if (parentDepositLine != null) {
            depositLineNumber = parentDepositLine.returnLineNumber;
        }

        DocumentLine returnDocumentLine = documentLine.getReturnFromLine(lineNumber, true, depositLineNumber);
        document.getLines().add(returnDocumentLine);

        sendLineChanged(DocumentChangeType.LINE_ADDED, returnDocumentLine);
    }

    @Override
    public void setUnitsToLine(DocumentLine line, double units) {

        // The ratio must be computed before setUnits, because it needs the old units: going from 2
        // to 3 units gives 1.5, which is applied to the modifier prices, and menu dish units are
        // set to the new count.
        if (line.hasModifiers()) {
            double change = units / line.getUnits();

            line.changeModifierPricesBecauseOfUnits(change);

            line.changeMenuDishesUnits(units);
        }

        line.setUnits(units);
        line.setModified(true);

        // Lines sold by weight skip the deposit-line update.
        if (!line.isProductByWeight) {
            setUnitsToProductDepositLine(line, units);
        }

        // Charges and discounts are regenerated before the line is calculated, so the calculation
        // sees the updated charge and discount data.
        chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

        lineCalculator.calculateLine(document, line);
        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }


    @Override
    public void setUnitsToSelectedLines(double units) {
        for (DocumentLine line : document.getLines().getSelectedLines()) {

            // Computed before setUnits from the old units, as in setUnitsToLine; unlike that
            // method, menu dish units are not changed here.
            double change = units / line.getUnits();
            // Amount discounts are scaled only when units decrease: 4 units with a 2.00 discount
            // set to 2 units gives a ratio of 0.5 and a 1.00 discount, while an increase keeps the
            // amount unchanged.
            boolean discountByAmountChanged = line.isDiscountByAmount && (line.getUnits() > units);

            if (line.hasModifiers()) {
                line.changeModifierPricesBecauseOfUnits(change);
            }

            line.setUnits(units);

            if (discountByAmountChanged) {
                line.setDiscountAmount(BigDecimal.valueOf(line.getDiscountAmount().doubleValue() * change));
                line.setDiscountAmountWithTaxes(BigDecimal.valueOf(line.getDiscountAmountWithTaxes().doubleValue() * change));
            }

            line.setModified(true);

            if (!line.isProductByWeight) {
                setUnitsToProductDepositLine(line, units);
            }

            // Charges and discounts are regenerated and the line is calculated inside the loop;
            // document totals, save and notification run once after all lines.
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
            lineCalculator.calculateLine(document, line);
        }

        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    private void setUnitsToProductDepositLine(DocumentLine line, double units) {
        try {
            // The product is reloaded with sizes and prices for the current price list, only to
            // know whether it is sold by dosage.
            Product product = daoProduct.getProductWithSizesAndPrices(line.productId, this.priceListId);

            if (product != null && product.isSoldByDosage) {
                ProductSize selectedProductSize = product.getSizeById(line.productSizeId);
                ProductSize referenceProductSize = daoProduct.getReferenceProductSize(product.productId);

                if (selectedProductSize != null && referenceProductSize != null) {
                    // For dosage products the units are converted to reference-size units and then
                    // truncated by the int cast, so 2.7 reference units become 2 on the deposit
                    // line.
                    BigDecimal referenceUnits = product.getReferenceUnits(selectedProductSize, referenceProductSize, new BigDecimal(units));
                    units = (int) referenceUnits.doubleValue();
                }
            }

            //looks for the deposit line and update it
            DocumentLine depositLine = document.getLines().getProductDepositLine(line);

            if (depositLine != null) {
                // A zero unit count removes the deposit line through deleteLine, which itself
                // recalculates, saves and notifies before the caller continues its own
                // recalculation.
                if (units != 0) {
                    depositLine.setUnits(units);
                    lineCalculator.calculateLine(document, depositLine);
                } else {
                    deleteLine(depositLine);
                }
            }
        } catch (Exception ex) {
            // Any failure in the lookup or update is reported to the listener and not rethrown, so
            // the unit change on the main line still goes ahead.
            sendException(ex);
        }
    }

    @Override
    public void setKitchenOrderToSelectedLines(int kitchenOrder) {
        // Menu lines are skipped; no line or total recalculation runs, only save and
        // notifications.
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            if (!line.isMenu) {
                line.kitchenOrder = kitchenOrder;
                line.setModified(true);
            }
        }

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    @Override
    public void setPriceToSelectedLines(DiscountReason discountReason, BigDecimal discount) {
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            // With no reason, the discount argument is the new unit price; an existing amount
            // discount is cleared first so it is not applied on top of the new price.
            if (discountReason == null) { //Modify price
                if (line.lineHasDiscounts() && line.isDiscountByAmount) {
                    line.setDiscountAmountWithTaxes(null);
                    line.setDiscountAmount(null);

                    line.isDiscountByAmount = false;
                }

                line.setPrice(discount);
            } else {
                double realDiscount = discount.doubleValue();
                double unitPrice = line.getPrice().doubleValue();

                // Amount discounts are capped at the unit price and percentages at 100: price 10
                // with an amount of 12 becomes 10, leaving a price of 0.
                if (discountReason.isDiscountByAmount) {
                    if (realDiscount > unitPrice) {
                        realDiscount = unitPrice;
                    }
                } else {
                    if (realDiscount > 100) {
                        realDiscount = 100;
                    }
                }

                if (discountReason.isDiscountByAmount) {
                    line.discount = 0;
                    // Amount discounts are applied by lowering the unit price itself, so
                    // line.discount is set to 0 and no separate discount amount is stored.
                    line.setPrice(new BigDecimal(line.getPrice().doubleValue() - realDiscount));
                } else {
                    line.discount = realDiscount;
                }

                // The reason's productId is what gets stored as the line's discount reason id.
                line.discountReasonId = discountReason.productId;
                line.isDiscountByAmount = discountReason.isDiscountByAmount;
            }

            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

            line.setModified(true);

            // The Hungary flag is set on the shared line calculator, so it stays set for every
            // later calculation by this editor, not just this one.
            lineCalculator.setIsHungary(configuration.isHungary());
            lineCalculator.calculateLine(document, line);
            // Pro-rated prices are recomputed after the line calculation, using this editor's
            // price list.
            proRatedPricesCalculator.calculateProRatedPrices(document, line, this.priceListId);
        }

        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    @Override
    public void setDiscountToSelectedLines(double discount) {
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            // Lines whose product does not allow discounts keep their discount, but their charges
            // and discounts are still regenerated below.
            if (daoProduct.allowDiscounts(line.productId)) {
                line.discount = discount;
                line.isDiscountByAmount = false;
                line.setModified(true);
                lineCalculator.calculateLine(document, line);

                sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            }

            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
        }

        totalsCalculator.calculateDocument(document);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    /**
     * Despite the name, only the given line is changed: both product name and description are
     * replaced, and no recalculation runs.
     */
    @Override
    public void setDescriptionToSelectedLines(String newDescription, DocumentLine line) {
        line.setProductName(newDescription);
        line.setDescription(newDescription);
        line.setModified(true);

        save();
        // LINE_MODIFIED is sent through onDocumentChanged with the whole document, not through
        // onLineChanged.
        sendDocumentChanged(DocumentChangeType.LINE_MODIFIED, document);
        unselectAllLines();
    }

    @Override
    public void setLineDiscountToSelectedLines(DiscountReason discountReason, double discount) {
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            if (daoProduct.allowDiscounts(line.productId)) {
                double lineDiscount = discount;
                // The cap for amount discounts is price times units: price 5 with 3 units gives
                // 15, so a discount of 20 becomes 15; when that total is 0 or less no cap is
                // applied.
                double totalAmount = line.getPrice().doubleValue() * line.getUnits();

                if (discountReason != null && discountReason.isDiscountByAmount) {
                    if (lineDiscount > totalAmount && totalAmount > 0) {
                        lineDiscount = totalAmount;
                    }
                } else {
                    if (lineDiscount > 100) {//use this in case it is percent format
                        lineDiscount = 100;
                    }
                }

                if (discountReason != null && discountReason.isDiscountByAmount) {
                    line.setDiscountAmount(new BigDecimal(lineDiscount));
                    line.discount = 0;
                } else {
                    line.discount = lineDiscount;
                    line.setDiscountAmount(BigDecimal.ZERO);
                }

                // The amount with taxes is zeroed on both paths, leaving the line calculation to
                // work from discount or discountAmount.
                line.setDiscountAmountWithTaxes(BigDecimal.ZERO);

                // With no reason, the line keeps its previous reason id and isDiscountByAmount
                // flag.
                if (discountReason != null) {
                    line.discountReasonId = discountReason.productId;
                    line.isDiscountByAmount = discountReason.isDiscountByAmount;
                }

                // With the Hungarian configuration, non-menu lines with modifiers are calculated in a specific way
                boolean hungarianDiscount = !line.isMenu && !line.getModifiers().isEmpty() && configuration.isHungary();

                line.setModified(true);
                lineCalculator.calculateLine(document, line, hungarianDiscount);

                sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            }

            // Charges and discounts are regenerated for every selected line, including lines whose
            // product disallows discounts.
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
        }

        totalsCalculator.calculateDocument(document);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    @Override
    public void setLineDiscountToAllLines(DiscountReason discountReason, double discount) {
        for (DocumentLine line : getDocument().getLines()) {
            if (daoProduct.allowDiscounts(line.productId)) {
                // The clamp overwrites the parameter itself, so once a value above 100 is seen,
                // every following line gets 100 as well.
                if (discount > 100) {//use this in case it is percent format
                    discount = 100;
                }

                // The value is stored as a percentage with the discount amounts zeroed, whatever
                // the reason's isDiscountByAmount flag is.
                line.discount = discount;
                line.setDiscountAmount(BigDecimal.ZERO);
                line.setDiscountAmountWithTaxes(BigDecimal.ZERO);

                if (discountReason != null) {
                    line.discountReasonId = discountReason.productId;
                    line.isDiscountByAmount = discountReason.isDiscountByAmount;
                }

                line.setModified(true);
                lineCalculator.calculateLine(document, line);

                sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            }

            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
        }

        totalsCalculator.calculateDocument(document);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    @Override
    public void setLinePriceToSelectedLines(DiscountReason discountReason, double newPrice) {
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            double currentPrice = line.getPrice().doubleValue();
            double linePrice = newPrice;

            // Prices above the current one are clamped, so this method can only lower a line's
            // effective price.
            if (linePrice > currentPrice) {
                linePrice = currentPrice;
            }

            // With an amount reason the new price replaces the unit price; otherwise it becomes a
            // percentage: current 8 and new 6 give a difference of 2, which is 25%. A current
            // price of 0 yields 0% instead of dividing by zero.
            if (discountReason != null && discountReason.isDiscountByAmount) {
                line.discount = 0;
                line.setPrice(new BigDecimal(linePrice));
            } else {
                double amountDiscount = currentPrice - linePrice;
                double lineDiscount = currentPrice != 0 ? ((amountDiscount * 100) / currentPrice) : 0;

                line.discount = lineDiscount;
            }

            if (discountReason != null) {
                line.discountReasonId = discountReason.productId;
                line.isDiscountByAmount = discountReason.isDiscountByAmount;
            }

            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

            line.setModified(true);
            lineCalculator.calculateLine(document, line);

            sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
        }

        totalsCalculator.calculateDocument(document);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    /**
     * The cost is not returned here; it arrives through onProductSizeCostLoaded or
     * onCostLoaderException and is forwarded with sendCostLoaded.
     */
    @Override
    public void loadCost(int productId, int productSizeId) {
        costLoader.getCost(productId, productSizeId);
    }

    @Override
    public void onProductSizeCostLoaded(Cost cost) {
        sendCostLoaded(cost.getLastCost());
    }

    @Override
    public void onOrderPriceLoaded(OrderPrice orderPrice) {
        if (listener != null) {
            listener.onOrderPriceLoaded(orderPrice);
        }
    }

    /**
     * A failed cost lookup is reported to the listener as a cost of zero, not as an exception.
     */
    @Override
    public void onCostLoaderException(Exception ex) {
        sendCostLoaded(BigDecimal.ZERO);
    }

    @Override
    public void loadOrderPrice(int productId, int productSizeId, int priceListId) {
        costLoader.getOrderPrice(productId, productSizeId, priceListId);
    }

    /**
     * Defaults: the line may merge into the previous one, the document is saved, and a new line id
     * is generated.
     */
    @Override
    public DocumentLine addNewLine(DocumentLine documentLine) {
        return addNewLine(documentLine, true, true);
    }

    public DocumentLine addNewLine(DocumentLine documentLine, boolean canAccumulate) {
        return addNewLine(documentLine, canAccumulate, true);
    }

    /**
     * Same as addNewLine without saving; the resulting line, which may be the merged previous
     * line, is discarded.
     */
    public void addNewLineWithoutSaving(DocumentLine documentLine, boolean canAccumulate) {
        addNewLine(documentLine, canAccumulate, false);
    }

    public DocumentLine addNewLine(DocumentLine documentLine, boolean canAccumulate, boolean save) {
        return addNewLine(documentLine, canAccumulate, save, true);
    }

    public DocumentLine addNewLine(DocumentLine documentLine, boolean canAccumulate, boolean save, boolean newLineId) {

        // The delivery-pending state comes from configuration and the header service type; with
        // exactly one available service type, the line also takes the header's service type.
        documentLine.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId);

        if (configuration.getPosTypeConfiguration().availableServiceTypes.size() == 1) {
            documentLine.serviceTypeId = document.getHeader().serviceTypeId;
        }

        // Merging adds the new units to the last line, and that last line is returned instead of
        // the argument; the argument itself is never added to the document.
        if (canAccumulate && canAccumulateToPreviousLine(documentLine)) {

            DocumentLine previousLine = document.getLastLine();
            if (previousLine != null) {

                // A nonzero amount discount with taxes is scaled to the new unit count, rounded to
                // 4 decimals HALF_UP: 2 units with 1.00, plus 1 unit, gives 1.00 × 3 / 2 = 1.5000.
                // canAccumulateToPreviousLine requires the last line's units to be above 0, so
                // prevUnits is never zero here.
                if (previousLine.isDiscountByAmount && previousLine.getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) != 0) {
                    BigDecimal prevUnits = BigDecimal.valueOf(previousLine.getUnits());
                    BigDecimal addedUnits = BigDecimal.valueOf(previousLine.getUnits() + documentLine.getUnits());

                    previousLine.setDiscountAmountWithTaxes(previousLine.getDiscountAmountWithTaxes().multiply(addedUnits).divide(prevUnits, 4, RoundingMode.HALF_UP));
                }

                previousLine.setUnits(previousLine.getUnits() + documentLine.getUnits());

                chargeDiscountEditor.generateChargeDiscountsOfLine(previousLine, document);

                lineCalculator.calculateLine(document, previousLine);
                totalsCalculator.calculateDocument(document);
                previousLine.setModified(true);
            }

            if (save) {
                save();
            }

            sendLineChanged(DocumentChangeType.LINE_UNITS_ADDED, previousLine);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);

            return previousLine;
        } else {
            // Non-merge path: the line gets the document id as both document and invoice id, the
            // next line number, optionally a new line id, and numeric ids for itself and all
            // nested modifiers.
            documentLine.setNew(true);
            documentLine.setDocumentId(document.getHeader().getDocumentId());
            documentLine.setInvoiceId(document.getHeader().getDocumentId());
            documentLine.lineNumber = document.getLines().getMaxLineNumber() + 1;

            if (newLineId) {
                documentLine.setNewLineId();
            }

            setLineNumericIds(documentLine);

            documentLine.warehouseId = document.getHeader().wareHouseId;

            // Taxes, tags and serial numbers are keyed by document id and line number, so this
            // must run after the line number is assigned.
            documentLine.getTaxes().setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);

            //also the tags of the line are associated to the document
            for (DocumentLineTag lineTag : documentLine.getTags()) {
                lineTag.setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
            }

            //also the serial numbers are associated to the document
            for (DocumentLineSerialNumber serialNumber : documentLine.getLineSerialNumbers()) {
                serialNumber.setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
            }

            document.getLines().add(documentLine);

            // Charges and discounts are generated only after the line is in the document, then the
            // line and document totals are calculated.
            chargeDiscountEditor.generateChargeDiscountsOfLine(documentLine, document);

            lineCalculator.calculateLine(document, documentLine);
            totalsCalculator.calculateDocument(document);

            if (save) {
                save();
            }

            sendLineChanged(DocumentChangeType.LINE_ADDED, documentLine);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);

            return documentLine;
        }
    }

    /**
     * Always adds a new line, never merging, always with a new line id, and always saving. It
     * attaches one hidden, zero-priced modifier built from the combinable product, and runs no
     * charge or discount generation.
     */
    @Override
    public void addNewLineWithCombinable(DocumentLine documentLine, ModifierProduct combinable) {
        documentLine.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId);

        documentLine.setNew(true);
        documentLine.setDocumentId(document.getHeader().getDocumentId());
        documentLine.setInvoiceId(document.getHeader().getDocumentId());
        documentLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
        documentLine.warehouseId = document.getHeader().wareHouseId;
        documentLine.setNewLineId();

        // Numeric ids are assigned before the combinable modifier is attached, which is why that
        // modifier receives its own numeric id explicitly below.
        setLineNumericIds(documentLine);

        documentLine.getTaxes().setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);

        //also the tags of the line are associated to the document
        for (DocumentLineTag lineTag : documentLine.getTags()) {
            lineTag.setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
        }

        //also the serial numbers are associated to the document
        for (DocumentLineSerialNumber serialNumber : documentLine.getLineSerialNumbers()) {
            serialNumber.setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
        }

        DocumentLine modifierLine = new DocumentLine();
        modifierLine.setNew(true);
        modifierLine.lineId = UUID.randomUUID();
        modifierLine.numericId = configuration.getNextNumericId();
        modifierLine.productId = combinable.productId;
        modifierLine.productSizeId = combinable.productSizeId;
        modifierLine.setProductName(combinable.name);
        modifierLine.setPrice(BigDecimal.ZERO);
        modifierLine.setDefaultPrice(BigDecimal.ZERO);
        modifierLine.setUnits(1);
        modifierLine.modifierGroupId = 0;
        modifierLine.modifierLevel = 1;
        modifierLine.portionId = 0;
        modifierLine.isMenu = false;
        modifierLine.kitchenOrder = combinable.kitchenOrder;
        modifierLine.measuringUnitId = combinable.modifierMeasuringUnitId;
        modifierLine.measuringFormatId = combinable.measuringFormatId;
        modifierLine.measure = combinable.modifierMeasure;
        modifierLine.setDocumentId(document.getHeader().getDocumentId());
        modifierLine.setInvoiceId(document.getHeader().getDocumentId());
        // The modifier takes the line number after its parent, and modifierParentLineNumber ties
        // it back to the parent line.
        modifierLine.lineNumber = documentLine.lineNumber + 1;
        modifierLine.warehouseId = document.getHeader().wareHouseId;
        modifierLine.sellerId = documentLine.sellerId;
        modifierLine.duration = 0;
        modifierLine.modifierParentLineNumber = documentLine.lineNumber;
        modifierLine.modifierType = 1;
        modifierLine.isHidden = true;
        modifierLine.setDeliveryPending(documentLine.isDeliveryPending());

        documentLine.getModifiers().add(modifierLine);

        document.getLines().add(documentLine);

        lineCalculator.calculateLine(document, documentLine);

        totalsCalculator.calculateDocument(document);
        save();
        sendLineChanged(DocumentChangeType.LINE_ADDED, documentLine);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    /**
     * Recursive and depth-first: each line takes the next numeric id from configuration before its
     * modifiers do, so every nested modifier gets its own id.
     */
    private void setLineNumericIds(DocumentLine documentLine) {
        documentLine.numericId = configuration.getNextNumericId();

        for (DocumentLine modifierLine : documentLine.getModifiers()) {
            setLineNumericIds(modifierLine);
        }
    }

    /**
     * Merging is allowed only when the last line matches the new one on size, second size, price
     * (compared by value, so 2.0 equals 2.00), discount, kitchen order, name, service type,
     * deposit parent, destination warehouse and new-line state. The last line must also have
     * positive units, must not be returned, and neither line may have modifiers on the last line
     * or tags. The new line must not be sold by weight or have a duration, and the summed units
     * must not be zero.
     */
    public boolean canAccumulateToPreviousLine(DocumentLine newLine) {
        DocumentLine lastLine = document.getLastLine();

        try {
            return  lastLine != null &&
                    newLine != null &&
                    lastLine.productSizeId == newLine.productSizeId &&
                    lastLine.getPrice().compareTo(newLine.getPrice()) == 0 &&
                    lastLine.discount == newLine.discount &&
                    lastLine.kitchenOrder == newLine.kitchenOrder &&
                    lastLine.getUnits() > 0 &&
                    lastLine.getUnits() + newLine.getUnits() != 0 &&
                    !lastLine.isReturned() &&
                    lastLine.getModifiers().size() == 0 &&
                    !newLine.isProductByWeight &&
                    newLine.duration == 0 &&
                    lastLine.productSizeId2 == newLine.productSizeId2 &&
                    lastLine.getProductName().equals(newLine.getProductName()) &&
                    lastLine.isNewLine == newLine.isNewLine &&
                    lastLine.depositParentLineNumber == newLine.depositParentLineNumber &&
                    lastLine.serviceTypeId == newLine.serviceTypeId &&
                    lastLine.destinationWarehouseId == newLine.destinationWarehouseId &&
                    lastLine.getTags().size() == 0 &&
                    newLine.getTags().size() == 0;
        } catch (Exception ex) {
            // Any exception while comparing, such as a null price or name, simply means the lines
            // are not merged.
            return false;
        }
    }

    @Override
    public void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }

    @Override
    public void sendMessage(int code, String message) {
        if (listener != null) {
            listener.onMessage(code, message);
        }
    }

    protected void sendDocumentLoaded(Document document) {
        if (listener != null) {
            listener.onDocumentLoaded(document);
        }
    }

    protected void sendLineChanged(DocumentChangeType documentChangeType, DocumentLine line) {
        if (listener != null) {
            listener.onLineChanged(documentChangeType, line);
        }
    }

    /**
     * Sends the same pair of notifications that deleteSelectedLines sends after its deletion.
     */
    public void sendDocumentChangedAfterDeleteLines() {
        sendDocumentChanged(DocumentChangeType.DOCUMENT_LINES_DELETED, document);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    protected void sendDocumentChanged(DocumentChangeType documentChangeType, Document document) {
        if (listener != null) {
            listener.onDocumentChanged(documentChangeType, document);
        }
    }

    protected void sendPriceListChanged(int priceListId) {
        if (listener != null) {
            listener.onPriceListChanged(priceListId);
        }
    }

    protected void sendCostLoaded(BigDecimal cost) {
        if (listener != null) {
            listener.onCostLoaded(cost);
        }
    }

    protected void sendDoorControlConnectionError() {
        if (listener != null) {
            listener.onDoorControlConnectionError();
        }
    }

    /**
     * A failing DAO lookup is treated as false and is not reported to the listener.
     */
    public boolean productUseSerialNumbers(int productId){
        try {
            return daoProduct.useSerialNumbers(productId);
        } catch(Exception ex){
            return false;
        }
    }

    /**
     * As with serial numbers, any lookup failure reads as false and is not reported.
     */
    public boolean productUseBatches(int productId){
        try {
            return daoProduct.useBatches(productId);
        } catch(Exception ex){
            return false;
        }
    }

    /**
     * Returns the snapshot object itself, so changes to it affect what restoreDocument will
     * restore; returns null when no snapshot exists.
     */
    public Document getDocumentCopy() {
        return documentCopy;
    }
}
