/*
 * Keeps an inventory count document in memory, adds scanned products to it as lines, stores it
 * through the DAO and finally posts it to a remote service. newInventory resumes an inventory on
 * hold or creates a new one. addInventoryLine then either merges a scan into the last line or
 * prepares a new current line, and may ask the listener for units or for serial or batch numbers;
 * the answers come back through setInventoryUnits and setSerialNumbers. Stock and cost lookups run
 * through loaders that call back onProductSizeStockLoaded and onProductSizeCostLoaded, and the
 * stock callback writes into currentLine, so that field must point at the line being checked
 * before any stock request. Results reach the UI through the listener, and the send methods skip
 * the call while no listener is set.
 */
package icg.tpv.business.models.document.documentEditor;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.cost.CostLoader;
import icg.tpv.business.models.cost.OnCostLoaderListener;
import icg.tpv.business.models.stock.OnStockLoaderListener;
import icg.tpv.business.models.stock.StockLoader;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.inventory.DaoInventory;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/*
 * responsabilities: 
 * - Mantain and persist a document
 */
public class InventoryEditor implements OnStockLoaderListener, OnCostLoaderListener {

    private IConfiguration configuration;
    private OnInventoryEditorListener listener;
    private StockLoader stockLoader;
    private CostLoader costLoader;
    private DaoInventory daoInventory;
    private DaoProduct daoProduct;
    private Document document;

    /**
     * The line that the last scan created or matched. addInventoryLine, setInventoryUnits,
     * setSerialNumbers, setUnitsToSelectedLines and the stock callback all read or write it.
     */
    private DocumentLine currentLine;
    /**
     * True while currentLine has been prepared but not yet added to the document lines.
     * setInventoryUnits and setSerialNumbers clear it once they add the line.
     */
    private boolean currentLineIsNew = false;
    
    private FormatStockCalculator formatStockCalculator;
    private User user;

    private InventoryService inventoryService; 
    private GlobalAuditManager globalAuditManager;
    
    /**
     * Registers this editor as the listener of both loaders so that their results come back to the
     * callbacks below. The InventoryService is built here rather than injected, and it takes its
     * connection parameters from the local configuration.
     */
    @Inject
    public InventoryEditor(IConfiguration configuration, StockLoader stockLoader, CostLoader costLoader, DaoInventory daoInventory,
    		DaoProduct daoProduct, User user, FormatStockCalculator formatStockCalculator, GlobalAuditManager globalAuditManager) {

    	this.configuration = configuration;

    	this.stockLoader = stockLoader;
        this.stockLoader.setListener(this);

        this.costLoader = costLoader;
        this.costLoader.setOnCostEditorListener(this);

        this.daoInventory = daoInventory;
        this.daoProduct = daoProduct;
        
        this.formatStockCalculator = formatStockCalculator;

        this.user = user;
        
        this.inventoryService = new InventoryService();
        this.inventoryService.setConnectionParams(configuration.getLocalConfiguration());
        this.globalAuditManager = globalAuditManager;
    }

    public void setDocument(Document document) {
    	this.document = document;
    }

