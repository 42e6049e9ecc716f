/*
 * Runs the table actions of a room screen. Each action asks HubProxy for the table's lock or
 * state, on a new background thread for most of them, and reports the outcome to an
 * OnRoomControllerEventListener, either through the private send helpers or as an exception
 * message. The class also caches sale headers per room, fetched through its own
 * SalesOnHoldService, in roomDocuments. It uses that cache, together with ownedTables,
 * reservedTables and the schedules taken from the booking configuration, to mark RoomElementState
 * entries as reserved, to build estimated end times and to compute elapsed times. Kitchen print
 * and kitchen screen failures reach the same listener only after registerKitchenListener has been
 * called. Service durations come from schedules, so the reservation helpers depend on
 * initializeCLSchedulesIfNecessary having filled that list; without a matching schedule a duration
 * comes back as -1.
 */
package icg.tpv.business.models.roomEditor;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.tpv.business.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.KitchenScreenConnectionManager;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.saleOnHold.MarchOrderCommand;
import icg.tpv.business.models.saleOnHold.MarchOrderProcess;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomItem;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.room.TableStateList;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.hub.HubServiceType;
import icg.tpv.services.hub.SalesOnHoldService;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.room.DaoRoom;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as listener for both kitchen managers, for HubProxy and for SalesOnHoldService. The
 * constructor registers it with HubProxy and SalesOnHoldService, and registerKitchenListener
 * registers it with the kitchen managers. Only a few callbacks do any work; the ones grouped at
 * the end have empty bodies.
 */
