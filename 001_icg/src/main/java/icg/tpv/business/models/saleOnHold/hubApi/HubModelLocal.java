/*
 * Routes hub operations for held sales, tables, locks and subtotals to one of two IHubService back
 * ends: a local one built on the DAOs and a web one configured with cloud parameters. Most calls
 * go only to the local service and return its result unchanged. Table QR reads and writes go only
 * to the cloud and depend on the shared ConnectionStatus singleton. Subtotal changes call the
 * cloud first when it is marked online, then always call the local service and return the local
 * result. A CONNECTION_LOST reply from the cloud clears the online flag in ConnectionStatus, so
 * later cloud-bound calls skip the network.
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
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.QrData;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.kitchenScreen.DaoHioScreen;

import java.util.List;
import java.util.UUID;

public class HubModelLocal implements IHubModel {

    /**
     * Held as the interface but always created as HubServiceWeb, which the constructor relies on
     * when it casts to set the connection parameters.
     */
    private final IHubService cloudService;
    /**
     * Always a HubServiceLocal, so the constructor's cast to set its data access holds; it answers
     * every call that does not go to the cloud.
     */
    private final IHubService localService;

    /**
     * Both services are built here; hubConfig must not be null because its cloudServiceParams
     * field is read directly.
     */
    public HubModelLocal(HUBConfig hubConfig,
                         DaoHub daoHubLocal,
                         DaoHioScreen daoHioScreenLocal,
                         HioScreenService hioScreenService) {

        cloudService = new HubServiceWeb();
        ((HubServiceWeb) cloudService).setConnectionParams(hubConfig.cloudServiceParams);

        // The local service must get its DAOs and screen service before any delegating method
        // runs, which holds because this happens in the constructor.
        localService = new HubServiceLocal();
        ((HubServiceLocal) localService).setDataAccess(daoHubLocal, daoHioScreenLocal, hioScreenService);
    }

    @Override
    public CommandResult getSaleOnHold(LockInfo lock) {
        // Served from local data only; no cloud call and no change to the connection flag.
        return localService.getSaleOnHold(lock);
    }

    @Override
    public CommandResult getSaleOnHoldBySeller(int sellerId, int posId, int shopId) {
        return localService.getSaleOnHoldBySeller(sellerId, posId, shopId);
    }

    @Override
    public CommandResult setSaleOnHold(int lockPosId, List<Document> documentList) {
        return localService.setSaleOnHold(lockPosId, documentList);
    }

    @Override
    public CommandResult removeSaleOnHold(List<DocumentHeader> headers, boolean cancelSale) {
        return localService.removeSaleOnHold(headers, cancelSale);
    }

    @Override
    public CommandResult getTableQR(int shopId, int tableId) {
        CommandResult commandResult;

        // Reads the cached online flag first, so when the cloud is already marked offline no
        // request is made and a KO result with the CantAccessCloudServer message is built here.
        if(ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            commandResult = cloudService.getTableQR(shopId, tableId);
            // A lost connection becomes the same KO and message pair as the offline branch, so
            // callers see one failure shape. Clearing the flag sends the next QR call straight to
            // the offline branch.
            if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                commandResult.executionResult = ExecutionResult.KO;
                commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
            }
        }
        else {
            commandResult = new CommandResult();
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
        }

        return commandResult;
    }

    @Override
    public CommandResult setTableQR(QrData qrData) {
        CommandResult commandResult;

        // Same flow as getTableQR. For example, online with a CONNECTION_LOST reply gives KO, the
        // message and a false flag; offline gives a new KO result with no cloud call.
        if(ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            commandResult = cloudService.setTableQR(qrData);
            if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                commandResult.executionResult = ExecutionResult.KO;
                commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
            }
        } else {
            commandResult = new CommandResult();
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
        }

        return commandResult;
    }

    @Override
    public CommandResult setSaleSubtotalized(UUID documentGuid) {
        //Llamada al servicio cloud
        if(ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            // The cloud result only detects a lost connection. KO or any other cloud outcome is
            // dropped, and the local call below runs in every case.
            CommandResult commandResult = cloudService.setSaleSubtotalized(documentGuid);
            if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            }
        }
        //Llamada al servicio local. El resultado de la operacion es el que se devuelve.
        return localService.setSaleSubtotalized(documentGuid);
    }

    @Override
    public CommandResult cancelSubtotal(UUID documentGuid) {
        //Llamada al servicio cloud
        if(ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            // As in setSaleSubtotalized, the cloud is tried before the local service, and only
            // CONNECTION_LOST from it has any effect here.
            CommandResult commandResult = cloudService.cancelSubtotal(documentGuid);
            if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            }
        }
        //Llamada al servicio local. El resultado de la operacion es el que se devuelve.
        return localService.cancelSubtotal(documentGuid);
    }

    /**
     * Obtiene los datos de una venta por nombre.
     */
    @Override
    public CommandResult getSaleInfoByAlias(String alias) {
        // Local lookup only, like the other getSaleInfo methods below.
        return localService.getSaleInfoByAlias(alias);
    }

    /**
     * Obtiene los datos de la venta en una mesa.
     */
    @Override
    public CommandResult getSaleInfoByTable(int shopId, int tableId) {
        return localService.getSaleInfoByTable(shopId, tableId);
    }

    /**
     * Obtiene los datos de una venta por GUID.
     */
    @Override
    public CommandResult getSaleInfoByGuid(UUID documentGuid) {
        return localService.getSaleInfoByGuid(documentGuid);
    }

    /**
     * Obtiene el bloqueo del documento.
     */
    @Override
    public CommandResult getDocumentLockInfo(UUID documentGuid) {
        return localService.getDocumentLockInfo(documentGuid);
    }

    /**
     * Obtiene los datos de la mesa
     * @param shopId Tienda
     * @param tableId Identificador de la mesa
     * @return Datos de la mesa,
     */
    @Override
    public CommandResult getTableState(int shopId, int tableId) {
        // Table state comes from local data even when the cloud is online.
        return localService.getTableState(shopId, tableId);
    }

    @Override
    public CommandResult getTableLockInfo(int shopId, int tableId) {
        return localService.getTableLockInfo(shopId, tableId);
    }

    /**
     * Obtiene la lista de todas las mesas.
     * @param shopId Tienda
     * @return Lista de mesas.
     */
    @Override
    public CommandResult getRoomState(int shopId) {
        return localService.getRoomState(shopId);
    }

    @Override
    public CommandResult getRoomStateVersion() {
        return localService.getRoomStateVersion();
    }

    @Override
    public CommandResult getSalesCountBySeller() {
        return localService.getSalesCountBySeller();
    }

    @Override
    public CommandResult unlockTable(int shopId, int tableId) {
        // Unlock is local only; the cloud copy is not told about it.
        return localService.unlockTable(shopId, tableId);
    }

    @Override
    public void lockTable(int shopId, int tableId, int lockShopId, int lockPosId) {
        //Llamada al servicio local.
        localService.lockTable(shopId, tableId, lockShopId, lockPosId);
    }

    @Override
    public CommandResult unlockTableBar(int shopId, int tableId, String barCode) {
        // The bar code is passed through unchanged to the local service.
        return localService.unlockTableBar(shopId, tableId, barCode);
    }

    @Override
    public CommandResult deletePosLocks(int shopId) {
        // Removes locks for the given shop through the local service only.
        return localService.deletePosLocks(shopId);
    }

    @Override
    public CommandResult getNextAlias() {
        return localService.getNextAlias();
    }

    @Override
    public CommandResult getSaleOnHoldHeaders() {
        return localService.getSaleOnHoldHeaders();
    }

    @Override
    public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter filter) {
        return localService.getSaleOnHoldAndSaleHeaders(filter);
    }

    @Override
    public CommandResult getHubSales(HubSaleFilter filter) {
        return localService.getHubSales(filter);
    }

    @Override
    public CommandResult existsSalesOnHold(int documentType) {
        return localService.existsSalesOnHold(documentType);
    }

    @Override
    public CommandResult getOnHoldCountAndAmount(int documentType) {
        return localService.getOnHoldCountAndAmount(documentType);
    }

    @Override
    public CommandResult getSalesHistory(int shopId) {
        return localService.getSalesHistory(shopId);
    }

    @Override
    public CommandResult changeRoomAndTable(int oldShopId, int oldTableId, int newShopId, int newTableId, String guid) {
        // The guid is passed as a String, not a UUID, and the move is recorded only locally.
        return localService.changeRoomAndTable(oldShopId, oldTableId, newShopId, newTableId, guid);
    }

    @Override
    public CommandResult saveDocumentsNewComments(List<Document> documents) {
        // Returns null rather than a CommandResult, so a caller that reads executionResult from it
        // must check for null first.
        return null;
    }
}