    public void setOnInventoryEditorListener(OnInventoryEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Only an on-hold inventory that has lines is resumed; otherwise a new document with a random
     * id is created. In both cases the header is then overwritten with this terminal's shop, POS,
     * sale warehouse, current date and time and cashier, so a resumed document takes on the values
     * of the terminal that opens it.
     */
    public void newInventory() {
        //First thing is to check if there is an Inventory in progress to load it.
        //but it only loads Inventories that contain some item.
        document = daoInventory.loadInventoryOnHold();

        //if not... we create an empty one
        if (document == null || document.getLines().isEmpty()) {
            document = new Document();
            document.setNew(true);
            document.getHeader().setDocumentId(UUID.randomUUID());
            //It's important to set the document Kind.
        }

        //another very important thing is to fill the shopId and posId where the document is created 
        document.setDocumentKind(5);
        document.getHeader().shopId = configuration.getShop().shopId;
        document.getHeader().posId = configuration.getPos().posId;
        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        document.getHeader().wareHouseName = configuration.getPos().saleWarehouseName;
    	document.getHeader().setDate(DateUtils.getCurrentDate());
    	document.getHeader().setTime(DateUtils.getCurrentTime());
        document.getHeader().cashierId = user.getSellerId();

        sendDocumentLoaded(document);
    }

    public Document getDocument() {
        return document;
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
     * The lines are deleted in the DAO first. If that throws, the in-memory lines stay and the
     * exception is reported, but DOCUMENT_LINES_DELETED is still sent afterwards.
     */
    public void deleteSelectedLines() {
        try {
            daoInventory.deleteInventoryLines(document.getHeader().getDocumentId(), document.getLines().getSelectedLines());
            document.getLines().deleteSelectedLines();
        }
        catch (Exception ex) {
            sendException(ex);
        }

        sendDocumentChanged(DocumentChangeType.DOCUMENT_LINES_DELETED, document);
    }

    /**
     * A scan is merged only into the last line of the document and only when the productSizeId
     * matches. For example, scanning A, B, A gives three lines, not two.
     */
    public void addInventoryLine(DocumentLine newLine) {

        boolean samePos;
        DocumentLine existingLine;
        
        //get the last line to check if it's the same product to add unit (and its serial number)
        if (document.getLines().isEmpty())
            existingLine = null;
        else
            existingLine = document.getLines().get(document.getLines().size() - 1);

        //check if we must add to last line
        if (existingLine != null && existingLine.productSizeId == newLine.productSizeId)
            samePos = true;
        else
            samePos = false;

        //checking serial numbers
        String thisSerialNumber, thisBatchNumber;
        DocumentLineSerialNumber sent = null;
        
        if (!newLine.getLineSerialNumbers().isEmpty())
            sent = newLine.getLineSerialNumbers().get(0);

        // Both flags look only at the first serial entry of the scan, and they treat an empty
        // string as absent.
        boolean hasSerialNumber = (sent != null) && !sent.getSerialNumber().isEmpty();
        boolean hasBatchNumber = (sent != null) && !sent.getBatchNumber().isEmpty();

        if (samePos) {
            thisSerialNumber = "";
            thisBatchNumber = "";

            if (!existingLine.getLineSerialNumbers().isEmpty())
                thisBatchNumber = existingLine.getLineSerialNumbers().get(0).getBatchNumber();

            if (!existingLine.getLineSerialNumbers().isEmpty())
                thisSerialNumber = existingLine.getLineSerialNumbers().get(0).getSerialNumber();

            //if previous serial number and the current one are from different batches
            //we must not add to the same line
            if (!thisBatchNumber.isEmpty()) {
                if (hasBatchNumber) {
                    if (!sent.getBatchNumber().equals(thisBatchNumber))
                        samePos = false;
                }
                else
                    samePos = false;
            }

            //if previous serial number is not empty and the new one, it's different, we also don't add
            if (!thisSerialNumber.isEmpty() && !hasSerialNumber)
                samePos = false;

        }

        //If the setting "PosTypeConfiguration.askForUnitsInInventory" is activated or the product is by weight 
        //	we ask for the units to add per each scan
        boolean mustAskForUnits = configuration.getPosTypeConfiguration().askForUnitsInInventory || newLine.isProductByWeight;
        
        // A new line gets the next line number (highest + 1), a fresh line id and the header's
        // warehouse. Stock is requested only when the user has permission 134. Its result arrives
        // in onProductSizeStockLoaded, which writes into currentLine, so currentLine must already
        // be set here.
        if (!samePos) {
            currentLine = newLine;
            currentLineIsNew = true;

            currentLine.setNew(true);
            currentLine.setDocumentId(document.getHeader().getDocumentId());
            currentLine.setLineNumber(document.getLines().getMaxLineNumber() + 1);
            currentLine.setNewLineId();
            currentLine.warehouseId = document.getHeader().wareHouseId;

            if (user.hasPermission(134)) {
                //1) Getting the stock
                stockLoader.getStock(currentLine.productId, currentLine.productSizeId);
            }
        }
        else {
            currentLine = existingLine;
            currentLineIsNew = false;
        }

        //asking for units
        if (!hasSerialNumber && !hasBatchNumber && mustAskForUnits) {
            if (currentLineIsNew)
                currentLine.setUnits(0);
            listener.onMustEnterUnits(currentLine);
        }
        else {
            //adding unit(s)
            if (hasSerialNumber) {
                //When using serial numbers each units is equal to 1.
                if (currentLineIsNew)
                    currentLine.setUnits(1);
                else {
                    currentLine.setUnits(currentLine.getUnits() + 1);
                    // we only add serial numbers when it is a placed in existing lines
                    currentLine.getLineSerialNumbers().add(sent);
                }
            }
            else {
                if (hasBatchNumber) {
                    if (currentLineIsNew)
                        currentLine.setUnits(sent.units); //this sent units
                    else {
                        // The batch units are added and copied onto the line's first serial entry.
                        // For example, an existing line with 5 units and a scan of 3 gives 8 on
                        // both the line and its batch entry.
                        currentLine.setUnits(currentLine.getUnits() + sent.units);
                        //we only update the units of the first element of the Serial Number List (which is a BatchNumber)
                        DocumentLineSerialNumber sn = currentLine.getLineSerialNumbers().get(0);
                        sn.units = currentLine.getUnits();
                    }
                }
                else {
                    if (currentLineIsNew)
                        currentLine.setUnits(1);
                    else
                        currentLine.setUnits(currentLine.getUnits() + 1);
                }
            }

            // If the product needs serial or batch numbers and the line has none, the listener is
            // asked for them and the line is not added here; setSerialNumbers adds it later.
            if (!mustAskForSerialNumbers()) {
                //adding lines o updating them
                if (currentLineIsNew)
                    document.getLines().add(currentLine);

                if (currentLineIsNew)
                    sendLineChanged(DocumentChangeType.LINE_ADDED, currentLine);
                else
                    sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);

                sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getDocument());
            }
        }
    }

