package icg.tpv.business.models.saleOnHold.hubSynchronizer;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hub.HUBConfigData;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.room.RoomElementHioPayInfo;
import icg.tpv.entities.room.RoomElementHioPayInfoList;
import icg.tpv.entities.webservice.central.CashCountersData;
import icg.tpv.entities.webservice.central.CashCountersDataList;
import icg.tpv.services.cashCount.DaoCashCountGetter;
import icg.tpv.services.cashCount.DaoCashCountSetter;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.kitchenScreen.DaoHioScreen;

import java.util.List;
import java.util.UUID;

//Se sincronizan las ventas en espera con el dispositivo de almacenamiento remoto (HUB)
public class HubSynchronizer {

	private final IConfiguration configuration;
    private final DaoHub daoHub;
    private final HubServiceWeb cloudService;	
    private final DaoCashCountGetter daoCashCountGetter;
	private final DaoCashCountSetter daoCashCountSetter;
	private final DaoHioScreen daoHioScreen;
	
	/**
	 * Static, so the value is shared by every instance and starts at 0 in each process, which
	 * makes the first request fetch all room elements.
	 */
	private static long roomElementsSyncVersion;
    
    @Inject  
	public HubSynchronizer(IConfiguration configuration, DaoHub daoHub, DaoCashCountGetter daoCashCountGetter, 
			DaoCashCountSetter daoCashCountSetter, DaoHioScreen daoHioScreen, HubConfigLoader hubConfigLoader) {

        this.configuration = configuration;
        this.daoHub = daoHub;
        this.daoCashCountGetter = daoCashCountGetter;
		this.daoCashCountSetter = daoCashCountSetter;
        
		cloudService = new HubServiceWeb();

		// The loaded config is stored back into the shared configuration, so later readers see the
		// same object.
		if (configuration.getHubConfig() == null)
    		configuration.setHubConfig(hubConfigLoader.getHubConfig());

		cloudService.setConnectionParams(configuration.getHubConfig().cloudServiceParams);
		
		this.daoHioScreen = daoHioScreen;
    }

	public void updateCloudConnectionParams(HUBConfig hubConfig) {
		if (cloudService != null)
			cloudService.setConnectionParams(hubConfig.cloudServiceParams);
	}
    
	public CommandResult initialize() {
		//Inicializa la BD de la HUB.
		//Borra todas las ventas en espera de la tabla HioHubSale y la recupera del dispositivo remoto.
		//También reestablece la info de la "HioHubSaleVersion"

		CommandResult result = null;
		Connection connection = daoHub.getConnection();
		
		try {
			HubSaleFilter filter = new HubSaleFilter();
			filter.shopId = configuration.getShop().shopId;
			filter.isFilteredBySynchPosId = false;
			filter.isFilteredByMinVersion = false;
			
        	result = cloudService.getHubSales(filter);
        	DocumentList newSales = null;

        	// OK deliberately falls through into default, so only OK and any other non-failure
        	// result rebuild the local table; CONNECTION_LOST and KO leave it untouched.
        	switch (result.executionResult) {
        		case CONNECTION_LOST:
                	result.executionResult = ExecutionResult.KO;
                	result.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");    			
                	break;
        		case KO:
        			break;
        		case OK:
        			newSales = (DocumentList) result.resultData;
                	
        		default:
		        	// Emptying and refilling run in one transaction, so a failure during the
		        	// inserts rolls back and keeps the previous local sales.
		        	connection.transactionOpen();
		        	daoHub.emptyHubSale(connection);
		        	
		        	// Keeps the highest header version received, e.g. versions 5, 12 and 9 store
		        	// 12. With no sales it stays 0, so the next incremental download starts from
		        	// scratch.
		        	long newVersion = 0;

		        	if (newSales != null && newSales.list != null && !newSales.list.isEmpty()) {
			        	for (Document sale: newSales.list) {
				        	
			        		//marcamos las ventas como sincronizadas
			        		sale.getHeader().isSynchronized = true;
			        		daoHub.insertSale(connection, sale);
			        		
				        	if (sale.getHeader().version > newVersion)
				        		newVersion = sale.getHeader().version;
			        	}		        		
		        	}

		        	//guardamos la nueva versión obtenida para hacer la sincronización incremental
		        	daoHub.saveSynchVersion(connection, 100, newVersion);
		        	//reseteamos el valor del tipo 200
		        	daoHub.saveSynchVersion(connection, 200, 0);
				
					connection.transactionCommit();        	        	
        	}
        	
		} catch (Exception ex) {
			// Any exception replaces the cloud result with KO. If the rollback also fails, both
			// messages are joined.
			result = new CommandResult();
			result.executionResult = ExecutionResult.KO;
			result.errorMessage = ex.getMessage();
			try {
				connection.transactionRollback();
			} catch (Exception ex1) {
				result.errorMessage += ". RollBack: " + ex1.getMessage();
			}
		}
		
		return result;
	}

