/*
 * Builds and edits a stock transfer document. newTransfer creates the header, lines come in
 * through addTransferLine or addNewLine, and changes rerun LineCalculator on the touched line and
 * TotalsCalculator on the whole document before the listener is told. The fields document,
 * currentLine and currentLineIsNew carry a pending line between calls: addTransferLine may stop to
 * ask the listener for units or serial numbers, and setTransferUnits or setSerialNumbers then
 * finish that same line. Warehouse changes and totalization persist through DaoPurchase;
 * totalization takes its serie and number either from the document type or from the fiscal printer
 * helper, in a start and end pair of calls. newTransfer or setDocument must run first, since the
 * other methods read document.
 */
package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentType.DocumentTypeLoader;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.document.DaoDocType;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.purchase.DaoPurchase;

import java.util.UUID;

public class TransferEditor {
    private Document document;
    private TransferEditorListener listener;
    private User user;
    /**
     * Line being entered: set by addTransferLine and finished by setTransferUnits or
     * setSerialNumbers; while a prompt is open it may not be in the document lines yet.
     */
    private DocumentLine currentLine;
    /**
     * True when currentLine is a fresh line rather than the last line being grown; the finishing
     * methods add it to the list and send LINE_ADDED only in that case.
     */
    private boolean currentLineIsNew=false;
    /**
     * Stays 0 when the transfer type is not valued by price list or when neither the POS nor the
     * shop has a default list.
     */
    private int priceListId;
    /**
     * Read from DaoPurchase for the transfer document type in newTransfer and only exposed through
     * its getter.
     */
    private boolean requiresTranstitWarehouse=false;
    private final IConfiguration configuration;

    private final DaoProduct daoProduct;
    private final DaoDocType daoDocType;
    private final DaoPurchase daoPurchase;
    private final DaoPrices daoPrices;
    private final DocumentTypeLoader documentTypeLoader;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;

    /**
     * Recomputes one line's amounts; it is run on the changed line before totalsCalculator
     * recomputes the document.
     */
    protected LineCalculator lineCalculator;
    protected TotalsCalculator totalsCalculator;
    
    @Inject
    public TransferEditor(IConfiguration configuration, DaoProduct daoProduct, DaoDocType daoDocType, DaoPurchase daoPurchase,
                          DaoPrices daoPrices, DocumentTypeLoader documentTypeLoader, FiscalPrinterTotalizationHelper fiscalPrinterHelper,
                          TotalsCalculator totalsCalculator, User user) {
        this.user = user;
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoDocType = daoDocType;
        this.daoPurchase = daoPurchase;
        this.daoPrices = daoPrices;
        this.documentTypeLoader = documentTypeLoader;
        this.fiscalPrinterHelper = fiscalPrinterHelper;

        lineCalculator = new LineCalculator();
        this.totalsCalculator = totalsCalculator;

       
        lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
    }

