/*
 * Declares the operations a point of sale uses to work with sales on hold, tables, locks, aliases
 * and QR data kept by a hub. Each operation except lockTable returns a CommandResult whose
 * executionResult, resultData and errorMessage carry the outcome, so callers check the status
 * instead of catching exceptions. HubModelNet implements it against a networked hub with a cloud
 * fallback for some calls.
 */
package icg.tpv.business.models.saleOnHold.hubApi;

import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.QrData;

import java.util.List;
import java.util.UUID;

public interface IHubModel {

	public CommandResult getSaleOnHold(LockInfo lockInfo);
	
	/**
	 * HubModelNet receives the first argument under the name saleId.
	 */
	public CommandResult setSaleOnHold(int posId, List<Document> saleSubtotal);
	
	public CommandResult removeSaleOnHold(List<DocumentHeader> headerList, boolean ignorelocks);
	
	public CommandResult getTableQR(int roomId, int tableId);
	
	public CommandResult setTableQR(QrData qrData);
	
	/**
	 * HubModelNet names the last two arguments roomId and tableId.
	 */
	public CommandResult getSaleOnHoldBySeller(int sellerId, int posId, int deviceId);
	
	public CommandResult getTableState(int roomId, int tableId);
	
	public CommandResult getTableLockInfo(int roomId, int tableId);
	
	public CommandResult getRoomState(int roomId);
	
	public CommandResult getRoomStateVersion();
	
	public CommandResult setSaleSubtotalized(UUID documentId);
	
	public CommandResult cancelSubtotal(UUID documentId);
	
	public CommandResult getSaleInfoByAlias(String alias);
	
	public CommandResult getSaleInfoByTable(int roomId, int tableId);
	
	public CommandResult getSaleInfoByGuid(UUID documentId);
	
	public CommandResult getDocumentLockInfo(UUID documentId);
	
	public CommandResult getSalesCountBySeller();
	
	public CommandResult unlockTable(int roomId, int tableId);
	
	/**
	 * The only operation with no result, so callers cannot learn whether the lock succeeded.
	 */
	public void lockTable(int sellerId, int posId, int roomId, int tableId);

	public CommandResult unlockTableBar(int roomId, int tableId, String guid);

	public CommandResult deletePosLocks(int posId);
	
	public CommandResult getNextAlias();
	
	public CommandResult getSaleOnHoldHeaders();
	
	public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter documentFilter);
	
	public CommandResult existsSalesOnHold(int posId);
	
	public CommandResult getOnHoldCountAndAmount(int posId);
		
	public CommandResult getSalesHistory(int posId);

	public CommandResult changeRoomAndTable(int saleId, int roomId, int tableId, int newRoomId, String newTableName);

	public CommandResult getHubSales(HubSaleFilter filter);
	
	public CommandResult saveDocumentsNewComments(List<Document> document);
}
