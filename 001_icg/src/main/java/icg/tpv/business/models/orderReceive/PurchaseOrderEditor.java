/*
 * Builds a purchase receipt document from a purchase order and moves line quantities between the
 * two as goods are received. initialize stores the order and creates a new purchase whose header
 * is copied from it. moveLine, moveLines, moveUnits and receiveAll transfer whole lines or partial
 * units, recalculating each touched line with LineCalculator and document totals with
 * TotalsCalculator. The isReceivedUnitsOnTarget flag decides whether source lines are moved as
 * objects or copied, with the source units cleared and tracked in movedUnits, which
 * recalculateOrder later folds into receivedUnits. Barcode and RFID lookups find order lines,
 * prices come back through CostLoader callbacks, saveOrder persists the order with a new series
 * number, and the optional listener receives results and errors.
 */
package icg.tpv.business.models.orderReceive;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.cost.CostLoader;
import icg.tpv.business.models.cost.OnCostLoaderListener;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeLoader;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.purchase.DaoPurchase;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Registers itself with the CostLoader in the constructor, so the cost callbacks below are invoked
 * on this instance.
 */
public class PurchaseOrderEditor implements OnCostLoaderListener {
    private final DaoPurchase daoPurchase;
    private final DaoProduct daoProduct;
    private final DaoTax daoTax;
    private final DocumentTypeLoader documentTypeLoader;
    private final IConfiguration configuration;
    private final CostLoader costLoader;

    protected TotalsCalculator totalsCalculator;
    protected LineCalculator lineCalculator;

    public Document order; //order we are receiving from
    public Document purchase; //the purchase receipt

    private PurchaseOrderEditorListener listener;

    /**
     * True means moved lines are taken out of the source and kept on the destination. False means
     * the order keeps its lines with zeroed units and records what moved in movedUnits.
     */
    private boolean isReceivedUnitsOnTarget = true;
    /**
     * Set only by the barcode lookup when it appends a new line; nothing here clears it, so
     * callers reset it through the setter.
     */
    private boolean isNewLineCreated;

    @Inject
    public PurchaseOrderEditor(IConfiguration configuration, CostLoader costLoader, DaoPurchase daoPurchase,
                               DaoProduct daoProduct, DaoTax daoTax, TotalsCalculator totalsCalculator,
                               LineCalculator lineCalculator, DocumentTypeLoader documentTypeLoader) {

        this.configuration = configuration;

        this.costLoader = costLoader;
        // Without this registration, onOrderPriceLoaded would never run after loadOrderPrice.
        this.costLoader.setOnCostEditorListener(this);
        this.daoPurchase = daoPurchase;
        this.daoProduct = daoProduct;
        this.daoTax = daoTax;
        this.documentTypeLoader = documentTypeLoader;

        this.totalsCalculator = totalsCalculator;

        this.lineCalculator = lineCalculator;
        this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
    }

    /**
     * Whether there are received units audit data on the destination document.
     */
    public boolean isReceivedUnitsOnTarget() {
        return isReceivedUnitsOnTarget;
    }
    public void setReceivedUnitsOnTarget(boolean isReceivedUnitsOnTarget) {
        this.isReceivedUnitsOnTarget = isReceivedUnitsOnTarget;
    }

    public void setListener(PurchaseOrderEditorListener listener) {
        this.listener = listener;
    }

    /**
     * The order must be set before any move, lookup or save call, since those read the order field
     * directly.
     */
    public void initialize(Document order) {

        this.order = order;

        // On a null order the field is cleared but the previous purchase is left in place, and
        // only the listener learns of the failure.
        if (order != null) {
            this.purchase = createNewPurchase(order);

            if (listener != null) {
                listener.onPurchaseEditorInitialized(order, this.purchase);
            }
        } else {
            if (listener != null) {
                listener.onException(MsgCloud.getMessage("DocumentNotFound"));
            }
        }
    }