    public void setListener(TransferEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a fresh, unsaved transfer with a random id, the current date and time, the POS
     * purchase warehouse as origin and the logged-in seller as cashier, then tells the listener
     * the document is loaded. Any exception goes to onException instead of being thrown, and the
     * document may then be only partly filled.
     */
    public void newTransfer() {
        int defaultPriceListId;

        try {
            document = new Document();
            document.setNew(true);
            document.getHeader().setDocumentId(UUID.randomUUID());
            document.getHeader().documentTypeId = 19;
            document.getHeader().documentKind = 19;
            document.getHeader().shopId = configuration.getShop().shopId;
            document.getHeader().posId = configuration.getPos().posId;
            document.getHeader().setDate(DateUtils.getCurrentDate());
            document.getHeader().setTime(DateUtils.getCurrentTime());
            document.getHeader().setCurrency(configuration.getDefaultCurrency());
            document.getHeader().cashierId = user.getSellerId();
            
            document.getHeader().wareHouseId = configuration.getPos().purchaseWarehouseId;
            document.getHeader().wareHouseName = configuration.getPos().purchaseWarehouseName;

            requiresTranstitWarehouse = daoPurchase.getRequiresTransitWarehouse(document.getHeader().documentTypeId);
            
            // Price list fallback: the POS default comes first, then the shop default when the POS
            // value is 0. When both are 0, priceListId is 0 and the header gets no price list.
            if (daoDocType.isPriceListValorated(19)) {
                defaultPriceListId = configuration.getPos().defaultPriceListId;

                if (defaultPriceListId == 0)
                    defaultPriceListId = configuration.getShop().getDefaultPriceListId();

                priceListId = defaultPriceListId;

                if (defaultPriceListId != 0) {
                    PriceList priceList = daoPrices.getPriceList(defaultPriceListId);
                    document.getHeader().priceListId = defaultPriceListId;
                    document.getHeader().priceListName = priceList.getName();
                    document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
                }
            } else {
                priceListId = 0; 
            }

            sendDocumentLoaded(document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Adds a product, growing the last line instead when it has the same product size, so only
     * consecutive entries merge: without unit prompts, A, A gives one line of 2 units, while A, B,
     * A gives three lines. It may stop to ask the listener for units or serial numbers and leave
     * currentLine pending. In that case the line is neither added nor totalled until
     * setTransferUnits or setSerialNumbers runs.
     */
    public void addTransferLine(DocumentLine line) {
        DocumentLine lastLine;
        boolean sameProduct, existsSerialNumber, existsBatch, askForUnits;
        DocumentLineSerialNumber serialNumber;
        
        if (document.getLines().isEmpty()) 
            lastLine = null;
        else
            lastLine = document.getLines().get(document.getLines().size() - 1);
        
        sameProduct = lastLine != null && lastLine.productSizeId == line.productSizeId;
        
        // Only the first serial entry of the incoming line is read, and it decides whether the
        // entry counts by serial, by batch or by plain units.
        if (!line.getLineSerialNumbers().isEmpty())
            serialNumber = line.getLineSerialNumbers().get(0);
        else
            serialNumber = null;
        
        existsSerialNumber = serialNumber != null && !serialNumber.getSerialNumber().isEmpty();
        existsBatch = serialNumber != null && !serialNumber.getBatchNumber().isEmpty();
        
        // The same size with a different batch starts a new line: if the last line holds batch L1
        // and the incoming line holds L2, there are two lines. A last line with no serial entries
        // is compared against an empty string.
        if (sameProduct && existsBatch) {
            //if the batch is different, then group as new line
            String firstBatch = "";
            
            if (!lastLine.getLineSerialNumbers().isEmpty())
                firstBatch = lastLine.getLineSerialNumbers().get(0).getBatchNumber();
            
            if (!serialNumber.getBatchNumber().equals(firstBatch))
                sameProduct = false;
        }

        // By-weight products always take the units branch when they carry no serial or batch.
        askForUnits = configuration.getPosTypeConfiguration().askForUnitsInTransfer || line.isProductByWeight;

        if (!sameProduct) {
            currentLine = line;
            currentLineIsNew = true;
            line.setNew(true);
            line.setDocumentId(document.getHeader().getDocumentId());
            line.setInvoiceId(document.getHeader().getDocumentId());
            line.setLineNumber(document.getLines().getMaxLineNumber() + 1); //first line is 1, then 2,...
            line.setNewLineId();
            line.warehouseId = document.getHeader().wareHouseId;
        } else {
            currentLine = lastLine;
            currentLineIsNew = false;
        }

        // A new line is set to 0 units so that the amount later passed to setTransferUnits becomes
        // its total; an existing line keeps its units and the entry is added on top.
        if (!existsSerialNumber && !existsBatch && askForUnits) {
            if (currentLineIsNew)
                currentLine.setUnits(0); // will show task to ask for units

            // The listener is called here without a null check, so setListener must run before
            // lines that need units are added.
            if (!currentLine.isProductByWeight) //by weight lines needs the Units to be passed with the weight
                listener.onMustEnterUnits(currentLine);
        }
        else {
            //increase units
            if (existsSerialNumber) { //one unit per serial number
                // A new line already holds this serial entry in its own list, so only the count is
                // set; an existing line gets the entry appended and one more unit.
                if (currentLineIsNew)
                    currentLine.setUnits(1);
                else {
                    currentLine.setUnits(currentLine.getUnits() + 1);
                    currentLine.getLineSerialNumbers().add(serialNumber);
                }
            } else if (existsBatch) { //increase units
                if (currentLineIsNew)
                    currentLine.setUnits(serialNumber.units);
                else {
                    // The last line keeps a single batch entry whose units follow the line total:
                    // 5 units plus a batch entry of 3 gives 8, and that entry is set to 8.
                    currentLine.setUnits(currentLine.getUnits() + serialNumber.units);
                    currentLine.getLineSerialNumbers().get(0).units = currentLine.getUnits();
                }
            } else {
                if (currentLineIsNew)
                    currentLine.setUnits(1);
                else
                    currentLine.setUnits(currentLine.getUnits() + 1);
            }

            // The line is added and the totals recalculated only when no serial or batch prompt
            // opens; otherwise setSerialNumbers completes the line.
            if (!mustAskForSerialNumbers()) {
                if (currentLineIsNew)
                    document.getLines().add(currentLine);

                // The line is recalculated before the document totals, so the totals use the
                // line's updated amounts.
                lineCalculator.calculateLine(document, currentLine);
                totalsCalculator.calculateDocument(document);

                if (currentLineIsNew)
                    sendLineChanged(DocumentChangeType.LINE_ADDED, currentLine);
                else
                    sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);

                sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
            }
        }
    }

    /**
     * Completes a units prompt by adding the entered amount to currentLine: a new line starts at
     * 0, so entering 3 gives 3, while an existing line of 2 becomes 5. The line is calculated
     * before the serial check, but a new line joins the document only once no serial or batch
     * prompt is needed.
     */
    public void setTransferUnits(double units) {
        currentLine.setUnits(currentLine.getUnits() + units);
        lineCalculator.calculateLine(document, currentLine);
        
        //If for every transfer unit the product requires to enter a batch number, then ask..
        if (mustAskForSerialNumbers()) //if must ask, do not add line to the document
            return;

        if (currentLineIsNew) {
            document.getLines().add(currentLine);
            totalsCalculator.calculateDocument(document);
            sendLineChanged(DocumentChangeType.LINE_ADDED, currentLine);
        }
        else {
            totalsCalculator.calculateDocument(document);
            sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);
        }

        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    /**
     * Completes a serial or batch prompt; a null list just finishes the line with the entries it
     * already has. A new line is calculated, added and totalled here, while an existing line only
     * gets a LINE_MODIFIED notice with no recalculation.
     */
    public void setSerialNumbers(DocumentLineSerialNumberList serialList) {
        if (serialList != null)
            currentLine.getLineSerialNumbers().addAll(serialList.getList());

        if (currentLineIsNew) {
            lineCalculator.calculateLine(document, currentLine);
            document.getLines().add(currentLine);
            totalsCalculator.calculateDocument(document);
            
            sendLineChanged(DocumentChangeType.LINE_ADDED, currentLine);
        }
        else
            sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);

        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    public boolean getRequiresTransitWarehouse() {
        return requiresTranstitWarehouse;
    }

    public int getPriceListId() {
        return priceListId;
    }

    /**
     * Asks only when the line has no serial entries yet. Batches are checked first, and only when
     * productBatchManagement is exactly 1; the boolean passed to the listener tells it which kind
     * to ask for. Returns true when a prompt was opened, so callers stop before adding the line.
     */
    private boolean mustAskForSerialNumbers() {
        if (currentLine.getLineSerialNumbers().isEmpty()) {
            if (this.isProductUsingBatches(currentLine.productId) && configuration.getShopConfiguration().productBatchManagement == 1) {
                listener.onMustEnterSerialNumbers(currentLine, true);
                return true;
            }

            if (this.isProductUsingSerialNumbers(currentLine.productId)) {
                listener.onMustEnterSerialNumbers(currentLine, false);
                return true;
            }
        }

        return false;
    }

    /**
     * A DAO failure counts as not using serial numbers, so no prompt opens and the entry goes on.
     */
    private boolean isProductUsingSerialNumbers(int productId) {
        try {
            return daoProduct.useSerialNumbers(productId);
        }
        catch(Exception ex) {
            return false;
        }
    }

    /**
     * Same fallback as for serial numbers: a failed lookup means no batch prompt.
     */
    private boolean isProductUsingBatches(int productId) {
        try {
            return daoProduct.useBatches(productId);
        }
        catch(Exception ex) {
            return false;
        }
    }

    /**
     * Replaces the units of each selected line rather than adding to them, and recalculates the
     * totals after each line; the final unselect sends a selection-changed notice.
     */
    public void setUnitsToSelectedLines(double units) {
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            line.setUnits(units);
            line.setModified(true);
            lineCalculator.calculateLine(document, line);
            totalsCalculator.calculateDocument(document);
            sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
        }

        unselectAllLines();
    }

    /**
     * Renames the line without any recalculation; the change is sent as a document notice carrying
     * LINE_MODIFIED, not as a line notice.
     */
    public void setDescriptionToLine(String description, DocumentLine line) {
        line.setProductName(description);
        line.setModified(true);
        sendDocumentChanged(DocumentChangeType.LINE_MODIFIED, document);
        unselectAllLines();
    }

    public void selectAllLines() {
        document.getLines().selectAllLines();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
    }

    public void unselectAllLines() {
        document.getLines().unSelectAllLines();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
    }

    /**
     * The totals are recomputed once after the removal.
     */
    public void deleteSelectedLines() {
        document.getLines().deleteSelectedLines();
        totalsCalculator.calculateDocument(document);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_LINES_DELETED, document);
    }

    /**
     * A null warehouse clears the destination to id 0 and an empty name. Each warehouse setter
     * saves the document right away.
     */
    public void setDestinationWarehouse(Warehouse warehouse) {
        try {
            document.getHeader().destinationWarehouseId = warehouse == null ? 0 : warehouse.warehouseId;
            document.getHeader().destinationWarehouseName = warehouse == null? "" : warehouse.getName();
            document.getHeader().destinationWarehouse = warehouse;
            document.setModified(true);
            save();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Unlike the destination, no name is stored for the transfer warehouse; null clears the id to
     * 0.
     */
    public void setTransferWarehouse(Warehouse warehouse) {
        try {
            document.getHeader().transferWarehouseId = warehouse == null? 0 : warehouse.warehouseId;
            document.getHeader().transferWarehouse = warehouse;
            document.setModified(true);
            save();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Moves the whole transfer: every line takes the new origin id and is marked modified so that
     * the save writes it. A null warehouse throws before anything is changed, and the exception is
     * reported to the listener.
     */
    public void setOriginWarehouse(Warehouse warehouse) {
        try {
            document.getHeader().wareHouseId = warehouse.warehouseId;
            document.getHeader().wareHouseName = warehouse.getName();
            for (DocumentLine line : document.getLines()) {
                line.warehouseId = warehouse.warehouseId;
                line.setModified(true);
            }
            document.setModified(true);
            save();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Persist errors go to the listener and are not rethrown, so callers do not see them.
     */
    public void save() {
        try {
            daoPurchase.savePurchase(document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Numbers and totalizes a transfer without a fiscal printer; a document type with no serie
     * aborts with a localized message and a false result. The next number comes from
     * DocumentTypeLoader for that serie, the date and time are reset to now, and the document is
     * saved before DaoPurchase totalizes its header.
     */
    public boolean totalize() {
        DocumentType documentType;

        try {
            documentType = this.documentTypeLoader.getDocumentType(document.getHeader().documentTypeId);

            if (documentType == null || documentType.serie == null || documentType.serie.equals(""))
                throw new Exception(MsgCloud.getMessage("MustAssignTransferSerie"));

            document.getHeader().setSerie(documentType.serie);
            document.getHeader().number = documentTypeLoader.getNextDocumentNumber(document.getHeader().documentTypeId, documentType.serie);
            document.getHeader().setDate(DateUtils.getCurrentDate()); //set the final totalization date
            document.getHeader().setTime(DateUtils.getCurrentTime()); //set the final totalization time

            save();

            daoPurchase.totalizePurchase(document.getHeader());

            return true;
        }
        catch (Exception ex) {
            sendException(ex);
            return false;
        }
    }

    /** Assigns the fiscal printer serie and next number to the transfer document if it has no serie yet,
     * and returns the last control code of that serie, or null if no serie is registered. **/
    public String startTotalizationWithFiscalPrinter() {
        DocumentType documentType = this.fiscalPrinterHelper.getDocumentType(document.getHeader().documentTypeId);
        boolean fiscalSerieExists = documentType != null;
        boolean fiscalSerieIsRegistered = fiscalSerieExists && documentType.serie != null && !documentType.serie.isEmpty();

        if (fiscalSerieExists && fiscalSerieIsRegistered) {
            // The number is fetched outside the try, so a failure there reaches the caller instead
            // of yielding null.
            int nextTransferNumber = this.fiscalPrinterHelper.getNextNumber(document.getHeader().documentTypeId, documentType.serie);

            try {
                // The document kind always takes the printer type's kind, but a serie and number
                // already on the document are kept.
                document.getHeader().documentKind = documentType.kind;

                if (document.getHeader().getSerie().isEmpty()) {
                    document.getHeader().setSerie(documentType.serie);
                    document.getHeader().number = nextTransferNumber;
                }

                document.getHeader().setDate(DateUtils.getCurrentDate()); //set the final totalization date
                document.getHeader().setTime(DateUtils.getCurrentTime()); //set the final totalization time

                return this.fiscalPrinterHelper.getLastControlCode(documentType.serie);
            } catch (Exception ignored) {
                return null;
            }
        }

        return null;
    }

    /** Assigns the required values of fiscal printer to the transfer document **/
    public boolean endTotalizationWithFiscalPrinter(FiscalPrinterSaleResult result) {
        try {
            // The printer's serie and number override the document's only when a serie is
            // returned; the control code, ISO id and print block are always copied.
            if (result.serie != null && !result.serie.isEmpty()) {
                document.getHeader().setSerie(result.serie);
                document.getHeader().number = result.number;
            }
            document.getHeader().controlCode = result.controlCode;
            document.getHeader().isoDocumentId = result.isoDocumentId;
            document.getHeader().setBlockToPrint(result.blockToPrint);
            document.fillDynamicTables(result);

            if (result.existsReplacingDocumentToPrint())
                document.getHeader().ticketToPrint = result.replacingDocumentToPrint;

            // Marked closed here, while totalize leaves isClosed unchanged.
            document.getHeader().isClosed = true;

            // Each additional field becomes one DocumentData row for this document, keyed by its
            // field id.
            if (result.additionalFields != null && !result.additionalFields.isEmpty()) {
                DocumentData documentData;
                for (Integer fieldId : result.additionalFields.keySet()) {
                    documentData = new DocumentData();
                    documentData.setDocumentId(document.getHeader().getDocumentId());
                    documentData.fieldId = fieldId;
                    documentData.value = result.additionalFields.get(fieldId);
                    document.getDocumentDataList().add(documentData);
                }
            }

            document.setModified(true);
            save();

            daoPurchase.totalizePurchase(document.getHeader());

            return true;
        } catch (Exception ex) {
            sendException(ex);
            return false;
        }
    }

    /**
     * Unlike addTransferLine, this searches every line and merges into the first one with the same
     * product size: an existing line of 2 units plus a new line of 3 gives 5 and sends
     * LINE_UNITS_ADDED. When merging, only the units are carried over and the new line's serial
     * entries are not.
     */
    public void addNewLine(DocumentLine newLine) {
        //search for a line with the same product
        for (DocumentLine line : document.getLines()) {
            if (line.productSizeId == newLine.productSizeId) {
                //update units
                line.setUnits(line.getUnits() + newLine.getUnits());
                line.setModified(true);
                lineCalculator.calculateLine(document, line);
                totalsCalculator.calculateDocument(document);

                sendLineChanged(DocumentChangeType.LINE_UNITS_ADDED, line);
                sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getDocument());
                return;
            }
        }

        // With no match, the line is numbered and tied to the document and the origin warehouse in
        // the same way as in addTransferLine.
        newLine.setNew(true);
        newLine.setDocumentId(document.getHeader().getDocumentId());
        newLine.setInvoiceId(document.getHeader().getDocumentId());
        newLine.setLineNumber(document.getLines().getMaxLineNumber() + 1); //first line is 1, then 2,...
        newLine.setNewLineId();
        newLine.warehouseId = document.getHeader().wareHouseId;

        document.getLines().add(newLine);

        lineCalculator.calculateLine(document, newLine);
        totalsCalculator.calculateDocument(document);

        sendLineChanged(DocumentChangeType.LINE_ADDED, newLine);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getDocument());
    }

    /**
     * Any nonzero productBatchManagement counts here, while the prompt in mustAskForSerialNumbers
     * needs exactly 1.
     */
    public boolean mustAskBatchNumbers(int productId) {
        return this.isProductUsingBatches(productId) && configuration.getShopConfiguration().productBatchManagement != 0;
    }

    /**
     * The send helpers skip the notice when no listener is set, unlike the prompt calls made
     * directly on listener.
     */
    protected void sendLineChanged(DocumentChangeType changeType, DocumentLine line) {
        if (this.listener != null)
            this.listener.onLineChanged(changeType, line);
    }

    protected void sendDocumentChanged(DocumentChangeType changeType, Document document) {
        if (this.listener != null)
            this.listener.onDocumentChanged(changeType, document);
    }

    protected void sendDocumentLoaded(Document document) {
        if (this.listener != null)
            this.listener.onDocumentLoaded(document);
    }

    public void sendException(Exception ex) {
        if (this.listener != null)
            this.listener.onException(ex);
    }
}
