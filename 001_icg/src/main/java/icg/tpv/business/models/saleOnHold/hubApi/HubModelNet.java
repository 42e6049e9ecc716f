/*
 * Routes sale-on-hold, table, lock and alias operations to a hub server reached over web calls
 * (netService). A second web client built from the cloud parameters (cloudService) serves QR
 * codes, mirrors subtotal changes and reports the hub configuration. After each call the method
 * checks executionResult; on CONNECTION_LOST it sets the matching flag in the shared
 * ConnectionStatus singleton to offline and mostly turns the result into KO with a localized
 * message. Those flags gate later calls: QR calls need the cloud flag, and the room-state calls
 * need the net flag. Removals that fail for lack of connection are queued through DaoHub for later
 * deletion.
 */
package icg.tpv.business.models.saleOnHold.hubApi;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceLocal;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.business.models.saleOnHold.hubService.IHubService;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hub.HUBConfigData;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.QrData;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.kitchenScreen.DaoHioScreen;

import java.util.List;
import java.util.UUID;

/**
 * Implements IHubModel against a networked hub, reporting connectivity changes through
 * ConnectionStatus.INSTANCE rather than by throwing.
 */
public class HubModelNet implements IHubModel{

	/**
	 * Used only to queue documents whose removal could not reach the net server.
	 */
	private final DaoHub daoHub;
	private final IHubService cloudService;
	private final IHubService netService;
	/**
	 * Kept only so checkIfHubConnectionConfigIsChanged can compare its net server POS id with the
	 * one the cloud reports.
	 */
	private final HUBConfig currentConfig;
	
	public HubModelNet(HUBConfig hubConfig, DaoHub daoHub, DaoHioScreen daoHioScreen, HioScreenService hioScreenService) {
		
		this.daoHub = daoHub;
		this.currentConfig = hubConfig;
		
		// The fields are typed as IHubService, so each client is cast back to HubServiceWeb to
		// receive its connection parameters from the matching part of hubConfig.
		cloudService = new HubServiceWeb();
		((HubServiceWeb) cloudService).setConnectionParams(hubConfig.cloudServiceParams);
		
		// Same client class as the cloud one; only the parameters differ, so the two fields reach
		// different servers.
		netService = new HubServiceWeb();
		((HubServiceWeb) netService).setConnectionParams(hubConfig.netServiceParams);
		
		HubServiceLocal localService = new HubServiceLocal();
		localService.setDataAccess(daoHub, daoHioScreen, hioScreenService);
	}

