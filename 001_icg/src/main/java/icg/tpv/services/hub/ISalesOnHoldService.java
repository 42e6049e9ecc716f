/*
 * Operations on sales held at rooms and tables: QR assignment, room and table state, sale lookup,
 * storing and subtotalizing held sales, deleting sales and POS locks, and seller counts. Every
 * operation except getType returns void, so results can only reach callers through the registered
 * listener or through side effects.
 */
package icg.tpv.services.hub;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.services.cloud.hub.events.OnSalesOnHoldServiceListener;

import java.util.List;
import java.util.UUID;

public interface ISalesOnHoldService {	
	public void getQrIdFromTable(int roomId, int tableId);
	public void assignQRIdToTableAndGetPricelist(QrData qrData);
	public void loadSales(LockInfo lockInfo);
	public void getNextAlias();
	public HubServiceType getType();
	
	public void getAllRoomsState();
	public void getRoomState(int roomId);
	public void getAllTableStates(boolean checkQrChanges);
	public void getTableState(int roomId, int tableId);
	
	public void getSaleInfoByAlias(String alias);
	public void getSaleInfoByGuid(String saleGuid);
	public void getSaleInfoByTable(int roomId, int tableId);
	
	public void setSalesOnHold(int roomId, int tableId, List<Document> documents);
	public void setHubSaleSubtotalized(String saleGuid);
	public void cancelSubtotal(String saleGuid);
	
	public void deleteSales(List<Document> documents, boolean saveState);
	public void deletePendingSales(List<UUID> pendingDocuments);
	public void deletePosLocks(int posId);
	public void getSaleGuidsOfPos(int posId);
	
	public void getSaleHeaders();
	public void getSalesCountBySeller();
	public void deleteFinishedSale(Document document);
	public void unlockTable(int roomId, int tableId);
	public void isServiceActive();
	
	/**
	 * Register the listener before other calls if their results are needed.
	 */
	public void setOnSalesOnHoldServiceListener(OnSalesOnHoldServiceListener listener);
}
