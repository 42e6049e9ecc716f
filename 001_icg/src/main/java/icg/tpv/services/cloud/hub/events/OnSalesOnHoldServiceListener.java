/*
 * Callback contract through which a sales-on-hold service hands back the results of finished
 * operations. Results include held sale documents and headers, lock records, room and table
 * states, counts per seller, QR data and aliases. Each method receives the payload of one
 * operation and returns nothing. Failures arrive through the onError method inherited from the
 * error listener, which takes a message, a stack trace, an error type and a final string.
 */
package icg.tpv.services.cloud.hub.events;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableStateList;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnSalesOnHoldServiceListener extends OnServiceErrorListener {
    void onSalesSetOnHold();
    void onSaleGuidsOfPosLoaded(List<DocumentGuid> saleGuids);
    void onSaleHeadersLoaded(List<DocumentHeader> documentHeaders);

    void onSalesDeleted(List<Document> deletedDocuments);
    /**
     * Takes two separate lock records together with a total count that is passed apart from the
     * list, so the count need not equal documents.size().
     */
    void onSalesLoaded(int posId, LockInfo tpvLockInfo, LockInfo posLockInfo, List<Document> documents, int totalCount);
    void onSaleInfoLoaded(String saleGuid, SaleOnHoldInfo saleOnHoldInfo);
    void onSalesCountBySellerLoaded(List<DocumentCount> documentCounts);
    void onTableUnlocked(int roomId, int tableId);
    void onRoomStateLoaded(List<RoomElementState> roomElementStates, boolean refreshAll);
    void onAllRoomsStateLoaded(List<RoomElementState> roomElementStates, boolean addRooms);
    void onTableStateLoaded(RoomElementState roomElementState, LockInfo tableLockInfo);
    void onAllTableStatesLoaded(TableStateList tableStates);
    void onPendingSalesDeleted();
    void onPosLocksDeleted();
    void onServiceActive();
    void onQRIdAssigned(QrData qrData);
    void onRoomOcupationLoaded(int roomId, DocumentHeaderList documentHeaders);
    void onWaiterRequestedUpdated(int tableId, int waiterId);
    void onHioPayLockUpdated(int tableId, int posId);
    /**
     * Takes elapsed milliseconds, any exception text, a pass flag and a class name together in one
     * call, so a single callback carries both timing and outcome.
     */
    void onDebugNetwork(long millisCloud, String exceptionText, boolean passed, String className);
    void onNextAliasLoaded(String nextAlias);
    void onQrIdLoaded(String qrId);
    void onSalesDeletedFailed(List<Document> deletedDocuments); // Para recuperar la lista con las ventas que han fallado al borrar
}
