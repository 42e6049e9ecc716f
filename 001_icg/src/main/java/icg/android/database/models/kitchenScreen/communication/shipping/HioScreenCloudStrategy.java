/*
 * Ships stored kitchen documents to kitchen screens one screen at a time through the Android
 * service. When a screen fails and the cloud or the net server is available, it falls back to
 * uploading the order through HioScreenService. initializeProcessing must run first in each run,
 * because it snapshots the Android-configured flag and creates the map of failed screen IPs;
 * beforeLoadModifiers, sendKitchenDocument and finalizeProcessing all read these. shipToScreens
 * runs processing on a background thread and merges repeated requests through two volatile flags.
 * The class also sends table changes and order marching, and it reacts to the service's import
 * callbacks.
 */
package icg.android.database.models.kitchenScreen.communication.shipping;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.room.DaoRoom;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.hioscreen.Order;
import icg.tpv.entities.hioscreen.Orders;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.kitchenScreen.KitchenScreenShipResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HioScreenCloudStrategy extends KitchenScreenShippingStrategy {

    private final DaoHub daoHub;
    private final DaoRoom daoRoom;
    /**
     * Both flags are volatile because the worker thread reads them while callers on other threads
     * set them.
     */
    private volatile boolean isShipmentPending = false;
    private volatile boolean isShipping = false;
    private boolean isAndroidHioScreenConfigured;
    /**
     * Maps the IP of a screen that failed in the current run to its error message; it is rebuilt
     * in every initializeProcessing.
     */
    private HashMap<String, String> damagedScreensMap;
    private final HioScreenService hioScreenService;

    public HioScreenCloudStrategy(KitchenScreenShippingBaseDependencies baseDeps,
                                  DaoHub daoHub,
                                  DaoRoom daoRoom,
                                  GlobalAuditManager globalAuditManager,
                                  HioScreenService hioScreenService) {
        super(baseDeps);
        this.daoRoom = daoRoom;
        this.daoHub = daoHub;
        this.setGlobalAudiManager(globalAuditManager);

        this.hioScreenService = hioScreenService;
        // Registers this object with the service as its order-imported listener, which is how
        // onOrdersImported gets called.
        hioScreenService.setOnHioScreenOrderImportedListener(this);
    }

    @Override
    protected List<KitchenScreenDevice> getKitchenScreenDevices() {
        // Android HioScreen configuration takes priority over the classic one
        return getDaoHioScreen().isAndroidHioScreenConfigured()
                ? getDaoHioScreen().getKitchenScreens()
                : getConfiguration().getKitchenScreens();
    }

    @Override
    protected int getKitchenSituationsCount() {
        // Takes the larger of the two counts; sendToKitchenScreens skips any screen whose
        // situation exceeds it.
        return Math.max(getDaoHioScreen().getHioScreenDevicesCount(), getConfiguration().getKitchenSituationCount());
    }

    public DaoHub getDaoHub() {
        return daoHub;
    }

    public DaoRoom getDaoRoom() {
        return daoRoom;
    }

    public boolean isShipmentPending() {
        return isShipmentPending;
    }
    public void setShipmentPending(boolean shipmentPending) {
        isShipmentPending = shipmentPending;
    }

    public boolean isShipping() {
        return isShipping;
    }
    public void setShipping(boolean shipping) {
        isShipping = shipping;
    }

    public HioScreenService getHioScreenService() {
        return hioScreenService;
    }

    @Override
    public void shipToScreens() {
        shipToScreens(true);
    }

    @Override
    public synchronized void shipToScreens(boolean sendToHub) {
        if (!isActive()) {
            return;
        }
        // The pending flag is set before the busy check, so a request made during a run makes the
        // running worker loop again instead of being lost.
        setShipmentPending(true);
        if (isShipping()) {
            return;
        }
        // Set inside the synchronized block before the thread starts, so a second call returns at
        // once instead of starting another worker.
        setShipping(true);

        new Thread(() -> {
                setShipping(true);
                while (isShipmentPending()) {
                    // The flag is cleared before processing, so a request made while processing is
                    // running sets it again and triggers one more pass.
                    setShipmentPending(false);
                    processKitchenScreenDocuments(sendToHub);
                }
                setShipping(false);
        }).start();
    }

    @Override
    protected void initializeProcessing() {
        isAndroidHioScreenConfigured = getDaoHioScreen().isAndroidHioScreenConfigured();
        damagedScreensMap = new HashMap<>();
    }

    @Override
    protected void beforeLoadModifiers(KitchenScreenDocument document, List<KitchenScreenLine> preSanitizeLines) throws ConnectionException {
        // Cover counts and line sanitizing apply only to the Android HioScreen configuration.
        if(!isAndroidHioScreenConfigured) {
            return;
        }

        document.coverCount = getDaoKitchenScreen().getCoverCountFromSale(document.saleId);
        removeDuplicateAndInvalidLines(document, preSanitizeLines);
    }

    @Override
    protected void sendKitchenDocument(KitchenScreenDocument document, List<KitchenScreenLine> kitchenScreenLines) throws ConnectionException {
        sendToKitchenScreens(document,damagedScreensMap, kitchenScreenLines, isAndroidHioScreenConfigured);
    }

    @Override
    protected void finalizeProcessing() {
        if (!damagedScreensMap.isEmpty()) {
            sendDamagedScreens(damagedScreensMap);
        }
    }

    // --- HioScreen Specific Logic ---

    /**
     * Removes repeated sale lines and lines that must not be sent to HioScreen
     */
    private void removeDuplicateAndInvalidLines(KitchenScreenDocument document, List<KitchenScreenLine> lines) {
        // Keeps the first line for each saleLineId and drops later repeats and excluded lines,
        // editing the list in place.
        List<UUID> processedIds = new ArrayList<>();

        for (int i = 0; i < lines.size(); i++) {
            KitchenScreenLine line = lines.get(i);
            // Lines with kitchenOrder 0 are given order 1, and the alias has " - " replaced with
            // "/".
            if (line.kitchenOrder == 0) {
                document.setAlias(document.getAlias().replace(" - ", "/"));
                line.kitchenOrder = 1;
            }

            // Skip lines already added or excluded from HioScreen
            if (processedIds.contains(line.saleLineId) || getConfiguration().getLocalConfiguration()
                    .doNotSendLineToHioScreen(line, getConfiguration().getPos())) {
                // Stepping i back keeps the next element from being skipped after the removal.
                // Example: for [A, A, B], the second A is removed, i returns to 0, and the next
                // pass checks B.
                lines.remove(i);
                i--;
            } else {
                processedIds.add(line.saleLineId);
            }
        }
    }

    /**
     * sendKitchenDocument passes the Android-configured flag as sendToHub, so hub numbering,
     * failure recording and the internet fallback all depend on that flag.
     */
    private void sendToKitchenScreens(KitchenScreenDocument document,
                                      Map<String, String> damagedScreensMap,
                                      List<KitchenScreenLine> kitchenScreenLines,
                                      boolean sendToHub) throws ConnectionException {


        // Starts true and is set false on any failed screen, so the stored document is deleted
        // only if every attempted screen succeeded. A document that matched no screen is deleted
        // as well.
        boolean atLeastOneScreenReceivedData = true;
        boolean hub = false;

        for (KitchenScreenDevice kitchenScreenDevice : getKitchenScreenDevices()) {
            if (kitchenScreenDevice.situation > getKitchenSituationsCount()) {
                continue;
            }
            // Screens that already failed in this run are not retried for later documents.
            if (damagedScreensMap.containsKey(kitchenScreenDevice.getIpAddress())) {
                continue;
            }

            // Replaces the document's lines with those addressed to this screen; a screen with no
            // lines is skipped.
            prepareKitchenDocumentForScreen(kitchenScreenDevice.getIpAddress(), document, kitchenScreenLines);
            if (document.getLines().isEmpty()) {
                continue;
            }

            if (sendToHub && getConfiguration().getHubConfig() != null && getConfiguration().getHubConfig().hubModel == 1) {
                getDaoHub().initializeOrderNumber(document, kitchenScreenLines);
            }

            KitchenScreenShipResult shipResult = getAndroidService().sendOrder(kitchenScreenDevice.getIpAddress(), kitchenScreenDevice.port, document);

            if (shipResult.isOk) {
                saveHSLog(250, document, kitchenScreenDevice.getIpAddress());
                // After a success, this screen's IP is removed from each line's pending list; the
                // break exits the loop right after the removal, before the list is iterated again.
                for (KitchenScreenLine posSaleLine : kitchenScreenLines) {
                    for (String screenIP : posSaleLine.getScreenIPs()) {
                        if (screenIP.equals(kitchenScreenDevice.getIpAddress())) {
                            posSaleLine.getScreenIPs().remove(screenIP);
                            break;
                        }
                    }
                }
            } else {
                saveHSLog(251, null, kitchenScreenDevice.getIpAddress());

                // Failures are recorded only when sendToHub is false, and finalizeProcessing
                // reports them.
                if(!sendToHub) {
                    damagedScreensMap.put(kitchenScreenDevice.getIpAddress(), shipResult.errorMessage);
                }
                atLeastOneScreenReceivedData = false;

                if ((ConnectionStatus.INSTANCE.isCloudServerOnLine() || (getConfiguration().getHubConfig() != null && getConfiguration().getHubConfig().usesHioScreenNetServer())) && sendToHub) {
                    // hub limits the internet upload to one per document, even if several screens
                    // fail.
                    if (!hub) {
                        uploadKitchenOrdersToInternet(document);
                        hub = true;
                    }
                }
            }
        }

        if (atLeastOneScreenReceivedData) {
            deleteDataSentToKitchenScreens(document);
        }
    }

    @Override
    public void executeChangeTable(List<Document> oldDocuments, Document newDocument, String destinationTable) {
        if (!isActive()) {
            return;
        }
        // Runs on its own thread and only for the Android HioScreen configuration; any exception,
        // including an empty oldDocuments, goes to sendException.
        new Thread(() -> {
            if (getDaoHioScreen().isAndroidHioScreenConfigured()) {
                boolean mustUploadToInternet = false;

                try {
                    KitchenScreenChangeTable kitchenScreenChangeTable = KitchenScreenChangeTable.createFromDocument(oldDocuments.get(0), destinationTable, false);

                    // Lines from every further old document are merged into the first one's
                    // change-table, so a single request covers all of them.
                    for(int i = 1; i < oldDocuments.size(); i++) {
                        KitchenScreenChangeTable temp = KitchenScreenChangeTable.createFromDocument(oldDocuments.get(i), destinationTable, false);
                        kitchenScreenChangeTable.lines.addAll(temp.lines);
                    }
                    for (KitchenScreenDevice kitchenScreenDevice : getKitchenScreenDevices()) {
                        KitchenScreenShipResult shipResult = getAndroidService().changeTable(kitchenScreenDevice.getIpAddress(), kitchenScreenDevice.port, kitchenScreenChangeTable);
                        // The change is uploaded once if any screen failed while the cloud server
                        // was online.
                        if (!shipResult.isOk && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                            mustUploadToInternet = true;
                        }
                    }

                    if (mustUploadToInternet) {
                        getHioScreenService().uploadChangeTableToInternet(kitchenScreenChangeTable);
                    }
                } catch (Exception ex) {
                    sendException(ex);
                }
            }
        }).start();
    }

    private void uploadKitchenOrdersToInternet(KitchenScreenDocument kitchenScreenDocument) {
        Orders orderList = new Orders(new ArrayList<Order>());
        // Wraps the document as a single Order for the current shop and hands it to the service;
        // log code 252 records the upload.
        Order o = Order.createFromKitchenDocument(getConfiguration().getShop().shopId, kitchenScreenDocument);

        orderList.getList().add(o);

        getHioScreenService().importHioScreenOrders(orderList, kitchenScreenDocument);
        saveHSLog(252, kitchenScreenDocument, "");
    }

    private void deleteDataSentToKitchenScreens(KitchenScreenDocument kitchenScreenDocument) throws ConnectionException {
        getDaoKitchenScreen().deleteKitchenScreenDocument(kitchenScreenDocument.kitchenScreenDocumentId);
    }

    private void prepareKitchenDocumentForScreen(String screenIp, KitchenScreenDocument kitchenScreenDocument, List<KitchenScreenLine> kitchenScreenLines) {
        // Clears the lines, then collects each line whose screen IP list includes screenIp, adding
        // it at most once because of the break.
        kitchenScreenDocument.setLines(null);
        for (KitchenScreenLine posSaleLine : kitchenScreenLines) {
            for (String screenIP : posSaleLine.getScreenIPs()) {
                if (screenIP.equals(screenIp)) {
                    kitchenScreenDocument.getLines().add(posSaleLine);
                    break;
                }
            }
        }
    }

    @Override
    public void marcharOrden(long orderNumber, int orderId, String deviceId) {
        try {
            String ip = "";
            // In the Android configuration every screen is asked. Only when none accepts is the
            // failure passed to the service, with the first failing IP appended. Example: if A and
            // B both fail, the message ends with A's IP.
            if (getDaoHioScreen().isAndroidHioScreenConfigured()) {

                boolean everyHioServerFails = true;
                for (KitchenScreenDevice kitchenScreenDevice : getKitchenScreenDevices()) {
                    boolean sendStatusSents = getAndroidService().marcharOrden(kitchenScreenDevice.getIpAddress(), kitchenScreenDevice.port, deviceId, orderId);
                    if(sendStatusSents){
                        everyHioServerFails = false;
                    }else{
                        ip = (ip.isEmpty()) ? kitchenScreenDevice.getIpAddress() : ip;
                    }
                }

                if(everyHioServerFails) {
                    String errorMessage = MsgCloud.getMessage("ServerUnreachable") + "\n" + ip;
                    getHioScreenService().sendHioScreenOrder(deviceId, String.valueOf(orderId), errorMessage);
                }
            } else if (getConfiguration().getPos().isModuleActive(8)) {
                for (KitchenScreenDevice kitchenScreenDevice : getConfiguration().getKitchenScreens()) {
                    getAndroidService().marcharOrden(kitchenScreenDevice.getIpAddress(), 0, String.valueOf(orderNumber), orderId);
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Builds the error map given to the listener. In the classic configuration there is one entry
     * per active situation, keyed by position plus one; for example, situations [false, true] give
     * key 2 with the second situation name.
     */
    private void sendDamagedScreens(Map<String, String> damagedScreensMap) {
        Map<Integer, KitchenTaskError> screenErrorMap = new HashMap<Integer, KitchenTaskError>();

        for (KitchenScreenDevice kitchenScreenDevice : getKitchenScreenDevices()) {
            if (damagedScreensMap.containsKey(kitchenScreenDevice.getIpAddress())) {

                if (getDaoHioScreen().isAndroidHioScreenConfigured()) {
                    KitchenTaskError kitchenTaskError = new KitchenTaskError();
                    kitchenTaskError.kitchenScreenDevice = kitchenScreenDevice.getName();
                    kitchenTaskError.errorMessage = damagedScreensMap.get(kitchenScreenDevice.getIpAddress());

                    screenErrorMap.put(1, kitchenTaskError);
                } else {
                    for (int i = 0; i < kitchenScreenDevice.getSituations().length; i++) {
                        if (kitchenScreenDevice.getSituations()[i]) {
                            KitchenTaskError kitchenTaskError = new KitchenTaskError();
                            kitchenTaskError.kitchenScreenDevice = kitchenScreenDevice.getSituationNames()[i];
                            kitchenTaskError.errorMessage = damagedScreensMap.get(kitchenScreenDevice.getIpAddress());

                            screenErrorMap.put((i + 1), kitchenTaskError);
                        }
                    }
                }
            }
        }

        if (getListener() != null) {
            getListener().onSendDataToKitchenScreenFails(screenErrorMap);
        }
    }

    @Override
    public void onOrdersImported(KitchenScreenDocument kitchenScreenDocument) {
        // Once the service has imported the order, the pending screen IPs are cleared and the
        // stored document is deleted.
        try {
            for (KitchenScreenLine posSaleLine : kitchenScreenDocument.getLines()) {
                posSaleLine.getScreenIPs().clear();
            }
            deleteDataSentToKitchenScreens(kitchenScreenDocument);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void showError(String screenIp, String message) {
        // Reuses the failure report path with a one-entry map.
        Map<String, String> damagedScreensMap = new HashMap<>();
        damagedScreensMap.put(screenIp, message);
        sendDamagedScreens(damagedScreensMap);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTraceElement, ServiceErrorType serviceErrorType, String callerName) {
        // Only errors raised by sendHioScreenOrder are forwarded; all others are dropped.
        if (callerName.equals("sendHioScreenOrder")) {
            sendException(new Exception(message));
        }
    }
}