	public boolean isConnectionModelChanged(HUBConfig hubConfig) {
		//Si el modelo de conexion es diferente o la IP ha cambiado
		boolean changed = false;
		
		try {
			//leemos la configuracion del HUB del cloud
			CommandResult response = cloudService.getHubConnectionConfig();
			
			if (response.executionResult == ExecutionResult.OK) {
				HUBConfigData cloudHubConfig = (HUBConfigData)response.resultData;
				
				boolean modelChanged = (hubConfig.hubModel != cloudHubConfig.hubModel);
				// The IP is compared only when the cloud model is 1. Any error or non-OK reply
				// reports no change.
				boolean ipChanged = cloudHubConfig.hubModel == 1 && !cloudHubConfig.ipAddress.equals(hubConfig.netServiceParams.getIPAddress());
				
				if (modelChanged || ipChanged)
					changed = true;				
			}
			
		} catch (Exception ex) {
		}
		
		return changed;
	}
	
	
	//Synchronize the local data with the NetServer HUB
	public void synchronizeNetServerHUB() {
		//Se suben las ventas locales y despues se descargan las de fuera.
		synchronizeUp();
		synchronizeDown();
	}
	
	public void synchronizeUp() {
		// Deleted sales are sent only when there was nothing to upload or the upload returned OK.
		// synchronizeDisconnectionHUB sends both without this check.
		if (uploadSales())
			uploadDeletedSales();		
	}

	/**
	 * One try covers all three downloads, so an exception escaping downloadSales (a failed
	 * rollback) also skips the kitchen states and the HioPay info.
	 */
	private void synchronizeDown() {

		try {
			downloadSales();
			downloadKitchenTableStates();
			downloadRoomElementsHioPayInfo();			
		} catch (Exception ex) {
		}
	}
	
	//upload all local sales to the NetServer HUB
	private boolean uploadSales() {

		//current sales where HioHubSale.isSynchronized flag is false
		
		try {	
			HubSaleFilter filter = new HubSaleFilter();
			filter.shopId = configuration.getShop().shopId;
			filter.isFilteredByNotSynchronized = true;
			
			List<Document> hubSales = daoHub.getHubSales(filter);

			if (hubSales.isEmpty()) {
				//there aren't sales to send
				return true;
			}

			//send offline sales to the remote HUB
			CommandResult result = cloudService.setHubSales(configuration.getPos().posId, hubSales);

			// Sales are marked synchronized only after an OK reply. On any other result or an
			// exception they keep isSynchronized false and are sent again on the next call.
			if (result.executionResult == ExecutionResult.OK) {						
				//update local sales to isSynchronized = true
				for (Document sale: hubSales) {
					System.out.println("HIOPOS1 > Sale sent to HUB : " + sale.getHeader().getDocumentId());
					daoHub.setIsSynchronized(sale.getHeader().getDocumentId(), true);					
				}
				
				return true;
			}
			
		} catch (Exception ex) {		
		}
		
		return false;
	}

	//upload the list of deleted sales
	private void uploadDeletedSales() {
		try {
			//the list of deleted sales is sent to the HUB in order to remove the related sales from the remote HioHubSales table
			DocumentGuidList deleted = new DocumentGuidList(daoHub.getHubSalesDeleted());
			
			if (!deleted.list.isEmpty()) {
				CommandResult result = cloudService.removeHubSales(deleted);
				
				// The local deleted list is cleared only after the remote removal succeeds, so
				// failed removals are retried next time.
				if (result.executionResult == ExecutionResult.OK)
					daoHub.removeFromHubSaleDeleted(deleted);
			}		
			
		} catch (Exception ex) {
		}
	}
	
