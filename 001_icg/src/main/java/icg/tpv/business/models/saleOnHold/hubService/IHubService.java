/*
 * Declares the hub operations a point-of-sale client calls for sales on hold, room and table
 * state, locks, aliases, subtotals and table QR data. Apart from lockTable, which returns nothing,
 * and isActive, which returns a boolean, every method answers with a CommandResult. Callers branch
 * on that result's executionResult (OK, KO or CONNECTION_LOST) and read any payload from
 * resultData.
 */
package icg.tpv.business.models.saleOnHold.hubService;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.QrData;

import java.util.List;
import java.util.UUID;

public interface IHubService
{	
	/**
	 * A table is identified by the pair of roomId and tableId, so the same tableId in two rooms
	 * names two different tables.
	 */
	public CommandResult getSaleInfoByTable(int roomId, int tableId);
	public CommandResult getSaleInfoByGuid(UUID orderId);
	public CommandResult getSaleInfoByAlias(String alias);
	public CommandResult getHubSales(HubSaleFilter filter);
	public CommandResult getRoomStateVersion();
	public CommandResult getRoomState(int roomId);
	/**
	 * Takes a DocumentFilter, unlike getHubSales, which takes a HubSaleFilter.
	 */
	public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter filter);
	public CommandResult getSaleOnHoldHeaders();
	public CommandResult getSaleOnHoldBySeller(int posId, int saleDocType, int zDocType);
	public CommandResult getSalesHistory(int posId);
	public CommandResult getOnHoldCountAndAmount(int posId);
	public CommandResult getSaleOnHold(LockInfo lockInfo);
	public CommandResult getNextAlias();
	public CommandResult getSalesCountBySeller();
	
	public CommandResult getHubConnectionConfig();
	public CommandResult getTableState(int roomId, int tableId);
	public CommandResult existsSalesOnHold(int posId);
	public CommandResult getTableLockInfo(int roomId, int tableId);
	public CommandResult getDocumentLockInfo(UUID headerGuid);

	/**
	 * Returns void, so the caller gets no result to check whether the lock was taken.
	 */
	public void lockTable(int roomId, int tableId, int sellerId, int pdaId);

	public CommandResult removeSaleOnHold(List<DocumentHeader> documentHeaderList, boolean isClosed);
	public CommandResult setSaleOnHold(int roomId, List<Document> documentList);
	public CommandResult saveDocumentsNewComments(List<Document> documentList);

	/**
	 * Works on posId alone, with no room or table, so it covers every lock held under that posId
	 * rather than a single table.
	 */
	public CommandResult deletePosLocks(int posId);
	
	public CommandResult cancelSubtotal(UUID saleGuid);
	public CommandResult setSaleSubtotalized(UUID saleGuid);
	/**
	 * Moves a sale from the old room and table pair to the new pair, with the zone name passed
	 * along.
	 */
	public CommandResult changeRoomAndTable(int oldRoomId, int oldTableId, int newRoomId, int newTableId, String zoneName);
	public CommandResult unlockTable(int roomId, int tableId);
	public CommandResult unlockTableBar(int roomId, int tableId, String zoneName);
	/**
	 * The only query here that answers with a plain boolean instead of a CommandResult.
	 */
	public boolean isActive();
	public CommandResult setTableQR(QrData qrData);
	public CommandResult getTableQR(int roomId, int tableId);
}
