/*
 * Turns sales into kitchen-screen orders in two stages. First, a snapshot of the sale is taken
 * before editing, and the edited sale is diffed against it. The resulting lines are filtered by
 * situation and stored as kitchen screen documents inside a database transaction. Second, a
 * background pass reads the stored documents, picks each screen's lines by IP and sends them,
 * deleting a document once no send failed; in the Android HioScreen setup failed sends are
 * uploaded to the cloud service instead. The expected call order is initialize, then one of the
 * spooler methods, then shipToScreens, with startSaleList and its negation flag as state shared
 * between those calls.
 */
package icg.tpv.business.models.kitchenScreen;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.hioscreen.Order;
import icg.tpv.entities.hioscreen.Orders;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.kitchenScreen.KitchenScreenShipResult;
import icg.tpv.entities.log.LogTpv;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.situation.SituationByTableList;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.cloud.central.events.OnHioScreenOrderImportedListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.other.IKitchenScreenService;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.kitchenPrint.DaoKitchenPrint;
import icg.tpv.services.kitchenScreen.DaoHioScreen;
import icg.tpv.services.kitchenScreen.DaoKitchenScreen;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.room.DaoRoom;
import icg.tpv.services.sale.DaoSale;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class KitchenScreenManager implements OnHioScreenOrderImportedListener{

    private OnKitchenScreenManagerListener listener;
    /**
     * Snapshot of the sale's split documents taken by initialize. It is set to null after a
     * successful send, so a later send without a new initialize stores the full sale instead of a
     * difference. An empty list likewise means there is no snapshot to subtract.
     */
    private List<Document> startSaleList = null;
    /**
     * Set once the snapshot's units have been negated. A retry after a failed send reuses the same
     * snapshot, and negating it a second time would turn the subtraction back into an addition.
     */
    private boolean isStartSaleListNegated = false;
	private final DaoSale daoSale;
	private final DaoProduct daoProduct;
	private final DaoKitchenScreen daoKitchenScreen;
    private final DaoRoom daoRoom;
    private final DaoHub daoHub;
    private final DaoHioScreen daoHioScreen;
    private final DaoKitchenPrint daoKitchenPrint;
    private final IConfiguration configuration;
    public GlobalAuditManager globalAudiManager;
    /**
     * isShipping marks a running ship worker and isShipmentPending asks it for one more pass; both
     * are read and written by the worker thread outside the instance lock.
     */
    private volatile boolean isShipping = false;
    private volatile boolean isShipmentPending = false;
    /**
     * Fallback kitchen document number, kept between 1 and 99; see insertKitchenScreenDocument for
     * how it competes with the store's next id.
     */
    private int lastNumber = 1;

    private final ConfigService configService;
    private final IKitchenScreenService androidService;
    private final HioScreenService hioScreenService;

    @Inject
    public KitchenScreenManager(DaoSale daoSale, DaoProduct daoProduct, DaoRoom daoRoom, IConfiguration configuration,
                                DaoKitchenScreen daoKitchenScreens, DaoHioScreen daoHioScreen, IKitchenScreenService androidService,
                                DaoKitchenPrint daoKitchenPrint, DaoHub daoHub, GlobalAuditManager globalAudiManager) {
        this.daoSale = daoSale;
        this.daoProduct = daoProduct;
        this.daoKitchenScreen = daoKitchenScreens;
        this.daoRoom = daoRoom;
        this.daoHub = daoHub;
        this.daoHioScreen = daoHioScreen;
        this.daoKitchenPrint = daoKitchenPrint;
        this.configuration = configuration;
        this.globalAudiManager = globalAudiManager;

        // The cloud service objects are built from the local configuration, and the Android screen
        // service receives the shop and database ids before any order can be sent through it.
        this.configService = new ConfigService(configuration.getLocalConfiguration());
        this.androidService = androidService;
        this.androidService.setShopId(configuration.getShop().shopId);
        this.androidService.setDatabaseId(configuration.getLocalConfiguration().customerId);

        this.hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
        HUBConfig hubConfig = configuration.getHubConfig();
        // The HioScreen net server is switched on only when hioScreenHubModel is 1; this manager
        // then receives import results through onOrdersImported, showError and onError.
        hioScreenService.configureHSNetServer(hubConfig.hioScreenHubModel == 1, hubConfig.hioScreenNetServiceParams.getIPAddress(),
                hubConfig.hioScreenNetServiceParams.getPort());
        hioScreenService.setOnHioScreenOrderImportedListener(this);
    }

    public boolean isActive() {
        // The Android HioScreen setup counts as active on its own; otherwise module 8 must be
        // active and at least one kitchen screen must be configured.
        if (daoHioScreen.isAndroidHioScreenConfigured()) {
            return true;
        }
        return configuration.getPos().isModuleActive(8) && //If module is not active no more actions are needed
            configuration.getKitchenScreens() != null && !configuration.getKitchenScreens().isEmpty();
    }

    private IKitchenScreenService getHioScreenService() {
        return androidService;
    }

    private List<KitchenScreenDevice> getKitchenScreenDevices() {
        // Devices come from the HioScreen store in the Android setup and from the configuration
        // otherwise, matching the source that isActive checked.
        if (daoHioScreen.isAndroidHioScreenConfigured()) {
            return daoHioScreen.getKitchenScreens();
        }
        return configuration.getKitchenScreens();
    }

    private int getKitchenSituationsCount() {
        // The larger of both counts; executeShipToScreens skips any device whose situation number
        // exceeds it.
        return Math.max(daoHioScreen.getHioScreenDevicesCount(), configuration.getKitchenSituationCount());
    }

    public void setOnKitchenScreenManagerListener(OnKitchenScreenManagerListener listener){
        this.listener = listener;
    }

    /**
     * Must run before the sale is edited: it loads every split document of the sale as it stands
     * now, so the later send can store only the change. Documents for which isTQuioskSubtotal
     * holds are left out and default products are stripped. A sale without split documents gives
     * an empty snapshot, and failures are reported to the listener rather than thrown.
     */
    public void initialize(UUID saleId) {
        try {
            if (isActive()) {
                List<UUID> saleIds = daoSale.getSaleIdsOfSplitBySaleId(saleId);
                if (!saleIds.isEmpty()) {
                    startSaleList = new ArrayList<>();
                    isStartSaleListNegated = false;
                    Document doc;
                    for (UUID id : saleIds) {
                        doc = daoSale.getSaleForKitchenPrint(id);
                        if (!isTQuioskSubtotal(doc)) {
                            ignoreDefaultProducts(doc);
                            startSaleList.add(doc);
                        }
                    }
                }
                else {
                    clear();
                }
            }
        }catch (Exception ex){
            String errorMsg = ex.getMessage() != null? ex.getMessage() : "Initialize exception";
            sendException(new Exception("Kitchen screens process: " + errorMsg));
        }
    }

    private void ignoreDefaultProducts(Document doc){
        // Stepping i back after a removal re-checks the line that moved into slot i. With lines A
        // and B both default and C not, A goes at index 0, B then sits at index 0 and goes too,
        // and only C stays.
        for (int i = 0; i < doc.getLines().size(); i++) {
            if(doc.getLines().get(i).isDefaultProduct){
                doc.getLines().remove(i);
                i--;
            }
        }
    }

    public void clear(){
        startSaleList = new ArrayList<>();
        isStartSaleListNegated = false;
    }

    /**
     * Retries up to ten times, so at most eleven attempts; returns false when inactive or when the
     * last attempt failed.
     */
    public boolean sendSaleToSpooler(UUID saleId, UUID splitTableUUID){
      return sendSaleToSpoolerPrivate(saleId, splitTableUUID, 10);
    }

    private boolean sendSaleToSpoolerPrivate(UUID saleId, UUID splitId, int retryCount) {
        boolean success = false;
        try {
            if (isActive()) {
                List<Document> saleList = new ArrayList<>();
                List<UUID> saleIds = daoSale.getSaleIdsOfSplitBySaleId(saleId);
                // When the sale id finds no split documents, the split id is used as the lookup
                // key instead.
                if (saleIds.isEmpty() && splitId != null) {
                    saleIds = daoSale.getSaleIdsOfSplitBySplitId(splitId);
                }
                for (UUID id : saleIds) {
                    Document doc = daoSale.getSaleForKitchenPrint(id);
                    saleList.add(doc);
                }
                //calculate the differences from the start to the end of the process
                //only when there is previous data in startSaleList
                if (startSaleList != null && !startSaleList.isEmpty()) {
                    calculateSaleListDifferences(startSaleList, saleList);
                }

                // From here saleList holds the new documents with the negated snapshot folded in,
                // so units are differences rather than totals.
                List<KitchenScreenLine> kitchenScreenLines = calculateKitchenLines(saleList);

                // The three filters only clear flags in each line's situation array in place; they
                // run before filterKitchenLines and before the database insert.
                discardSituationsByPos(kitchenScreenLines);
                discardSituationsByTableRanges(kitchenScreenLines);
                discardSituationsByShifts(kitchenScreenLines);

                //Delete lines already sent to all screens
                filterKitchenLines(kitchenScreenLines);

                // Throws after rolling back, which drives the retry in the catch below. The retry
                // rereads the sale from the store, while the already negated snapshot is not
                // negated again.
                insertUpdateCommonKitchenLines(kitchenScreenLines, saleList, false);

                // After storing, a document for which isTQuioskSubtotal holds (hubSaleStateId 6)
                // has its hub sale state cleared.
                if (!saleList.isEmpty() && isTQuioskSubtotal(saleList.get(0))) {
                    daoSale.clearHubSaleStateOfSale(String.valueOf(saleList.get(0).getHeader().getDocumentId()));
                }
                // Clearing the snapshot ends the edit session; only a successful store reaches
                // this line.
                startSaleList = null;
                success = true;
            }
        } catch (Exception ex) {
            // Recursion with a decremented count; only the exception of the last attempt reaches
            // the listener.
            if (retryCount > 0) {
                return sendSaleToSpoolerPrivate(saleId, splitId, --retryCount);
            }
            sendException(ex);
        }

        return success;
    }

    /**
     * Same pipeline as sendSaleToSpooler, but fed with one given document instead of reading the
     * sale's splits, and with alias assignment switched on.
     */
    public boolean sendSaleToSpoolerFromDocument(Document doc) {
        return sendSaleToSpoolerFromDocument(doc, 10);
    }

    private boolean sendSaleToSpoolerFromDocument(Document doc, int retryCount) {
        boolean success = false;
        try {
            if (isActive()) {
                List<Document> saleList = new ArrayList<>();

                // The list holds new Document(doc) rather than the caller's object, because
                // differencing adds lines to and removes lines from the documents in this list.
                saleList.add(new Document(doc));

                //calculate the differences from the start to the end of the process
                //only when there is previous data in startSaleList
                if (startSaleList != null && !startSaleList.isEmpty()) {
                    calculateSaleListDifferences(startSaleList, saleList);
                }

                List<KitchenScreenLine> kitchenScreenLines = calculateKitchenLines(saleList);

                discardSituationsByPos(kitchenScreenLines);
                discardSituationsByTableRanges(kitchenScreenLines);
                discardSituationsByShifts(kitchenScreenLines);

                //Delete lines already sent to all screens
                filterKitchenLines(kitchenScreenLines);

                // With assignAlias true, a header whose alias is empty gets serie and number
                // joined by '-' before it is stored.
                insertUpdateCommonKitchenLines(kitchenScreenLines, saleList, true);
                startSaleList = null;
                success = true;
            }
        } catch (Exception ex) {
            if (retryCount > 0) {
                return sendSaleToSpoolerFromDocument(doc, retryCount - 1);
            }
            sendException(ex);
        }
        return success;
    }

    public void setDocumentAliasIfNotSet(long numericSaleId, String alias){
        try {
            // The last argument tells the store whether the alias parses as a UUID.
            if(isActive())
                daoKitchenScreen.updateKitchenScreenDocumentAlias(numericSaleId, alias, UuidUtils.isValidUUID(alias));
        }catch (Exception ex){
            this.sendException(ex);
        }
    }

    /**
     * Coalesces ship requests: each call raises the pending flag, and a new thread starts only
     * when no worker is running. The worker clears the flag before each pass, so calls arriving
     * during a pass cause one more pass instead of a second thread.
     */
    public synchronized void shipToScreens() {
        if (isActive()) {
            isShipmentPending = true;
            if (!isShipping) {
                isShipping = true;
                new Thread(() -> {
                    isShipping = true;
                    while (isShipmentPending) {
                        isShipmentPending = false;
                        executeShipToScreens();
                    }
                    isShipping = false;
                }).start();
            }
        }
    }

    /**
     * posSituations holds one character per situation, and a '1' keeps that situation for this
     * POS; the filter applies only when the string contains a '1'. For "0110", a line flagged for
     * situations 1, 2 and 5 keeps only situation 2: situation 1 is '0' and situation 5 lies beyond
     * the string.
     */
    private void discardSituationsByPos(List<KitchenScreenLine> kitchenScreenLines) {
        String posSituations = configuration.getPosConfiguration().situations;
        if (posSituations != null && !posSituations.isEmpty() && posSituations.contains("1")) {
            int situationsCount = posSituations.length();
            boolean[] posBoolSituations = new boolean[situationsCount];

            int counter = 0;
            for (char situationChar : posSituations.toCharArray()) {
                posBoolSituations[counter++] = situationChar == '1'? true : false;
            }

            boolean[] kitchenLineSituations;
            for (KitchenScreenLine screenLine : kitchenScreenLines) {
                kitchenLineSituations = screenLine.getSituations();
                counter = 0;
                for (boolean kitchenLineSituation : kitchenLineSituations) {
                    if (kitchenLineSituation && !(counter  < situationsCount && posBoolSituations[counter])) {
                        kitchenLineSituations[counter] = false;
                    }
                    counter++;
                }
            }
        }
    }

    /**
     * A situation stays only if isSituationValid accepts it for the line's room and table.
     * Situation numbers are 1-based, so number n is array slot n-1.
     */
    private void discardSituationsByTableRanges(List<KitchenScreenLine> kitchenLines) {
        SituationByTableList situationByTableList = new SituationByTableList();
        situationByTableList.addAll(daoKitchenPrint.getSituationByTableList());

        boolean[] situations;
        for (KitchenScreenLine line : kitchenLines) {
			situations = line.getSituations();
			int situationNumber = 1;
			for (boolean situation : situations) {
				if (situation) {
                    if (!situationByTableList.isSituationValid(situationNumber, line.roomId, line.tableId)) {
                        situations[situationNumber - 1] = false;
                    }
				}
				situationNumber++;
			}
		}
    }

    /**
     * The list holds the 1-based situation numbers allowed now, and every other slot is cleared;
     * for [1, 3] only slots 0 and 2 can stay set. A null or empty list leaves the lines untouched.
     */
    private void discardSituationsByShifts(List<KitchenScreenLine> kitchenLines) {
        List<Integer> situationsWithShift = daoKitchenPrint.getSituationsByShift();

        if (situationsWithShift != null && !situationsWithShift.isEmpty()) {
            for (KitchenScreenLine screenLine : kitchenLines) {
                boolean[] situations = screenLine.getSituations();
                for (int i = 0; i < situations.length; i++) {
                    if (!situationsWithShift.contains(i + 1)) {
                        situations[i] = false;
                    }
                }
            }
        }
    }

    /**
     * Runs on the ship worker thread. Each stored kitchen document with a non-blank alias is
     * reloaded with its lines, trimmed, grouped and sent screen by screen. Screens that fail in
     * local mode are skipped for the rest of the pass and reported at the end. An exception ends
     * the pass and goes to the listener.
     */
    private void executeShipToScreens() {
        try {
            boolean isCloudServiceEnabled = daoHioScreen.isAndroidHioScreenConfigured();
            Map<String, String> damagedScreens = new HashMap<>();
            KitchenScreenDocument kitchenDocument;

            for (KitchenScreenDocument kitchenScreenDocument : daoKitchenScreen.getKitchenScreenDocumentHeaders()) {
                // Documents with a blank alias are skipped and stay stored.
                if (!kitchenScreenDocument.getAlias().trim().equals("")) {
                    kitchenDocument = kitchenScreenDocument;
                    List<KitchenScreenLine> kitchenScreenLines = daoKitchenScreen.getKitchenScreenLines(kitchenDocument.kitchenScreenDocumentId);

                    if (isCloudServiceEnabled) {
                        // In the Android HioScreen setup the document also carries the sale's
                        // cover count.
                        kitchenDocument.coverCount = daoKitchenScreen.getCoverCountFromSale(kitchenDocument.saleId);

                        //remove repeated sale lines and lines that must not be sent to HioScreen
                        List<UUID> excludedDeferredLineList = new ArrayList<>();
                        KitchenScreenLine kitchenScreenLine;
                        for (int i = 0; i < kitchenScreenLines.size(); i++) {
                            kitchenScreenLine = kitchenScreenLines.get(i);

                            // A line with kitchen order 0 is moved to order 1, and the alias
                            // separator " - " becomes "/", so a bar alias such as "3 - Bar.7" is
                            // sent as "3/Bar.7".
                            if (kitchenScreenLine.kitchenOrder == 0) {
                                kitchenDocument.setAlias(kitchenDocument.getAlias().replace(" - ", "/"));
                                kitchenScreenLine.kitchenOrder = 1;
                            }

                            // Only the first line for each sale line id is kept; later lines with
                            // that id are removed, as are lines the local configuration excludes
                            // for HioScreen. Excluded lines do not record their id, and stepping i
                            // back re-checks the line that moved into the removed slot.
                            if(excludedDeferredLineList.contains(kitchenScreenLine.saleLineId)
                                    || configuration.getLocalConfiguration().doNotSendLineToHioScreen(kitchenScreenLine, configuration.getPos())) {
                                kitchenScreenLines.remove(i);
                                i--;
                            } else {
                                excludedDeferredLineList.add(kitchenScreenLine.saleLineId);
                            }
                        }
                    }

                    //save the kitchenScreen lines' modifiers in memory
                    for (KitchenScreenLine screenLine : kitchenScreenLines) {
                        // Each line gets its stored modifiers before filtering and grouping, so
                        // the lines sent to the screens include them.
                        screenLine.setModifiers(daoKitchenScreen.getKitchenScreenLineModifiers(screenLine.kitchenScreenLineId));
                    }

                    //delete the lines that are in all kitchen screens
                    filterKitchenLines(kitchenScreenLines);

                    //group lines except the ones from a room screen only when the sale hasn't been closed yet (only extra orders or going to extra orders)
                    if (!configuration.getPosTypeConfiguration().useRoomScreen || daoSale.existsClosedDocument(kitchenDocument.saleId) || daoSale.isDirectSale(kitchenDocument.saleId)) {
                        // groupKitchenLines empties the list it receives and returns a new one,
                        // hence the reassignment.
                        kitchenScreenLines = groupKitchenLines(kitchenScreenLines);
                    }

                    //Delete sent lines from every kitchen screen and save it in a document for the daoKitchenScreen
                    List<KitchenScreenDevice> kitchenScreenDevices = getKitchenScreenDevices();

                    boolean isOrderSentToAllScreens = true;
                    boolean isCloudCommandUploaded = false;
                    for (KitchenScreenDevice kitchenScreen : kitchenScreenDevices) {
                        // A device is tried only if its situation number is within
                        // getKitchenSituationsCount and its IP has not failed earlier in this
                        // pass.
                        if (kitchenScreen.situation <= getKitchenSituationsCount() && !damagedScreens.containsKey(kitchenScreen.getIpAddress())) {
                            // Fills kitchenDocument with just the lines routed to this IP; a
                            // screen with no such lines is not contacted.
                            prepareKitchenDocumentForScreen(kitchenScreen.getIpAddress(), kitchenDocument, kitchenScreenLines);

                            if (!kitchenDocument.getLines().isEmpty()) {
                                // In the Android setup with hub model 1,
                                // daoHub.initializeOrderNumber runs on the document and its lines
                                // before each send.
                                if (isCloudServiceEnabled && configuration.getHubConfig() != null && configuration.getHubConfig().hubModel == 1) {
                                    daoHub.initializeOrderNumber(kitchenDocument, kitchenScreenLines);
                                }

                                KitchenScreenShipResult shipResult = getHioScreenService().sendOrder(kitchenScreen.getIpAddress(), kitchenScreen.port, kitchenDocument);
                                // A failure logs entry 251 and keeps the stored document. In local
                                // mode the IP is marked damaged with the service's message. In the
                                // Android setup the document is uploaded once per document, when
                                // the cloud server is online or the hub uses the HioScreen net
                                // server.
                                if (!shipResult.isOk) {
                                    saveHSLog(251, null, kitchenScreen.getIpAddress());
                                    isOrderSentToAllScreens = false;
                                    if (!isCloudServiceEnabled) {
                                        damagedScreens.put(kitchenScreen.getIpAddress(), shipResult.errorMessage);
                                    } else if ((ConnectionStatus.INSTANCE.isCloudServerOnLine() || (configuration.getHubConfig() != null && configuration.getHubConfig().usesHioScreenNetServer())) && !isCloudCommandUploaded) {
                                        uploadKitchenOrdersToInternet(kitchenDocument);
                                        isCloudCommandUploaded = true;
                                    }
                                } else {
                                    // On success, entry 250 is logged and this IP is dropped from
                                    // each line's screen list in memory.
                                    saveHSLog(250, kitchenDocument, kitchenScreen.getIpAddress());
                                    //Clean sent lines from memory
                                    for (KitchenScreenLine line : kitchenScreenLines) {
                                        // The break right after remove stops iterating the list
                                        // that was just changed, which keeps the for-each loop
                                        // from failing with a ConcurrentModificationException.
                                        for (String ip : line.getScreenIPs()) {
                                            if (ip.equals(kitchenScreen.getIpAddress())) {
                                                line.getScreenIPs().remove(ip);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //Delete the data sent to all kitchen screens
                    if (isOrderSentToAllScreens) {
                        deleteDataSentToKitchenScreens(kitchenDocument);
                    }
                }
            }
            // Screens that failed in local mode are reported once per pass through
            // sendDamagedScreens.
            if (!damagedScreens.isEmpty()) {
                sendDamagedScreens(damagedScreens);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * docs must hold at least one document. The lines of all documents are merged into the first
     * one's change. The change is uploaded only when some screen failed while the cloud server was
     * online. Errors go to the listener.
     */
    public void executeChangeTable(final List<Document> docs, final String newTableName) {
        if (isActive()) {
            // The change runs on its own thread and does nothing unless the Android HioScreen
            // setup is configured.
            new Thread(() -> {
                if (daoHioScreen.isAndroidHioScreenConfigured()) {
                    boolean isOrderSentToAllScreens = true;
                    try {
                        KitchenScreenChangeTable modifiedOrder = KitchenScreenChangeTable.createFromDocument(docs.get(0), newTableName);
                        // Lines of the documents after the first are appended to the first
                        // document's change, so each screen receives a single change-table order.
                        for (int i = 1; i < docs.size(); i++) {
                            KitchenScreenChangeTable otherDocChangeTable = KitchenScreenChangeTable.createFromDocument(docs.get(i), newTableName);
                            modifiedOrder.lines.addAll(otherDocChangeTable.lines);
                        }

                        List<KitchenScreenDevice> kitchenScreenDevices = getKitchenScreenDevices();
                        for (KitchenScreenDevice kitchenScreen : kitchenScreenDevices) {
                            KitchenScreenShipResult result = getHioScreenService().changeTable(kitchenScreen.getIpAddress(), kitchenScreen.port, modifiedOrder);
                            if (!result.isOk && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                                isOrderSentToAllScreens = false;
                            }
                        }

                        if (!isOrderSentToAllScreens) {
                            hioScreenService.uploadChangeTableToInternet(modifiedOrder);
                        }
                    } catch (Exception ex) {
                        sendException(ex);
                    }
                }
            }).start();
        }
    }

    /**
     * Wraps the kitchen document as a single Order for this shop and hands it, together with the
     * document, to the cloud service, whose import callbacks land in this class; entry 252 is
     * logged.
     */
    private void uploadKitchenOrdersToInternet(KitchenScreenDocument kitchenDocument) {
        Orders orders = new Orders(new ArrayList<>());
        orders.getList().add(Order.createFromKitchenDocument(configuration.getShop().shopId, kitchenDocument));
        hioScreenService.importHioScreenOrders(orders, kitchenDocument);

        this.saveHSLog(252, kitchenDocument, "");
    }

    /**
     * The type selects the message: 250 is a send to deviceIP with the document summary, 251 a
     * failed send, and 252 a cloud upload. kitchenDocument is null only for 251, which does not
     * read it; any other type saves the log without data.
     */
    private void saveHSLog(int type, KitchenScreenDocument kitchenDocument, String deviceIP) {
        LogTpv logTpv = new LogTpv();
        logTpv.setDate(new Date());
        logTpv.type = type;
        switch (type) {
            case 250:
                logTpv.setData("Document sent to " + deviceIP + "\n" + getKitchenDocumentJSON(kitchenDocument));
                break;
            case 251:
                logTpv.setData("Unable to send to " + deviceIP);
                break;
            case 252:
                logTpv.setData("Document sent to CLOUD\n" + getKitchenDocumentJSON(kitchenDocument));
                break;
        }
        configService.saveLog(logTpv);
    }

    /**
     * Builds plain text: "Sale: " and the sale id, then one line per kitchen line with its units,
     * a space and its name.
     */
    private String getKitchenDocumentJSON(KitchenScreenDocument kitchenDocument) {
        StringBuilder sb = new StringBuilder();
        sb.append("Sale: ");
        sb.append(kitchenDocument.saleId);
        for (KitchenScreenLine line : kitchenDocument.getLines()) {
            sb.append("\n");
            sb.append(line.units);
            sb.append(" ");
            sb.append(line.name);
        }
        return sb.toString();
    }

    /**
     * Removes every stored kitchen screen document when active; errors go to the listener instead
     * of being thrown.
     */
    public void deleteAllKitchenDocuments() {
        try {
            if(isActive()) {
                daoKitchenScreen.deleteAllKitchenScreenDocuments();
            }
        }catch (Exception ex){
            this.sendException(ex);
        }
    }

    /**
     * Only the document id is used to delete the stored document and its data.
     */
    private void deleteDataSentToKitchenScreens(KitchenScreenDocument kitchenDocument) throws ConnectionException {
        daoKitchenScreen.deleteKitchenScreenDocument(kitchenDocument.kitchenScreenDocumentId);
    }

    /**
     * The same KitchenScreenDocument object is reused for every screen, so its lines are reset and
     * refilled with the shared line objects routed to deviceIp. The break adds a line once even if
     * the IP appears twice in its list.
     */
    private void prepareKitchenDocumentForScreen(String deviceIp, KitchenScreenDocument kitchenDocument, List<KitchenScreenLine> allDocumentLines) {
		kitchenDocument.setLines(null);
        for (KitchenScreenLine screenLine : allDocumentLines) {
            for (String ip : screenLine.getScreenIPs()) {
                if (ip.equals(deviceIp)) {
                    kitchenDocument.getLines().add(screenLine);
                    break;
                }
            }
        }
	}

	/**
	 * Drops lines for which isSentToAllScreens holds; removing through the iterator keeps the walk
	 * valid while the list shrinks.
	 */
	private void filterKitchenLines(List<KitchenScreenLine> kitchenLines) {
        Iterator<KitchenScreenLine> itr = kitchenLines.iterator();
        KitchenScreenLine screenLine;
        while (itr.hasNext()) {
            screenLine = itr.next();

            if (screenLine.isSentToAllScreens()) {
                itr.remove();
            }
        }
	}

	/**
	 * The document id normally comes from the store, but while lastNumber is at or above that id
	 * the counter is used and advanced, wrapping to 1 once it reaches 100. With a store id of 5
	 * and lastNumber 7, the id is 7 and lastNumber becomes 8. With lastNumber 99, the id is 99 and
	 * lastNumber restarts at 1.
	 */
	private int insertKitchenScreenDocument(Connection con, Document doc) throws ConnectionException {
        String alias = buildAlias(doc.getHeader());
        if (alias == null) alias = "";

        int kitchenScreenDocumentId = daoKitchenScreen.getNextKitchenScreenDocumentId(con);
        if(this.lastNumber >= kitchenScreenDocumentId) {
            kitchenScreenDocumentId = this.lastNumber++;
            if(this.lastNumber >= 100) this.lastNumber = 1;
        }

        // Service types 2, 3, 4, 6 and 7 are stored with the kitchen service type flag set; any
        // other value clears it.
        boolean isKitchenServiceType = doc.getHeader().serviceTypeId == 2 ||doc.getHeader().serviceTypeId == 3 ||
                doc.getHeader().serviceTypeId == 4 ||doc.getHeader().serviceTypeId == 6 ||
                doc.getHeader().serviceTypeId == 7;
        daoKitchenScreen.insertKitchenScreenDocument(con, kitchenScreenDocumentId, doc.getHeader().numericId, doc.getHeader().cashierId,
                alias, doc.getHeader().getDocumentId(), isKitchenServiceType);

        return kitchenScreenDocumentId;
    }

    /**
     * Refreshes only the cashier and alias of an existing document; its id and lines are
     * untouched.
     */
    private void updateKitchenScreenDocument(Connection con, int kitchenScreenDocumentId, Document doc) throws ConnectionException {
        String alias = buildAlias(doc.getHeader());
        if (alias == null) alias = "";

        daoKitchenScreen.updateKitchenScreenDocument(con, kitchenScreenDocumentId, doc.getHeader().cashierId, alias);
    }

    /**
     * Table sales on a bar element get "roomId - elementName.alias", so room 3, element Bar and
     * alias 7 give "3 - Bar.7"; other table sales use getRoomAndTable. Sales without a table use
     * the delivery locator when it is non-empty, else the header alias, which may be null, so
     * callers turn null into "".
     */
    private String buildAlias(DocumentHeader header) throws ConnectionException {
        String alias;
        if (header.tableId > 0) {
            RoomElement re = daoRoom.getRoomElement(header.roomId, header.tableId);

            boolean isBarTable = re != null && RoomItemType.isBar(re.type);
            if (isBarTable){
                alias = header.roomId + " - " + re.name + "." +header.alias;
            } else{
                alias = header.getRoomAndTable();
            }
        } else {
            if (header.deliveryLocator == null || header.deliveryLocator.isEmpty()) {
                alias = header.alias;
            } else {
                alias = header.deliveryLocator;
            }
        }
        return alias;
    }

    /**
     * Each line gets a fresh id from the store within the caller's transaction and is tied to the
     * document. The alias is reread per line through the same connection, so it reflects the
     * insert or update made just before.
     */
    private void insertKitchenScreenLines(Connection con, int kitchenScreenDocumentId, List<KitchenScreenLine> kitchenScreenLines) throws ConnectionException {
		for(KitchenScreenLine line: kitchenScreenLines){
            line.kitchenScreenLineId = daoKitchenScreen.getNextKitchenScreenLineId(con);
            line.kitchenScreenDocumentId = kitchenScreenDocumentId;
            daoKitchenScreen.insertKitchenScreenLine(con, line, daoKitchenScreen.getDocumentAliasById(con, kitchenScreenDocumentId));

            //insert modifier lines
			if (!line.getModifiers().isEmpty() && line.totalUnits > 0) {
				daoKitchenScreen.clearKitchenScreenLineModifiers(con, line.kitchenScreenLineId);
				insertKitchenLineModifiers(con, line.getModifiers(), line.kitchenScreenLineId, 0, -1);
			}
        }
	}

	/**
	 * The modifier tree is stored recursively. Top-level modifiers get level 0 and parent -1, and
	 * children point to their parent's new id. The name is the description, or the size name when
	 * the description is empty, replaced by the translation for product lines that have one; an
	 * empty name takes the product's name.
	 */
	private void insertKitchenLineModifiers(Connection con, DocumentLines documentLines, int kitchenScreenLineId, int level, int parentId) throws ConnectionException {
		for (DocumentLine line : documentLines) {
			// The id is reserved before the recursive call so that child rows can name this row as
			// their parent.
			int lineId = daoKitchenScreen.getNextKitchenScreenLineModifierId(con);

			String translation = daoSale.getLineTranslation(line, configuration.getShop().languageId);
			String name = !line.getDescription().equals("") ? line.getDescription() : line.getProductSizeName();
			if (line.productId > 0 && translation != null) {
				name = translation;
			}
			if (name == null || name.isEmpty()) {
				name = line.getProductName(); // no translation, description or size name: the product's own name
			}

			daoKitchenScreen.insertKitchenScreenLineModifier(con, line, name, lineId, kitchenScreenLineId, level, parentId);

			if (!line.getModifiers().isEmpty()) {
				insertKitchenLineModifiers(con, line.getModifiers(), kitchenScreenLineId, level + 1, lineId);
			}
		}
	}

	/**
	 * Flattens documents into kitchen lines: a plain line becomes one kitchen line, and a menu
	 * line becomes one line per component carrying the menu's description. Room and table come
	 * from each document's header. Lines left with zero units, such as lines unchanged after
	 * differencing, are dropped at the end.
	 */
	private List<KitchenScreenLine> calculateKitchenLines(List<Document> documentList) throws ConnectionException {
        List<KitchenScreenLine> kitchenLineList = new ArrayList<>();
        KitchenScreenLine newLine;
        int roomId;
        int tableId;

		for(Document document: documentList){
			roomId = document.getHeader().roomId;
			tableId = document.getHeader().tableId;
			for (DocumentLine docLine : document.getLines()) {
                //return lines with positive units are not shown on the monitors, not even from the menus
                if (docLine.returnSaleId == null || docLine.getUnits() <= 0) {
                    if (!docLine.isMenu) {
                        newLine = createNewKitchenLine(docLine, false, roomId, tableId, null);
                        kitchenLineList.add(newLine);
                    } else {
                        for (DocumentLine modifierLine : docLine.getModifiers()) {
                            // Components without their own service type inherit the menu line's,
                            // and the component line object itself is changed.
                            if(modifierLine.serviceTypeId == 0) {
                                modifierLine.serviceTypeId = docLine.serviceTypeId;
                            }
                            newLine = createNewKitchenLine(modifierLine, true, roomId, tableId, docLine.getDescription());
                            kitchenLineList.add(newLine);
                        }
                    }
                }
            }
		}

		//delete all 0 units lines
        Iterator<KitchenScreenLine> itr = kitchenLineList.iterator();
        while (itr.hasNext()) {
            if (DoubleUtils.isZero(itr.next().units)) {
                itr.remove();
            }
        }

		return kitchenLineList;
	}

	/**
	 * totalUnits falls back to the line's units when the document line has none. Differencing sets
	 * totalUnits to the new units, so a line going from 3 to 5 carries units 2 and totalUnits 5.
	 */
	private KitchenScreenLine createNewKitchenLine(DocumentLine docLine, boolean isModifier, int roomId, int tableId, String menuName) throws ConnectionException {
        KitchenScreenLine newLine = new KitchenScreenLine();

        newLine.numericLineId = docLine.numericId;
        newLine.productSizeId = docLine.productSizeId;
        newLine.productId = docLine.productId;
        newLine.isMenuProduct = isModifier;
        newLine.kitchenOrder = docLine.kitchenOrder;
        newLine.units = docLine.getUnits();
        newLine.roomId = roomId;
        newLine.tableId = tableId;
        if(docLine.totalUnits == 0)
            newLine.totalUnits = docLine.getUnits();
        else
            newLine.totalUnits = docLine.totalUnits;
        newLine.saleLineId = docLine.lineId;
        newLine.name = daoProduct.getFullProductName(docLine.productSizeId);
        if (isModifier) {
            newLine.setMenuName(menuName);
        }
        newLine.serviceTypeId = docLine.serviceTypeId;

        //get the product screen situations
        for (int situation : daoProduct.getProductSituations(docLine.productId, configuration.getShop().shopId)) {
            if (situation > 0 && situation <= newLine.getSituations().length) {
                newLine.getSituations()[situation - 1] = true;
            }
        }

        //set modifier lines
        newLine.setModifiers(docLine.getModifiers());

        //get screen ips by matching situations with this kitchen screen lines
        boolean[] kitchenSituations;
        // A screen's IP is added once when any of its situation flags matches a flag of the line;
        // a screen for situations 2 and 4 gets a line flagged for 4. The callers' situation
        // filters run only after this.
        for (KitchenScreenDevice kitchenScreen : getKitchenScreenDevices()) {
            kitchenSituations = kitchenScreen.getSituations();

            for (int i = 0; i < kitchenSituations.length; i++) {
                if (kitchenSituations[i] && newLine.getSituations().length > i && newLine.getSituations()[i]) {
                    newLine.getScreenIPs().add(kitchenScreen.getIpAddress());
                    break;
                }
            }
        }

        return newLine;
    }

    /**
     * Subtracts the snapshot from the new documents by negating the snapshot once and then adding.
     * Documents found in both lists are merged line by line. A snapshot document missing from the
     * new list is appended whole with its negated units, so its removal reaches the screens as
     * negative quantities.
     */
    private void calculateSaleListDifferences(List<Document> formerList, List<Document> newerList){
        if (!isStartSaleListNegated) {
            negateDocumentLineUnits(formerList);
            isStartSaleListNegated = true;
        }

        Document foundDoc;
        boolean isRepeatedDoc;

        for (Document oldDocument: formerList) {
            foundDoc = null;
            isRepeatedDoc = false;
            for (Document newDocument: newerList) {
                //if documentId is equal to the old document's, then the repeated doc is that one
                if(newDocument.getHeader().getDocumentId().compareTo(oldDocument.getHeader().getDocumentId()) == 0){
                    isRepeatedDoc = true;
                    foundDoc = newDocument;
                    break;
                }
            }

            if (isRepeatedDoc) {
                //if the repeated doc exists ==> calculate the difference between the documents
                calculateSaleLinesDifferences(oldDocument.getLines(), foundDoc.getLines());
            }else {
                //if the old document wasn't repeated ==> add it to the new list
                newerList.add(oldDocument);
            }
        }
    }

    /**
     * Lines are matched by line id. With equal modifiers, the new line's totalUnits becomes its
     * own units and units becomes the difference: a snapshot of 3, negated to -3, against a new 5
     * gives units 2 and totalUnits 5. A new 3 gives 0, and the line is removed. Menu lines recurse
     * into their components.
     */
    private void calculateSaleLinesDifferences(List<DocumentLine> formerLines, List<DocumentLine> newerLines) {
        for (DocumentLine oldLine : formerLines) {
            boolean isRepeatedLine = false;

            Iterator<DocumentLine> itr = newerLines.iterator();
            while(itr.hasNext()){
                DocumentLine newLine = itr.next();
                if(oldLine.lineId.compareTo(newLine.lineId) == 0){

                    if(newLine.isMenu){
                        calculateSaleLinesDifferences(oldLine.getModifiers(), newLine.getModifiers());
                    }else{
                        // With other modifiers the loop stops before marking a match, so the
                        // negated old line is appended below while the new line keeps its full
                        // units: the old order is cancelled and the new one sent whole.
                        if (newLine.hasSameModifiers(oldLine.getModifiers())) {
                            newLine.totalUnits = newLine.getUnits();
                            newLine.setUnits(newLine.getUnits() + oldLine.getUnits());

                            if(DoubleUtils.isZero(newLine.getUnits()))
                                itr.remove();

                        }else{
                            //the modifiers have changed so it's not repeated
                            break;
                        }
                    }

                    isRepeatedLine = true;
                    break;
                }
            }

            // Snapshot lines with no match, whether deleted or with changed modifiers, join the
            // new list with negative units.
            if(!isRepeatedLine){
                newerLines.add(oldLine);
            }
        }
    }

    //negates the units of the former lines so that adding them to the newer ones gives the difference
    private void negateDocumentLineUnits(List<Document> documentList) {
        // For menu lines only the components are negated, because calculateKitchenLines turns
        // components, not the menu line, into kitchen lines.
        for (Document document: documentList) {
            for (DocumentLine line: document.getLines()) {
                if(line.isMenu){
                    for (DocumentLine modifier: line.getModifiers()) {
                        modifier.setUnits(-modifier.getUnits());
                    }
                }else{
                    line.setUnits(-line.getUnits());
                }
            }
        }
    }

    /**
     * In the Android HioScreen setup the order step goes to every device, and the first failing IP
     * is remembered. When no device accepted it, the step goes through the cloud service with the
     * ServerUnreachable message and that IP. Otherwise, with module 8 active, each configured
     * screen receives the numeric sale id and port 0, and results are ignored.
     */
    public void marcharOrden(long numericSaleId, int kitchenOrder, String saleId)
    {
        try {
            if (daoHioScreen.isAndroidHioScreenConfigured()) {
                boolean isOrderSentToAnyScreen = false;

                List<KitchenScreenDevice> kitchenScreenDevices = getKitchenScreenDevices();
                String deviceIP = "";
                for (KitchenScreenDevice kitchenScreen : kitchenScreenDevices) {
                    if (getHioScreenService().marcharOrden(kitchenScreen.getIpAddress(), kitchenScreen.port, saleId, kitchenOrder)) {
                        isOrderSentToAnyScreen = true;
                    } else if (deviceIP.equals("")) {
                        deviceIP = kitchenScreen.getIpAddress();
                    }
                }

                if (!isOrderSentToAnyScreen) {
                    deviceIP = MsgCloud.getMessage("ServerUnreachable") + "\n" + deviceIP;
                    hioScreenService.sendHioScreenOrder(saleId, String.valueOf(kitchenOrder), deviceIP);
                }
            } else if (configuration.getPos().isModuleActive(8)) {
                for (KitchenScreenDevice kitchenScreen : configuration.getKitchenScreens()) {
                    getHioScreenService().marcharOrden(kitchenScreen.getIpAddress(), 0, String.valueOf(numericSaleId), kitchenOrder);
                }
            }
        }catch (Exception ex){
            this.sendException(ex);
        }
    }

    public void setCoverNumber(String saleId, int coverNumber) {
        // Only the Android HioScreen setup forwards the cover number, through the cloud service.
        if (daoHioScreen.isAndroidHioScreenConfigured()) {
            hioScreenService.sendHioScreenCoverNumber(saleId, coverNumber);
        }
    }

    private void sendException(Exception ex){
        // Without a listener, exceptions are dropped.
        if(this.listener != null)
            listener.onException(ex);
    }

    /**
     * Maps failures to error entries keyed by number. In the Android HioScreen setup each damaged
     * device goes under key 1 with its device name, so a later device replaces an earlier one.
     * Otherwise one entry per enabled situation is keyed by situation number and named after that
     * situation, and devices sharing a situation overwrite each other in device order. The
     * listener gets the map even when no IP matched.
     */
    private void sendDamagedScreens(Map<String, String> damagedScreens){
        Map<Integer, KitchenTaskError> kitchenTaskErrors = new HashMap<>();
        KitchenTaskError kitchenTaskError;
        String ip;

        for (KitchenScreenDevice kitchenScreen : getKitchenScreenDevices()) {
            ip = kitchenScreen.getIpAddress();
            if (damagedScreens.containsKey(ip)) {
                if (daoHioScreen.isAndroidHioScreenConfigured()) {
                    kitchenTaskError = new KitchenTaskError();
                    kitchenTaskError.kitchenScreenDevice = kitchenScreen.getName();
                    kitchenTaskError.errorMessage = damagedScreens.get(ip);
                    kitchenTaskErrors.put(1, kitchenTaskError);
                } else {
                    for (int i = 0; i < kitchenScreen.getSituations().length; i++) {
                        if (kitchenScreen.getSituations()[i]) {
                            kitchenTaskError = new KitchenTaskError();
                            kitchenTaskError.kitchenScreenDevice = kitchenScreen.getSituationNames()[i];
                            kitchenTaskError.errorMessage = damagedScreens.get(ip);
                            kitchenTaskErrors.put(i + 1, kitchenTaskError);
                        }
                    }
                }
            }
        }

        if(this.listener != null){
            listener.onSendDataToKitchenScreenFails(kitchenTaskErrors);
        }
    }

    public void sendPortalRestSaleToSpooler(Document newDocument) {
        sendPortalRestSaleToSpooler(newDocument, 10);
    }

    /**
     * Variant for a document received whole: there is no snapshot differencing and no POS
     * situation filter, only the table range and shift filters. It retries up to ten times and
     * then reports the final error.
     */
    private void sendPortalRestSaleToSpooler(Document newDocument, int retryCount) {
        try {
            if (isActive()) {
                List<Document> saleList = new LinkedList<>();
                saleList.add(newDocument);

                List<KitchenScreenLine> kitchenScreenLines = calculateKitchenLines(saleList);

                discardSituationsByTableRanges(kitchenScreenLines);
                discardSituationsByShifts(kitchenScreenLines);

                //Delete lines already sent to all screens
                filterKitchenLines(kitchenScreenLines);

                insertUpdateCommonKitchenLines(kitchenScreenLines, saleList, false);
                startSaleList = null;
            }
        } catch (Exception ex) {
            if (retryCount > 0) {
                // Retries return nothing; the recursion stops when the count reaches 0.
                sendPortalRestSaleToSpooler(newDocument, --retryCount);
            } else {
                sendException(ex);
            }
        }
    }

    @Override
    public void onOrdersImported(KitchenScreenDocument kitchenDocument) {
        try {
            for (KitchenScreenLine line : kitchenDocument.getLines()) {
                line.getScreenIPs().clear();
            }
            deleteDataSentToKitchenScreens(kitchenDocument);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void showError(String ipAddress, String errorMessage) {
        Map<String, String> damagedScreen = new HashMap<>();
        damagedScreen.put(ipAddress, errorMessage);
        sendDamagedScreens(damagedScreen);
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String method) {
        // Only errors from the sendHioScreenOrder call are forwarded; others are ignored.
        if (method.equals("sendHioScreenOrder")) {
            sendException(new Exception(errorMessage));
        }
    }

    /**
     * Takes the first remaining line, folds every later line for which isSameLine holds into it by
     * adding totalUnits, and repeats until the input is empty. Groups summing to zero are dropped,
     * so totalUnits of 2 and -2 cancel out. The output keeps first-occurrence order, and the input
     * list ends up empty.
     */
    private List<KitchenScreenLine> groupKitchenLines(List<KitchenScreenLine> allDocLines) {
        List<KitchenScreenLine> groupedLines = new ArrayList<>();

        KitchenScreenLine groupedLine;
        KitchenScreenLine comparingLine;
        Iterator<KitchenScreenLine> iterator;
        while (!allDocLines.isEmpty()) {
            groupedLine = allDocLines.get(0);
            allDocLines.remove(0);
            iterator = allDocLines.iterator();
            while (iterator.hasNext()) {
                comparingLine = iterator.next();
                if (groupedLine.isSameLine(comparingLine)) {
                    groupedLine.totalUnits += comparingLine.totalUnits;
                    iterator.remove();
                }
            }
            if (!DoubleUtils.isZero(groupedLine.totalUnits)) {
                groupedLines.add(groupedLine);
            }
        }
        return groupedLines;
    }

    private boolean isTQuioskSubtotal(Document doc) {
        // True only for hubSaleStateId 6.
        return doc.getHeader().hubSaleStateId == 6;
    }

    /**
     * Stores the lines under one kitchen document, keyed by the first document's numeric sale id,
     * inside one transaction held under the instance lock. An existing document is updated,
     * otherwise a new one is inserted, and then the lines are added. On any failure it audits with
     * the first document, rolls back and rethrows for the caller's retry.
     */
    private void insertUpdateCommonKitchenLines(List<KitchenScreenLine> kitchenScreenLines, List<Document> saleList, boolean assignAlias) throws ConnectionException {
        Connection con = null;
        //insert or update the document and the kitchen lines in the database
        if (!kitchenScreenLines.isEmpty()) {
            synchronized (this) {
                try {
                    con = daoKitchenScreen.getConnection();
                    con.transactionOpen();

                    //calculate if the document already exists or not
                    long saleId = saleList.get(0).getHeader().numericId;
                    int kitchenScreenDocumentId = daoKitchenScreen.getKitchenScreenDocumentIdByNumericSaleId(con, saleId);

                    if (assignAlias) {
                        DocumentHeader header = saleList.get(0).getHeader();
                        if (header.getAlias().isEmpty()) {
                            // For example, serie A and number 12 give the alias "A-12".
                            header.alias = header.getSerie() + "-" + header.number;
                        }
                    }

                    if (kitchenScreenDocumentId > 0) { //update
                        updateKitchenScreenDocument(con, kitchenScreenDocumentId, saleList.get(0));
                    } else { //insert
                        kitchenScreenDocumentId = insertKitchenScreenDocument(con, saleList.get(0));
                    }

                    //now insert new kitchen screen lines
                    insertKitchenScreenLines(con, kitchenScreenDocumentId, kitchenScreenLines);
                    con.transactionCommit();
                } catch (Exception ex) {
                    globalAudiManager.audit("KITCHEN SCREENS - SEND DATA ERROR", ex.getMessage(), saleList.get(0));
                    if (con != null)
                        con.transactionRollback();
                    throw ex;
                }
            }
        } else {
            // Without lines, only an existing document's header is refreshed: no document is
            // created, and an empty saleList does nothing.
            synchronized (this) {
                //only update the document header
                if (!saleList.isEmpty()) {
                    try {
                        con = daoKitchenScreen.getConnection();
                        con.transactionOpen();
                        long saleId = saleList.get(0).getHeader().numericId;
                        int kitchenScreenDocumentId = daoKitchenScreen.getKitchenScreenDocumentIdByNumericSaleId(con, saleId);

                        if (kitchenScreenDocumentId > 0) { //update
                            updateKitchenScreenDocument(con, kitchenScreenDocumentId, saleList.get(0));
                        }
                        con.transactionCommit();
                    } catch (Exception ex) {
                        globalAudiManager.audit("KITCHEN SCREENS - SEND DATA ERROR", ex.getMessage(), saleList.get(0));
                        if (con != null)
                            con.transactionRollback();
                        throw ex;
                    }
                }
            }
        }
    }

    /**
     * The alias a table order shows on the screens when no room element is looked up: the room and table, else
     * the delivery locator, else the header's alias.
     */
    public static String getAlias(DocumentHeader header) {
        if (header.tableId > 0)
            return header.getRoomAndTable();
        if (header.deliveryLocator != null && !header.deliveryLocator.isEmpty())
            return header.deliveryLocator;
        // A null header alias becomes an empty string.
        return header.alias == null ? "" : header.alias;
    }
}
