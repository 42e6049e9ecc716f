/*
 * Answers the sales-on-hold requests from the local DaoHub store and reports each result
 * synchronously to the one registered listener. loadSales locks a table or a set of sales for the
 * asking POS before returning them. setSalesOnHold, deleteSales and unlockTable later free those
 * locks. Most requests catch failures and pass them to sendError. deleteSales instead reports
 * onSalesDeletedFailed, and setHubSaleSubtotalized and cancelSubtotal report only failures. The
 * listener must be set before any call, because with none every result and error is dropped.
 */
package icg.tpv.services.hub;

import com.google.inject.Inject;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.room.TableStateList;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.salesOnHold.SaleOrderNumber;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.tpv.services.sale.DaoSale;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The sales-on-hold service while the shop's hub is not active: the sales on hold, their locks and
 * the table state are kept in this POS's own database (DaoHub), with the same answers the hub's
 * SalesOnHoldService gives through its listener, on the caller's thread.
 */
public class SalesOnHoldServiceLocal implements ISalesOnHoldService {

    private final DaoSale daoSale;
    private final DaoHub daoHub;
    /**
     * Set by setOnSalesOnHoldServiceListener; while null, every method still does its database
     * work but reports nothing.
     */
    private OnSalesOnHoldServiceListener listener;

    @Inject
    public SalesOnHoldServiceLocal(DaoSale daoSale, DaoHub daoHub) {
        this.daoSale = daoSale;
        this.daoHub = daoHub;
    }

    @Override
    public HubServiceType getType() {
        return HubServiceType.local;
    }