	private void downloadSales() throws ConnectionException {
		//download sales from the NetServer HUB, if there are any
		
		Connection connection = null;
		
		try {

			System.out.println("HIOPOS > START HubSale download");

			HubSaleFilter filter = new HubSaleFilter();
			filter.shopId = configuration.getShop().shopId;
			filter.isFilteredBySynchPosId = true;
			filter.posId = configuration.getPos().posId;
			filter.isFilteredByMinVersion = true;
			// Only sales with a version from the stored type 100 value onwards are requested, and
			// only those synchronized by other POS.
			filter.minVersion = daoHub.getSynchVersion(100); //la versión mínima que tenemos guardada, para hacer la sincronización incremental
			
			System.out.println("HIOPOS > Version min: " + filter.minVersion);
			
			CommandResult result = cloudService.getHubSales(filter);

			if (result.executionResult == ExecutionResult.OK) {
				
				DocumentList newSales = (DocumentList) result.resultData;

				if (newSales != null && newSales.list != null && !newSales.list.isEmpty()) {
					//hay nuevas ventas
					long newVersion = 0;

					connection = daoHub.getConnection();
					connection.transactionOpen();

					for (Document sale: newSales.list) {

		        		//marcamos las ventas como sincronizadas
		        		sale.getHeader().isSynchronized = true;

		        		//borra en caso de estar en local
		        		daoHub.deleteSale(connection, sale.getHeader().getDocumentId());
		        		
		        		//insertamos la venta sincronizada en BD
			        	daoHub.insertSale(connection, sale);

			        	System.out.println("HIOPOS > Sale Synchronized: " + sale.getHeader().getDocumentId().toString());
			        	
			        	if (sale.getHeader().version > newVersion)
			        		newVersion = sale.getHeader().version;
		        	}	        		
					
		        	//guardamos la nueva versión obtenida para hacer la sincronización incremental
		        	daoHub.saveSynchVersion(connection, 100, newVersion);

		        	//incrementamos el contador del tipo 200
		        	daoHub.incrementVersion(connection, 200);

		        	System.out.println("HIOPOS > Version new: " + newVersion);
		        	
					connection.transactionCommit();        	        	
					
				} else {
					System.out.println("HIOPOS > No sales found ");
				}

			} else {
				//excepcion al leer datos de cloud
				System.out.println("HIOPOS > Error HubSale download : " + result.errorMessage);
			}

		} catch (Exception ex) {

			System.out.println("HIOPOS > Exception: " + ex.getMessage());
			
			// The connection is obtained only when there are sales to store, so errors before that
			// point need no rollback.
			if (connection != null)
				connection.transactionRollback();
		}
	}
	
