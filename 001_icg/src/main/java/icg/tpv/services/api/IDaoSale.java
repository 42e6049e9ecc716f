/*
 * Declares data access for sales documents. It covers saving, loading and deleting sales, paging
 * over sale headers through a filter, tracking which sales still need to be sent to or deleted
 * from a hub, and querying sales on hold by room and table. Several hub-state and delete methods
 * declare no ConnectionException. One deleteSale overload takes an explicit Connection, so the
 * delete can run on a connection the caller already holds.
 */
package icg.tpv.services.api;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGatewayReceipt;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;

import java.util.List;
import java.util.UUID;

public interface IDaoSale {

    void saveSale(Document sale) throws ConnectionException;

    /**
     * Declares no checked exception. It pairs with the overload further down that also receives a
     * Connection.
     */
    void deleteSale(UUID documentId);

    void markSaleAsSentToHub(UUID documentId);

    void markSaleAsPendingToDeleteToHub(UUID documentId);
    
    void markSaleAsPendingToSendToHub(UUID documentId);

    /**
     * Returns the UUIDs of pending sales, whereas the mark methods above change one sale's hub
     * state by UUID and declare no ConnectionException.
     */
    List<UUID> getHubSalesToSend() throws ConnectionException;

    boolean isSaleSentToHub(UUID documentId);

    List<UUID> getHubSalesToDelete() throws ConnectionException;

    /**
     * Takes no argument, unlike deleteSalesSentToHub, which receives an explicit list of
     * DocumentGuid values.
     */
    void deleteHubSalesToDelete() throws ConnectionException;

    void resetSynchronized(UUID documentId) throws ConnectionException;

    void saveSaleLinesSummary(List<DocumentLineSummary> linesSummary) throws ConnectionException;

    void totalizeSale(DocumentHeader saleHeader) throws ConnectionException;

    void setAlias(UUID saleId, String alias) throws ConnectionException;

    /**
     * Counts headers matching a DocumentFilter. loadSaleHeaders takes the same filter plus an
     * offset and count, so the pair supports paging through the matching headers.
     */
    int getNumSaleHeaders(DocumentFilter documentFilter) throws ConnectionException;

    List<DocumentHeader> loadSaleHeaders(int offset, int count, DocumentFilter documentFilter) throws ConnectionException;

    Document getSale(UUID documentId) throws ConnectionException;

    /**
     * Takes the same UUID as getSale and also returns a Document, but through a separate entry
     * point.
     */
    Document getSaleForKitchenPrint(UUID documentId) throws ConnectionException;

    List<DocumentHeader> getHeaders() throws ConnectionException;

    List<UUID> getReturnIdsFromDocument(UUID saleId) throws ConnectionException;

    UUID getInvoiceIdFromDocument(UUID saleId) throws ConnectionException;

    SaleOnHoldInfo getSaleInfoByAlias(String alias) throws ConnectionException;

    void deleteSalesSentToHub(List<DocumentGuid> documentGuids);

    /**
     * Two lookups of split sale ids: one starts from a sale id and the other from a split id, and
     * both return UUID lists.
     */
    List<UUID> getSaleIdsOfSplitBySaleId(UUID saleId) throws ConnectionException;

    List<UUID> getSaleIdsOfSplitBySplitId(UUID splitId) throws ConnectionException;

    int getTableState(int roomId, int tableId) throws ConnectionException;

    int getNumberOfSalesOnHold(int roomId, int tableId) throws ConnectionException;

    List<RoomElementState> getRoomElementStateOfRoom(int roomId) throws ConnectionException;

    List<DocumentHeader> getSaleOnHoldHeaderOfTable(int roomId, int tableId) throws ConnectionException;

    /**
     * Takes the table id before the room id, the reverse of getTableState, getNumberOfSalesOnHold
     * and getSaleOnHoldHeaderOfTable. getSellerIdOfSalesOnHold uses the same table-first order.
     */
    void deleteSalesOfTable(int tableId, int roomId) throws ConnectionException;

    List<DocumentGatewayReceipt> getDocumentGatewayReceiptLines(UUID saleId, int gatewayId) throws ConnectionException;

    void assignCurrencies(Document document) throws ConnectionException;

    List<DocumentCount> getSalesOnHoldCountBySeller() throws ConnectionException;

    int getSellerIdOfSalesOnHold(int tableId, int roomId) throws ConnectionException;

    /**
     * Unlike deleteSale, it also receives a document type id, prefix and document number alongside
     * the sale UUID.
     */
    void deleteSaleAndRecoverNumber(UUID saleId, int documentTypeId, String prefix, int documentNumber) throws ConnectionException;

    void deleteSale(Connection connection, UUID documentId);

    boolean existsDocument(UUID documentId) throws ConnectionException;
}