    public void removeReceivedUnitsFromSource(Document orderDoc) {
        List<DocumentLine> deletedLines = new ArrayList<>();

        for (DocumentLine line : orderDoc.getLines()) {

            //we first remove the quantities already received
            if (!DoubleUtils.isZero(line.receivedUnits)) {
                // Subtracts what was already received so units1 holds only the pending quantity,
                // e.g. units1 10 with receivedUnits 4 becomes 6.
                line.incrementUnits1(-line.receivedUnits);
            }
        }

        for (DocumentLine l : deletedLines) {
            orderDoc.getLines().remove(l);
        }

        // Lines are recalculated only after every quantity is adjusted, then the document totals
        // once.
        for (DocumentLine line : orderDoc.getLines()) {
            lineCalculator.calculateLine(orderDoc, line);
        }

        totalsCalculator.calculateDocument(orderDoc, false);
    }

    public void setDummyUnits(Document documentPurchase) {

        try {
            //for each line, let's asign the maximum quantity (units1)
            for (DocumentLine line : documentPurchase.getLines()) {
                // Total units are read before units2 changes, because units1 is rebuilt from them:
                // units 12 with a product units2 of 6 gives units1 2.
                double units1 = line.getUnits();

                line.setUnits2(daoProduct.getUnits2(line.productId));
                line.setUnits1(units1/line.getUnits2());
            }
        }
        catch (Exception ex) {
            // Lines processed before an exception keep their new values; the rest are untouched.
            if (listener != null) {
                listener.onException(ex.getMessage());
            }
        }
    }


    public Document createNewPurchase(Document order) {
        // Also replaces the editor's purchase field, so calling this again discards the current
        // purchase.
        this.purchase = new Document();
        purchase.setNew(true);
        // Document kind 11 is the value moveLine and moveUnits test to treat a source as this
        // purchase type; type id 5 is the same type saveOrder numbers.
        purchase.setDocumentKind(11);
        purchase.getHeader().documentTypeId = 5;
        purchase.getHeader().setDocumentId(UUID.randomUUID());
        purchase.getHeader().isTaxIncluded = order.getHeader().isTaxIncluded;

        //shop data
        purchase.getHeader().shopId = configuration.getShop().shopId;
        purchase.setShopData(configuration.getShop());

        purchase.getHeader().posId = configuration.getPos().posId;
        purchase.getHeader().originPosId = configuration.getPos().posId;

        //discounts data - same than on order
        purchase.getHeader().discountReasonId = order.getHeader().discountReasonId;
        purchase.getHeader().setDiscountPercentage(order.getHeader().getDiscountPercentage());
        purchase.getHeader().setDiscountByAmount(order.getHeader().getDiscountByAmount());

        //date
        purchase.getHeader().setDate(DateUtils.getCurrentDate());
        purchase.getHeader().setTime(DateUtils.getCurrentTime());
        purchase.getHeader().setCurrency(order.getHeader().getCurrency());

        //vendor data
        purchase.getHeader().providerId = order.getHeader().providerId;
        purchase.getHeader().provider = order.getHeader().provider;

        //input warehouse data
        purchase.getHeader().wareHouseId = order.getHeader().wareHouseId;
        purchase.getHeader().destinationWarehouseId = order.getHeader().destinationWarehouseId;

        //other fields
        purchase.getHeader().serviceTypeId = order.getHeader().serviceTypeId;
        purchase.getHeader().applyDiscountAfterTaxes = order.getHeader().applyDiscountAfterTaxes;

        purchase.getHeader().cashierId = order.getHeader().cashierId;
        purchase.getHeader().seller = order.getHeader().seller;

        // The new receipt starts unsubtotalized and unsynchronized regardless of the order's
        // values.
        purchase.getHeader().isSubTotalized = false;
        purchase.getHeader().isSynchronized = false;

        purchase.getHeader().setStartDate(new Date());

        return purchase;
    }