    /**
     * Adds to the line's units rather than replacing them. For example, 4 + 2.5 gives 6.5, and a
     * new line reset to 0 gets exactly the amount entered. currentLine must be non-null.
     */
    public void setInventoryUnits(double units) {
        currentLine.setUnits(currentLine.getUnits() + units);

        if (mustAskForSerialNumbers())
            return;

        if (currentLineIsNew) {
            document.getLines().add(currentLine);
            sendLineChanged(DocumentChangeType.LINE_ADDED, currentLine);
            currentLineIsNew = false;
        }
        else {
            sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);
        }

        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getDocument());
    }

    /**
     * If any non-empty serial in the list is already in the document for the same product size,
     * the whole list is rejected and nothing changes. Otherwise the list replaces the line's
     * serial entries.
     */
    public void setSerialNumbers(DocumentLineSerialNumberList serialNumbers){
    	int serialNumberId;
        
    	if (currentLine == null || serialNumbers == null)
            return;

        try {	
        	 //serial numbers already present in the document are rejected
        	 for (DocumentLineSerialNumber sn: serialNumbers.getList()){
		            if (!sn.getSerialNumber().isEmpty() && document.containsLineWithSerialNumber(currentLine.productSizeId, sn.getSerialNumber())) {
		                sendException(new Exception(MsgCloud.getMessage("DuplicatedSerialNumber") + " : " + sn.getSerialNumber()));
		                return;
		            }
		     }

            //we set the serial numbers to this new line
            currentLine.getLineSerialNumbers().clear();
            currentLine.getLineSerialNumbers().addAll(serialNumbers.getList());
	    	
            if (currentLineIsNew) {
                document.getLines().add(currentLine);
                save(); //we save it no matter the units because we really need a line id to handle serial numbers
                sendLineChanged(DocumentChangeType.LINE_ADDED, currentLine);
                currentLineIsNew = false;
            }
            else {
                // Renumbers the entries from 1 so that ids and positions are consecutive: three
                // entries get 1, 2 and 3. The DAO is then updated.
                serialNumberId = 1;
                for (DocumentLineSerialNumber sn: currentLine.getLineSerialNumbers()){
                    sn.serialNumberId = serialNumberId;
                    sn.position = serialNumberId;
                    serialNumberId++;
                }
                
                daoInventory.updateLineSerialNumbers(document.getHeader().getDocumentId(), currentLine);
                sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);
            }

            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getDocument());
        }catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * This method simply adds a description to the line given
     * @param description
     * @param documentLine
     */
    public void setDescriptionToLine(String description, DocumentLine documentLine) {

        documentLine.setDescription(description);
        documentLine.setModified(true);

        save();
        sendDocumentChanged(DocumentChangeType.LINE_MODIFIED, document);
        unselectAllLines();
    }

    /**
     * Batch entry is requested only when the shop setting productBatchManagement is exactly 1; the
     * serial-number check runs only if that batch branch is not taken. Either request leaves the
     * line out of the document until setSerialNumbers answers.
     */
    private boolean mustAskForSerialNumbers() {

        //asks for batch numbers or serial numbers when the line has none yet
        if (currentLine.getLineSerialNumbers().isEmpty()) {
            if (isProductUsingBatches(currentLine.productId) && configuration.getShopConfiguration().productBatchManagement == 1){
                listener.onMustEnterSerialNumbers(currentLine, true);
                return true;
            }
            else if (isProductUsingSerialNumbers(currentLine.productId)) {
                listener.onMustEnterSerialNumbers(currentLine, false);
                return true;
            }
        }

        return false;
    }

    /**
     * A DAO failure is swallowed and counts as "not used", so the product is then handled without
     * serial numbers.
     */
    private boolean isProductUsingSerialNumbers(int productId) {

        try {
            return daoProduct.useSerialNumbers(productId);
        }
        catch (Exception ex) {
            //nothing to do
        }
        return false;
    }

    /**
     * As above, a DAO failure counts as "no batches".
     */
    private boolean isProductUsingBatches(int productId) {

        try {
            return daoProduct.useBatches(productId);
        }
        catch (Exception ex) {
            //nothing to do
        }
        return false;
    }

    /**
     * This function adds a new line to the current inventory document
     * each time you scan one barcode or input one code, this is done to perform a fast inventory
     * We need to check if there is already inventory picking for this product, then increase the quantity 
     */
    public void addNewLine(DocumentLine newLine) {

    	for (DocumentLine record : document.getLines()) {
    		if (record.productSizeId == newLine.productSizeId) { //the product already exists

    			//We add the units
    			record.setUnits(record.getUnits() +newLine.getUnits());
    			record.setModified(true); //to mark it for being updated database

    			//Updating screen
    			sendLineChanged(DocumentChangeType.LINE_UNITS_ADDED, record);
	    			
    			return;
	    	}
    	}

	    	//If the product is not in the doc. We add a new line regarding the last selected warehouse (document header)
    	newLine.setNew(true);
	    newLine.setDocumentId(document.getHeader().getDocumentId());
	    newLine.lineNumber = document.getLines().getMaxLineNumber() + 1; //this way we fill the lineNumber for a new item
	    newLine.setNewLineId();
	    newLine.warehouseId= document.getHeader().wareHouseId;
	    
	    //We add the line to the document
	    document.getLines().add(newLine);
	    
	    //Updating the screen
	    sendLineChanged(DocumentChangeType.LINE_ADDED, newLine);
	    sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getDocument());
	}

    /**
     * Overwrites the units of every selected line instead of adding to them: three selected lines
     * set to 10 each hold 10. An empty selection returns without saving, and currentLine moves to
     * the first selected line.
     */
    public void setUnitsToSelectedLines(double units) {
        List<DocumentLine> selectedLines = document.getLines().getSelectedLines();
        if (selectedLines.isEmpty())
            return;

        for (DocumentLine line: selectedLines) {
            line.setUnits(units);
            line.setModified(true);
        }

        currentLine = selectedLines.get(0);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    /**
     * Only the header changes; the lines already in the document keep the warehouseId they were
     * given when they were added.
     */
    public void setWarehouse(Warehouse warehouse) {
        document.getHeader().wareHouseId = warehouse.warehouseId;
        document.getHeader().wareHouseName = warehouse.getName();
        document.getHeader().setModified(true);

        save();
    }

    /**
     * If the product size is already counted, the answer comes at once from that line, with format
     * stock info only for measuring units above 1. Otherwise currentLine is replaced by newLine
     * and stock is requested, so that the stock callback fills in newLine.
     */
    public void checkUnitsInInventoryAndStock(DocumentLine newLine) {

        boolean found = false;
        for (DocumentLine record: document.getLines()) {
            if (record.productSizeId == newLine.productSizeId) {
                found = true;
                newLine.setUnits(record.getUnits());
                newLine.currentStock = record.currentStock;
                newLine.isProductByWeight = record.isProductByWeight;

                FormatStockInfo formatStockInfo = null;

                if (newLine.measuringUnitId > 1)
                    formatStockInfo = formatStockCalculator.calculateMeasuringUnitStock(newLine.productId, newLine.productSizeId, record.currentStock);

                sendUnitsAndStockChecked(newLine, formatStockInfo);
                break;
            }
        }

        if (found)
            return;

        this.currentLine = newLine;
        stockLoader.getStock(newLine.productId, newLine.productSizeId);
    }

    public void loadCost(int productId, int productSizeId) {
        costLoader.getCost(productId, productSizeId);
    }

    /**
     * When the measuring unit is above 1 and the calculator returns info, the stock is stored in
     * format units; otherwise the raw stock is stored. The isProductByWeight flag is also taken
     * from the stock record.
     */
    @Override
    public void onProductSizeStockLoaded(ProductStockRecord stockRecord) {
        FormatStockInfo formatStockInfo = null;

        if (currentLine.measuringUnitId > 1) {
            formatStockInfo = formatStockCalculator.calculateFormatStock(
                    currentLine.productId,
                    currentLine.productSizeId,
                    stockRecord.productSizeId, stockRecord.stock);

            if (formatStockInfo != null)
                currentLine.currentStock = formatStockInfo.stockInFormatUnits.doubleValue();
            else
                currentLine.currentStock = stockRecord.stock;
        }
        else {
            currentLine.currentStock = stockRecord.stock;
        }
        
        //is product by weight
        currentLine.isProductByWeight = stockRecord.isProductByWeight;

        sendUnitsAndStockChecked(currentLine, formatStockInfo);
    }

    /**
     * Only the last cost is forwarded to the listener.
     */
    @Override
    public void onProductSizeCostLoaded(Cost cost) {
        sendCostLoaded(cost.getLastCost());
    }

    @Override
    public void onStockLoaded(ProductStock stock) {
        //Not implemented
    }

    @Override
    public void onOrderPriceLoaded(OrderPrice orderPrice) {
        //Not implemented
    }

    /**
     * A cost loading failure is reported to the listener as a cost of zero rather than as an
     * exception.
     */
    @Override
    public void onCostLoaderException(Exception ex) {
        sendCostLoaded(BigDecimal.ZERO);
    }
    
    /////////////////////////////////////////////////////////////////  DATA PERSISTENCE  //////////////////////////////////////////////////////////////////////
    
    public boolean save(){
    	
    	try{
    		daoInventory.saveInventory(document);
    		return true;
    	}
    	catch (Exception ex) {
		   sendException(ex);
		   return false;
		}
    }

    /**
     * Runs on a new thread, so the listener callbacks come from that thread. The local inventory
     * is deleted only after the remote call succeeds; on failure the local copy is kept, the error
     * is audited and reported, and the document type stays set to 43.
     */
    public void finalizeInventoryCount() {

        new Thread(() -> {
            try {
            	getDocument().getHeader().documentTypeId = 43;

            	inventoryService.finalizeInventoryCount(getDocument());
                daoInventory.deleteInventory(getDocument().getHeader().getDocumentId());
                globalAuditManager.audit("INVENTORY - COUNT FINALIZED", "", getDocument());

                sendInventoryFinalized();
            }
            catch (Exception ex) {
                globalAuditManager.audit("INVENTORY - COUNT EXCEPTION", ex.getMessage(), getDocument());
                sendException(ex);
            }
        }).start();
    }

    /**
     * Same flow as finalizeInventoryCount, but with document type 23 and the finalizeInventory
     * service call.
     */
    public void startRegularization() {
    	
        new Thread(() -> {
            try {
            	getDocument().getHeader().documentTypeId = 23;

            	//We regularize the Inventory document
                inventoryService.finalizeInventory(getDocument());
                daoInventory.deleteInventory(getDocument().getHeader().getDocumentId());
                globalAuditManager.audit("INVENTORY - FINALIZED", "", getDocument());
                sendInventoryFinalized();
            	
            } catch (Exception ex) {
                globalAuditManager.audit("INVENTORY - EXCEPTION", ex.getMessage(), getDocument());
                sendException(ex);
            }
        }).start();
    }

    /**
     * Any non-zero setting counts here, while mustAskForSerialNumbers requires exactly 1. For
     * example, a value of 2 returns true here but prompts for serial numbers instead of batches
     * there.
     */
    public boolean mustAskBatchNumbers(int productId) {
        return isProductUsingBatches(productId) && configuration.getShopConfiguration().productBatchManagement != 0;
    }

    /**
     * Loader errors reach the listener the same way as the editor's own errors.
     */
    @Override
    public void onException(Exception ex) {
        sendException(ex);
    }

    ///// SEND METHODS   /////

    public void sendDocumentLoaded(Document document) {

        if (listener != null)
            listener.onDocumentLoaded(document);
    }

    public void sendUnitsAndStockChecked(DocumentLine newLine, FormatStockInfo formatStockInfo) {

        if (listener != null)
            listener.onUnitsAndStockChecked(newLine, formatStockInfo);
    }

    private void sendInventoryFinalized() {

        if (listener != null)
            listener.onInventoryFinalized();
    }

    public void sendException(Exception ex) {

        if (listener != null)
            listener.onException(ex);
    }
    
    protected void sendLineChanged(DocumentChangeType changeType, DocumentLine line) {
        if (listener != null)
            listener.onLineChanged(changeType, line);
    }

    protected void sendDocumentChanged(DocumentChangeType changeType, Document document) {
        if (listener != null)
            listener.onDocumentChanged(changeType, document);
    }

    protected void sendCostLoaded(BigDecimal costPrice) {
        if (listener != null) {
            listener.onCostLoaded(costPrice);
        }
    }

}