	//only when an Android kitchen screen is configured
	public void downloadKitchenTableStates() {
		
		if (!daoHioScreen.isAndroidHioScreenConfigured())
			return;
		
		try {
			HubSaleFilter filter = new HubSaleFilter();
			filter.shopId = configuration.getShop().shopId;
			
			CommandResult result = cloudService.getHubSalesKitchenState(filter);
			
			if (result.executionResult == ExecutionResult.OK) {
				DocumentList newSales = (DocumentList) result.resultData;
				
				if (newSales != null && newSales.list != null && !newSales.list.isEmpty()) {
	        		for (Document sale: newSales.list) {
	        			//we just update the kitchen state of the header in the local database
	        			daoHub.updateSaleKitchenState(sale.getHeader());
	        		}
	        		
		        	//incrementamos el contador del tipo 200
		        	daoHub.incrementVersion(daoHub.getConnection(), 200);						
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void downloadRoomElementsHioPayInfo() throws ConnectionException {
		
		if (!configuration.getLocalConfiguration().useHioPay)
			return;
		
		Connection connection = null;
		
		try {
			HubSaleFilter filter = new HubSaleFilter();
			filter.minVersion = roomElementsSyncVersion;
			filter.shopId = configuration.getShop().shopId;
			
			CommandResult result = cloudService.getRoomElementsHioPayInfo(filter);

			if (result.executionResult == ExecutionResult.OK) {
				RoomElementHioPayInfoList roomElements = (RoomElementHioPayInfoList) result.resultData;
				// The cloud version is kept before the local update runs and is used as minVersion
				// on the next call.
				roomElementsSyncVersion = roomElements.version;
							
				connection = daoHub.getConnection();
				connection.transactionOpen();
								
	        	for (RoomElementHioPayInfo roomElement: roomElements.roomElements) {
	        		daoHub.updateRoomElementHioPayInfo(roomElement);	        		
	        	}

	        	//incrementamos el contador del tipo 200
	        	daoHub.incrementVersion(daoHub.getConnection(), 200);
				
				connection.transactionCommit();
			}
			
		} catch (Exception ex) {
			if (connection != null)
				connection.transactionRollback();
		}
	}
	
	public void uploadOpenCashCounts() {
		//upload open cash count records to the cloud
		try {
			CashCount cashCount;
			
			List<CashCount> cashCounts = daoCashCountGetter.getOpenCashCountHeaders();
			
			if (cashCounts != null && !cashCounts.isEmpty()) {
				for (CashCount cashCountHeader : cashCounts) {
					// Headers only give posId and number; the full record is read separately, and
					// headers with no full record are skipped.
					cashCount = daoCashCountGetter.getCashCount(cashCountHeader.posId, cashCountHeader.number);
					if (cashCount != null)
						cloudService.saveOpenCashCount(cashCount);
				}				
			}
			
		} catch (Exception ex) {
		}
	}
	
	public void downloadOpenCashCounts() {
		try {
			//download open cash count records from the cloud
			CommandResult result = cloudService.getShopCurrentCashCounters(configuration.getShop().shopId);
			
			if (result.executionResult == ExecutionResult.OK) {
				CashCountersDataList list = (CashCountersDataList)result.resultData;
				
				if (list != null && !list.list.isEmpty()) {
					//for each current cash counter check if there is an open cash count
					for (CashCountersData item : list.list) {
						// One extra cloud request is made per cash counter to fetch that POS's
						// open cash count.
						result = cloudService.getOpenCashCount(item.posId);
						
						if (result.executionResult == ExecutionResult.OK) {
							CashCount cashCount = (CashCount)result.resultData;
							//save the open cash count locally
							if (cashCount != null)
								daoCashCountSetter.setCashCount(daoCashCountSetter.getConnection(), cashCount);
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}
	
	public void deleteOpenCashCounts() {
		// No try block here or in the two cash counter methods below, so exceptions reach the
		// caller.
		cloudService.deleteOpenCashCounts(configuration.getShop().shopId);
	}
	
	public void downloadCashCounters() {
		//download cash counters from the cloud and update the local table 
		CommandResult result = cloudService.getShopCashCounters(configuration.getShop().shopId);

		if (result.executionResult == ExecutionResult.OK) {
			CashCountersDataList cashCounters = (CashCountersDataList) result.resultData;
			
			for (CashCountersData cashCounter : cashCounters.list)
				daoCashCountSetter.setCashCounter(cashCounter);
		}    	
	}

	public void uploadCashCounters() {
		//upload cash counters to the cloud
		CashCountersDataList cashCounters = daoCashCountGetter.getShopCashCounters(configuration.getShop().shopId);
		
		if (cashCounters != null)
			cloudService.setShopCashCounters(cashCounters);
	}
	

	public void synchronizeDisconnectionHUB() {
		//Las ventas no sincronizadas se obtienen con el filtro: IsSynchronized = false
		uploadSales();
		uploadDeletedSales();
	}
	
	public void deleteNotOwnedSales() {
		//Si existe alguna venta en HioHubSale que ya no pertenece a este POS la borraremos de su almacenamiento.
		//No tiene sentido guardarla porque no la podemos recuperar desde este POS.

		List<UUID> synchronizedSales = daoHub.getSynchronizedSaleIds();
		
		// Skips the cloud request when no local sale is synchronized. Sales not yet synchronized
		// are never deleted here.
		if (!synchronizedSales.isEmpty()) {
			
			CommandResult result = cloudService.getGuidsOfSalesOnHold(configuration.getPos().posId);
			
			if (result.executionResult == ExecutionResult.OK) {
				DocumentGuidList ownSalesOnHold = (DocumentGuidList) result.resultData;
				
				// A null remote list deletes nothing rather than treating every local sale as
				// foreign.
				if (ownSalesOnHold != null) {
					for (UUID synchronizedSale : synchronizedSales) {
						// Each deletion has its own try, so one failure does not stop the others.
						if (!ownSalesOnHold.isInList(synchronizedSale))
							
							try {
								//esta venta ya no pertenece a este POS.
								daoHub.deleteSale(synchronizedSale);
								System.out.println("HIOPOS1 > Sale deleted from HUB Local : " + synchronizedSale);
							} catch (Exception ignored) {
							}
					}
				}				
			}
		}
	}
    
}