    public DocumentLine createNewPurchaseLine(ProductSize productSize) {
        DocumentLine newLine;

        try {
            // The line always starts with one unit and is appended to the order, not the purchase,
            // tied to the order's document id and warehouse.
            newLine = generateNewDocumentLine(productSize, BigDecimal.ONE);
            newLine.setDocumentId(order.getHeader().getDocumentId());
            newLine.setInvoiceId(order.getHeader().getDocumentId());
            // Numbering after the current maximum keeps line numbers unique even when earlier
            // lines were removed.
            newLine.lineNumber = order.getLines().getMaxLineNumber() + 1;
            newLine.warehouseId = order.getHeader().wareHouseId;

            order.getLines().add(newLine);
        }
        catch (ConnectionException ex) {
            // A connection failure yields null without notifying the listener; callers must check
            // for it.
            return null;
        }

        return newLine;
    }

    private DocumentLine generateNewDocumentLine(ProductSize productSize, BigDecimal quantity) throws ConnectionException {
        DocumentLine newLine;

        // The product name is fetched in the current message language.
        Product product = daoProduct.getProduct(productSize.productId, MsgCloud.getLanguageId());
        ProductSize sizeFound = daoProduct.getProductSize(productSize.productId, productSize.productSizeId);

        newLine = new DocumentLine();
        newLine.productId = productSize.productId;
        newLine.productSizeId = productSize.productSizeId;
        newLine.setProductName(product.getName());
        // The quantity is narrowed to float here, so very precise BigDecimal amounts lose digits.
        newLine.setUnits(quantity.floatValue());

        if (product.isSized) {
            newLine.setSizeName(sizeFound.getFullSizeName());
        }

        DocumentLineTaxes lineTaxes = new DocumentLineTaxes();

        //The line product taxes could be assigned to the line,
        //falling back to the default purchase taxes
        List<Tax> taxes = daoTax.getProductTaxes(productSize.productId, 2);
        if (taxes == null || taxes.isEmpty()) {
            taxes = configuration.getDefaultPurchaseTaxes();
        }
        if (taxes != null) {
            for (Tax tax : taxes) {
                lineTaxes.addTax(tax);
            }
        }
        newLine.setTaxes(lineTaxes);

        // A fresh random line id keeps getLineById from confusing this line with any existing one.
        newLine.lineId = UUID.randomUUID();
        newLine.setNew(true);

        return newLine;
    }


    public void loadOrderPrice(int productId, int productSizeId, int providerId) {
        // No value is returned; the price arrives through onOrderPriceLoaded because of the
        // listener registered in the constructor.
        costLoader.getOrderPrice(productId, productSizeId, providerId);
    }

    @Override
    public void onOrderPriceLoaded(OrderPrice costForProductSize) {
        // The price is applied to the order's last line, which matches the line just appended by
        // createNewPurchaseLine; if another line was added since, that line gets the price.
        order.getLastLine().setPrice(costForProductSize.getPrice());
        order.getLastLine().setDefaultPrice(costForProductSize.getPrice());

        lineCalculator.calculateLine(order, order.getLastLine());
        totalsCalculator.calculateDocument(order);

        if (listener != null) {
            listener.onOrderPriceLoaded();
        }
    }

    /**
     * Size costs are not used by this editor.
     */
    @Override
    public void onProductSizeCostLoaded(Cost costForProductSize) {
    }

    /**
     * Cost loader errors are dropped here and never reach the listener.
     */
    @Override
    public void onCostLoaderException(Exception ex) {
    }

    public void receiveAll() {

        // Iterates over a copy because moveLine may remove lines from the order's list during the
        // loop.
        List<DocumentLine> allLines = new ArrayList<>(order.getLines());

        for (DocumentLine line : allLines) {
            // Fixed lines are never received by this method; passing false defers totals to a
            // single calculation after the loop.
            if (!line.isFixed) {
                moveLine(order, purchase, line, false);
            }
        }

        totalsCalculator.calculateDocument(order);
        totalsCalculator.calculateDocument(purchase);
    }


    public void moveLines(Document sourceDoc, Document destinationDoc, List<Integer> lineNumbers) {

        // Line numbers not found in the source are skipped silently; totals are recalculated once
        // at the end.
        for (Integer lineNumber : lineNumbers) {
            moveLine(sourceDoc, destinationDoc, lineNumber);
        }

        totalsCalculator.calculateDocument(sourceDoc);
        totalsCalculator.calculateDocument(destinationDoc);
    }

