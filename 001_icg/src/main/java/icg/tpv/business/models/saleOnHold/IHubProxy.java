/*
 * Only getRoomState, getRoomStateVersion and getSalesCountBySeller hand their answer back
 * directly, as a CommandResult. Every other call returns nothing, so its outcome can only come
 * through the listener, which setListener has to install before them.
 */
package icg.tpv.business.models.saleOnHold;

import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;

import java.util.List;
import java.util.UUID;

/**
 * The hub as the program sees it, whatever its model (cloud, net server or local): sales on hold,
 * tables, locks and aliases. Most calls answer through the HubProxyListener set beforehand.
 */
public interface IHubProxy {
    void setListener(HubProxyListener listener);
    /**
     * The four overloads find a sale on hold in different ways: by table, by table and alias, by
     * sale and split id (optionally read only), or by sale and split id together with the table.
     */
    void getSaleOnHold(int roomId, int tableId);
    void getSaleOnHold(int roomId, int tableId, String alias);
    void getSaleOnHold(UUID saleId, UUID splitId, boolean readOnlyMode);
    void getSaleOnHold(UUID saleId, UUID splitId, int roomId, int tableId);
    void setSaleOnHold(List<Document> documents, String alias, boolean separateDocuments);
    void removeSaleOnHold(List<Document> documents, boolean forceDeleteReferenced);
    void unLockTable(int roomId, int tableId);
    /**
     * Unlike the other table calls, lockTable also takes the shop and the POS.
     */
    void lockTable(int shopId, int posId, int roomId, int tableId);
    void unlockTableBar(int roomId, int tableId, String alias);
    void getTableState(int roomId, int tableId);
    void getSaleInfoByAlias(String alias);
    void getSaleInfoByTable(int roomId, int tableId);
    void getDocumentLockInfo(UUID saleId);
    void getTableQR(int roomId, int tableId);
    void assignTableQR(int roomId, int tableId, UUID qrId);
    CommandResult getRoomState(int roomId);
    CommandResult getRoomStateVersion();
    void setSaleSubtotalized(UUID saleId);
    void cancelSubtotal(UUID sale);
    CommandResult getSalesCountBySeller();
    void getSaleOnHoldHeaders();
    void getSaleOnHoldAndSaleHeaders(DocumentFilter filter);
    void getOnHoldCountAndAmount(int sellerId);
    void getSalesHistory(int sellerId);
    void saveDocumentsNewComments(List<Document> documents);
    void existsSalesOnHold(int sellerId);
    void getNextAlias();
}
