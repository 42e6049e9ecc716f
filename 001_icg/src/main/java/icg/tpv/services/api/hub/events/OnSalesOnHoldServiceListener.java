/*
 * Receives the results of the ISalesOnHoldService requests, whose methods all return void; each of
 * its thirteen request methods has a callback here named after it, and errors come through the
 * inherited onError with a ServiceErrorType.
 */
package icg.tpv.services.api.hub.events;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

/** Eventos para las ventas aparcadas
 */
public interface OnSalesOnHoldServiceListener extends OnServiceErrorListener {
    void onSaleHeadersLoaded(List<DocumentHeader> saleHeaderList);
    void onSaleGuidsOfPosLoaded(List<DocumentGuid> saleGuidList);
    /**
     * Carries no data, so a caller of setSalesOnHold learns only that the request finished.
     */
    void onSalesSetOnHold();
    void onPendingSalesDeleted();
    void onPosLocksDeleted();
    /**
     * Answers loadSales with a POS id, two lock values, the loaded documents and a count of
     * blocked sales.
     */
    void onSalesLoaded(int posId, LockInfo lockInfo, LockInfo saleLockInfo, List<Document> documents, int totalSalesBlocked);
    void onSalesDeleted(List<Document> documents);
    void onServiceActive();
    void onSaleInfoLoaded(String module, SaleOnHoldInfo saleInfo);
    void onSalesCountBySellerLoaded(List<DocumentCount> salesCountList);
    void onTableUnlocked(int tableId, int elementId);
    void onTableStateLoaded(RoomElementState tableElemState, LockInfo lockInfo);
    void onRoomStateLoaded(List<RoomElementState> roomElementStateList, boolean ralStaturdayOrSunday);
}