    private void moveLine(Document sourceDoc, Document destinationDoc, int lineNumber) {
        DocumentLine documentLine;

        documentLine = sourceDoc.getLines().getLineByNumber(lineNumber);

        if (documentLine != null) {
            moveLine(sourceDoc, destinationDoc, documentLine, false);
        }
    }

    public void moveLine(Document sourceDoc, Document destinationDoc, DocumentLine sourceLine, boolean recalculateDocuments) {

        if (sourceLine == null) {
            return;
        }

        sourceDoc.setModified(true);
        // The destination line is looked up by the shared line id before anything changes, so a
        // repeated receipt merges into the existing line.
        DocumentLine destinationLine = getLineById(destinationDoc, sourceLine.lineId);

        //if it's Receipt (Albarán) remove the line. If it's Invoice -Factura-, not, just set 0 on Units1
        if (isReceivedUnitsOnTarget || sourceDoc.getHeader().documentKind == 11) {
            sourceDoc.getLines().remove(sourceLine);
        }


        //Add the line with "0" units to let an "upperModifier" know that occurs something on this line
        DocumentLine fakeLine = new DocumentLine();
        // The copy is taken before units are cleared below, so the deleted-lines entry still
        // carries the line's original quantities.
        fakeLine.assign(sourceLine);
        sourceDoc.getLines().addToDeletedLines(fakeLine);

        destinationDoc.setModified(true);
        //we have to force to mobile synchronize every sourceLine
        sourceLine.setNewToAll(true);

        if (destinationLine == null) {
            // In move mode the same object is placed on the destination; in copy mode a duplicate
            // is added and its units1 recorded in the source's movedUnits.
            if (isReceivedUnitsOnTarget) {
                destinationDoc.getLines().add(sourceLine);
            } else {
                DocumentLine newLine = new DocumentLine();
                newLine.assign(sourceLine);
                destinationDoc.getLines().add(newLine);

                sourceLine.movedUnits = newLine.getUnits1();

                lineCalculator.calculateLine(destinationDoc, newLine);
            }

        } else {
            destinationLine.setNewToAll(true);
            // Adds the source line's total units to the existing line, e.g. 3 already received
            // plus 2 gives 5.
            destinationLine.incrementUnits1(sourceLine.getUnits());

            //if source document is Purchase we have to get already received units from source line
            if (sourceDoc.getHeader().documentKind == 11) {
                destinationLine.movedUnits = sourceLine.movedUnits;
            } else {
                //if source document is an Order we neet to set the real unit movement
                //to mark as modified the destination line
                sourceLine.movedUnits = destinationLine.getUnits1();
            }

            //modifiers are updated with units1 value
            lineCalculator.calculateLine(destinationDoc, destinationLine);
        }

        // In copy mode the order line remains but with zero units on it and its modifiers, so its
        // pending quantity is only tracked through movedUnits.
        if (!isReceivedUnitsOnTarget) {
            clearLineUnits(sourceDoc, sourceLine);
        }

        // Callers moving many lines pass false and calculate totals once afterwards.
        if (recalculateDocuments) {
            totalsCalculator.calculateDocument(sourceDoc);
            totalsCalculator.calculateDocument(destinationDoc);
        }
    }


