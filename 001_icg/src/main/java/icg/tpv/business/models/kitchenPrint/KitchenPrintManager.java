/*
 * Keeps a kitchen print queue in step with a sale. initialize snapshots the lines of every split
 * document of the opened sale. buildSaleKitchenLines or buildSaleKitchenLinesFromDocument later
 * subtracts that snapshot from the current lines, so only the changes become kitchen lines, stored
 * under one kitchen document per sale. generatePrintJobs starts a single background spooler that
 * reads every stored kitchen document, splits its lines by printer situation, hands them to the
 * print jobs builder, then deletes or rewrites what was sent, in one transaction per document.
 * March-order and table-change prints are built in memory and sent straight to the builder without
 * being stored. Most errors are caught and passed to the listener.
 */
package icg.tpv.business.models.kitchenPrint;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.kioskSale.KioskSaleController;
import icg.tpv.business.models.printJobs.IKitchenPrintJobsBuilder;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.kitchenPrint.DaoKitchenPrint;
import icg.tpv.services.log.DaoLog;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class KitchenPrintManager {

    /**
     * Receives exceptions and printer failures through sendException and sendPrinterErrors; while
     * it is null those reports are dropped.
     */
    private OnKitchenPrintManagerListener listener;
    
    /**
     * Filled by initialize and consumed by the next build call, which negates its units in place
     * and then sets it to null. While it is null or empty, a build skips the comparison and treats
     * every current line as new.
     */
    private List<Document> startSaleList = null;//List with the sale lines sent to the kitchen
    
    /**
     * True from the moment generatePrintJobs starts a spooler thread until that thread decides to
     * stop; it is changed only inside synchronized(this) so that at most one spooler runs.
     */
    private volatile boolean isSpoolerRunning = false;    
    /**
     * Set by every generatePrintJobs call and cleared by the spooler before each pass, so a
     * request that arrives during a pass causes one more pass instead of being lost.
     */
    private volatile boolean isPrintingPending = false;

    private final DaoSale daoSale;
    private final DaoProduct daoProduct;
    private final DaoKitchenPrint daoKitchenPrint;
    private final DaoDevice daoDevice;
    private final DaoCustomer daoCustomer;
    private final DaoRoom daoRoom;
    private final DaoLog daoLog;

    private final IConfiguration configuration;
    private final User user;
    private final GlobalAuditManager globalAuditManager;
    private final IKitchenPrintJobsBuilder kitchenPrintJobsBuilder;


    /**
     * Guice-injected constructor that only stores its dependencies; nothing is loaded until
     * initialize or a build method is called.
     */
    @Inject
    public KitchenPrintManager(DaoSale daoSale, DaoProduct daoProduct, IConfiguration configuration, User user, DaoKitchenPrint daoKitchenPrint,
                               DaoDevice daoDevice, DaoCustomer daoCustomer, DaoRoom daoRoom, DaoLog daoLog, IKitchenPrintJobsBuilder kitchenPrintJobsBuilder,
                               GlobalAuditManager globalAuditManager) {

        this.daoSale = daoSale;
        this.daoProduct = daoProduct;
        this.daoKitchenPrint = daoKitchenPrint;
        this.daoDevice = daoDevice;
        this.daoCustomer = daoCustomer;
        this.daoRoom = daoRoom;
        this.daoLog = daoLog;

        this.configuration = configuration;
        this.user = user;
        this.globalAuditManager = globalAuditManager;

        this.kitchenPrintJobsBuilder = kitchenPrintJobsBuilder;

    }

    public void setOnKitchenPrintManagerListener(OnKitchenPrintManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Must run when a sale is opened and before a build method, because the snapshot it takes is
     * the baseline from which the changes to send are worked out.
     */
    public void initialize(Document document) {
        try {
            //We takes the sale lines that are already in the kitchen
            UUID documentId = document.getHeader().getDocumentId();
            // With module 3 inactive, the method does nothing and any previous snapshot is left as
            // it was; with it active, the snapshot is always reset, even if nothing is loaded
            // afterwards.
            if (configuration.getPos().isModuleActive(3)) {
                startSaleList = new ArrayList<>();
                // An alias, or a table sale with room 0 while singleSaleBySeller is on, is the
                // only case loaded; any other sale starts with an empty snapshot, so its first
                // build sends all of its lines.
                if (!document.getHeader().getAlias().isEmpty() || 
                        (document.getHeader().tableId > 0 && document.getHeader().roomId == 0 && configuration.getPosTypeConfiguration().singleSaleBySeller)) {//only if they are set in TPV Mode "by tables" or "by sellers"
                    // When no split ids come back, nothing is added to the snapshot, and the audit
                    // entry records an empty document instead.
                    List<UUID> saleIdsOfSplit = daoSale.getSaleIdsOfSplitBySaleId(documentId);//if it is split, takes the id's of all the split sales
                    if (!saleIdsOfSplit.isEmpty()) {
                        for (UUID splitId : saleIdsOfSplit) {
                            Document docSplit = daoSale.getSaleForKitchenPrint(splitId);//It also takes the total of each sale
                            // The hub-state test is made on the opened document, not on each
                            // split, so when it is a kiosk subtotal no split enters the snapshot
                            // and every current line later counts as new.
                            if (!isTQuioskSubtotal(document)) {//when it is a subtotal of tQuiosko, it shouldn't take it as base to get the diferrence between kitchen print.
                                startSaleList.add(docSplit);
                            }
                        }
                    } else {//audits if the list is empty
                        globalAuditManager.audit("KITCHEN - INITIALIZE", "Document is empty", document);
                    }              
                    // Runs even for an empty snapshot; auditKitchenPrinterInitialization writes
                    // nothing in that case.
                    auditKitchenPrinterInitialization(startSaleList, document);
                }
            }
        } catch (Exception ex) {
            // A fallback text is used so the message passed to the listener never ends in the word
            // null.
            String errorMessage = ex.getMessage() != null ? ex.getMessage() : "Initialize exception";
            sendException(new Exception("Kitchen printing process: " + errorMessage));
        }
    }

    public void clear() {
        startSaleList = new ArrayList<>();//very important to set as new list, not as null. -> it was losing lines that had already been send to kitchen when tpv mode is "by sellers" and is split the document.
        //whitout this startSaleList sometime was null, so it was sending to kitchen lines that it shouldn't
    }
    
    /**
     * Writes one audit entry listing every snapshot document as "(Doc n) : <units>x <description>
     * | ...". With several splits it is filed under the first split's id and audit alias; with a
     * single one it is filed against the opened document.
     */
    private void auditKitchenPrinterInitialization(List<Document> startSaleList, Document document) {

        if (startSaleList.size() > 0) {

            String start = startSaleList.get(0).getAuditAlias();
            UUID saleId = startSaleList.get(0).getHeader().getDocumentId();
            StringBuilder linesDescription = new StringBuilder();
            int i = 1;
            for (Document saleSplit : startSaleList) {
                linesDescription.append("(Doc ").append(i).append(") : ");
                for (DocumentLine line : saleSplit.getLines()) {
                    String lineDescription = line.getUnits() + "x" + " " + line.getDescription();
                    linesDescription.append(lineDescription).append(" | ");
                }
                i++;
            }

            if (startSaleList.size() > 1) {
                globalAuditManager.audit("KITCHEN - INITIALIZE", linesDescription.toString(), saleId, start);
            } else {
                globalAuditManager.audit("KITCHEN - INITIALIZE", linesDescription.toString(), document);
            }

        }
    }

    /**
     * Same as the five-argument version with the hub flag off, so no kiosk locator is appended to
     * a new kitchen document's alias.
     */
    public boolean buildSaleKitchenLines(UUID saleId, UUID splitId, String observations, String saleAlias) {
        return buildSaleKitchenLines(saleId, splitId, observations, saleAlias, false);
    }
    
    /**
     * Reloads every split of the sale, subtracts the snapshot, turns what is left into kitchen
     * lines, and stores them under the sale's existing or new kitchen document. Returns true when
     * the queue was written to (lines inserted, or an existing document refreshed), and false when
     * nothing was queued or an error occurred. The caller is expected to call generatePrintJobs to
     * print.
     */
    public boolean buildSaleKitchenLines(UUID saleId, UUID splitId, String observations, String saleAlias, boolean isHubActive) {
        boolean showKitchenDoc = false;
        try {
            if (configuration.getPos().isModuleActive(3)) {

                //This variable accesses the list of products send to the kitchen (since the opening of the document).
                //Depending if the document is divided or not, takes the product/s that are included in it.
                List<UUID> saleIdsOfSplit = daoSale.getSaleIdsOfSplitBySaleId(saleId);
                // When the sale id has no split group but a split id is given, the group is looked
                // up by that split id instead.
                if (saleIdsOfSplit.isEmpty() && splitId != null) {//only when is a split by products
                    saleIdsOfSplit = daoSale.getSaleIdsOfSplitBySplitId(splitId);
                }
                List<Document> saleList = new ArrayList<>();
                for (UUID splitSaleId : saleIdsOfSplit) {
                    saleList.add(daoSale.getSaleForKitchenPrint(splitSaleId));
                }

                // Acts as an out parameter so the recursive difference methods can report a
                // service type change back to this method.
                AtomicBoolean hasServiceTypeChanged = new AtomicBoolean(false);
                if (startSaleList != null && !startSaleList.isEmpty()) {//only when there are start lines to compare with
                    calculateSaleListDifferences(startSaleList, saleList, false, hasServiceTypeChanged);
                }

                List<String> localLocatorAliasStorage = new ArrayList<>();
                for (Document saleDoc : saleList) {
                    // An alias that is a valid UUID marks a hub sale. For printing, it is replaced
                    // by a readable locator: first the subtotal's service number (which is also
                    // copied to the header), then the header's service number, and otherwise the
                    // header's hub sale locator. For example, a subtotal service number of 42
                    // makes the alias "42".
                    if (UuidUtils.isValidUUID(saleDoc.getHeader().alias)) {

                        // One entry is stored per document, with "" for non-hub sales, so that
                        // index i still matches saleList index i when the aliases are restored
                        // below.
                        localLocatorAliasStorage.add(saleDoc.getHeader().alias);//saved to changed the value if is a hub sale

                        String hubSaleLocator = "";
                        if (saleDoc.subTotal != null && saleDoc.subTotal.serviceNumber != 0) {//service for kitchen insert
                            hubSaleLocator = String.valueOf(saleDoc.subTotal.serviceNumber);
                            saleDoc.getHeader().serviceNumber = saleDoc.subTotal.serviceNumber;
                        } else if (saleDoc.getHeader().serviceNumber != 0) {
                            hubSaleLocator = String.valueOf(saleDoc.getHeader().serviceNumber);
                        }
                        saleDoc.getHeader().alias = (hubSaleLocator.isEmpty() ? saleDoc.getHeader().getHubSaleLocator() : hubSaleLocator);//if servicenumber is 0, then we use the saleLocator as alias
                    } else {
                        localLocatorAliasStorage.add("");
                    }
                }

                // The flag is read once here, after all comparison work has finished, and the same
                // value is used for the insert or update below.
                boolean auxServiceTypeChanged = hasServiceTypeChanged.get(); 

                //if is there are differences from the last print to the kitchen it creates the KitchenDocument

                List<KitchenLine> kitchenLines = kitchenPrintJobsBuilder.calculateKitchenLines(saleList);
                kitchenPrintJobsBuilder.processKitchenLines(kitchenLines);//calculate kitchen lines with the saleList>docList

                // Observations are set after the kitchen lines are built, and only on the first
                // document, because that is the document whose header insertKitchenDocument
                // stores.
                if (saleList.size() > 0) {//observations are only on the first doc!
                    saleList.get(0).getHeader().setObservations(observations);
                }                

                if (!kitchenLines.isEmpty()) {
                    // if the kitchen doc has been deleted from the section, it will restart it
                    synchronized (this) {//This code must be synchronized or else two threads could insert the kitchen document at the same time
                        // The lookup and the insert sit in the same lock, so two threads using
                        // this manager cannot both find no kitchen document and both insert one
                        // for the same sale.
                        int kitchenDocId = getKitchenDocumentIdBySaleId(saleId);
                        // if the kitchen doc has a sale id assigned it will take that one as main alias
                        if (kitchenDocId > 0) {
                            // An update refreshes cashier, customer, alias, cover count and the
                            // service-type flag on the queued document; observations are not
                            // passed.
                            updateKitchenDocument(kitchenDocId, saleList.get(0), auxServiceTypeChanged);
                        } else {
                            kitchenDocId = insertKitchenDocument(saleList.get(0), isHubActive, auxServiceTypeChanged);
                        }

                        // The audit text has the form "<units>x <name> | " for each line and is
                        // written before the lines are inserted.
                        StringBuilder linesDescription = new StringBuilder();

                        for (KitchenLine kitchenLine : kitchenLines) {
                            String lineDescription = kitchenLine.units + "x" + " " + kitchenLine.name;
                            linesDescription.append(lineDescription).append(" | ");
                        }

                        globalAuditManager.audit("KITCHEN - PRINT QUEUE UPDATED", linesDescription.toString(), saleId, saleAlias);

                        // Each line gets a fresh id from the DAO as it is inserted, along with its
                        // modifiers (see insertKitchenLines).
                        insertKitchenLines(kitchenDocId, kitchenLines);
                        showKitchenDoc = true;
                    }
                } else {//there are no lines created, but if is already on the queue needs to be updated!
                    // With no new lines, a document already in the queue still gets its header
                    // refreshed, for example after a customer or cover-count change, and the
                    // method reports true.
                    synchronized (this) {
                        int kitchenDocId = getKitchenDocumentIdBySaleId(saleId);
                        if (kitchenDocId > 0) {
                            updateKitchenDocument(kitchenDocId, saleList.get(0), auxServiceTypeChanged);
                            showKitchenDoc = true;
                        }
                    }
                }

                // After a kiosk subtotal has been queued, its hub sale state is cleared through
                // the DAO.
                if (!saleList.isEmpty() && isTQuioskSubtotal(saleList.get(0))) {
                    daoSale.clearHubSaleStateOfSale(String.valueOf(saleList.get(0).getHeader().getDocumentId()));
                }

                // Restores the UUID aliases replaced above; the size check skips the restore if
                // the list lengths no longer match. Entries holding "" are left alone because
                // those aliases were never changed.
                if (localLocatorAliasStorage.size() == saleList.size()) {//resets the value of the localLocatorAliasStorage
                    for (int i = 0; i < saleList.size(); i++) {
                        if (!localLocatorAliasStorage.get(i).isEmpty()) {
                            saleList.get(i).getHeader().alias = localLocatorAliasStorage.get(i);
                        }
                    }
                }

                //When we are done, there is no need to keep this list in memory,
                startSaleList = null;//set null, as it will not be used more

            }
        } catch (Exception ex) {
            // Any failure, including one after part of the data was written, makes the method
            // return false.
            sendException(ex);
            showKitchenDoc = false;
        }
        return showKitchenDoc;
    }

    /**
     * Same as the three-argument version with the hub flag off.
     */
    public boolean buildSaleKitchenLinesFromDocument(Document document, String alias) {
        return buildSaleKitchenLinesFromDocument(document, alias, false);
    }

    /**
     * Variant for a sale held in memory, used for delivery orders according to its audit text. It
     * works on a Document built from the given one, carrying the given alias, instead of reloading
     * splits. Snapshot splits missing from the list are never appended here, because it passes
     * isBigOrder as true.
     */
    public boolean buildSaleKitchenLinesFromDocument(Document document, String alias, boolean isHubActive) {
        boolean showKitchenDoc = false;
        try {
            if (configuration.getPos().isModuleActive(3)) {

                Document saleCopy = new Document(document);
                saleCopy.getHeader().alias = alias;
                List<Document> saleList = new ArrayList<>();
                saleList.add(saleCopy);

                AtomicBoolean hasServiceTypeChanged = new AtomicBoolean(false);
                if (startSaleList != null && !startSaleList.isEmpty()) {//only when there are start lines to compare with
                    calculateSaleListDifferences(startSaleList, saleList, true, hasServiceTypeChanged);
                }

                boolean auxServiceTypeChanged = hasServiceTypeChanged.get();

                List<KitchenLine> kitchenLines = kitchenPrintJobsBuilder.calculateKitchenLines(saleList, isHubActive);
                kitchenPrintJobsBuilder.processKitchenLines(kitchenLines);

                //if is there are lines created it creates the KitchenDocument and the jobs to print it on the desired devices
                if (!kitchenLines.isEmpty()) {
                    // if the kitchen doc has been deleted from the section, it will restart it
                    synchronized (this) {//This code must be synchronized or else two threads could insert the kitchen document at the same time
                        // The lookup uses the given document's id, so repeated calls for the same
                        // sale update one kitchen document.
                        int kitchenDocId = getKitchenDocumentIdBySaleId(document.getHeader().getDocumentId());
                        // if the kitchen doc has a sale id assigned it will take that one as main alias
                        if (kitchenDocId > 0) {
                            updateKitchenDocument(kitchenDocId, saleList.get(0), auxServiceTypeChanged);
                        } else {
                            // The hub flag is passed as false here, so buildDocumentAlias never
                            // appends a kiosk locator on this path, even though
                            // calculateKitchenLines above received isHubActive.
                            kitchenDocId = insertKitchenDocument(saleList.get(0), false, auxServiceTypeChanged);
                        }
                        StringBuilder linesDescription = new StringBuilder();

                        for (KitchenLine kitchenLine : kitchenLines) {
                            String lineDescription = kitchenLine.units + "x" + " " + kitchenLine.name;
                            linesDescription.append(lineDescription).append(" | ");
                        }

                        globalAuditManager.audit("KITCHEN - PRINT QUEUE UPDATED (Delivery Controller)", linesDescription.toString(), document.getHeader().getDocumentId(), document.getHeader().getAlias());
                        insertKitchenLines(kitchenDocId, kitchenLines);
                        showKitchenDoc = true;
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
            showKitchenDoc = false;
        }

        return showKitchenDoc;
    }

    /**
     * Delegates to the DAO; a failure reaches only the listener.
     */
    public void setDocumentAliasAndCustomerIfNotSet(UUID documentId, String alias, int customerId) {
        try {
            daoKitchenPrint.updateKitchenDocumentAliasAndCustomer(documentId, alias, customerId);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    //starts the spooler thread when needed, making sure that only one runs at a time
    public void generatePrintJobs() {
        if (configuration.getPos().isModuleActive(3)) {
            // The flag is set before the lock is taken. A spooler that is checking at this moment
            // either sees it and runs one more pass, or stops first, in which case this call finds
            // isSpoolerRunning false and starts a new thread.
            isPrintingPending = true;
            synchronized (this) {
                if (!isSpoolerRunning) {
                    isSpoolerRunning = true;
                    // The pass runs outside the lock, so the build methods, which synchronize on
                    // this same object, can store new kitchen documents while printing is in
                    // progress.
                    new Thread(() -> {

                        while (true) {
                            synchronized (KitchenPrintManager.this) {
                                // The stop decision and the clearing of isSpoolerRunning happen
                                // together under the lock, so generatePrintJobs never sees a
                                // running spooler that has already decided to exit.
                                if (!isPrintingPending) {
                                    isSpoolerRunning = false;
                                    break;
                                }
                                isPrintingPending = false;
                            }
                            // Each pass handles every stored kitchen document, so several requests
                            // made during one pass are served by a single further pass.
                            buildKitchenPrintJobs();
                        }
                    }).start();

                }
            }
        }
    }

    /**
     * Prints a march notice for one kitchen order straight away; nothing is written to the kitchen
     * queue tables.
     */
    public void marchOrder(Document doc, int kitchenOrder) {
        if (configuration.getPos().isModuleActive(3)) {
            // Returns null only after a ConnectionException has already been reported to the
            // listener.
            KitchenDocument kitchenDoc = buildKitchenDocumentToMarchOrder(doc, kitchenOrder);
            if (kitchenDoc != null) {
                buildMarchKitchenOrderPrintJob(kitchenDoc);
            }
        }

    }

    /**
     * Prints only when module 3 is active and the printTableChange option is on; each source
     * document that has lines produces its own table-change print.
     */
    public void changeTable(List<Document> docList, Document docNewTable) {
        if (configuration.getPos().isModuleActive(3) && configuration.getPosTypeConfiguration().printTableChange) {
            for (Document changeTableDoc : docList) {
                if (!changeTableDoc.getLines().isEmpty()) {
                    KitchenDocument kitchenDoc = buildKitchenDocumentToChangeTable(changeTableDoc, docNewTable);
                    if (kitchenDoc != null) {
                        buildChangeKitchenTablePrintJob(kitchenDoc);
                    }
                }
            }
        }
    }

    /**
     * Marks the kitchen printer as offline and saves it as a device, deleting and then
     * re-inserting all of its configuration rows. An unknown device id does nothing.
     */
    public void disablePrinter(int deviceId) {
        try {
            PrinterDevice printDevice = configuration.getKitchenPrinter(deviceId);
            if (printDevice != null) {
                printDevice.isOffLine = true;
                Device device = DeviceFactory.loadDeviceFromPrinter(printDevice);
                daoDevice.updateDevice(device);
                daoDevice.deleteDeviceConfiguration(device.deviceId);
                for (DeviceConfiguration dc : device.getDeviceConfigurationList()) {
                    daoDevice.insertDeviceConfiguration(device.deviceId, dc);
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Puts the room name after the room id in a table alias. For example, with room 2 named
     * Terrace, "2 - 5" becomes "2. Terrace - 5" and "2 - 3 - 1" becomes "2. Terrace - 3 - 1". A
     * non-numeric first part, an unknown room, or any other number of parts returns the alias
     * unchanged.
     */
    private String addRoomNameToAlias(String alias, List<Room> roomList) {
        String fixedAlias = alias;

        String parts[] = alias.split("-");
        if (parts.length == 2) {
            String roomId = parts[0].trim();
            try {
                int id = Integer.parseInt(roomId);

                for (Room room : roomList) {
                    if (room.roomId == id) {
                        roomId += ". " + room.getName();
                        fixedAlias = roomId + " - " + parts[1].trim();
                        break;
                    }
                }

            } catch (Exception ex) {
                //do nothing
            }
        } else if (parts.length == 3) {
            // BAR Table also displays bar name  Ex 2 - 3 - 1 ->  RoomID - BarID - PlaceID
            String roomId = parts[0].trim();
            try {
                int id = Integer.parseInt(roomId);

                for (Room room : roomList) {
                    if (room.roomId == id) {
                        roomId += ". " + room.getName();
                        fixedAlias = roomId + " - " + parts[1].trim() + " - " + parts[2].trim();
                        break;
                    }
                }

            } catch (Exception ex) {
                //do nothing
            }
        }
        return fixedAlias;
    }

    /**
     * Table-change aliases hold the destination and source on separate lines, so each line is
     * decorated on its own and the lines are joined again with a newline.
     */
    private String addAllRoomNameToAlias(String alias, List<Room> roomList) {
        StringBuilder fixedAlias = new StringBuilder();

        String[] parts = alias.split("\n");
        for (String part : parts) {
            if (fixedAlias.length() > 0) {
                fixedAlias.append("\n");
            }
            fixedAlias.append(addRoomNameToAlias(part, roomList));
        }

        return fixedAlias.toString();
    }

    /**
     * One spooler pass. For each stored kitchen document it loads the lines and modifiers, merges
     * equal lines, and drops situations of disabled printers. Then, printer by printer, it issues
     * jobs per unit, per kitchen order, or for all lines, and zeroes each situation slot once it
     * has been printed. Finally it removes from storage whatever no longer has a situation left.
     */
    private void buildKitchenPrintJobs() {
        //get headers from kitchen documents
        try {
            List<KitchenDocument> kitchenDocumentList = daoKitchenPrint.getKitchenDocumentHeaders();
            List<Room> roomList = daoRoom.getRoomList();

            for (KitchenDocument kitchenDoc : kitchenDocumentList) {
                // A separate transaction per kitchen document means a failure rolls back only that
                // document, and the loop moves on to the next one.
                Connection connection = daoKitchenPrint.getConnection();
                connection.transactionOpen();
                try {
                    // A document with an empty alias is neither printed nor deleted; its
                    // transaction is simply committed, and it stays queued for later passes.
                    if (!kitchenDoc.getAlias().isEmpty()) {
                        if (roomList.size() > 0 && kitchenDoc.getAlias().contains("-")) {
                            kitchenDoc.setAlias(addRoomNameToAlias(kitchenDoc.getAlias(), roomList));
                        }

                        kitchenDoc.customer = daoCustomer.loadCustomer(kitchenDoc.customerId);
                        // The seller printed is the user logged in while the spooler runs, not
                        // necessarily the seller who rang up the lines.
                        kitchenDoc.sellerId = user.getSellerId();
                        kitchenDoc.setSellerName(user.getSellerName());

                        List<KitchenLine> kitchenLines = daoKitchenPrint.getKitchenLines(connection, kitchenDoc.kitchenDocumenId);
                        for (KitchenLine kitchenLine : kitchenLines) {
                            kitchenLine.setModifiers(daoKitchenPrint.getKitchenLineModifiers(connection, kitchenLine.kitchenLineId));
                        }
                        // Both lists are rebuilt from the current printer configuration for every
                        // document, so configuration changes take effect on the next document.
                        List<Integer> printOneProductUnitSituationList = getDocumentPerUnitSituations();
                        List<Integer> groupByKitchenOrderSituationList = getSituationsThatGroupByKitchenOrder();

                        // Merging here also drops lines whose units add up to zero, for example +2
                        // and -2 of the same product, so such a pair never prints.
                        kitchenLines = groupKitchenLines(kitchenLines, printOneProductUnitSituationList);

                        kitchenPrintJobsBuilder.discardSituationsForDisabledPrinters(kitchenLines);
                        discardSituationsForPosDisabledPrinters(kitchenLines);

                        //prepare a document for every situation and send it to the printer queue
                        for (PrinterDevice device : configuration.getKitchenPrinters()) {
                            // Situations are 1-based indexes into each line's situation array; a
                            // printer whose situation exceeds the configured count is skipped.
                            int situation = device.situation;
                            if (situation <= configuration.getKitchenSituationCount()) {
                                kitchenDoc.situation = situation;

                                // Per-unit situations get one job per line that still targets the
                                // situation. The document's line list is replaced with that single
                                // line before each job.
                                if (printOneProductUnitSituationList.contains(situation)) {
                                    for (KitchenLine kitchenLine : kitchenLines) {

                                        //prepare a document for every product in the situation
                                        int[] situations = kitchenLine.getSituations();

                                        // Zeroing the slot after the job means a second printer
                                        // with the same situation finds nothing left, so each
                                        // situation is printed once per pass, whatever the number
                                        // of printers sharing it.
                                        if (situations[situation - 1] > 0) {
                                            kitchenDoc.getLines().clear();
                                            kitchenDoc.getLines().add(kitchenLine);

                                            kitchenPrintJobsBuilder.generateKitchenPrintJobs(connection, kitchenDoc, device);

                                            //clear the current situation on the line
                                            kitchenLine.getSituations()[situation - 1] = 0;
                                        }
                                    }

                                } else if (groupByKitchenOrderSituationList.contains(situation)) {
                                    //prepare a document for every KitchenOrder
                                    Map<Integer, List<KitchenLine>> linesByKitchenOrder = new HashMap<>();

                                    for (KitchenLine kitchenLine : kitchenLines) {

                                        int[] situations = kitchenLine.getSituations();

                                        if (situations[situation - 1] != 0) {
                                            List<KitchenLine> orderLines = linesByKitchenOrder.get(kitchenLine.kitchenOrder);

                                            if (!linesByKitchenOrder.containsKey(kitchenLine.kitchenOrder)) {
                                                orderLines = new ArrayList<>();
                                                linesByKitchenOrder.put(kitchenLine.kitchenOrder, orderLines);
                                            }

                                            orderLines.add(kitchenLine);
                                        }
                                    }

                                    for (int orderId : linesByKitchenOrder.keySet()) {
                                        List<KitchenLine> orderLines = linesByKitchenOrder.get(orderId);

                                        kitchenDoc.getLines().clear();
                                        kitchenDoc.getLines().addAll(orderLines);

                                        kitchenPrintJobsBuilder.generateKitchenPrintJobs(connection, kitchenDoc, device);

                                        for (KitchenLine kitchenLine : orderLines) {
                                            //clear the current situation on the line
                                            kitchenLine.getSituations()[situation - 1] = 0;
                                        }
                                    }

                                } else {
                                    //prepare a document for the situation with all the products
                                    prepareKitchenDocumentForSituation(situation, kitchenDoc, kitchenLines);

                                    if (!kitchenDoc.getLines().isEmpty()) {
                                        kitchenPrintJobsBuilder.generateKitchenPrintJobs(connection, kitchenDoc, device);

                                        //clear the current situation on the full list
                                        for (KitchenLine kitchenLine : kitchenLines) {
                                            kitchenLine.getSituations()[situation - 1] = 0;
                                        }
                                    }
                                }
                            }
                        }
                        // Runs after every printer has been handled, so only situations that no
                        // configured printer consumed decide what is kept in storage.
                        deleteDataSentToPrinter(connection, kitchenDoc, kitchenLines);
                    }

                    connection.transactionCommit();
                } catch (Exception ex) {
                    // The transaction is rolled back and the stack trace is logged under code 107;
                    // the listener gets a localized generic message, not the original exception.
                    ex.printStackTrace(System.out);
                    connection.transactionRollback();
                    daoLog.addStackTraceLog(107, ex);
                    sendException(new Exception(MsgCloud.getMessage("ThereIsAnExceptionWhileSendingPrintToKitchen")));
                }
            }
        } catch (Exception ex) {
            // A failure while loading the headers or the room list ends the whole pass, and no
            // document is processed.
            sendException(ex);
        }

    }

    /**
     * Prints a march notice without a connection or queue storage. The lines are first filtered by
     * disabled printers, POS, table ranges and shifts, then one job is issued per printer
     * situation that still has lines.
     */
    private void buildMarchKitchenOrderPrintJob(KitchenDocument kitchenDoc) {
        try {

            List<Room> roomList = daoRoom.getRoomList();

            // A blank alias, including one made only of spaces, prints nothing.
            if (!kitchenDoc.getAlias().trim().equals("")) {
                if (roomList.size() > 0 && kitchenDoc.getAlias().contains("-")) {
                    kitchenDoc.setAlias(addRoomNameToAlias(kitchenDoc.getAlias(), roomList));
                }

                //next one discards the printers with situation active but not definied on printer list
                kitchenPrintJobsBuilder.discardSituationsForDisabledPrinters(kitchenDoc.getLines());

                kitchenPrintJobsBuilder.discardSituationsByPos(kitchenDoc.getLines());
                kitchenPrintJobsBuilder.discardSituationsByTableRanges(kitchenDoc.getLines());
                kitchenPrintJobsBuilder.discardSituationsByShifts(kitchenDoc.getLines());

                List<KitchenLine> kitchenLines = kitchenDoc.getLines();

                //prepare a document for every situation and send it to the printer queue
                for (PrinterDevice device : configuration.getKitchenPrinters()) {
                    int situation = device.situation;
                    if (situation <= configuration.getKitchenSituationCount()) {
                        kitchenDoc.situation = situation;
                        // kitchenLines is the list captured before the loop;
                        // prepareKitchenDocumentForSituation refills the document's own lines from
                        // it for each printer.
                        prepareKitchenDocumentForSituation(situation, kitchenDoc, kitchenLines);

                        if (!kitchenDoc.getLines().isEmpty()) {
                            kitchenPrintJobsBuilder.generateKitchenPrintJobs(kitchenDoc);                         
                            //clear the current situation on the full list
                            for (KitchenLine kitchenLine : kitchenDoc.getLines()) {
                                // Clearing the slot keeps a second printer with the same situation
                                // from printing the same march lines again.
                                kitchenLine.getSituations()[situation - 1] = 0;
                            }
                        }
                    }
                }
 
            }

        } catch (Exception ex) {
            sendException(ex);
        }

    }  
    
    /**
     * Collects, from every split of the sale, the kitchen lines whose kitchenOrder equals the
     * requested one. When the header has no seller, the current user becomes the seller and is
     * written into the document header. Only a ConnectionException is caught here; any other
     * exception propagates to marchOrder's caller.
     */
    private KitchenDocument buildKitchenDocumentToMarchOrder(Document doc, int kitchenOrderId) {
        try{
            UUID docId = doc.getHeader().getDocumentId();
            List<UUID> saleIdsOfSplit = daoSale.getSaleIdsOfSplitBySaleId(docId);
            List<Document> docList = new ArrayList<>();
            for (UUID splitId : saleIdsOfSplit) {
                docList.add(daoSale.getSaleForKitchenPrint(splitId));
            }
            
            List<KitchenLine> kitchenLines = kitchenPrintJobsBuilder.calculateKitchenLines(docList);

            // The hub flag is false, so the alias never carries a kiosk locator.
            String alias = buildDocumentAlias(doc, false);

            KitchenDocument kitchenDoc = new KitchenDocument();
            kitchenDoc.isMarchingOrder = true;
            kitchenDoc.setAlias(alias);
            kitchenDoc.setReferenceDoc(doc.getHeader().referenceDoc);
            // A missing customer is stored as 0 in the kitchen document.
            kitchenDoc.customerId = doc.getHeader().customerId != null ? doc.getHeader().customerId : 0;
            if (doc.getHeader().seller == null) {
                Seller seller = new Seller();
                seller.sellerId = user.getSellerId();
                seller.setName(user.getSellerName());
                doc.getHeader().seller = seller;
            }
            kitchenDoc.sellerId = doc.getHeader().seller.sellerId;
            kitchenDoc.setSellerName(doc.getHeader().seller.getName());
            kitchenDoc.serviceType = doc.getHeader().serviceTypeId;
            kitchenDoc.documentId = doc.getHeader().getDocumentId();

            for (KitchenLine linea : kitchenLines) {
                if (linea.kitchenOrder == kitchenOrderId) {
                    kitchenDoc.getLines().add(linea);
                }
            }

            return kitchenDoc;
            
        } catch(ConnectionException ex){
            sendException(ex);
        }

        return null;
    }

    /**
     * Like the march print, but the alias may span two lines (destination, then source). Situation
     * slots are never cleared here, so every printer sharing a situation gets its own job.
     */
    private void buildChangeKitchenTablePrintJob(KitchenDocument kitchenDoc) {
        try {

            List<Room> roomList = daoRoom.getRoomList();

            if (!kitchenDoc.getAlias().trim().equals("")) {
                if (roomList.size() > 0 && kitchenDoc.getAlias().contains("-")) {
                    kitchenDoc.setAlias(addAllRoomNameToAlias(kitchenDoc.getAlias(), roomList));
                }

                List<KitchenLine> kitchenLines = kitchenDoc.getLines();
                //next one discards the printers with situation active but not definied on printer list
                kitchenPrintJobsBuilder.discardSituationsForDisabledPrinters(kitchenLines);

                kitchenPrintJobsBuilder.discardSituationsByPos(kitchenLines);
                kitchenPrintJobsBuilder.discardSituationsByTableRanges(kitchenLines);
                kitchenPrintJobsBuilder.discardSituationsByShifts(kitchenLines);

                //prepare a document for every situation and send it to the printer queue
                for (PrinterDevice device : configuration.getKitchenPrinters()) {
                    int situation = device.situation;
                    prepareKitchenDocumentForSituation(situation, kitchenDoc, kitchenLines);

                    // The count check comes after the lines are filled; an out-of-range situation
                    // or an empty selection skips the job.
                    if (!kitchenDoc.getLines().isEmpty() && situation <= configuration.getKitchenSituationCount()) {

                        kitchenDoc.situation = situation;
                        kitchenPrintJobsBuilder.generateKitchenPrintJobs(kitchenDoc);

                        
                    }

                }
                
            }

        } catch (Exception ex) {
            sendException(ex);
        }

    }
    
    /**
     * Builds the table-change document in memory. The alias is "destination\nsource", and every
     * source line becomes a kitchen line through createNewKitchenLine, with the optional arguments
     * left null, 0 or false. A seller is filled in from the current user when the header has none.
     */
    private KitchenDocument buildKitchenDocumentToChangeTable(Document fromDoc, Document toDoc) {

        try {
            String alias = buildDocumentAlias(fromDoc, toDoc);
            KitchenDocument kitchenDoc = new KitchenDocument();
            kitchenDoc.isChangingTable = true;
            // changeTable only passes source documents that have lines, so in practice this flag
            // turns on when the destination table has no lines.
            if (toDoc.getLines().size() == 0 && fromDoc.getLines().size() > 0) {
                kitchenDoc.isChangingAllTable = true;
            }
            kitchenDoc.setAlias(alias);
            kitchenDoc.setReferenceDoc(fromDoc.getHeader().referenceDoc);
            kitchenDoc.customerId = fromDoc.getHeader().customerId == null ? 0 : fromDoc.getHeader().customerId;            
            kitchenDoc.customer = daoCustomer.loadCustomer(kitchenDoc.customerId);
            if (fromDoc.getHeader().seller == null) {
                Seller seller = new Seller();
                seller.sellerId = user.getSellerId();
                seller.setName(user.getSellerName());
                fromDoc.getHeader().seller = seller;
            }
            kitchenDoc.sellerId = fromDoc.getHeader().seller.sellerId;
            kitchenDoc.setSellerName(fromDoc.getHeader().seller.getName());
            kitchenDoc.serviceType = fromDoc.getHeader().serviceTypeId;

            for (DocumentLine docLine : fromDoc.getLines()) {
                KitchenLine kitchenLine = kitchenPrintJobsBuilder.createNewKitchenLine(docLine, null, false, false, null, 0, 0, docLine.serviceTypeId, docLine.warehouseId, null, fromDoc.getHeader().isTaxIncluded);                
                kitchenDoc.getLines().add(kitchenLine);
            }

            return kitchenDoc;
            
        } catch(ConnectionException ex){
            sendException(ex);
        }

        return null;
    }

    /**
     * Empties the whole kitchen queue; a failure is only reported to the listener.
     */
    public void deleteAllKitchenDocuments() {
        try {
            daoKitchenPrint.deleteAllKitchenDocuments();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * If no line has a situation left, the whole kitchen document is deleted. Otherwise lines with
     * remaining situations are saved with their new situations string, and fully printed lines are
     * deleted. Everything runs on the pass's connection, so it commits or rolls back together with
     * the rest of that document.
     */
    private void deleteDataSentToPrinter(Connection connection, KitchenDocument kitchenDocument, List<KitchenLine> kitchenLines) throws ConnectionException {
        //clean the sent print jobs document lines from the table. If the document doesn't have any line the document will be deleted.

        boolean deleteDocument = true;

        for (KitchenLine kitchenLine : kitchenLines) {
            if (kitchenLine.hasSituations()) {
                deleteDocument = false;
                break;
            }
        }

        if (deleteDocument) {
            daoKitchenPrint.deleteKitchenDocument(connection, kitchenDocument.kitchenDocumenId);
        } else {
            for (KitchenLine kitchenLine : kitchenLines) {
                if (kitchenLine.hasSituations()) {
                    daoKitchenPrint.changeKitchenLineSituations(connection, kitchenLine.kitchenLineId, kitchenLine.getSituationsStr());
                } else {
                    daoKitchenPrint.deleteKitchenLine(connection, kitchenLine.kitchenLineId);
                }
            }
        }
    }

    /**
     * Fills the document with the lines whose slot for this 1-based situation is above zero,
     * keeping their order; the lines are shared with the caller's list.
     */
    private void prepareKitchenDocumentForSituation(int situation, KitchenDocument document, List<KitchenLine> lines) {
        document.setLines(null);

        for (KitchenLine line : lines) {
            if (line.getSituations()[situation - 1] > 0) {
                document.getLines().add(line);
            }
        }
    }

    /**
     * The situations collected here get one print per line in buildKitchenPrintJobs and are
     * excluded from merging in groupKitchenLines.
     */
    private List<Integer> getDocumentPerUnitSituations() {
        //check the printers definitions and get a list of every situation where the column "isPrintOneProductUnitForReceipt" is true or "isConsumptionModeActive" is true
        List<Integer> printOneProductUnitSituationList = new ArrayList<>();

        for (PrinterDevice device : configuration.getKitchenPrinters()) {
            if (device.isPrintOneProductUnitForReceipt() || device.isConsumptionModeActive) {
                printOneProductUnitSituationList.add(device.situation);
            }
        }

        return printOneProductUnitSituationList;
    }

    /**
     * Splits one line into unit lines that keep its sign; for example, 2.5 units become 1, 1 and
     * 0.5, and -2 becomes -1 and -1. Each new line copies only the per-unit situation slots. Those
     * slots are then zeroed on the original line, which keeps its other situations.
     */
    private List<KitchenLine> generatePerUnitLines(KitchenLine kitchenLine, List<Integer> printOneProductUnitSituationList) {
        List<KitchenLine> kitchenLines = new ArrayList<>();
        //Create a line for every product unit
        double fraction = Math.abs(kitchenLine.units);

        // Each step subtracts 1, so the loop makes ceil(|units|) lines, and zero units makes none.
        while (fraction > 0) {
            KitchenLine newKitchenLine = new KitchenLine();

            newKitchenLine.productSizeId = kitchenLine.productSizeId;
            newKitchenLine.productId = kitchenLine.productId;
            newKitchenLine.name = kitchenLine.name;
            newKitchenLine.isMenuProduct = kitchenLine.isMenuProduct;
            newKitchenLine.kitchenOrder = kitchenLine.kitchenOrder;
            newKitchenLine.kitchenOrderName = kitchenLine.kitchenOrderName;
            newKitchenLine.isProductByWeight = kitchenLine.isProductByWeight;
            newKitchenLine.serviceType = kitchenLine.serviceType;
            newKitchenLine.warehouseId = kitchenLine.warehouseId;

            newKitchenLine.setModifiers(kitchenLine.getModifiers());
            newKitchenLine.setMenuName(kitchenLine.getMenuName());

            if (fraction >= 1) {
                newKitchenLine.units = kitchenLine.units > 0 ? 1 : -1;
            } else {
                newKitchenLine.units = kitchenLine.units > 0 ? fraction : -fraction;
            }

            //change the printing situations status
            for (int situation : printOneProductUnitSituationList) {
                newKitchenLine.getSituations()[situation - 1] = kitchenLine.getSituations()[situation - 1];
            }

            kitchenLines.add(newKitchenLine);

            fraction--;
        }

        for (int situation : printOneProductUnitSituationList) {
            kitchenLine.getSituations()[situation - 1] = 0;
        }

        return kitchenLines;
    }
    
    /**
     * Situations whose printer is set to print one receipt per kitchen order;
     * buildKitchenPrintJobs groups lines by kitchenOrder for these.
     */
    public List<Integer> getSituationsThatGroupByKitchenOrder() {
        List<Integer> groupByKitchenOrderSituationList = new ArrayList<>();
        for (PrinterDevice device : configuration.getKitchenPrinters()) {
            if (device.isPrintReceiptForKitchenOrder()) {
                groupByKitchenOrderSituationList.add(device.situation);
            }
        }
        return groupByKitchenOrderSituationList;
    }

    /**
     * Takes a new id from the DAO and stores the header. The sale's id is passed as
     * hubServiceNumberId only when the built alias is empty; otherwise null is passed. A missing
     * customer becomes 0.
     */
    private int insertKitchenDocument(Document saleDoc, boolean isHubActive, boolean auxServiceTypeChanged) throws ConnectionException {
        String alias = buildDocumentAlias(saleDoc, isHubActive);
        int id = daoKitchenPrint.getNextKitchenDocumentId();
        UUID hubServiceNumberId = !alias.isEmpty() ? null : saleDoc.getHeader().getDocumentId();
        daoKitchenPrint.insertKitchenDocument(id, hubServiceNumberId, saleDoc.getHeader().cashierId,
                saleDoc.getHeader().customerId == null ? 0 : saleDoc.getHeader().customerId,
                alias, saleDoc.getHeader().referenceDoc, saleDoc.getHeader().getObservations(), saleDoc.getHeader().serviceTypeId, saleDoc.getHeader().coverCount, auxServiceTypeChanged);

        return id;
    }

    /**
     * Table sales in seller mode (room 0) use the seller's name. Otherwise a known room element
     * gives "roomId - name", for example "2 - T5", or "2 - 7" when the element is unnamed, with "
     * - <header alias>" added for bars. An unknown element falls back to getRoomAndTable. Sales
     * without a table use the header alias. A null result becomes "".
     */
    private String buildDocumentAlias(Document document, boolean isHubActive) throws ConnectionException {
        String alias = "";
        if (document.getHeader().tableId > 0) {
            RoomElement roomElement = daoRoom.getRoomElement(document.getHeader().roomId, document.getHeader().tableId);
            // The room element is fetched before this test but is not used in seller mode.
            if (document.getHeader().roomId == 0 && configuration.getPosTypeConfiguration().singleSaleBySeller) {
                alias = user.getSellerName();
            } else if (roomElement != null) {
                alias = String.valueOf(document.getHeader().roomId);

                String name;
                if (roomElement.name != null && !roomElement.name.isEmpty()) {
                    name = roomElement.name;
                } else {
                    name = String.valueOf(roomElement.elementId);
                }

                int itemType = roomElement.type;
                if (RoomItemType.isBar(itemType)) {
                    String barName = document.getHeader().alias == null ? "" : document.getHeader().alias;
                    alias = alias + " - " + name + " - " + barName;
                } else {
                    alias = alias + " - " + name;
                }
            } else {
                alias = document.getHeader().getRoomAndTable();
            }
        } else {
            alias = document.getHeader().alias;
        }

        if (alias == null) {
            alias = "";
        }

        // On a kiosk license with the hub on and a service type other than 5, " TQ <posId>-<sale
        // number>" is appended and the same locator is stored in the document header.
        if (configuration.getPos().getLicenseType() == LicenseType.KIOSK 
                && isHubActive && document.getHeader().serviceTypeId != 5) {
            String hubSaleLocator = "TQ " + configuration.getPos().posId + "-" + KioskSaleController.KISOK_SALE_NUMBER;
            alias += " " + hubSaleLocator;
            document.getHeader().setHubSaleLocator(hubSaleLocator);
        }

        return alias;
    }

    /**
     * Destination first, then source, on separate lines, which is the layout addAllRoomNameToAlias
     * splits on.
     */
    private String buildDocumentAlias(Document fromDocument, Document toDocument) throws ConnectionException {
        return buildDocumentAlias(toDocument, false) + "\n" + buildDocumentAlias(fromDocument, false);
    }

    /**
     * The alias is built more simply than on insert: table sales use getRoomAndTable without room
     * element names or a kiosk locator. Observations and service type id are not passed, so they
     * keep their inserted values.
     */
    private void updateKitchenDocument(int kitchenDocId, Document saleDoc, boolean auxServiceTypeChanged) throws ConnectionException {
        String alias;

        if (saleDoc.getHeader().tableId > 0) {
            alias = saleDoc.getHeader().getRoomAndTable();
        } else {
            alias = saleDoc.getHeader().alias;
        }

        if (alias == null) {
            alias = "";
        }

        int customerId = saleDoc.getHeader().customerId == null ? 0 : saleDoc.getHeader().customerId;
        daoKitchenPrint.updateKitchenDocument(kitchenDocId, saleDoc.getHeader().cashierId, customerId, alias, saleDoc.getHeader().coverCount, auxServiceTypeChanged);
    }

    /**
     * Callers treat values above zero as an existing kitchen document and anything else as none.
     */
    private int getKitchenDocumentIdBySaleId(UUID saleId) throws ConnectionException {
        return daoKitchenPrint.getKitchenDocumentIdBySaleId(saleId);
    }

    /**
     * Each line's id and document id are written into the KitchenLine objects themselves before
     * they are inserted, so the caller's list afterwards holds the stored ids.
     */
    private void insertKitchenLines(int kitchenDocId, List<KitchenLine> kitchenLines) throws ConnectionException {
        int id;

        for (KitchenLine kitchenLine : kitchenLines) {
            id = daoKitchenPrint.getNextKitchenLineId();
            kitchenLine.kitchenLineId = id;
            kitchenLine.kitchenDocumentId = kitchenDocId;

            daoKitchenPrint.insertKitchenLine(kitchenLine);

            //inser line modifiers
            if (!kitchenLine.getModifiers().isEmpty()) {
                // Top-level modifiers start at level 0 with parent -1, as
                // insertKitchenLineModifiers expects.
                insertKitchenLineModifiers(kitchenLine.getModifiers(), kitchenLine.kitchenLineId, 0, -1);
            }
        }
    }

    /**
     * Removes the sale's queued kitchen document, using whatever id the lookup returns, outside
     * any transaction.
     */
    public void deleteKitchenDocument(UUID saleId) {
        try {
            int kitchenDocumentId = getKitchenDocumentIdBySaleId(saleId);
            daoKitchenPrint.deleteKitchenDocument(kitchenDocumentId);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * The POS situations string holds one character per situation, and '0' clears that slot on
     * every line; for example, "101" clears situation 2. Positions past the end of the string keep
     * their values. A string without any '1' leaves all lines unchanged.
     */
    private void discardSituationsForPosDisabledPrinters(List<KitchenLine> kitchenLines) {
        String posSituations = configuration.getPos().getPosConfiguration().situations;

        if (posSituations != null && posSituations.length() > 0 && posSituations.contains("1")) {
            for (KitchenLine kitchenLine : kitchenLines) {
                int[] lineSituations = kitchenLine.getSituations();
                for (int i = 0; i < lineSituations.length; i++) {

                    if (posSituations.length() > i && posSituations.charAt(i) == '0') {
                        lineSituations[i] = 0;
                    }
                }
            }
        }
    }

    /**
     * Modifiers are stored as a tree by level and parent id: the top level is 0 with parent -1,
     * and each nested level sits one deeper under its parent's id. The translated name is used
     * unless the modifier has no product (id 0) or no translation; an empty name takes the product's name.
     */
    private void insertKitchenLineModifiers(DocumentLines modifierList, int kitchenLineId, int level, int parentModifierId) throws ConnectionException {
        for (DocumentLine modifier : modifierList) {
            int modifierId = daoKitchenPrint.getNextKitchenLineModifierId();

            String modifierDescription = daoSale.getLineTranslation(modifier, configuration.getShop().languageId);
            if (modifier.productId == 0 || modifierDescription == null) {
                modifierDescription = modifier.getDescription();
            }
            if (modifierDescription == null || modifierDescription.isEmpty()) {
                modifierDescription = modifier.getProductName(); // no translation and no description: the product's own name
            }

            // The parent row is inserted before its children, so its id is available as their
            // parent id.
            daoKitchenPrint.insertKitchenLineModifier(modifier, modifierDescription, modifierId, kitchenLineId, level, parentModifierId);

            //nested modifiers are saved one level deeper
            if (!modifier.getModifiers().isEmpty()) {
                insertKitchenLineModifiers(modifier.getModifiers(), kitchenLineId, level + 1, modifierId);
            }
        }
    }

    /**
     * Negates the snapshot's units in place first, so the snapshot is used up by one call. Splits
     * are matched by document id and diffed line by line. A snapshot split that is no longer
     * present is appended whole, as negative lines that cancel it, only when isBigOrder is false
     * and showKitchenLinesChangeServiceType is on.
     */
    private void calculateSaleListDifferences(List<Document> startSaleList, List<Document> saleList, boolean isBigOrder, AtomicBoolean hasServiceTypeChanged) {
        negateDocumentLineUnits(startSaleList);
        boolean findSplit;

        for (Document startSaleSplit : startSaleList) {
            findSplit = false;
            for (Document saleSplit : saleList) {
                if (saleSplit.getHeader().getDocumentId().compareTo(startSaleSplit.getHeader().getDocumentId()) == 0) {//includes the line already sent if they belong to the doc and its externalid matches
                    calculateSaleLinesDifferences(startSaleSplit.getLines(), saleSplit.getLines(), hasServiceTypeChanged);
                    findSplit = true;
                    break;
                }
            }
            if (!findSplit) {

                if (!isBigOrder && configuration.getPosTypeConfiguration().showKitchenLinesChangeServiceType) {
                    saleList.add(startSaleSplit);//when is new service type, the saleList has no document. Until this line, we have a list of negative lines printed at working shift for this new doc.
                }
            }
        }
    }

    //function calculates the difference between the list of the lines added to the sale document opening and the current list of the sale document being currently worked on.
    private void calculateSaleLinesDifferences(List<DocumentLine> startLines, List<DocumentLine> saleLines, AtomicBoolean hasServiceTypeChanged) {
        boolean findLine;

        for (DocumentLine startLine : startLines) {
            findLine = false;
            Iterator<DocumentLine> saleLineIt = saleLines.iterator();
            while (saleLineIt.hasNext()) {
                DocumentLine saleLine = saleLineIt.next();
                if (startLine.lineId.compareTo(saleLine.lineId) == 0) {
                    if (saleLine.isMenu) {
                        calculateSaleLinesDifferences(startLine.getModifiers(), saleLine.getModifiers(), hasServiceTypeChanged);
                    } else if (!saleLine.hasSameModifiers(startLine.getModifiers())) {
                        // Breaking here leaves findLine false, so the old modifiers can be
                        // cancelled while the current line is sent again in full.
                        break;//breaks without marking the line as found
                    } else {
                        //if has modifiers, check whether if needs update or not
                        if (saleLine.serviceTypeId != startLine.serviceTypeId) {
                            // With the option off, the change is only flagged for the kitchen
                            // document header. With it on, the unmatched start line is appended
                            // below as a cancelling line.
                            if (!configuration.getPosTypeConfiguration().showKitchenLinesChangeServiceType) {
                                hasServiceTypeChanged.set(true);
                            }
                            break;
                        } else {
                            saleLine.setUnits(saleLine.getUnits() + startLine.getUnits());//update unitsOriginal -30 + new unitsOriginal 40 (startline)

                            if (DoubleUtils.isZero(saleLine.getUnits())) {//remove the line if the unitsOriginal were the same 
                                // A line whose units net to zero has not changed since it was
                                // sent, so it is removed from the current document and produces no
                                // kitchen line.
                                saleLineIt.remove();
                            }
                        }
                    }
                    findLine = true;
                    break;
                }
            }

            if (!findLine) {
                if (configuration.getPosTypeConfiguration().showKitchenLinesChangeServiceType) {
                    saleLines.add(startLine);//until this line, we have the information only for lines with start.
                }
            }

        }
    }

    /**
     * Empties the input list. Each head line, unless it targets a per-unit situation, absorbs
     * every later line that isSameLine matches and adds up their units. Totals of zero are
     * dropped, so -1 and +1 of the same product print nothing.
     */
    private List<KitchenLine> groupKitchenLines(List<KitchenLine> kitchenLines, List<Integer> printOneProductUnitSituationList) {

        List<KitchenLine> kitchenLinesGrouped = new ArrayList<>();

        while (!kitchenLines.isEmpty()) {
            KitchenLine kitchenLine = kitchenLines.get(0);
            kitchenLines.remove(0);

            boolean groupLine = true;

            for (int situation : printOneProductUnitSituationList) {
                int[] situations = kitchenLine.getSituations();

                if (situations[situation - 1] > 0) {
                    groupLine = false;
                    break;
                }
            }

            if (groupLine) {
                Iterator<KitchenLine> lineIt = kitchenLines.iterator();

                while (lineIt.hasNext()) {
                    KitchenLine line = lineIt.next();

                    if (kitchenLine.isSameLine(line)) {
                        kitchenLine.units += line.units;
                        lineIt.remove();
                    }
                }
            }

            if (!DoubleUtils.isZero(kitchenLine.units)) {
                kitchenLinesGrouped.add(kitchenLine);
            }
        }

        return kitchenLinesGrouped;
    }

    //TODO: method to be customized to not receive the Document, but DocumentLine lists.
    private void negateDocumentLineUnits(List<Document> docList) {
        for (Document d : docList) {
            for (DocumentLine l : d.getLines()) {
                if (l.isMenu) {
                    for (DocumentLine m : l.getModifiers()) {
                        m.setUnits(-m.getUnits());
                    }
                } else if (l.isDefaultProduct) {//product that can be changed inside menu
                    l.setUnits(0);
                    l.isDefaultProduct = false;//set to false to not print
                } else {
                    l.setUnits(-l.getUnits());
                }
            }
        }
    }

    /**
     * Public, so collaborators can report through the same listener; it does nothing while no
     * listener is set.
     */
    public void sendException(Exception exception) {
        if (listener != null) {
            listener.onException(exception);
        }
    }

    /** The kitchen printers (by situation) whose print jobs failed, with the printer's message. */
    public void sendPrinterErrors(Map<Integer, KitchenTaskError> errors) {
        if (listener != null) {
            listener.onSendDataToKitchenPrinterFails(errors);
        }
    }

    //This method will only be called if ongoing changes are being deleted since a menu last modifier was deleted.
    //I will get the lines from the first list and loop through them. Now I have to find each one in the startLines list.
    public void alterAddedMenuLinesFromStartLines(UUID saleId, DocumentLine deleteLine) {

        // Finds the deleted line in the snapshot of the given sale. When the deleted units are at
        // least the snapshot's units, the line is removed from the snapshot; otherwise the
        // snapshot units are set to the deleted units, so 3 sent with 1 deleted leaves 1. The loop
        // stops right after the change.
        if (deleteLine != null && startSaleList != null) {
            for (Document doc : startSaleList) {//list is always only one doc
                if (doc.getHeader().getDocumentId().equals(saleId)) {
                    //For each saleLine I'm looking for startLine:
                    for (DocumentLine line : doc.getLines()) {
                        if (deleteLine.lineId.equals(line.lineId)) {
                            if (deleteLine.getUnits() >= line.getUnits()) {
                                doc.getLines().deleteLine(line);
                            } else {
                                line.setUnits(deleteLine.getUnits());
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the snapshot lines for the sale. After a build has set the snapshot to null, or when
     * the sale is not found, an empty new list is returned instead.
     */
    public List<DocumentLine> getAlreadySendLinesWithoutModifiers(UUID saleId) {
        if (startSaleList != null) {
            for (Document doc : startSaleList) {//list is always only one doc
                if (doc.getHeader().getDocumentId().equals(saleId)) {
                    return doc.getLines();
                }
            }
        }

        return new ArrayList<>();
    }

    private boolean isTQuioskSubtotal(Document document) {//by checking the sate of hubSale, we know that is an app subtotal, as app orders to kitchen already before sending the subtotal, so here it doesnt need to be printed in kitchen.
        return document.getHeader().hubSaleStateId == 6;
    }

}
