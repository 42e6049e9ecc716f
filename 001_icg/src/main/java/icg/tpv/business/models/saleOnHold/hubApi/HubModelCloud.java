/*
 * Routes sale-on-hold, table-lock and room-state requests either to a web-backed cloud hub service
 * or to a local-database hub service, depending on the process-wide ConnectionStatus.INSTANCE
 * flag. Most methods call the cloud first while the flag reads online. If the cloud answers
 * CONNECTION_LOST, most of them clear the flag so later calls skip the cloud, then repeat the call
 * on the local service or return a fixed result. Operations offered only by the cloud answer KO
 * with the "CantAccessCloudServer" message when offline, while table unlocks report OK. Writes
 * made without the cloud leave local traces: saved documents are flagged unsynchronized, and
 * removals of aliased or table-assigned sales are recorded through DaoHub.
 */
package icg.tpv.business.models.saleOnHold.hubApi;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.WebServiceParams;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceLocal;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.business.models.saleOnHold.hubService.IHubService;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.hub.SynchVersion;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.QrData;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.kitchenScreen.DaoHioScreen;

import java.util.List;
import java.util.UUID;

/**
 * Implements IHubModel by choosing, on every call, between the two IHubService instances built in
 * the constructor; it keeps no per-call state of its own besides the shared connection flag it
 * reads and clears.
 */
public class HubModelCloud implements IHubModel {
	
	/**
	 * Used only to record pending deletions in insertIntoHubSaleToDelete; the local service is
	 * given the same instance in the constructor.
	 */
	private final DaoHub daoHub;
	
	/**
	 * Built as a HubServiceWeb, and updateCloudServiceParams casts back to that type, so assigning
	 * another IHubService implementation here would make that method throw ClassCastException.
	 */
	protected IHubService cloudService;
    /**
     * Fallback target, built as a HubServiceLocal over the local data access objects.
     */
    protected IHubService localService;

    /**
     * Reads only cloudServiceParams from the configuration; daoHioScreen and hioScreenService are
     * handed straight to the local service and not kept here.
     */
    public HubModelCloud(HUBConfig HUBConfig, DaoHub daoHub, DaoHioScreen daoHioScreen, HioScreenService hioScreenService) {

    	this.daoHub = daoHub;
    
    	//define the cloud server service
		cloudService = new HubServiceWeb();
		((HubServiceWeb)cloudService).setConnectionParams(HUBConfig.cloudServiceParams);

		//define the local server service
		localService = new HubServiceLocal();
        ((HubServiceLocal)localService).setDataAccess(daoHub, daoHioScreen, hioScreenService);
    }
    
    /**
     * Replaces the connection parameters on the existing web service without touching
     * ConnectionStatus, so if the flag currently reads offline the new parameters go unused until
     * the flag is set online again.
     */
    public void updateCloudServiceParams(WebServiceParams params) {
		((HubServiceWeb)cloudService).setConnectionParams(params);	
	}