    @Override
    public void setOnSalesOnHoldServiceListener(OnSalesOnHoldServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void isServiceActive() {
        // Reports the service as active without checking anything.
        if (listener != null)
            listener.onServiceActive();
    }

    /** As the hub: a table is locked for the asking POS unless another holds it (type 2); else its sales (type 1). */
    @Override
    public void loadSales(LockInfo lockInfo) {
        try {
            List<Document> sales;
            // Starts as the request itself, so with read-only mode or no sale to lock, the POS ids
            // below match and the result type is 1.
            LockInfo target = lockInfo;
            if (lockInfo.roomId > 0 && lockInfo.tableId > 0) {
                // lockTable returns the info of whoever holds the table afterwards; a different
                // posId there means another POS already had it.
                target = lockInfo.readOnlyMode ? lockInfo : daoHub.lockTable(lockInfo);
                // When another POS holds the table, no sales are loaded, so the caller receives
                // type 2 with null sales.
                sales = target.posId != lockInfo.posId ? null : daoHub.getSales(lockInfo.roomId, lockInfo.tableId);
            } else {
                // A split id selects every sale of that split; otherwise only the given sale is
                // used; with neither, the list stays empty.
                List<String> ids = new ArrayList<>();
                if (lockInfo.splitId != null)
                    ids = daoHub.getSaleIdListBySplitId(lockInfo.splitId.toString());
                else if (lockInfo.saleId != null)
                    ids.add(lockInfo.saleId.toString());
                if (!lockInfo.readOnlyMode && !ids.isEmpty())
                    target = daoHub.lockSaleIds(ids, lockInfo);
                // With no ids, sales stay null even though the result type is 1.
                sales = ids.isEmpty() || target.posId != lockInfo.posId ? null : daoHub.getSales(ids);
            }
            int resultType = target.posId != lockInfo.posId ? 2 : 1;
            // Position of the requested sale in the loaded list, 0 when it is absent; for example,
            // if the requested id is the third sale, the index is 2.
            int selectedIndex = 0;
            if (sales != null && lockInfo.saleId != null)
                for (int i = 0; i < sales.size(); i++)
                    if (lockInfo.saleId.equals(sales.get(i).getHeader().getDocumentId()))
                        selectedIndex = i;
            if (listener != null)
                listener.onSalesLoaded(resultType, lockInfo, target, sales, selectedIndex);
        } catch (Exception ex) {
            // Any failure, including a failed lock, goes to onError instead of onSalesLoaded.
            sendError(ex);
        }
    }

    @Override
    public void setSalesOnHold(int posId, int waiterId, List<Document> documents) {
        try {
            // Documents are stored one by one, so a failure midway keeps the earlier ones saved,
            // reports an error, and skips onSalesSetOnHold.
            for (Document document : documents) {
                UUID saleId = document.getHeader().getDocumentId();
                // An existing sale keeps its order number; a sale not yet on hold gets a fresh
                // SaleOrderNumber.
                SaleOrderNumber orderNumber = daoHub.existsSalesOnHold(daoHub.getConnection(), saleId) ? daoHub.getActualOrder(daoHub.getConnection(), saleId) : new SaleOrderNumber();
                // Delete followed by insert replaces the stored sale; a document flagged deleted
                // is only removed.
                daoHub.deleteSale(saleId);
                if (!document.isDeleted)
                    daoHub.insertSale(daoHub.getConnection(), document, posId, orderNumber);
                // Saving a sale frees both its table lock and its own lock, so other POS can open
                // it again.
                if (document.getHeader().isTableAssigned())
                    daoHub.deleteLock(document.getHeader().roomId, document.getHeader().tableId);
                daoHub.deleteLock(saleId);
                // Marks the sale in the POS's sale store only after the hold copy and locks are
                // updated.
                daoSale.markSaleAsSentToHub(saleId);
            }
            if (listener != null)
                listener.onSalesSetOnHold();
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void deleteSales(List<Document> documents, boolean unlockTable) {
        // Failures here report onSalesDeletedFailed with the same list, not onError; documents
        // handled before the failure stay deleted.
        try {
            for (Document document : documents) {
                daoHub.deleteSale(document.getHeader().getDocumentId());
                daoHub.deleteLock(document.getHeader().getDocumentId());
                // The table lock is kept unless unlockTable is set, so the table can stay held
                // while its sales are removed.
                if (unlockTable && document.getHeader().isTableAssigned())
                    daoHub.deleteLock(document.getHeader().roomId, document.getHeader().tableId);
            }
            if (listener != null)
                listener.onSalesDeleted(documents);
        } catch (Exception ex) {
            if (listener != null)
                listener.onSalesDeletedFailed(documents);
        }
    }

    @Override
    public void deleteFinishedSale(Document document) {
        // Wraps the single sale in a list and always frees its table.
        List<Document> documents = new ArrayList<>();
        documents.add(document);
        deleteSales(documents, true);
    }

    @Override
    public void deletePendingSales(List<UUID> pendingDocuments) {
        try {
            // Only the sales rows are removed; their locks are left as they are.
            for (UUID saleId : pendingDocuments)
                daoHub.deleteSale(saleId);
            if (listener != null)
                listener.onPendingSalesDeleted();
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void deletePosLocks(int posId) {
        try {
            daoHub.deletePosLocks(posId);
            if (listener != null)
                listener.onPosLocksDeleted();
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void unlockTable(int roomId, int tableId) {
        try {
            daoHub.deleteLock(roomId, tableId);
            if (listener != null)
                listener.onTableUnlocked(roomId, tableId);
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void getRoomState(int roomId) {
        try {
            if (listener != null)
                listener.onRoomStateLoaded(daoHub.getRoomState(roomId), false);
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    /** The local hub keeps no room list of its own: the states of the rooms with sales or locks are those of their tables. */
    @Override
    public void getAllRoomsState() {
        if (listener != null)
            listener.onAllRoomsStateLoaded(new ArrayList<>(), false);
    }

    @Override
    public void getAllTableStates(boolean checkQrChanges) {
        // Always an empty list, whatever checkQrChanges is.
        if (listener != null)
            listener.onAllTableStatesLoaded(new TableStateList());
    }

    @Override
    public void getTableState(int roomId, int tableId) {
        try {
            TableState tableState = daoHub.getTableState(roomId, tableId);
            if (listener != null)
                listener.onTableStateLoaded(tableState.state, tableState.lockInfo);
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void getSaleInfoByAlias(String alias) {
        try {
            sendSaleInfo(alias, daoHub.getSaleHeaders(alias));
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void getSaleInfoByGuid(String saleGuid) {
        try {
            // A malformed guid makes UUID.fromString throw, which is reported through sendError.
            sendSaleInfo(saleGuid, daoHub.getSaleHeaders(UUID.fromString(saleGuid)));
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void getSaleInfoByTable(int roomId, int tableId) {
        try {
            // With a null key, sendSaleInfo reports the sale under its own id.
            sendSaleInfo(null, daoHub.getSaleHeaders(roomId, tableId));
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void getSaleGuidsOfPos(int posId) {
        try {
            // Filters all stored headers in memory by the POS that put each sale on hold.
            List<DocumentGuid> guids = new ArrayList<>();
            for (DocumentHeader header : daoHub.getSaleOnHoldHeaders())
                if (header.posId == posId)
                {
                    DocumentGuid guid = new DocumentGuid();
                    guid.setDocumentId(header.getDocumentId());
                    guids.add(guid);
                }
            if (listener != null)
                listener.onSaleGuidsOfPosLoaded(guids);
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void getSaleHeaders() {
        try {
            if (listener != null)
                listener.onSaleHeadersLoaded(daoHub.getSaleOnHoldHeaders());
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void getSalesCountBySeller() {
        try {
            if (listener != null)
                listener.onSalesCountBySellerLoaded(daoHub.getSalesCountBySeller());
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void setHubSaleSubtotalized(String saleGuid) {
        try {
            // No success callback; only a failure reaches the listener.
            daoHub.setSaleSubtotalized(UUID.fromString(saleGuid));
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void cancelSubtotal(String saleGuid) {
        try {
            daoHub.cancelSubtotal(UUID.fromString(saleGuid));
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    @Override
    public void getNextAlias() {
        try {
            if (listener != null)
                listener.onNextAliasLoaded(daoHub.getNextAlias());
        } catch (Exception ex) {
            sendError(ex);
        }
    }

    /** Table QR codes are given by the cloud: a local hub has none. */
    @Override
    public void getQrIdFromTable(int roomId, int tableId) {
        if (listener != null)
            listener.onQrIdLoaded(null);
    }

    @Override
    public void assignQRIdToTableAndGetPricelist(QrData qrData) {
        // Reports null because there is no QR id to assign.
        if (listener != null)
            listener.onQRIdAssigned(null);
    }

    /**
     * Only the first header found is described; with none, the listener receives the key and null
     * info.
     */
    private void sendSaleInfo(String key, List<DocumentHeader> headers) throws Exception {
        if (listener == null)
            return;
        if (headers == null || headers.isEmpty()) {
            listener.onSaleInfoLoaded(key, null);
            return;
        }
        DocumentHeader header = headers.get(0);
        SaleOnHoldInfo info = new SaleOnHoldInfo();
        // A sale on a table counts as locked when its table is locked; any other sale counts as
        // locked when its own document is locked.
        info.isLocked = header.tableId > 0 ? daoHub.isTableLocked(header.roomId, header.tableId) : daoHub.isDocumentLocked(header.getDocumentId());
        info.saleId = header.getDocumentId();
        info.splitId = header.splitId;
        info.sellerId = header.cashierId;
        // Lookups by table pass a null key, so the sale id as text is used as the key.
        listener.onSaleInfoLoaded(key == null ? String.valueOf(header.getDocumentId()) : key, info);
    }

    private void sendError(Exception ex) {
        if (listener != null)
            listener.onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
    }
}