	/**
	 * The net result is changed in place on connection loss, so resultData from the service is
	 * kept while the status becomes KO; KO and OK fall through unchanged.
	 */
	@Override
	public CommandResult getSaleOnHold(LockInfo lockInfo) {

		CommandResult commandResult = netService.getSaleOnHold(lockInfo);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			commandResult.executionResult = ExecutionResult.KO;
			commandResult.errorMessage = MsgCloud.getMessage("CantAccessNetServer");
			break;
		case KO:
		case OK:
		}
		return commandResult;
	}

	@Override
	public CommandResult getSaleOnHoldBySeller(int sellerId, int roomId, int tableId) {
		
		CommandResult commandResult = netService.getSaleOnHoldBySeller(sellerId, roomId, tableId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			commandResult.executionResult = ExecutionResult.KO;
			commandResult.errorMessage = MsgCloud.getMessage("CantAccessNetServer");
			break;
		case KO:
		case OK:
		}
		return commandResult;
	}

	/**
	 * Unlike the other methods, connection loss keeps its CONNECTION_LOST status and only the
	 * error message is replaced, so callers can tell it apart from a server-side KO.
	 */
	@Override
	public CommandResult setSaleOnHold(int saleId, List<Document> saleSubtotal) {
		
		CommandResult commandResult = netService.setSaleOnHold(saleId, saleSubtotal);

		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			commandResult.errorMessage = MsgCloud.getMessage("CantAccessNetServer");
			break;
		case KO:
		case OK:
		}
		return commandResult;
	}

	/**
	 * Always returns a new CommandResult with null resultData; the default branch treats OK and
	 * any other status as success with an empty message.
	 */
	@Override
	public CommandResult removeSaleOnHold(List<DocumentHeader> headerList, boolean ignorelocks) {
		
		CommandResult commandResult = netService.removeSaleOnHold(headerList, ignorelocks);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			//si falla la conexion guardamos la operacion que no se ha podido trasladar a la net en tabla hubsaletodelete
			insertIntoHubSaleToDelete(headerList);
			
			// Returns CONNECTION_LOST, not KO, so the caller knows the removal has been queued
			// locally rather than rejected.
			return new CommandResult(ExecutionResult.CONNECTION_LOST, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
			return new CommandResult(ExecutionResult.KO, null, commandResult.errorMessage);
		default:
			return new CommandResult(ExecutionResult.OK, null, "");
		}

	}

	/**
	 * The cloud flag is checked first, so once a cloud call has failed no request is sent until
	 * the flag is set online again.
	 */
	@Override
	public CommandResult getTableQR(int roomId, int tableId) {
		
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.getTableQR(roomId, tableId);
		} else
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
		case KO:
		case OK:
		}
		return commandResult;
	}

	/**
	 * Uses the same cloud gate and connection-loss handling as getTableQR.
	 */
	@Override
	public CommandResult setTableQR(QrData qrData) {
		
		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			commandResult = cloudService.setTableQR(qrData);
		} else
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
		case KO:
		case OK:
		}
		return commandResult;
	}

	/**
	 * Standard net pattern: a connection loss becomes a new KO with no data, while KO and OK pass
	 * through as the service returned them.
	 */
	@Override
	public CommandResult getTableState(int roomId, int tableId) {
		
		CommandResult commandResult = netService.getTableState(roomId, tableId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		return commandResult;
	}

	@Override
	public CommandResult getTableLockInfo(int roomId, int tableId) {

		CommandResult commandResult = netService.getTableLockInfo(roomId, tableId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		return commandResult;
	}

	/**
	 * One of two methods that skip the net call entirely when the net flag is already offline.
	 */
	@Override
	public CommandResult getRoomState(int roomId) {

		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isNetServerOnLine()) {

			commandResult = netService.getRoomState(roomId);

			switch (commandResult.executionResult) {
			case CONNECTION_LOST:
				// The config check runs before the offline flag is set, and it calls the cloud
				// service whatever the cloud flag says.
				String sErrorMessage;
				
				//if the state has been unable to retrieve maybe that the config have changed
				if (checkIfHubConnectionConfigIsChanged())
					sErrorMessage = MsgCloud.getMessage("ConfigChangedMustRestart");
				else
					sErrorMessage = MsgCloud.getMessage("CantAccessNetServer");
				
				ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
				return new CommandResult(ExecutionResult.KO, null, sErrorMessage);
			case KO:
			case OK:
			}
		} else
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));

		return commandResult;
	}

	/**
	 * Unlike getRoomState, a plain connection loss or an offline flag yields CONNECTION_LOST; only
	 * a detected configuration change yields KO.
	 */
	@Override
	public CommandResult getRoomStateVersion() {

		CommandResult commandResult;
		
		if (ConnectionStatus.INSTANCE.isNetServerOnLine()) {
			
			commandResult = netService.getRoomStateVersion();
			
			switch (commandResult.executionResult) {
			case CONNECTION_LOST:
				ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
				
				//if the state has been unable to retrieve maybe that the config have changed
				if (checkIfHubConnectionConfigIsChanged())
					return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("ConfigChangedMustRestart"));
				
				return new CommandResult(ExecutionResult.CONNECTION_LOST, null, MsgCloud.getMessage("CantAccessNetServer"));
			case KO:
			case OK:
			}
		} else
			return new CommandResult(ExecutionResult.CONNECTION_LOST, null, MsgCloud.getMessage("CantAccessNetServer"));

		return commandResult;
	}

	//get all the hub configuration using the cloud and test if the netHub is the same as the local netServiceParam
	private boolean checkIfHubConnectionConfigIsChanged() {

		boolean isChanged = false;
		CommandResult hubConfig = cloudService.getHubConnectionConfig();
		
		if (hubConfig.executionResult==ExecutionResult.OK) {
			HUBConfigData hubConfigData = (HUBConfigData) hubConfig.resultData;
				
			if (hubConfigData.hubModel != 0) {
				//we have to check if the server is the same 
				if (hubConfigData.netServerPosId != currentConfig.netServiceParams.getServerPosId()) {
					//the config has been changed, the configuration must be refreshed so the app must be restarted
					isChanged = true;
				}
			} else {
				//no hub model configured, so the config is wrong.
				isChanged = true;
			}
		}
		
		return isChanged;
	}
	
	/**
	 * The net server decides the outcome; the cloud copy is updated only after a net OK and only
	 * while the cloud flag is online. The cloud result never changes the returned value, except
	 * that a cloud connection loss sets the cloud flag offline.
	 */
	@Override
	public CommandResult setSaleSubtotalized(UUID documentId) {

		CommandResult commandResult = netService.setSaleSubtotalized(documentId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
			return new CommandResult(ExecutionResult.KO, null, commandResult.errorMessage);
		default:
			if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				CommandResult cloudResult = cloudService.setSaleSubtotalized(documentId);
				if (cloudResult.executionResult==ExecutionResult.CONNECTION_LOST)
					ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
			}
		}
		return commandResult;
	}

	/**
	 * Same two-stage net-then-cloud flow as setSaleSubtotalized.
	 */
	@Override
	public CommandResult cancelSubtotal(UUID documentId) {

		CommandResult commandResult = netService.cancelSubtotal(documentId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
			return new CommandResult(ExecutionResult.KO, null, commandResult.errorMessage);
		default:
			if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				CommandResult cloudResult = cloudService.cancelSubtotal(documentId);
				if (cloudResult.executionResult==ExecutionResult.CONNECTION_LOST)
					ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
			}
		}
		return commandResult;
	}

	@Override
	public CommandResult getSaleInfoByAlias(String alias) {
		
		CommandResult commandResult = netService.getSaleInfoByAlias(alias);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		return commandResult;
	}
	
	@Override
	public CommandResult getSaleInfoByTable(int roomId, int tableId) {

		CommandResult commandResult = netService.getSaleInfoByTable(roomId, tableId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		return commandResult;
	}

	/**
	 * Reports connection loss with the WithoutConnection message instead of CantAccessNetServer;
	 * getDocumentLockInfo does the same.
	 */
	@Override
	public CommandResult getSaleInfoByGuid(UUID documentId) {

		CommandResult commandResult = netService.getSaleInfoByGuid(documentId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("WithoutConnection"));
		case KO:
		case OK:
		}
		return commandResult;
	}

	@Override
	public CommandResult getDocumentLockInfo(UUID documentId) {

		CommandResult commandResult = netService.getDocumentLockInfo(documentId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("WithoutConnection"));
		case KO:
		case OK:
		}
		return commandResult;
	}

	/**
	 * A connection loss only sets the net flag offline; the result goes back with its
	 * CONNECTION_LOST status and original message.
	 */
	@Override
	public CommandResult getSalesCountBySeller() {
		
		CommandResult commandResult = netService.getSalesCountBySeller();
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
		case KO:
		case OK:
		}
		
		return commandResult;
	}
	
	@Override
	public CommandResult unlockTable(int roomId, int tableId) {
		
		CommandResult commandResult = netService.unlockTable(roomId, tableId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		return commandResult;
	}

	/**
	 * Returns nothing, so its outcome neither reaches the caller nor updates ConnectionStatus.
	 */
	@Override
	public void lockTable(int sellerId, int posId, int roomId, int tableId) {

		netService.lockTable(sellerId, posId, roomId, tableId);

	}

	/**
	 * Uses the same net unlockTable request as unlockTable, so the result handling is identical.
	 */
	@Override
	public CommandResult unlockTableBar(int roomId, int tableId, String guid) {
		
		CommandResult commandResult = netService.unlockTable(roomId, tableId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		return commandResult;
	}


	@Override
	public CommandResult deletePosLocks(int posId) {
		CommandResult commandResult = netService.deletePosLocks(posId);

		switch (commandResult.executionResult) {
			case CONNECTION_LOST:
				ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
				return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
			case KO:
			case OK:
		}
		return commandResult;
	}

	@Override
	public CommandResult getNextAlias() {
		
		CommandResult commandResult = netService.getNextAlias();
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		return commandResult;
	}

	@Override
	public CommandResult getSaleOnHoldHeaders() {

		CommandResult commandResult = netService.getSaleOnHoldHeaders();
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		return commandResult;
	}

	/**
	 * Returns exactly what getSaleOnHoldHeaders returns; documentFilter takes no part in the
	 * request.
	 */
	@Override
	public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter documentFilter) {
		
		return getSaleOnHoldHeaders();
	}

	@Override
	public CommandResult existsSalesOnHold(int posId) {

		CommandResult commandResult = netService.existsSalesOnHold(posId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		
		return commandResult;
	}

	@Override
	public CommandResult getOnHoldCountAndAmount(int posId) {

		CommandResult commandResult = netService.getOnHoldCountAndAmount(posId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		
		return commandResult;
	}
	
	@Override
	public CommandResult getSalesHistory(int posId) {

		CommandResult commandResult = netService.getSalesHistory(posId);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		
		return commandResult;
	}

	@Override
	public CommandResult changeRoomAndTable(int saleId, int roomId, int tableId, int newRoomId, String newTableName) {

		CommandResult commandResult = netService.changeRoomAndTable(saleId, roomId, tableId, newRoomId, newTableName);
		
		switch (commandResult.executionResult) {
		case CONNECTION_LOST:
			ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
			return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
		case KO:
		case OK:
		}
		
		return commandResult;
	}

	//only sales with an alias or an assigned table are stored for later deletion
	private void insertIntoHubSaleToDelete(List<DocumentHeader> documentList) {
		
		for (DocumentHeader document : documentList) {
			
			// A header qualifies if it has a non-empty alias or an assigned table.
			if ((document.alias!=null && !document.alias.isEmpty()) || document.isTableAssigned()) {
				System.out.println("HIOPOS > Insert record in HubSaleToDelete : " + document.getSerie() + "-" + document.number);
				daoHub.insertIntoHubSaleToDelete(document.getDocumentId());
			}
		}
	}

	@Override
	public CommandResult getHubSales(HubSaleFilter filter) {
		return null;
	}

	@Override
	public CommandResult saveDocumentsNewComments(List<Document> document) {
		return null;
	}
}