    /**
     * Moves "units" quantity from the source line on the "source" document to the destination document
     */
    public void moveUnits(Document source, Document destinationDoc, DocumentLine sourceLine, double units) {
        // Source identity is compared with the editor's own order and purchase fields, so
        // documents not held by this editor fall into the non-order branches.
        DocumentLine destinationLine = getLineById(destinationDoc, sourceLine.lineId);

        if (destinationLine == null) {
            // Moving the whole quantity while lines may leave the source, or out of the purchase,
            // transfers the line object itself.
            if (DoubleUtils.equals(sourceLine.getUnits1(), units) && (isReceivedUnitsOnTarget || source == purchase)) {
                //if units to add are the same and we are receiving on current document
                //then the same source line can be moved to current document
                source.getLines().remove(sourceLine);
                destinationDoc.getLines().add(sourceLine);
            }
            else {
                //we copy file line and calculate it
                DocumentLine newPurchaseLine = new DocumentLine();
                newPurchaseLine.assign(sourceLine);
                destinationDoc.getLines().add(newPurchaseLine);
                // The copy starts with the source's full units1 and is adjusted to exactly units:
                // source 10 and units 4 gives an increment of -6, leaving 4 on the copy and 6 on
                // the source.
                newPurchaseLine.incrementUnits1(units - newPurchaseLine.getUnits1());
                //modifiers are updated with line units1 value
                lineCalculator.calculateLine(destinationDoc, newPurchaseLine);

                sourceLine.incrementUnits1(-units);
                lineCalculator.calculateLine(source, sourceLine);

                // Each partial move from the order overwrites movedUnits with the new line's
                // quantity.
                if (source == order) {
                    sourceLine.movedUnits = newPurchaseLine.getUnits1();
                }
            }
        }
        else {
            //we increment destination line to the quantity this is already received
            destinationLine.incrementUnits1(units);
            //modifiers are updated with line units1 value
            lineCalculator.calculateLine(destinationDoc, destinationLine);
            //we decrement quantity received from order line
            sourceLine.incrementUnits1(-units);
            lineCalculator.calculateLine(source, sourceLine);

            // The emptied source line is dropped only when lines may leave the source or the
            // source is the purchase; otherwise it stays with zero units.
            if (DoubleUtils.isZero(sourceLine.getUnits()) &&
                    (isReceivedUnitsOnTarget || source == purchase)) {
                source.getLines().remove(sourceLine);
            }

            // For the order, movedUnits holds the destination's cumulative total, 7 in the
            // example; moving back from the purchase stores what remains on the purchase line
            // instead.
            if (source == order) {
                //each time we move a quantity we have to control exactly what products are received and where
                sourceLine.movedUnits = destinationLine.getUnits1();
            } else {
                //if source document is not the order we need to reset the real unit movement
                //to mark as modified the destination line
                destinationLine.movedUnits = sourceLine.getUnits1();
            }
        }

        totalsCalculator.calculateDocument(source);
        totalsCalculator.calculateDocument(destinationDoc);
    }

    /**
     * Returns the first line with an equal id, or null when none matches.
     */
    public DocumentLine getLineById(Document document, UUID lineId) {

        for (DocumentLine line : document.getLines()) {

            // A line whose lineId is null raises a NullPointerException here.
            if (line.lineId.equals(lineId)) {
                return line;
            }
        }

        return null;
    }

    private void clearLineUnits(Document doc, DocumentLine line) {

        line.setUnits1(0);

        // Modifiers are zeroed as well so the recalculated line contributes nothing to the totals.
        for (DocumentLine modifier : line.getModifiers()) {
            modifier.setUnits1(0);
        }

        lineCalculator.calculateLine(doc, line);
    }

    /**
     * Adds the moved units back to each order line as received units and recalculates the order.
     * Only applies when received units are not kept on the target document.
     */
    public boolean recalculateOrder() {

        // Returns false and changes nothing when lines were moved rather than copied.
        if (!isReceivedUnitsOnTarget) {

            //we are working on an order - we put the real Units1 on each line
            for (DocumentLine line : order.getLines()) {
                //we put the number of inner units (if existing...)
                double oldUnits2 = line.getUnits2();

                // Quantities are converted to base units with units2 reset to 1: units1 2 with
                // units2 6 and movedUnits 1 gives movedUnits 6, units1 2×6+6 = 18 and
                // receivedUnits 6, and movedUnits returns to 0.
                line.setUnits2(1);
                line.movedUnits = line.movedUnits * oldUnits2;

                line.setUnits1(line.getUnits1() * oldUnits2 + line.movedUnits);
                line.receivedUnits = line.movedUnits;
                line.movedUnits = 0;
                lineCalculator.calculateLine(order, line);
            }

            totalsCalculator.calculateDocument(order);
            return true;
        }

        return false;
    }


