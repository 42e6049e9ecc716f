/*
 * Builds an RFID stock count in memory. Each new tag goes to the ProductLocator; its callback
 * loads the matching stock line from the cloud service and merges it into lines, one line per
 * productSizeId. Tags the locator cannot match become lines with ids below zero.
 * addProductsFromFilter adds a product group's lines with zero read units on a background thread.
 * The listener hears of each changed or removed line and of filter results, which InventoryFilter
 * computes over lines. adjustStock turns given lines into a closed document, saves it through
 * DaoInventory and then aligns their stock units with the read units.
 */
package icg.tpv.business.models.inventory;

import com.google.inject.Inject;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.productLocator.ProductLocator;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorResult;
import icg.tpv.business.models.document.productLocator.RFIDDecoder;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.inventory.InventoryBuilderListener;
import icg.tpv.entities.inventory.InventoryLine;
import icg.tpv.entities.inventory.InventoryLines;
import icg.tpv.entities.inventory.ProductsFilter;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.inventory.DaoInventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class InventoryBuilder implements ProductLocatorListener {

    /**
     * Set together with filter.isInventoryFilteredByProductGroup once a group load returns lines;
     * nothing here clears either flag.
     */
    public boolean isInventoryFilteredByProductGroup = false;
    /**
     * Source of ids for unmatched tags. It is decremented before use, so the first one gets -2 and
     * the next -3, keeping each apart from the others and below zero.
     */
    private int notFoundCounter = -1;
    private final IConfiguration configuration;
    private final User user;
    @SuppressWarnings("FieldCanBeLocal")
    private final DaoInventory daoInventory;
    private final InventoryService inventoryService;
    private final ProductLocator productLocator;
    private GlobalAuditManager globalAuditManager;
    private InventoryBuilderListener listener;
    /**
     * Written under this object's monitor by addLineToInventory and addProductsToInventory, which
     * run on locator and loader threads.
     */
    private final List<InventoryLine> lines;
    /**
     * Tags already sent to the locator; wrapped as synchronized because locateRFIDTag adds to it
     * while locator callbacks remove from it.
     */
    private List<String> readedTags;
    private final InventoryFilter filter;
    /**
     * Starts as the configured sale warehouse; the cloud calls and adjustStock take the warehouse
     * from configuration instead of this field.
     */
    private int warehouseId;
    private int locationId;

    public boolean hasLines() {
        return !lines.isEmpty();
    }

    @Inject
    public InventoryBuilder(IConfiguration configuration, User user, ProductLocator productLocator, DaoInventory daoInventory, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.user = user;
        this.daoInventory = daoInventory;
        this.globalAuditManager = globalAuditManager;

        inventoryService = new InventoryService();
        inventoryService.setConnectionParams(configuration.getLocalConfiguration());

        filter = new InventoryFilter();

        readedTags = Collections.synchronizedList(new ArrayList<>());

        this.productLocator = productLocator;
        // The builder registers as the locator's listener, so tag results come back through
        // onRFIDLocateFinished and errors through onException.
        this.productLocator.setListener(this);

        lines = new ArrayList<>();

        warehouseId = configuration.getSaleWarehouseId();
    }

    public void setListener(InventoryBuilderListener listener) {
        this.listener = listener;
    }

    public void setWarehouse(int warehouseId) {
        this.warehouseId = warehouseId;
    }

    public int getWarehouseId() {
        return this.warehouseId;
    }

    public void setLocation(int locationId) {
        this.locationId = locationId;
    }

    /**
     * A tag is located only the first time it is read, or again once its inventory line failed to
     * load. removeTagFromInventory does not take it out of readedTags, so a removed tag read again
     * is ignored.
     */
    public void locateRFIDTag(String tag) {
        if (tag != null) {
            if (!readedTags.contains(tag)) {
                readedTags.add(tag);
                List<String> batchTags = Collections.singletonList(tag);
                // Tags are located one at a time, each as a single-element list.
                productLocator.locateRFIDTags(batchTags);
            }
        }
    }

    @Override
    public void onProductLocateFinished(ProductLocatorResult result) {
        //Not used
    }

    @Override
    public void onRFIDLocateFinished(ProductLocatorResult productLocatorResult) {
        // Any exception here is only audited. The tag is dropped and the listener is not told.
        try {
            if (productLocatorResult.isProductSizeFound) {
                // Sends the POS sale warehouse from configuration; any non-OK result takes the
                // else branch below.
                CommandResult cmdResult = inventoryService.loadInventoryLine(productLocatorResult.productSizeId, configuration.getPos().saleWarehouseId);
                if (cmdResult.executionResult == ExecutionResult.OK) {
                    InventoryLine cloudLine = (InventoryLine) cmdResult.resultData;

                    // The line from the service gets the read tag so addLineToInventory can record
                    // it among the line's tags.
                    cloudLine.tag = productLocatorResult.tag;

                    addLineToInventory(cloudLine);
                } else {
                    // The line did not load: the tag is forgotten, so its next read counts it.
                    readedTags.remove(productLocatorResult.tag);
                }
            } else {
                // For an unmatched tag, a line of its own is marked isTagNotFound, so
                // InventoryFilter leaves it out of every filtered list.
                InventoryLine line = new InventoryLine();
                line.isTagNotFound = true;
                RFIDDecoder rfidDecoder = new RFIDDecoder();
                String ean = rfidDecoder.getEan(productLocatorResult.reference);
                // If no EAN is decoded, no line is added and the tag stays in readedTags, so
                // reading it again does nothing.
                if (ean != null && !ean.isEmpty()) {
                    // The line carries the decoded EAN as its tag, not the tag that was read.
                    line.tag = ean;
                    // Locking on this gives each unmatched tag a distinct id even when callbacks
                    // run at once.
                    synchronized (this) {
                        line.productSizeId = --notFoundCounter;
                    }

                    addLineToInventory(line);
                }
            }
        } catch (Exception ex) {
            globalAuditManager.audit("RFID - EXCEPTION", ex.getMessage());
        }
    }

    /**
     * Lines are merged by productSizeId. An existing line gains one unit per tag it has not seen
     * before, and a new line starts at 1 read unit. Each tag is located on a thread of its own, so
     * two tags of one product are merged one after the other.
     */
    private synchronized void addLineToInventory(InventoryLine cloudLine) {
        // Example: tags A and B both for productSizeId 7 give one line with readedUnits 2; reading
        // A again leaves it at 2 and sends no event.
        InventoryLine localLine = getLineByProductSize(cloudLine.productSizeId);
        if (localLine != null) {
            if (!localLine.getReadedTags().contains(cloudLine.tag)) {
                localLine.readedUnits += 1;
                localLine.getReadedTags().add(cloudLine.tag);

                sendLineChanged(localLine);
            }
        } else {
            cloudLine.readedUnits = 1;
            cloudLine.getReadedTags().add(cloudLine.tag);

            lines.add(cloudLine);

            sendLineChanged(cloudLine);
        }
    }

    /**
     * Finds the line through its tag list, then takes away one unit and the tag. The listener is
     * told only when the line reaches 0 units and is removed, so a line at 2 units drops to 1
     * silently. An unknown tag does nothing.
     */
    public void removeTagFromInventory(String tag) {
        InventoryLine localLine = getLineByTag(tag);
        if (localLine != null) {
            localLine.readedUnits -= 1;
            localLine.getReadedTags().remove(tag);

            if (localLine.readedUnits == 0) {
                lines.remove(localLine);
                sendLineRemoved(localLine);
            }
        }
    }

    /**
     * Linear scan; returns the first line with the id, or null.
     */
    private InventoryLine getLineByProductSize(int productSizeId) {
        for (InventoryLine line : lines) {
            if (productSizeId == line.productSizeId) {
                return line;
            }
        }

        return null;
    }

    /**
     * Scans every tag of every line; returns null when no line holds the tag.
     */
    public InventoryLine getLineByTag(String tag) {
        for (InventoryLine line : lines) {
            for (String innerTag : line.getReadedTags()) {
                if (innerTag.equals(tag)) {
                    return line;
                }
            }
        }

        return null;
    }

    private void sendLineChanged(InventoryLine line) {
        if (listener != null) {
            listener.onInventoryLineChanged(line);
        }
    }

    private void sendLineRemoved(InventoryLine line) {
        if (listener != null) {
            listener.onInventoryLineRemoved(line);
        }
    }

    /**
     * The filtered result is a new list of the same line objects, handed to the listener; any
     * exception is only audited.
     */
    public void filterByMissingProducts() {
        filter.onlyShowMissingProducts = true;
        filter.onlyShowMisplacedProducts = false;
        try {
            if (listener != null) {
                listener.onInventoryFilterChange(filter.getfilteredList(lines));
            }
        } catch (Exception ex) {
            globalAuditManager.audit("RFID - EXCEPTION FILTER MISSING", ex.getMessage());
        }
    }

    public void filterByMisplacedProducts() {
        try {
            filter.onlyShowMissingProducts = false;
            filter.onlyShowMisplacedProducts = true;

            if (listener != null) {
                listener.onInventoryFilterChange(filter.getfilteredList(lines));
            }
        } catch (Exception ex) {
            globalAuditManager.audit("RFID - EXCEPTION FILTER MISSPLACED", ex.getMessage());
        }
    }

    public void removeFilters() {
        try {
            filter.onlyShowMissingProducts = false;
            filter.onlyShowMisplacedProducts = false;

            if (listener != null) {
                // Passes the live lines list itself rather than a filtered copy.
                listener.onInventoryFilterChange(lines);
            }
        } catch (Exception ex) {
            globalAuditManager.audit("RFID - EXCEPTION REMOVING FILTERS", ex.getMessage());
        }
    }

    /**
     * Overwrites the caller's filter with the POS sale warehouse before the request. The request
     * and the merge run on a new thread, so results reach the listener from that thread.
     */
    public void addProductsFromFilter(ProductsFilter productsFilter) {
        productsFilter.warehouseId = configuration.getPos().saleWarehouseId;
        new Thread(() -> {
            CommandResult result = inventoryService.loadInventoryProducts(productsFilter);
            switch (result.executionResult) {
                case OK: {
                    InventoryLines inventoryLines = (InventoryLines) result.resultData;

                    // An empty result changes nothing and leaves the group-filter flags as they
                    // were.
                    if (!inventoryLines.getList().isEmpty()) {
                        isInventoryFilteredByProductGroup = true;
                        filter.isInventoryFilteredByProductGroup = true;

                        addProductsToInventory(inventoryLines.getList());
                    }

                    break;
                }
                case CONNECTION_LOST: {
                    // Marks the cloud offline for all ConnectionStatus listeners before reporting
                    // the error.
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                    if (listener != null) {
                        listener.onException(new Exception("ConnectionLost"));
                    }
                }
                break;
                case KO: {
                    if (listener != null) {
                        listener.onException(new Exception(result.errorMessage));
                    }
                }
                break;
            }
        }).start();
    }

    /**
     * A product already counted keeps its read units and is only marked as part of the group; a
     * new one is added with 0 read units. Each line in the batch is sent to the listener, whether
     * it changed or not.
     */
    private synchronized void addProductsToInventory(List<InventoryLine> cloudLines) {
        for (InventoryLine line : cloudLines) {
            InventoryLine localLine = getLineByProductSize(line.productSizeId);
            if (localLine != null) {
                localLine.productBelongsToGroup = true;
            } else {
                line.productBelongsToGroup = true;
                line.readedUnits = 0;
                lines.add(line);
            }

            sendLineChanged(localLine != null ? localLine : line);
        }
    }

    /**
     * The parameter lines shadows the field, so only the given list is written, not necessarily
     * this builder's lines.
     */
    public void adjustStock(List<InventoryLine> lines) {
        Document document = new Document();
        document.setNew(true);
        document.setDocumentKind(5);
        document.getHeader().setDocumentId(UUID.randomUUID());
        document.getHeader().shopId = configuration.getShop().shopId;
        document.getHeader().posId = configuration.getPos().posId;
        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        document.getHeader().wareHouseName = configuration.getPos().saleWarehouseName;
        document.getHeader().setDate(DateUtils.getCurrentDate());
        document.getHeader().setTime(DateUtils.getCurrentTime());
        document.getHeader().cashierId = user.getSellerId();
        document.getHeader().isClosed = true;

        DocumentLine line;
        int i = 0;
        for (InventoryLine inventoryLine : lines) {
            line = new DocumentLine();
            line.setNew(true);
            line.setDocumentId(document.getHeader().getDocumentId());
            // Line numbers start at 1. Tag numbers restart at 1 within each line and point back to
            // it through saleLineNumber.
            line.lineNumber = ++i;
            line.lineId = UUID.randomUUID();
            line.warehouseId = document.getHeader().wareHouseId;
            line.productId = inventoryLine.productId;
            line.productSizeId = inventoryLine.productSizeId;
            // The counted units go to currentStock and the expected stock units go to units.
            line.currentStock = inventoryLine.readedUnits;
            line.setUnits(inventoryLine.stockUnits);

            List<DocumentLineTag> tags = new ArrayList<>();
            int j = 0;
            for (String tag : inventoryLine.getReadedTags()) {
                DocumentLineTag lineTag = new DocumentLineTag();
                lineTag.saleId = document.getHeader().getDocumentId();
                lineTag.saleLineNumber = line.lineNumber;
                lineTag.lineNumber = ++j;
                lineTag.tag = tag;

                tags.add(lineTag);
            }

            line.setTags(tags);

            document.getLines().add(line);
        }

        try {
            daoInventory.saveInventory(document);

            // Only after a successful save do the lines take the counted units as their stock. On
            // failure they keep their old stock and the listener gets the exception.
            for (InventoryLine inventoryLine : lines) {
                inventoryLine.stockUnits = inventoryLine.readedUnits;
            }
        } catch (Exception ex) {
            if (listener != null) {
                listener.onException(ex);
            }
        }
    }

    @Override
    public void onException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }
}