	/**
	 * Cloud-first pattern repeated by most methods below: any cloud result other than
	 * CONNECTION_LOST, KO included, is returned as it is, and only CONNECTION_LOST triggers the
	 * local call.
	 */
	@Override
	public CommandResult getSaleOnHold(LockInfo lockInfo) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getSaleOnHold(lockInfo);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				// Clearing the shared flag before the local call makes every later request in the
				// process go straight to the local service until the flag is set online again.
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getSaleOnHold(lockInfo);
			}		
		}else {
			commandResult = localService.getSaleOnHold(lockInfo);
		}		
		
		return commandResult;
	}
	
	/**
	 * Same cloud-first pattern as getSaleOnHold, with the local service answering when the cloud
	 * is offline or drops the connection.
	 */
	@Override
	public CommandResult getSaleOnHoldBySeller(int sellerId, int fiscalPrinterId, int posId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getSaleOnHoldBySeller(sellerId, fiscalPrinterId, posId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getSaleOnHoldBySeller(sellerId, fiscalPrinterId, posId);
			}		
		}else {
			commandResult = localService.getSaleOnHoldBySeller(sellerId, fiscalPrinterId, posId);
		}		
		
		return commandResult;
	}

	/**
	 * The switch splits three ways: CONNECTION_LOST breaks out to the unsynchronized local save
	 * below, KO returns the cloud result with nothing stored locally, and any other result stores
	 * the documents locally as synchronized and returns the local result instead of the cloud one.
	 */
	@Override
	public CommandResult setSaleOnHold(int posId, List<Document> documents) {
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {			
			CommandResult commandResult = cloudService.setSaleOnHold(posId, documents);
			
			switch (commandResult.executionResult) {
				case CONNECTION_LOST:
					ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
					break;					
				case KO:					
					return commandResult;					
				default:
					//the sale was stored in the cloud, so it is saved on the local server as synchronized
					for (Document document : documents) {
						// Mutates the caller's document headers in place, so the caller sees the
						// flag change after the call.
						document.getHeader().isSynchronized = true;
					}
					
					return localService.setSaleOnHold(posId, documents);
			}	
		}
		
		//the sale has not been stored on cloud, so it is saved on the local server as not synchronized
		for (Document document : documents) {
			// Reached both when the flag was already offline and when the cloud call just reported
			// CONNECTION_LOST; an empty list saves nothing but still calls the local service.
			document.getHeader().isSynchronized = false;
		}
		
		return localService.setSaleOnHold(posId, documents);
	}
	
	/**
	 * A KO from the cloud is returned without removing anything locally; only CONNECTION_LOST or
	 * an offline flag lead to the local removal.
	 */
	@Override
	public CommandResult removeSaleOnHold(List<DocumentHeader> documentHeaders, boolean checkLock) {
		CommandResult commandResult;		
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.removeSaleOnHold(documentHeaders, checkLock);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				
				//we must add this on delete to the Hub table
				insertIntoHubSaleToDelete(documentHeaders);
				
				//remove the sale or order on the local area
				commandResult = localService.removeSaleOnHold(documentHeaders, checkLock);
			}
			
		} else {
			//the cloud server is not available, so the removal is recorded on the local hub
			insertIntoHubSaleToDelete(documentHeaders);
			
			// In this branch the local removal is always asked to check locks, whatever checkLock
			// value the caller passed.
			commandResult = localService.removeSaleOnHold(documentHeaders, true);
		}
		
		return commandResult;
	}
	
	/**
	 * Creates a record with the id of the sales to delete on the local hub,
	 * for the sales that have an alias or an assigned table.
	 */
	private void insertIntoHubSaleToDelete(List<DocumentHeader> headers) {
		for (DocumentHeader header : headers) {			
			String alias = header.alias;
			UUID documentId = header.getDocumentId();
					
			// Example: a header with alias "" and no table is skipped, while one with a null alias
			// but an assigned table is recorded; an empty list records nothing.
			if ((alias != null && !alias.isEmpty()) || header.isTableAssigned())
				daoHub.insertIntoHubSaleToDelete(documentId);
		}
	}

	/**
	 * No local unlock is attempted; offline or after a dropped connection the caller receives OK
	 * with null data and an empty message.
	 */
	@Override
	public CommandResult unlockTable(int roomId, int tableId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.unlockTable(roomId, tableId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = new CommandResult(ExecutionResult.OK, null, "");
			}		
		}else {
			commandResult = new CommandResult(ExecutionResult.OK, null, "");
		}
		
		return commandResult;	
	}
	
	@Override
	public void lockTable(int roomId, int tableId, int posId, int mode) {
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
			cloudService.lockTable(roomId, tableId, posId, mode);	
	}
	
	@Override
	public CommandResult unlockTableBar(int roomId, int tableId, String sessionId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.unlockTableBar(roomId, tableId, sessionId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = new CommandResult(ExecutionResult.OK, null, "");
			}		
		}else {
			commandResult = new CommandResult(ExecutionResult.OK, null, "");
		}
		
		return commandResult;
	}
	
	@Override
	public CommandResult deletePosLocks(int posId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.deletePosLocks(posId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
			}		
		}else {
			commandResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
		}
		
		return commandResult;
	}

	/**
	 * Lookups by alias, by table and by document id below all fall back to the local service in
	 * the same way.
	 */
	@Override
	public CommandResult getSaleInfoByAlias(String alias) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getSaleInfoByAlias(alias);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getSaleInfoByAlias(alias);
			}		
		}else {
			commandResult = localService.getSaleInfoByAlias(alias);
		}
		
		return commandResult;
	}

	@Override
	public CommandResult getSaleInfoByTable(int roomId, int tableId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getSaleInfoByTable(roomId, tableId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getSaleInfoByTable(roomId, tableId);
			}		
		}else {
			commandResult = localService.getSaleInfoByTable(roomId, tableId);
		}
		
		return commandResult;
	}

	@Override
	public CommandResult getSaleInfoByGuid(UUID documentId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getSaleInfoByGuid(documentId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getSaleInfoByGuid(documentId);
			}		
		}else {
			commandResult = localService.getSaleInfoByGuid(documentId);
		}
		
		return commandResult;
	}
	
	/**
	 * Issues the same getSaleInfoByGuid request as the method above on either service, so its
	 * result has the same shape and fallback behaviour.
	 */
	@Override
	public CommandResult getDocumentLockInfo(UUID documentId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getSaleInfoByGuid(documentId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getSaleInfoByGuid(documentId);
			}		
		}else {
			commandResult = localService.getSaleInfoByGuid(documentId);
		}
		
		return commandResult;
	}

	/**
	 * On CONNECTION_LOST the cloud's own result object is changed to KO with the message, keeping
	 * whatever resultData it carried; offline, a fresh CommandResult is filled in instead.
	 */
	@Override
	public CommandResult getTableQR(int roomId, int tableId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getTableQR(roomId, tableId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult.executionResult = ExecutionResult.KO;
				commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
			}		
		}else {
			commandResult = new CommandResult();
			commandResult.executionResult = ExecutionResult.KO;
			commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
		}
		
		return commandResult;
	}
	
	/**
	 * Same KO handling as getTableQR; no QR data is stored locally.
	 */
	@Override
	public CommandResult setTableQR(QrData qrData) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.setTableQR(qrData);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult.executionResult = ExecutionResult.KO;
				commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
			}		
		}else {
			commandResult = new CommandResult();
			commandResult.executionResult = ExecutionResult.KO;
			commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
		}
		
		return commandResult;
	}

	/**
	 * Falls back to the local service like the sale lookups above.
	 */
	@Override
	public CommandResult getTableState(int roomId, int tableId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getTableState(roomId, tableId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getTableState(roomId, tableId);
			}		
		}else {
			commandResult = localService.getTableState(roomId, tableId);
		}
		
		return commandResult;
	}

	/**
	 * Parameters come in tableId, roomId order. On CONNECTION_LOST the local lock data is returned
	 * but the status stays CONNECTION_LOST with the message, so callers get local data while
	 * knowing the cloud failed; the flag is not cleared here.
	 */
	@Override
	public CommandResult getTableLockInfo(int tableId, int roomId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getTableLockInfo(tableId, roomId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				CommandResult localCommandResult = getLocalTableLockInfo(tableId, roomId);
				commandResult = new CommandResult(ExecutionResult.CONNECTION_LOST, localCommandResult.resultData, MsgCloud.getMessage("CantAccessCloudServer"));
			}		
		}else {
			commandResult = getLocalTableLockInfo(tableId, roomId);
		}
		
		return commandResult;
	}
	
	private CommandResult getLocalTableLockInfo(int tableId, int roomId) {
		return localService.getTableLockInfo(tableId, roomId);
	}

	@Override
	public CommandResult changeRoomAndTable(int sourceTableId, int sourceRoomId, int targetTableId, int targetRoomId, String userId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.changeRoomAndTable(sourceTableId, sourceRoomId, targetTableId, targetRoomId, userId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				changeLocalRoomAndTable(sourceTableId, sourceRoomId, targetTableId, targetRoomId, userId);
				commandResult = new CommandResult(ExecutionResult.CONNECTION_LOST, commandResult.resultData, MsgCloud.getMessage("CantAccessCloudServer"));
			}		
		}else {
			commandResult = changeLocalRoomAndTable(sourceTableId, sourceRoomId, targetTableId, targetRoomId, userId);
		}
		
		return commandResult;
	}	
	
	/**
	 * Update the information table of a sale in the local database.
	 * When the cloud server can not be reached by the application, the change of table
	 * information is saved in the local database.
	 */
	private CommandResult changeLocalRoomAndTable(int sourceTableId, int sourceRoomId, int targetTableId, int targetRoomId, String userId) {
		return localService.changeRoomAndTable(sourceTableId, sourceRoomId, targetTableId, targetRoomId, userId);
	}

	@Override
	public CommandResult saveDocumentsNewComments(List<Document> orders) {
		CommandResult commandResult = null;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
			commandResult = cloudService.saveDocumentsNewComments(orders);
			
		return commandResult;
	}

	@Override
	public CommandResult getRoomState(int roomId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getRoomState(roomId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
			}		
		}else {
			//return a connection lost result without data, no room state will be shown
			commandResult = new CommandResult(ExecutionResult.CONNECTION_LOST, null, "");
		}
		
		return commandResult;
	}

	@Override
	public CommandResult getRoomStateVersion() {
		CommandResult commandResult;
		SynchVersion version = new SynchVersion();
		
		//an empty version with synchId of 200
		version.synchId = 200;
		version.version = 0;
		
		if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			//we return an empty version with synchId
			commandResult = new CommandResult(ExecutionResult.CONNECTION_LOST, version);
		}else {
			commandResult = new CommandResult(ExecutionResult.OK, version);
		}
		
		return commandResult;
	}

	@Override
	public CommandResult setSaleSubtotalized(UUID documendId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.setSaleSubtotalized(documendId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
			}		
		}else {
			commandResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
		}
		
		return commandResult;
	}
	
	@Override
	public CommandResult cancelSubtotal(UUID documendId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.cancelSubtotal(documendId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
			}		
		}else {
			commandResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
		}
		
		return commandResult;
	}
	
	@Override
	public CommandResult getSalesCountBySeller() {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getSalesCountBySeller();
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getSalesCountBySeller();
			}		
		}else {
			commandResult = localService.getSalesCountBySeller();
		}
		
		return commandResult;
	}
	
	@Override
	public CommandResult getNextAlias() {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getNextAlias();
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
			}		
		}else {
			commandResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
		}
		
		return commandResult;
	}

	@Override
	public CommandResult getSaleOnHoldHeaders() {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getSaleOnHoldHeaders();
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getSaleOnHoldHeaders();
			}
		} else
			commandResult = localService.getSaleOnHoldHeaders();
		
		return commandResult;
	}
	
	@Override
	public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter filter) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getSaleOnHoldAndSaleHeaders(filter);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getSaleOnHoldAndSaleHeaders(filter);
			}
		} else
			commandResult = localService.getSaleOnHoldAndSaleHeaders(filter);
		
		return commandResult;
	}
	
	@Override
	public CommandResult getSalesHistory(int posId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getSalesHistory(posId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
			}
		} else
			commandResult = new CommandResult();
		
		return commandResult;
	}

	@Override
	public CommandResult existsSalesOnHold(int serialNumberId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.existsSalesOnHold(serialNumberId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
			}
		} else
			commandResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
		
		return commandResult;
	}

	@Override
	public CommandResult getOnHoldCountAndAmount(int serialNumberId) {
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getOnHoldCountAndAmount(serialNumberId);
			
			if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
				ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
				commandResult = localService.getOnHoldCountAndAmount(serialNumberId);
			}
		} else
			commandResult = localService.getOnHoldCountAndAmount(serialNumberId);
		
		return commandResult;
	}

	@Override
	public CommandResult getHubSales(HubSaleFilter filter) {
		//not supported by this model
		return null;
	}
}