public class RoomController implements OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, HubProxyListener,
        OnSalesOnHoldServiceListener {

    /**
     * Receives every result and error event. Each helper that sends to it checks for null first,
     * so events are dropped when no listener is set.
     */
    private OnRoomControllerEventListener listener;

    private final RoomLoader roomLoader;

    private final KitchenPrintManager kitchenPrintManager;
    private final KitchenScreenManager kitchenScreenManager;
    private final DaoRoom daoRoom;
    private final DaoPos daoPos;
    private final DaoSeller daoSeller;
    private final DaoHub daoHub;
    private final SaleEditor saleEditor;
    private final HubProxy hubProxy;
    private final User user;
    private final IConfiguration configuration;

    private final ISaleDefaultValuesLoader defaultValuesLoader;

    private final SalesOnHoldService salesOnHoldService;

    /**
     * Told when a room's occupation has been loaded. onRoomOcupationLoaded calls it directly, so
     * it must be set before an asynchronous occupation load finishes.
     */
    private OnRoomEditorListener roomEditorListener;
    private boolean isReservationMode = false;
    private boolean isSittingMode = false;
    /**
     * Tables held by the current reservation. They are matched against RoomElementState entries by
     * comparing getAlias() with the text roomId-elementId, and they end up with reservationTypeId
     * 1.
     */
    private final List<RoomItem> ownedTables = new ArrayList<>();
    /**
     * Tables reserved by others. They get reservationTypeId 2 when their reservation start time
     * overlaps the date being shown.
     */
    private final List<RoomItem> reservedTables = new ArrayList<>();
    /**
     * Sale headers cached per roomId. Only the start date, roomId and tableId are used here. A
     * room with no key has not been loaded yet, and mustLoadRoomDocuments uses exactly that test.
     */
    private final HashMap<Integer, DocumentHeaderList> roomDocuments = new HashMap<>();
    /**
     * Time-of-day windows, each with a service duration. getServiceDuration picks the first window
     * that contains a given time.
     */
    private final List<LicenseSchedule> schedules = new ArrayList<>();

    /**
     * Takes its collaborators from Guice and wires itself into them. The kitchen screen manager is
     * also written to a static field, so the most recently built RoomController decides what
     * KitchenScreenConnectionManager uses.
     */
    @Inject
    public RoomController(RoomLoader roomLoader, KitchenPrintManager kitchenPrintManager, KitchenScreenManager kitchenScreenManager,
                          DaoRoom daoRoom, DaoPos daoPos, DaoSeller daoSeller, DaoHub daoHub,
                          HubProxy hubProxy, IConfiguration configuration, User user,  ISaleDefaultValuesLoader defaultValuesLoader,
                          SaleEditor saleEditor) {

        this.roomLoader = roomLoader;
        this.kitchenPrintManager = kitchenPrintManager;
        this.kitchenScreenManager = kitchenScreenManager;

        // Share the kitchen screen manager with KitchenScreenConnectionManager.
        KitchenScreenConnectionManager.kitchenScreenManager = kitchenScreenManager;

        this.user = user;
        this.configuration = configuration;
        this.daoRoom = daoRoom;
        this.daoPos = daoPos;
        this.daoSeller = daoSeller;
        this.daoHub = daoHub;
        this.saleEditor = saleEditor;

        this.hubProxy = hubProxy;
        // From here on, asynchronous HubProxy replies such as onSaleOnHoldLoaded and
        // onTableQRAssigned are delivered to this instance.
        hubProxy.setListener(this);

        this.defaultValuesLoader = defaultValuesLoader;

        // Creates a separate cloud-type SalesOnHoldService over the local configuration. Its
        // replies come back through onRoomOcupationLoaded, onHioPayLockUpdated and
        // onWaiterRequestedUpdated.
        this.salesOnHoldService = new SalesOnHoldService(configuration.getLocalConfiguration(), HubServiceType.cloud, null);
        this.salesOnHoldService.setOnSalesOnHoldServiceListener(this);
    }

    public HubProxy getHubProxy() {
        return this.hubProxy;
    }

    /**
     * Gives the process a MarchOrderCommand that is bound to this controller's kitchen screen
     * manager and kitchen print manager.
     */
    public void setMarchOrderCommand(MarchOrderProcess marchOrderProcess){
        marchOrderProcess.setMarchOrderCommand(new MarchOrderCommand(kitchenScreenManager, kitchenPrintManager));
    }

    /**
     * Merges the lines of documents that belong to one split. A null list gives null, and a single
     * document gives its own getLines() result. With several documents, every one must have the
     * first document's splitId; for example, two documents with 2 and 3 lines give 5 lines, but a
     * single mismatch gives null.
     */
    public List<DocumentLine> getLines(List<Document> documentList){
        if (documentList == null) return null;

        UUID splitId = documentList.get(0).getHeader().splitId;
        List<DocumentLine> lines = new ArrayList<>();
        if (documentList.size() == 1){
            return documentList.get(0).getLines();
        }

        for (Document document: documentList) {
            // The first document is compared with itself, which always passes, so only the later
            // documents can make the method return null.
            if (splitId.compareTo(document.getHeader().splitId) != 0) return null;//different splitId
            lines.addAll(document.getLines());
        }
        return lines;
    }

    /**
     * Resolves a table number that may encode two numbers. For a fractional value such as 12.3,
     * the integer part is the table and the decimals are the element, so the call becomes
     * getRoomElementByTableNumber(12, 3) and roomId is ignored. A whole value such as 7.0 is
     * looked up as (roomId, 7).
     */
    public RoomElement getRoomElementByNumber(int roomId, double roomNumber){
        if(roomNumber % 1 > 0){
            // The integer part and the decimal part are the two numbers of the table
            DecimalFormat myFormatter = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT));
            // Locale.ROOT makes '.' the separator, so the split below works whatever the device
            // locale. The pattern "#.####" keeps at most four decimals and drops trailing zeros.
            String output = myFormatter.format(roomNumber);
            String[] splitNumber = output.split("\\.");
            // If formatting leaves no decimal part, for example because the fraction rounds away
            // beyond four digits, there are no two parts and the method returns null.
            if(splitNumber.length == 2) {
                int table = Integer.valueOf(splitNumber[0]);
                int element = Integer.valueOf(splitNumber[1]);
                return daoRoom.getRoomElementByTableNumber(table, element);
            }else{
                return null;
            }
        }else{
            return daoRoom.getRoomElementByTableNumber(roomId, (int)roomNumber);
        }
    }



    /**
     * Returns true as soon as any document carries a non-null splitId. A null or empty list gives
     * false.
     */
    public boolean isSplitted(List<Document> documents) {
        if (documents == null) return false;
        for(Document document : documents){
            if(document.getHeader().splitId != null){
                return true;
            }
        }
        return false;
    }

    //--------------------------------------------------------------------------------------------
    // Public events management
    //
    //--------------------------------------------------------------------------------------------
    public void setOnRoomEditorListener(OnRoomEditorListener roomEditorListener){
        this.roomEditorListener = roomEditorListener;
    }

    public void setOnRoomControllerEventListener(OnRoomControllerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Kitchen failures reach the listener only after this call; the constructor does not register
     * these two listeners.
     */
    public void registerKitchenListener(){
        kitchenPrintManager.setOnKitchenPrintManagerListener(this);
        kitchenScreenManager.setOnKitchenScreenManagerListener(this);
    }

    public void setReservationMode(boolean isReservationMode){
        this.isReservationMode = isReservationMode;
    }

    public boolean isReservationMode(){
        return this.isReservationMode;
    }

    public void setSittingMode(boolean isSittingMode){
        this.isSittingMode = isSittingMode;
    }

    public boolean isSittingMode(){
        return this.isSittingMode;
    }

    /**
     * Appends without checking for duplicates, and the same applies to addOwnedTables. A repeated
     * item is simply handled twice by the marking passes.
     */
    public void addReservedTable(RoomItem roomItem){
        this.reservedTables.add(roomItem);
    }

    public void addOwnedTables(RoomItem roomItem) {
        this.ownedTables.add(roomItem);
    }

    /**
     * Records a new reservation locally. A header with the start date and the table is added to
     * the room's cached list, which is created when it is missing, and the table joins
     * ownedTables. Because the room key now exists, a later getRoomOccupation for this room will
     * not fetch it from the service.
     */
    public void addNewTableReservation(RoomElementState item, String roomName, String tableName, Timestamp date){

        DocumentHeader header = new DocumentHeader();
        header.setStartDate(date);
        header.roomId = item.roomId;
        header.tableId = item.elementId;

        if (this.roomDocuments.containsKey(item.roomId)){
            // A loaded DocumentHeaderList may have a null list, so one is created before
            // appending.
            if (this.roomDocuments.get(item.roomId).list == null)
                this.roomDocuments.get(item.roomId).list = new ArrayList<>();
            this.roomDocuments.get(item.roomId).list.add(header);
        }else{
            DocumentHeaderList list = new DocumentHeaderList();
            list.list = new ArrayList<>();
            list.list.add(header);
            this.roomDocuments.put(item.roomId, list);
        }

        RoomItem roomItem = new RoomItem();
        roomItem.roomId = item.roomId;
        roomItem.elementId = item.elementId;
        roomItem.roomName = roomName;
        roomItem.elementName = tableName;
        this.ownedTables.add(roomItem);
    }

    public List<RoomItem> getOwnedTables(){
        return this.ownedTables;
    }

    /**
     * Undoes one reservation of a table. It removes the first matching owned item and at most one
     * cached header. If the room has no cache entry, only the owned item is removed.
     */
    public void removeOwnedTable(int roomId, int elementId){
        RoomItem objectToDelete = null;
        for (RoomItem item:ownedTables) {
            if(item.roomId == roomId && item.elementId == elementId){
                objectToDelete = item;
                break;
            }
        }
        if (objectToDelete != null){
            ownedTables.remove(objectToDelete);
        }

        DocumentHeader document = null;
        if(roomDocuments.containsKey(roomId)&& roomDocuments.get(roomId)!=null){
            // The scan runs from the end, so the most recently appended header for the table is
            // the one removed, such as one added by addNewTableReservation.
            for(int i=roomDocuments.get(roomId).list.size()-1; i>=0 ;i--){
                if(roomDocuments.get(roomId).list.get(i).roomId == roomId && roomDocuments.get(roomId).list.get(i).tableId == elementId){
                    document = roomDocuments.get(roomId).list.get(i);
                    break;
                }
            }
            if (document != null){
                roomDocuments.get(roomId).list.remove(document);
            }
        }else{
            return;
        }
    }

    /**
     * Runs on a new thread. It asks the hub for the table's lock and reports through
     * onTableOptionsAreChecked, passing the remaining options through unchanged. Only an OK
     * execution result produces an event; a null LockInfo becomes an exception carrying the
     * result's error message.
     */
    public void checkTableOptions(final int roomId, final int elementId, final int amountType, final int tipsAmountType,
                                        final boolean allowDepartmentSales, final boolean allowDecimals, final boolean changeTableMode, final boolean isManualDiscount) {
        Thread thread = new Thread(() -> {

            CommandResult result = hubProxy.getTableLockInfoSync(roomId, elementId);//verify there are no locked docs

            if (result.executionResult == ExecutionResult.OK) {

                LockInfo lockInfo = (LockInfo) result.resultData;
                if (lockInfo != null) {

                    // The table counts as locked when the hub says so. When it does not, it still
                    // counts as locked if lockSalesBySeller is on, the user lacks permission 37,
                    // and a non-zero sellerId other than the user's holds the table.
                    boolean isTableLockedBySeller = lockInfo.isLocked;

                    //if the table is not already locked, we check if is locked by other user.
                    if (!isTableLockedBySeller && configuration.getPosTypeConfiguration().lockSalesBySeller && !user.hasPermission(37))
                        isTableLockedBySeller = lockInfo.sellerId != 0 && lockInfo.sellerId != user.getSellerId();

                    sendTableOptionsAreChecked(isTableLockedBySeller, amountType, tipsAmountType, allowDepartmentSales, allowDecimals, changeTableMode, isManualDiscount);
                } else
                    sendException(result.errorMessage);
            }
        });
        thread.start();
    }

    /**
     * Runs on a new thread. The table must pass isTableAvailable, which reports its own errors,
     * and the seller check below. Then the element's info is loaded and OnTableAvailableForOpen is
     * sent, with a flag saying whether covers should be asked.
     */
    public void openTable(int roomId, int elementId) {

        Thread thread = new Thread(() -> {

            CommandResult result = hubProxy.getTableLockInfoSync(roomId, elementId);//verify there are no locked docs

            if (isTableAvailable(result)) {
                LockInfo lockInfo = (LockInfo) result.resultData;

                if (lockInfo != null) {

                    // Despite its name, true here means the current user may open the table. It
                    // turns false only when seller locking applies, another non-zero seller holds
                    // the table, and the user lacks permission 37.
                    boolean isLockedSaleBySeller = true;

                    if (configuration.getPosTypeConfiguration().lockSalesBySeller && lockInfo.sellerId != 0 && lockInfo.sellerId != this.user.getSellerId() && !user.hasPermission(37))
                        isLockedSaleBySeller = false;

                    if (isLockedSaleBySeller) {

                        // getTableInfo never returns null, so the element can be dereferenced
                        // below even when the loader found nothing.
                        RoomElement roomElement = getTableInfo(roomId, elementId);

                        // The covers flag is true only when the table is not occupied, the element
                        // is not a BAR, and either askForCovers is configured or the element has a
                        // minimum amount. For example, a free table with askForCovers on gives
                        // true, and the same table when occupied gives false.
                        if ((configuration.getPosTypeConfiguration().askForCovers || roomElement.hasMinAmount()) && !lockInfo.isOccupied)
                            sendTableAvailableForOpen(roomId, elementId, roomElement.type != RoomItemType.BAR, roomElement);
                        else
                            sendTableAvailableForOpen(roomId, elementId, false, roomElement);
                    } else {
                        // Looks up the holding seller's name, with an empty string as the default,
                        // so the message can name who holds the table.
                        String sellerName = this.daoSeller.getSellerName(lockInfo.sellerId, "");
                        sendException(MsgCloud.getMessage("LockedSaleBySeller") + ". " + sellerName);
                    }
                } else
                    sendException(result.errorMessage);
            }
        });
        thread.start();
    }

    /**
     * Runs on a new thread. It fetches the table state and the lock, but reads the state only
     * after the lock check passes. With more than one document, the listener is asked to open in a
     * mode where the user picks one sale. Otherwise the single sale is loaded and handled by its
     * state code.
     */
    public void totalizeTable(final int roomId, final int elementId) {

        Thread thread = new Thread(() -> {
            CommandResult tableStateResult = hubProxy.getTableStateSync(roomId, elementId);
            CommandResult tableLockResult = hubProxy.getTableLockInfoSync(roomId, elementId);

            if (isTableAvailable(tableLockResult)) {

                TableState tableState = (TableState) tableStateResult.resultData;

                //check for more than one sales
                if (tableState != null && tableState.state.numberOfDocuments > 1) {
                    sendTableAvailableForTotalize(roomId, elementId, null, true);//open in simple mode to select a sale
                }else {

                    //here table has one sale at most, so lets try to get it
                    HubProxy.SaleOnHoldResult result = hubProxy.getSaleOnHoldSync(roomId, elementId);

                    // Only codes 140, 145, 150 and 200 produce an outcome, and any other code
                    // sends nothing. 140 totalizes the first sale when its document id is set. 140
                    // without a usable sale, and 145, unlock the table and report
                    // NoDocumentsToTotalize. 150 reports the POS id from the lock, and 200 passes
                    // the error message through.
                    switch (result.state.state) {

                        case 140:
                            //we have a document so send it to totalize

                            if (result.saleList.size() > 0) {
                                UUID documentGUID = result.saleList.get(0).getHeader().getDocumentId();
                                if (documentGUID != null)
                                    sendTableAvailableForTotalize(roomId, elementId, documentGUID, false);
                                else{
                                    hubProxy.unLockTableSync(roomId, elementId);
                                    sendException(MsgCloud.getMessage("NoDocumentsToTotalize"));
                                }
                            }else{
                                hubProxy.unLockTableSync(roomId, elementId);
                                sendException(MsgCloud.getMessage("NoDocumentsToTotalize"));
                            }

                            break;

                        case 145:
                            hubProxy.unLockTableSync(roomId, elementId);
                            sendException(MsgCloud.getMessage("NoDocumentsToTotalize"));
                            break;

                        case 150:
                            sendException(MsgCloud.getMessage("LockedDocument") + " " + result.lockInfo.posId);
                            break;

                        case 200:
                            sendException(result.errorMessage);
                            break;

                    }

                }
            }
        });
        thread.start();

    }

    /**
     * Unlocks asynchronously, unlike the synchronous unLockTableSync used in the totalize path.
     */
    public void unlockTable(int roomId, int elementId){
        this.hubProxy.unLockTable(roomId, elementId);
    }

    /**
     * Only the lock check is needed before a split; on success onTableAvailableForSplit is sent.
     */
    public void splitTable(final int roomId, final int elementId) {

        Thread thread = new Thread(() -> {

            CommandResult result = hubProxy.getTableLockInfoSync(roomId, elementId);//verify there are no locked docs

            if (isTableAvailable(result)) {
                sendTableAvailableForSplit(roomId, elementId);
            }
        });
        thread.start();

    }

    /**
     * Same as the four-argument overload with ignoreIsOccupied set to false.
     */
    public void checkTableForShift(final int roomId, final int elementId, boolean unlockTableAfterShift){
        checkTableForShift(roomId, elementId, unlockTableAfterShift, false);
    }

    /**
     * ignoreIsOccupied is passed straight in as isTableAvailable's checkOccupated argument. True
     * therefore makes an occupied table fail with TableOccupied, and false lets it pass. The
     * minimum amount sent with the event comes from the lock and is 0 when there is no lock data.
     */
    public void checkTableForShift(final int roomId, final int elementId, boolean unlockTableAfterShift, boolean ignoreIsOccupied) {

        Thread thread = new Thread(() -> {
            CommandResult result = hubProxy.getTableLockInfoSync(roomId, elementId);//verify there are no locked docs
            // Read before the availability check and may be null, which is why minAmount falls
            // back to 0.
            LockInfo realLockInfo = (LockInfo)result.resultData;

            if (isTableAvailable(result, ignoreIsOccupied)) {
                double minAmount = 0;

                if (realLockInfo != null)
                    minAmount = realLockInfo.minAmount;

                sendTableAvailableForShift(roomId, elementId, unlockTableAfterShift, minAmount);
            }
        });
        thread.start();

    }

    private boolean isTableAvailable(CommandResult result) {
        return isTableAvailable(result, false);
    }

    /**
     * Decides from a lock query whether this POS may use the table, and reports the reason itself
     * whenever it refuses. With OK, a lock held by another POS is refused and names that POS's
     * alias; a lock held by this POS (equal posId) passes. When checkOccupated is set, an occupied
     * table is refused too.
     */
    private boolean isTableAvailable(CommandResult result, boolean checkOccupated) {
        switch (result.executionResult) {
            case OK:

                LockInfo lockInfo = (LockInfo) result.resultData;

                if (lockInfo.isLocked && lockInfo.posId != this.configuration.getPos().posId) {

                    String posName = daoPos.getPosAlias(lockInfo.posId);
                    sendException(MsgCloud.getMessage("TableLockedAtPos") + " " + posName);
                    return false;

                }else if(checkOccupated && lockInfo.isOccupied){
                    sendException(MsgCloud.getMessage("TableOccupied"));
                    return false;
                }
                return true;

            // Any execution result that is neither OK nor CONNECTION_LOST returns false, and sends
            // its message only while ResourceClient.closeApp() is false.
            case CONNECTION_LOST:
                // With hub model 0 a lost connection does not block the table
                if (configuration.getHubConfig().hubModel == 0)
                    return true;
                else {
                    sendException(result.errorMessage);
                    return false;
                }

            default:
                if (!ResourceClient.closeApp())
                    sendException(result.errorMessage);
                return false;
        }
    }

    /**
     * Never returns null. A missing element or a loader exception yields an empty RoomElement, and
     * the exception's message is also sent to the listener.
     */
    public RoomElement getTableInfo(int roomId, int elementId) {

        try {
            RoomElement roomElement = this.roomLoader.getTableInfo(roomId, elementId);
            if (roomElement == null)
                roomElement = new RoomElement();

            return roomElement;

        } catch (Exception ex) {
            sendException(ex.getMessage());
        }
        return new RoomElement();
    }

    /**
     * Delegates to HubProxy without any local lock check and without touching the cached room
     * documents.
     */
    public void changeRoomAndTable(final int oldRoomId, final int oldElementId, int newRoomId, int newElementId, final String newAlias){
        this.hubProxy.changeRoomAndTable(oldRoomId, oldElementId, newRoomId, newElementId, newAlias);
    }

    //--------------------------------------------------------------------------------------------
    // KitchenPrintManager listener
    //
    //--------------------------------------------------------------------------------------------
    @Override
    public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> kitchenPrinterExceptions) {
        if(this.listener!=null){
            this.listener.onKitchenPrinterException(kitchenPrinterExceptions);
        }
    }

    /**
     * Handles the user's choice for each failed printer. A true value disables that printer, and a
     * false value leaves it enabled. Print jobs are then regenerated once for everything, so {1:
     * true, 2: false} disables printer 1 and retries printer 2.
     */
    public void retryKitchenPrint(Map<Integer, Boolean> kitchenPrinterExceptions){

        //the cases are Delete or Retry Send
        for (Map.Entry<Integer, Boolean> item : kitchenPrinterExceptions.entrySet()) {
            //DELETE
            if(item.getValue())
            this.kitchenPrintManager.disablePrinter(item.getKey());
        }
        this.kitchenPrintManager.generatePrintJobs();
    }

    public void deleteAllKitchenPrintDocuments(){
        this.kitchenPrintManager.deleteAllKitchenDocuments();
    }

    /**
     * Asks the screen manager to ship its pending documents again, without changing any screen's
     * state first.
     */
    public void retryShipToKitchenScreens(){
        this.kitchenScreenManager.shipToScreens();
    }

    public void deleteAllKitchenScreenDocuments(){

        this.kitchenScreenManager.deleteAllKitchenDocuments();
    }


    //--------------------------------------------------------------------------------------------
    // KitchenPrintManager listener
    //
    //--------------------------------------------------------------------------------------------
    @Override
    public void onException(Exception exception) {
        if(this.listener!=null){
            this.listener.onException(exception);
        }
    }

    //--------------------------------------------------------------------------------------------
    // KitchenScreenManager listener
    //
    //--------------------------------------------------------------------------------------------
    @Override
    public void onSendDataToKitchenScreenFails(Map<Integer, KitchenTaskError> kitchenScreenExceptions) {
        // Passes the per-key screen failures to the listener, in the same way as the printer
        // failures.
        if(this.listener!=null){
            this.listener.onKitchenScreenException(kitchenScreenExceptions);
        }
    }

    /**
     * Returns false when the element is missing or the DAO throws; the exception is not reported.
     */
    public boolean isRoomElementABar(int roomId, int elementId){
        try {
            RoomElement roomElement = daoRoom.getRoomElement(roomId, elementId);
            if(roomElement!=null){
                return RoomItemType.isBar(roomElement.type);
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Reconciles the given states with the cached headers of the room for the date being shown.
     * This happens only when schedules are loaded and the room is cached. Say schedules give 90
     * minutes from 12:00, a header starts at 13:00 for table 5, and the date is 13:30. Then table
     * 5 is kept or added as reserved with "13:00/14:30", and because 13:00 ≤ 13:30 < 14:30 it gets
     * state 1.
     */
    public void setTableReservationState(int roomId, List<RoomElementState> roomElementStates, Timestamp date, boolean setAllReserved, boolean setAllFree) {
        if (!schedules.isEmpty()) {
            if (roomDocuments.containsKey(roomId)) {
                List<RoomElementState> processedTables = new ArrayList<>();
                for (DocumentHeader header : roomDocuments.get(roomId).list) {

                    // Look for a locked or reserved table of the list that belongs to the document and was not processed yet
                    RoomElementState foundTable = null;
                    // Found only when a locked or reserved state for the header's table exists
                    // that an earlier header has not already claimed. That way two headers for one
                    // table do not both land on the same state.
                    boolean found = false;
                    for (RoomElementState table : roomElementStates) {
                        if (table.isLocked || table.isReserved){ // If the table is locked or reserved
                            if (header.tableId == table.elementId) { // Check if it is the document's table
                                if (!processedTables.contains(table)) { // Check if it was previously processed, in order to avoid duplication in the list of processed tables
                                    foundTable = table;
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (found) {
                        // Keep the table if the document's time intersects the current reservation, or if all tables are kept
                        if (currentReservationIntersectsTableByTime(date.getTime(), header.getStartDate().getTime()) || setAllReserved || setAllFree) {
                            processedTables.add(foundTable); // Sets it as processed
                            assignEstimateEndTimeToTable(header.getStartDate(), foundTable); // Assign estimated finish to table

                        } else {
                            // The document's time does not intersect the current reservation,
                            // so the table is considered free for it
                            roomElementStates.remove(foundTable);
                        }
                    } else {
                        // As the table is free it should only be reserved in case it intersects with the current reservation time
                        if (currentReservationIntersectsTableByTime(date.getTime(), header.getStartDate().getTime())) {
                            RoomElementState table = new RoomElementState();
                            table.roomId = roomId;
                            table.elementId = header.tableId;
                            table.isReserved = true;
                            // With no schedule covering the start, the duration is -1. The window
                            // check then asks whether start-1 is later than the date while start
                            // is not, which can never hold, so the state is left unchanged.
                            long duration = assignEstimateEndTimeToTable(header.getStartDate(), table);
                            if(header.getStartDate().getTime()<=date.getTime() && header.getStartDate().getTime()+duration>date.getTime()){//table is occuped now
                                table.state = 1;
                            }
                            processedTables.add(table);
                            roomElementStates.add(table);
                        }
                    }
                }

                // Unless all tables are kept, remove the tables that were not processed
                if (!setAllReserved && !setAllFree) {
                    // Iterates over a copy because removing from the list it is looping over would
                    // throw ConcurrentModificationException.
                    List<RoomElementState> copyRoomElementStates = new ArrayList<>(roomElementStates);
                    for (RoomElementState roomElementState : copyRoomElementStates) {
                        if (!processedTables.contains(roomElementState)) {
                            roomElementStates.remove(roomElementState);
                        }
                    }
                }
            }
        }
        // Runs even when schedules are empty or the room is not cached. Owned tables are marked
        // first, so a table in both lists ends with reservationTypeId 2 when the other reservation
        // overlaps the date.
        addOrAssignReservedByCurrent(roomElementStates, date);
        assignReservedByOthers(roomElementStates, date);
    }

    /**
     * Writes "start/end" in HH:mm using the default time zone, for example "20:15/21:45" for a
     * start of 20:15 and 5 400 000 ms. It writes only when a positive duration is found, and it
     * returns the duration, which is -1 when no schedule matches, so callers can test occupancy.
     */
    private long assignEstimateEndTimeToTable(Date startDate, RoomElementState table) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        long duration = getServiceDuration(DateUtils.getTimeWithoutDate(startDate));
        if(duration > 0){
            table.estimatedEndTime = format.format(startDate)+"/"+format.format(new Date(startDate.getTime()+duration));
        }
        return duration;
    }

    /**
     * Marks with reservationTypeId 2 the listed tables whose reservation start overlaps the date.
     * Unlike owned tables, a reserved table missing from the list is not added.
     */
    private void assignReservedByOthers(List<RoomElementState> roomElementStates, Timestamp date){
        for (RoomItem roomItem : reservedTables) {
            RoomElementState currentTable = findTableByAlias(roomItem.getAlias(), roomElementStates);
            if(currentTable!=null){
                if(roomItem.hasReservationStartTime() && currentReservationIntersectsTableByTime(date.getTime(), roomItem.reservationStartTime)){
                    currentTable.reservationTypeId = 2;
                }
            }
        }
    }

    /**
     * Gives every owned table reservationTypeId 1. An owned table missing from the list is added
     * as a reserved state whose estimated times start at the given date.
     */
    private void addOrAssignReservedByCurrent(List<RoomElementState> roomElementStates, Timestamp date){
        for (RoomItem roomItem : ownedTables) {
            RoomElementState currentTable = findTableByAlias(roomItem.getAlias(), roomElementStates);
            if(currentTable!=null){
                currentTable.reservationTypeId = 1;
            }else{
                currentTable = new RoomElementState();
                currentTable.roomId = roomItem.roomId;
                currentTable.elementId = roomItem.elementId;
                currentTable.isReserved = true;
                long duration = assignEstimateEndTimeToTable(date, currentTable);
                // Both sides use the same date, so this test reduces to a positive duration. The
                // new state becomes 1 whenever a schedule covers that time of day.
                if(date.getTime()<=date.getTime() && date.getTime()+duration>date.getTime()){//table is occuped now
                    currentTable.state = 1;
                }
                currentTable.reservationTypeId = 1;
                roomElementStates.add(currentTable);
            }
        }
    }


    /**
     * Treats each start as an interval lasting the service duration for its time of day, after
     * passing both values through DateUtils.setToZeroLastDigits(..., 3). Two intervals intersect
     * when each starts strictly before the other ends. With 90 minutes for both, 20:00 and 21:00
     * intersect, but 20:00 and 21:30 do not.
     */
    private boolean currentReservationIntersectsTableByTime(long currentReservationStartTime, long tableStartTime) {
        long currentReservationStartTimeInMillis = DateUtils.setToZeroLastDigits(currentReservationStartTime, 3);
        long tableStartTimeInMillis = DateUtils.setToZeroLastDigits(tableStartTime, 3);

        Date currentReservationStartTimeDate = new Date(currentReservationStartTimeInMillis);
        Date currentReservationEndTimeDate = new Date(currentReservationStartTimeInMillis + getServiceDuration(DateUtils.getTimeWithoutDate(currentReservationStartTimeDate)));
        Date tableStartTimeDate = new Date(tableStartTimeInMillis);
        Date tableEndTimeDate = new Date(tableStartTimeInMillis + getServiceDuration(DateUtils.getTimeWithoutDate(tableStartTimeDate)));

        // Date.before is strict, so an interval that ends exactly when the other starts does not
        // count. When neither start has a schedule, both ends lie 1 ms before their starts and the
        // result is always false.
        boolean currentReservationStartTimeIsBeforeOrEqualToTableEndTime = currentReservationStartTimeDate.before(tableEndTimeDate);
        boolean tableStartTimeIsBeforeThanCurrentReservationEndTime = tableStartTimeDate.before(currentReservationEndTimeDate);

        // If the current reservation starts before the table's end time,
        // and the table starts before the current reservation's end time,
        // the table is considered to be taken by another document in the table's time range
        // on the contrary the table will be free for the current reservation schedule
        return currentReservationStartTimeIsBeforeOrEqualToTableEndTime && tableStartTimeIsBeforeThanCurrentReservationEndTime;
    }

    /**
     * Returns the duration of the first schedule whose window, from its start inclusive to its end
     * exclusive, contains the time. With a 12:00:00–16:00:00 window of 90 minutes, 13:00 gives 5
     * 400 000, while 16:00 needs another window or gets -1.
     */
    private long getServiceDuration(Time time){

        for (LicenseSchedule schedule: schedules) {
            Time fromTime = DateUtils.getTimeWithoutDate(DateUtils.getTimeFromString(schedule.getFromDayTimeString(), "HH:mm:ss"));
            Time toTime = DateUtils.getTimeWithoutDate(DateUtils.getTimeFromString(schedule.getToDayTimeString(),"HH:mm:ss"));
            if(time.getTime()>=fromTime.getTime() && time.getTime()<toTime.getTime()){
                return schedule.getServiceDuration().getTimeInMillis();
            }
        }
        return -1;
    }


    /**
     * Compares against the text roomId-elementId, so room 2, element 14 matches "2-14". Only the
     * first match is returned.
     */
    private RoomElementState findTableByAlias(String tableAlias, List<RoomElementState> roomElementStates) {
        for (RoomElementState roomElementState : roomElementStates) {
            if (tableAlias.equals(roomElementState.roomId + "-" + roomElementState.elementId))
                return roomElementState;
        }
        return null;
    }

    /**
     * Type 1 asks whether the table is in ownedTables, whatever the date. Type 2 needs the table
     * in reservedTables and also a cached header for it that overlaps the date. Any other type
     * gives false.
     */
    public boolean isTableReserved(RoomElementState table, Timestamp date, int reservationType) {
        String tableAlias = table.roomId + "-" + table.elementId;

        if (reservationType == 1) {
            for (RoomItem roomItem : ownedTables) {
                if (tableAlias.equals(roomItem.getAlias()))
                    return true;
            }
        } else if (reservationType == 2) {
            for (RoomItem roomItem : reservedTables) {
                if (tableAlias.equals(roomItem.getAlias())) {
                    if (!roomDocuments.isEmpty() && roomDocuments.containsKey(roomItem.roomId)) {
                        for (DocumentHeader header : roomDocuments.get(roomItem.roomId).list) {
                            if (header.roomId == roomItem.roomId && header.tableId == roomItem.elementId) {
                                if (currentReservationIntersectsTableByTime(date.getTime(), header.getStartDate().getTime())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when getNonReservedTables dropped at least one table. A null date drops none and so
     * gives false.
     */
    public boolean isAnyTableAlreadyReserved(List<RoomElement> tableList, Timestamp date) {
        List<RoomElement> processedTables = getNonReservedTables(tableList, date);
        return processedTables.size() < tableList.size();
    }

    /**
     * Returns a copy without the tables that have a cached header overlapping the date. Tables of
     * rooms not yet cached are kept. A null date returns the caller's own list rather than a copy.
     */
    public List<RoomElement> getNonReservedTables(List<RoomElement> tableList, Timestamp date) {
        if (date == null)
            return tableList;
        List<RoomElement> processedTables = new ArrayList<>(tableList);
        for (RoomElement table : tableList) {
            if (roomDocuments.get(table.roomId) != null) {
                if (roomDocuments.get(table.roomId).list != null) {
                    for (DocumentHeader header : roomDocuments.get(table.roomId).list) {
                        if (header.roomId == table.roomId && header.tableId == table.elementId) {
                            if (currentReservationIntersectsTableByTime(date.getTime(), header.getStartDate().getTime())) {
                                processedTables.remove(table);
                            }
                        }
                    }
                }
            }
        }

        return processedTables;
    }

    /**
     * Only states with code -101 get a note time. The absolute gap between the header start and
     * now is formatted as mm:ss, so 75 s gives "01:15" and the hours are not shown.
     */
    public void setNoteElapsedTime(int roomId, List<RoomElementState> roomElementStateList) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        Date currentDate;
        if (roomDocuments.containsKey(roomId)) {
            for (DocumentHeader header : roomDocuments.get(roomId).list) {
                for (RoomElementState table : roomElementStateList) {
                    if (header.tableId == table.elementId) {
                        // Only the first matching state is updated for each header, and it is
                        // updated only when its code is -101.
                        if(table.state == -101) {
                            currentDate = new Date();
                            table.noteElapsedTime = format.format(new Date(Math.abs(header.getStartDate().getTime() - currentDate.getTime())));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each header, updates the first state with the same tableId, so a later header for the
     * same table overwrites an earlier one. The time is built by hand, so hours do not wrap: 3725
     * s gives "01:02:05" and 90000 s gives "25:00:00".
     */
    public void setTotalElapsedTime(int roomId, List<RoomElementState> roomElementStateList) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date currentDate;
        if (roomDocuments.containsKey(roomId)) {
            for (DocumentHeader header : roomDocuments.get(roomId).list) {
                for (RoomElementState roomElement : roomElementStateList) {
                    if (header.tableId == roomElement.elementId) {
                        currentDate = new Date();
                        long elapsedTimeSecs = Math.abs(currentDate.getTime() - header.getStartDate().getTime()) / 1000;
                        long hours = elapsedTimeSecs / 3600;
                        long minutes = (elapsedTimeSecs % 3600) / 60;
                        long seconds = elapsedTimeSecs % 60;
                        roomElement.totalElapsedTime = String.format("%02d:%02d:%02d",hours,minutes, seconds);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Lists the "HH:mm/HH:mm" service slots of the table's cached headers that
     * DateUtils.datesInSameRupture, given the shop's rupture time, puts in the same period as the
     * date. An uncached room gives an empty list.
     */
    public List<String> getReservationsEstimatedTimeForTable(int roomId, int tableId, Timestamp date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        List<String> restaurantServiceTimes = new ArrayList<>();
        if (roomDocuments.isEmpty() || roomDocuments.get(roomId) == null)
            return restaurantServiceTimes;
        for (DocumentHeader header : roomDocuments.get(roomId).list) {
            if (header.roomId == roomId && header.tableId == tableId) {
                if (DateUtils.datesInSameRupture(configuration.getShopConfiguration().getRuptureTime(),
                        new Date(date.getTime()), new Date(header.getStartDate().getTime()))) {
                    restaurantServiceTimes.add(format.format(header.getStartDate()) + "/" +
                            format.format(new Date(header.getStartDate().getTime() + getServiceDuration(DateUtils.getTimeWithoutDate(header.getStartDate())))));
                }
            }
        }
        // Zero-padded HH:mm strings sort as text in time order within a day.
        Collections.sort(restaurantServiceTimes);
        return restaurantServiceTimes;
    }

    //-------- QR -----------------------------------------

    public void assignTableQR(int roomId, int elementId, UUID currentWaiterId){
        hubProxy.assignTableQR(roomId, elementId, currentWaiterId);
    }

    @Override
    public void onTableQRAssigned(boolean assigned, QrData qrData, String message) {
        if (assigned){
            if(listener != null){
                listener.onQRIdAssigned(qrData);
            }
        }else{
            sendException(message);
        }
    }

    //-------- WALK IN -------------------------------------
    public void makeWalkIn(final int roomId, final int elementId){

        Thread thread = new Thread(() -> {

            if (configuration.getHubConfig().hubModel != 0 ||
                    ConnectionStatus.INSTANCE.isCloudServerOnLine() ){

                if (configuration.getHubConfig().hubModel != 1 ||
                        ConnectionStatus.INSTANCE.isNetServerOnLine()){

                    CommandResult lockResult = hubProxy.getTableLockInfoSync(roomId, elementId);//verify there are no locked docs

                    if (isTableAvailable(lockResult)) {

                        LockInfo lockInfo = (LockInfo) lockResult.resultData;

                        if (lockInfo != null){

                            boolean isLockedSaleBySeller = true;

                            //without permission to sell for other sellers, check whether another seller holds this table
                            if (configuration.getPosTypeConfiguration().lockSalesBySeller  && lockInfo.sellerId != 0 && lockInfo.sellerId != this.user.getSellerId() && !user.hasPermission(37))
                                isLockedSaleBySeller = false;

                            if (isLockedSaleBySeller){

                                RoomElement roomElement = getTableInfo(roomId, elementId);

                                if (configuration.getPosTypeConfiguration().askForCovers && !lockInfo.isOccupied)
                                    sendTableAvailableForWalkIn(roomId, elementId, roomElement.type != RoomItemType.BAR, roomElement);
                                else
                                    sendTableAvailableForWalkIn(roomId, elementId, false, roomElement);
                            }else{
                                String sellerName = this.daoSeller.getSellerName(lockInfo.sellerId, "");
                                sendException(MsgCloud.getMessage("LockedSaleBySeller") + ". " + sellerName);
                            }
                        }
                    }
                }else
                    sendException(MsgCloud.getMessage("HubServerUnreachable"));

            }else
                sendException(MsgCloud.getMessage("HubServerUnreachable"));

        });
        thread.start();

    }

    /**
     * Runs on a new thread and uses the same connectivity, lock and seller gates as makeWalkIn.
     * The release event is sent only when the table state code is -101; any other state, or a
     * missing state, reports CannotBeReleased.
     */
    public void releaseWalkIn(final int roomId, final int elementId){

        Thread thread = new Thread(() -> {

            if (configuration.getHubConfig().hubModel != 0 ||
                    ConnectionStatus.INSTANCE.isCloudServerOnLine() ){

                if (configuration.getHubConfig().hubModel != 1 ||
                        ConnectionStatus.INSTANCE.isNetServerOnLine()){

                    CommandResult stateResult = hubProxy.getTableStateSync(roomId, elementId);
                    CommandResult lockResult = hubProxy.getTableLockInfoSync(roomId, elementId);//verify there are no locked docs

                    if (isTableAvailable(lockResult)) {
                        LockInfo lockInfo = (LockInfo)lockResult.resultData;

                        if (lockInfo != null){

                            boolean isLockedSaleBySeller = true;

                            //without permission to sell for other sellers, check whether another seller holds this table
                            if (configuration.getPosTypeConfiguration().lockSalesBySeller && lockInfo.sellerId != 0 && lockInfo.sellerId != this.user.getSellerId() && !user.hasPermission(37))
                                isLockedSaleBySeller = false;

                            if (isLockedSaleBySeller){
                                TableState tableState = (TableState)stateResult.resultData;

                                if (tableState != null && tableState.state.state == -101) {
                                    sendTableAvailableForUnlockWalkIn(roomId, elementId);
                                }else
                                    sendException(MsgCloud.getMessage("CannotBeReleased"));
                            }else{
                                String sellerName = this.daoSeller.getSellerName(lockInfo.sellerId, "");
                                sendException(MsgCloud.getMessage("LockedSaleBySeller") + ". " + sellerName);
                            }
                        }
                    }
                }else
                    sendException(MsgCloud.getMessage("HubServerUnreachable"));
            }else
                sendException(MsgCloud.getMessage("HubServerUnreachable"));
        });
        thread.start();
    }

    /**
     * Builds one sale on hold for the table under a fresh random merge id, with the deposits and
     * covers given, and sends it to the hub as a single-element list.
     */
    public void createDocument(int roomId, int elementId, int customerId, BigDecimal cardDeposit, BigDecimal cashDeposit, int numCovers) {
        UUID mergeId = UUID.randomUUID();
        Document document = saleEditor.createSaleOnHoldForTable(mergeId, roomId, elementId, customerId, cardDeposit, cashDeposit, null, numCovers);
        List<Document> list = new ArrayList<>();
        list.add(document);
        hubProxy.setSaleOnHold(list, null, false);
    }

    /**
     * Starts the asynchronous load whose reply, onSaleOnHoldLoaded, removes the loaded documents.
     */
    public void unlockWalkIn(final int roomId, final int elementId) {
        hubProxy.getSaleOnHold(roomId, elementId);
    }

    /**
     * With state 140, a copy of the loaded documents is handed to removeSaleOnHold; any other
     * state sends the error message. The handler does not know who asked, so any asynchronous
     * getSaleOnHold on this HubProxy that ends in state 140 leads to removal.
     */
    @Override
    public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lockInfo, List<Document> documents, String errorMessage) {
        if (state.state == 140){
            //remove the document
            List<Document> documentsToRemove = new ArrayList<> (documents);

            hubProxy.removeSaleOnHold(documentsToRemove, true);
        } else
            sendException(errorMessage);
    }


    //--------------------------------------------------------------------------------------------
    // Events
    //
    //--------------------------------------------------------------------------------------------
    private void sendException(String errorMessage) {
        if (listener != null)
            listener.onException(new Exception(errorMessage));
    }

    private void sendTableOptionsAreChecked(boolean isTableLockedBySeller, int amountType, int tipsAmountType,
          boolean allowDepartmentSales, boolean allowDecimals, boolean changeTableMode, boolean isManualDiscount) {

        if (listener != null)
            listener.onTableOptionsAreChecked(isTableLockedBySeller, amountType, tipsAmountType, allowDepartmentSales, allowDecimals, changeTableMode, isManualDiscount);
    }

    /**
     * askForCovers carries the decision from openTable, which is already false for BAR elements
     * and for occupied tables.
     */
    private void sendTableAvailableForOpen(int roomId, int elementId, boolean askForCovers, RoomElement roomElement) {
        if (listener != null)
            listener.OnTableAvailableForOpen(roomId, elementId, askForCovers, roomElement);
    }

    private void sendTableAvailableForTotalize(int roomId, int elementId, UUID mergeDocumentGUID, boolean allowMultipleSales) {
        if (listener != null)
            listener.onTableAvailableForTotalize(roomId, elementId, mergeDocumentGUID, allowMultipleSales);
    }

    private void sendTableAvailableForSplit(int roomId, int elementId) {
        if (listener != null)
            listener.onTableAvailableForSplit(roomId, elementId);
    }

    private void sendTableAvailableForShift(int roomId, int elementId, boolean unlockTableAfterShift, double minAmount) {
        if (listener != null)
            listener.onTableAvailableForShift(roomId, elementId, unlockTableAfterShift, minAmount);
    }

    /**
     * The isBar parameter receives makeWalkIn's covers flag, which is false for BAR elements.
     */
    private void sendTableAvailableForWalkIn(int roomId, int elementId, boolean isBar, RoomElement roomElement) {
        if (listener != null)
            listener.onTableAvailableForWalkIn(roomId, elementId, isBar, roomElement);
    }

    private void sendTableAvailableForUnlockWalkIn(int roomId, int elementId) {
        if (listener != null)
            listener.onTableAvailableForUnlockWalkIn(roomId, elementId);
    }

    /**
     * Asks the hub DAO whether documents for this table are held locally.
     */
    public boolean tableHasLocalDocuments(int roomId, int elementId) {
        return daoHub.tableHasLocalDocuments(roomId, elementId);
    }

    /**
     * Lists the room ids in ownedTables order, duplicates included. Index i here pairs with index
     * i of getOwnedTablesIds.
     */
    public ArrayList<Integer> getOwnedTablesRoomIds() {
        ArrayList<Integer> ownedTablesRoomIds = new ArrayList<>();
        for (RoomItem roomItem : ownedTables) {
            ownedTablesRoomIds.add(roomItem.roomId);
        }
        return ownedTablesRoomIds;
    }

    public ArrayList<Integer> getOwnedTablesIds() {
        ArrayList<Integer> ownedTablesIds = new ArrayList<>();
        for (RoomItem roomItem : ownedTables) {
            ownedTablesIds.add(roomItem.elementId);
        }
        return ownedTablesIds;
    }

    /**
     * Loads schedules only once, while the list is empty, using the values of
     * getShiftSchedulesByWeekDay(0). Without a booking configuration the list stays empty,
     * durations are -1, and setTableReservationState skips its reconciling step.
     */
    public void initializeCLSchedulesIfNecessary() {
        if (schedules.isEmpty())
            if(configuration.getBookingConfiguration() !=null){
                schedules.addAll(configuration.getBookingConfiguration().getShiftSchedulesByWeekDay(0).values());
            }
    }

    /**
     * Fetches only rooms that are not cached yet; the result is stored by onRoomOcupationLoaded.
     * For a cached room, the editor listener is told at once on the caller's thread.
     */
    public void getRoomOccupation(int roomId, UUID serviceId) {

        if(mustLoadRoomDocuments(roomId)){
            salesOnHoldService.getRoomOccupation(roomId, serviceId);
        }else{
            if(roomEditorListener != null)
                roomEditorListener.onRoomOcupationLoaded();
        }
    }

    /**
     * Empties the caller's list, which therefore has to be mutable. [3, 5] loads room 3 and then
     * room 5 and leaves []. A null result is not cached, so that room is still fetched next time.
     */
    public void getRoomsOccupationSync(List<Integer> roomIds, UUID serviceId){
        for(int i = roomIds.size(); i>0;i--){
            Integer roomId = roomIds.get(0);
            // Passing an Integer selects remove(Object), which drops the first equal element, the
            // one just read.
            roomIds.remove(roomId);
            DocumentHeaderList list = null;
            if(roomId!=null && mustLoadRoomDocuments(roomId))
                list = salesOnHoldService.getRoomOccupationSync(roomId, serviceId);
            if(list!=null)
                roomDocuments.put(roomId, list);
        }
    }

    /**
     * Ignores the cache; the reply overwrites the room's entry in onRoomOcupationLoaded.
     */
    public void getRoomOccupationForced(int roomId, UUID serviceId) {
        salesOnHoldService.getRoomOccupation(roomId, serviceId);
    }

    private boolean mustLoadRoomDocuments(int roomId){
        return !roomDocuments.containsKey(roomId);
    }

    /**
     * Stores the headers, possibly replacing an earlier entry, and then tells the editor listener.
     */
    @Override
    public void onRoomOcupationLoaded(int roomId, DocumentHeaderList documentHeaderList) {
        roomDocuments.put(roomId, documentHeaderList);
        roomEditorListener.onRoomOcupationLoaded();
    }

    /**
     * The update arrives asynchronously and is forwarded by onHioPayLockUpdated.
     */
    public void setHioPayLockRoomElement(int roomId, int elementId, boolean isHioPayLocked) {
        salesOnHoldService.setHioPayLockRoomElement(roomId, elementId, isHioPayLocked);
    }

    @Override
    public void onHioPayLockUpdated(int roomId, int elementId) {
        if(listener != null){
            listener.onHioPayLockUpdated(roomId, elementId);
        }
    }

    /**
     * The update arrives asynchronously and is forwarded by onWaiterRequestedUpdated.
     */
    public void setWaiterRequestedRoomElement(int roomId, int elementId, boolean isWaiterRequested) {
        salesOnHoldService.setWaiterRequestedRoomElement(roomId, elementId, isWaiterRequested);
    }

    @Override
    public void onWaiterRequestedUpdated(int roomId, int elementId) {
        if(listener != null){
            listener.onWaiterRequestedUpdated(roomId, elementId);
        }
    }



    //--------------------------------------------------------------------------------------------
    // Not used
    //
    //--------------------------------------------------------------------------------------------
    @Override
    public void onRoomStateLoaded(List<RoomElementState> roomElementStates, boolean success) {
    }

    /**
     * The listener interfaces require these methods; the events listed from here on are ignored by
     * this controller.
     */
    @Override
    public void onServiceActive() {
    }

    @Override
    public void onTableStateLoaded(RoomElementState roomElementState, LockInfo lockInfo) {
    }

    @Override
    public void onSaleHeadersLoaded(List<DocumentHeader> headers) {
    }

    @Override
    public void onSalesHistoryLoaded(boolean success, CashCountSalesHistory cashCountSalesHistory, String errorMessage) {
    }

    @Override
    public void onSaleInfoLoaded(String message, SaleOnHoldInfo saleOnHoldInfo) {
    }

    @Override
    public void onSalesOnHoldHeadersLoaded(boolean success, List<DocumentHeader> headers, String errorMessage) {
    }

    @Override
    public void onSalesCountBySellerLoaded(List<DocumentCount> salesCountBySellerList) {
    }

    @Override
    public void onSalesOnHoldCounted(boolean success, CashCountSalesOnHold cashCountSalesOnHold, String errorMessage) {
    }

    @Override
    public void onAllRoomsStateLoaded(List<RoomElementState> allRoomsStates, boolean success) {
    }

    @Override
    public void onPendingSalesDeleted() {
    }

    @Override
    public void onPosLocksDeleted() {
    }

    @Override
    public void onTableStateLoaded(boolean success, TableState tableState, String message) {
    }

    @Override
    public void onAllTableStatesLoaded(TableStateList tableStateList) {
    }

    @Override
    public void onSalesLoaded(int sellerId, LockInfo sellerLockInfo, LockInfo tableLockInfo, List<Document> saleList, int posId) { }

    @Override
    public void onSalesSetOnHold() {

    }

    @Override
    public void onTableQRLoaded(boolean successful, String message, String tableId) {

    }

    @Override
    public void onQrIdLoaded(String qrId) {

    }

    @Override
    public void onNextAliasLoaded(String nextAlias) {

    }

    @Override
    public void onSalesOnHoldChecked(int sellerId, boolean hasSalesOnHold) {

    }

    @Override
    public void onSaleInfoLoaded(boolean success, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {

    }

    @Override
    public void onTableUnlocked(SaleOnHoldState state, String errorMessage) {
    }

    @Override
    public void onSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo newSale, String errorMessage) {
    }

    @Override
    public void onSaleOnHoldRemoved(SaleOnHoldState state, SaleOnHoldInfo removedSale, String errorMessage) {
    }

    @Override
    public void onCommentsSaved(boolean success) {
    }

    @Override
    public void onSalesDeleted(List<Document> salesToDelete) {
    }

    @Override
    public void onSalesDeletedFailed(List<Document> remainingHeaders) {
    }

    @Override
    public void onTableUnlocked(int roomId, int tableId) {
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String additionalMessage) {
    }

    @Override
    public void onNextAliasLoaded(boolean success, String nextAlias) {
    }

    @Override
    public void onSaleGuidsOfPosLoaded(List<DocumentGuid> posDocumentGuidList) {
    }

    @Override
    public void onDebugNetwork(long responseTime, String errorMessage, boolean success, String url) {

    }

    /**
     * The QR result that reaches the screen goes through onTableQRAssigned instead.
     */
    @Override
    public void onQRIdAssigned(QrData qrData) {

    }

    /** Forgets the tables' reservation information: owned and reserved tables and the rooms' cached documents. */
    public void clearInformationOnTables() {
        // Once the cache is cleared, mustLoadRoomDocuments is true for every room, so the next
        // getRoomOccupation fetches from the service again.
        ownedTables.clear();
        reservedTables.clear();
        roomDocuments.clear();
    }
}
