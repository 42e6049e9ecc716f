/*
 * Ships kitchen documents, table changes and order marching through an AnycastKitchenSender, so
 * each request goes to whichever HioScreen client acknowledges first instead of to every screen.
 * The sender is built once in the constructor from the device list returned at that time. A send
 * failure reaches sendException and does not propagate, and in sendKitchenDocument a failure
 * leaves the stored document undeleted.
 */
package icg.android.database.models.kitchenScreen.communication.shipping;

import android.util.Log;

import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClient;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClientFactory;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class HioScreenSocketStrategy extends KitchenScreenShippingStrategy {

    private static final String TAG = "HioScreenSocketStrategy";
    private final AnycastKitchenSender sender;

    public HioScreenSocketStrategy(KitchenScreenShippingBaseDependencies baseDeps,
                                   IHioScreenClientFactory clientFactory) {
        super(baseDeps);
        sender = new AnycastKitchenSender(clientFactory, getKitchenScreenDevices());
    }

    @Override
    public void onOrdersImported(KitchenScreenDocument doc) {
        // An imported document is resent with its own lines through the same path as new
        // documents.
        sendKitchenDocument(doc, doc.getLines());
    }

    @Override
    public void showError(String screenIp, String message) {
        Log.e(TAG, "ERROR for IP " + screenIp + ": " + message);
    }

    @Override
    protected void sendKitchenDocument(KitchenScreenDocument doc, List<KitchenScreenLine> lines) {
        try {
            // One UUID per request, shared by every client the sender tries for it.
            UUID id = UUID.randomUUID();
            doc.setLines(lines);

            // The winning acknowledgement's response string is used below as the IP for the log
            // and for clearing the lines' pending screen IPs.
            String ip = sender.send((client, callback) -> client.newOrder(id, callback, getAndroidService().getShopId(), getAndroidService().getDatabaseId(), doc));

            // Runs only after a successful send, because send throws otherwise.
            deleteDataSentToKitchenScreens(doc);
            saveHSLog(250, doc, ip);
            for (KitchenScreenLine posSaleLine : lines) {
                for (String screenIP : posSaleLine.getScreenIPs()) {
                    // The break exits right after the removal, before the IP list is iterated
                    // again.
                    if (screenIP.equals(ip)) {
                        posSaleLine.getScreenIPs().remove(screenIP);
                        break;
                    }
                }
            }
        } catch (ExecutionException | ConnectionException e) {
            sendException(e);
        }
    }

    @Override
    public void shipToScreens(boolean sendToHub) {
        // The sendToHub argument has no effect here.
        shipToScreens();
    }

    @Override
    public void executeChangeTable(List<Document> oldDocuments, Document newDocument, String destinationTable) {
        try {
            UUID id = UUID.randomUUID();

            Document oldDoc = oldDocuments.get(0);
            // The new document's table is passed as the origin and the first old document's table
            // as the destination, in that order, to changeTable.
            String destOriginTable = newDocument.getHeader().getRoomAndTable();
            String destTargetTable = oldDoc.getHeader().getRoomAndTable();

            // Only the first old document is built with the flag true; the rest add only their
            // lines.
            KitchenScreenChangeTable changeTable = KitchenScreenChangeTable.createFromDocument(oldDoc, destinationTable, true);

            for (int i = 1; i < oldDocuments.size(); i++) {
                KitchenScreenChangeTable temp = KitchenScreenChangeTable.createFromDocument(oldDocuments.get(i), destinationTable, false);
                changeTable.lines.addAll(temp.lines);
            }

            // The change-table is tagged with the new document's id as its origin order id.
            changeTable.setOrderOriginId(newDocument.getHeader().getDocumentId().toString());
            sender.send((client, callback) -> client.changeTable(id, callback, changeTable, destOriginTable, destTargetTable));
        } catch (ExecutionException ex) {
            sendException(ex);
        }
    }

    @Override
    public void marcharOrden(long orderNumber, int orderId, String deviceId) {
        try {
            UUID id = UUID.randomUUID();
            // Uses deviceId as the orderID argument and orderId as the stage argument of
            // sendOrder.
            sender.send((client, callback) -> client.sendOrder(id, callback, deviceId, orderId));
        } catch (ExecutionException ex) {
            sendException(ex);
        }
    }

    // --- HioScreen Specific Logic ---

    private void deleteDataSentToKitchenScreens(KitchenScreenDocument kitchenScreenDocument) throws ConnectionException {
        getDaoKitchenScreen().deleteKitchenScreenDocument(kitchenScreenDocument.kitchenScreenDocumentId);
    }

    @Override
    protected List<KitchenScreenDevice> getKitchenScreenDevices() {
        return getDaoHioScreen().getKitchenScreens();
    }

    @Override
    protected int getKitchenSituationsCount() {
        return getDaoHioScreen().getHioScreenDevicesCount();
    }

    @Override
    public void shipToScreens() {
        // Runs synchronously on the caller's thread with sendToHub false, unlike the cloud
        // strategy's background worker.
        processKitchenScreenDocuments(false);
    }
}