    public boolean saveOrder() {

        try {
            // The stored record with the order's id is deleted first and the order is re-saved as
            // new, so it is written fresh rather than updated.
            daoPurchase.deletePurchase(order.getHeader().getDocumentId());
            order.setNew(true);

            //Assign a new number
            DocumentType docTypePurchase = documentTypeLoader.getDocumentType(5);

            // A missing document type or empty series raises the message below, which the catch
            // reports to the listener before returning false; steps that already ran are not
            // rolled back.
            if (docTypePurchase == null || docTypePurchase.serie == null || docTypePurchase.serie.equals("")) {
                throw new Exception(MsgCloud.getMessage("MustAssignPurchaseSerie"));
            }

            order.getHeader().targetSerie = docTypePurchase.serie;
            // The next number is read and then written back, so the type-5 counter advances once
            // per successful pass.
            int newNum = documentTypeLoader.getNextDocumentNumber(5, docTypePurchase.serie);
            order.getHeader().targetNumber = newNum;

            documentTypeLoader.updateDocumentNumber(5, docTypePurchase.serie, newNum);

            daoPurchase.savePurchase(order);

            // The saved document id is also registered with PurchaseControl.
            PurchaseControl.addPurchaseOrderId(order.getHeader().getDocumentId());

            return true;

        } catch (Exception e) {

            if (listener != null) {
                listener.onException(e.getMessage());
            }

            return false;
        }
    }

    //Returns the line numbers of the order lines whose product has the BarCode applied.
    public List<Integer> getLinesByBarCodeToReceive(String code) {
        List<Integer> list = new ArrayList<>();

        try {
            ProductSize productSize = daoProduct.getProductSizeByBarCode(code);

            // Matches on product id only, so every size of the scanned product is returned.
            for (DocumentLine line : order.getLines()) {
                if (productSize != null) {
                    if (productSize.productId == line.productId) {
                        list.add(line.lineNumber);
                    }
                }
            }

            // A known barcode with no matching order line appends a new one-unit line to the
            // order, sets the new-line flag and tells the listener; an unknown barcode returns an
            // empty list.
            if (productSize != null && list.isEmpty()) {
                DocumentLine documentLine = createNewPurchaseLine(productSize);

                if (documentLine != null) {
                    isNewLineCreated = true;
                    list.add(documentLine.lineNumber);
                    if (listener != null) {
                        listener.onNewPurchaseLineCreated(productSize.productId, productSize.productSizeId, documentLine.warehouseId);
                    }
                }
            }
        }
        catch (ConnectionException ex) {
            // A lookup failure is reported to the listener and an empty list is returned.
            if (listener != null) {
                listener.onException(ex.getMessage());
            }
        }

        return list;
    }

    //Returns the line numbers of the order lines that have the RFID applied.
    public List<Integer> getLinesByRFIDToReceive(String code) {
        List<Integer> list = new ArrayList<>();

        for (int i = 0; i < order.getLines().size(); i++) {
            DocumentLine line = order.getLines().get(i);

            boolean found = false;
            // Tags are compared by exact string equality; the loop stops at the first match so
            // each line is listed once.
            for (DocumentLineTag tag : line.getTags()) {
                if (tag.tag.equals(code)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                list.add(line.lineNumber);
            }
        }
        return list;
    }


    public boolean isNewLineCreated() {
        return isNewLineCreated;
    }

    public void setNewLineCreated(boolean newLineCreated) {
        isNewLineCreated = newLineCreated;
    }

    /**
     * Callbacks for initialization, errors, loaded prices and lines created from barcode scans;
     * every call site checks for a null listener first.
     */
    public interface PurchaseOrderEditorListener {
        void onPurchaseEditorInitialized(Document order, Document purchase);
        void onException(String errorMessage);
        void onOrderPriceLoaded();
        void onNewPurchaseLineCreated(int productId, int productSizeId, int warehouseId);
    }
}
