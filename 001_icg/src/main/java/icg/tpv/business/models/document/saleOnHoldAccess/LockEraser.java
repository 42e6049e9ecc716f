/*
 * Clears hub locks held by this terminal: either every lock tied to the configured POS id, or the
 * lock on one table of one room. The constructor builds a SalesOnHoldService for the cloud hub
 * from the local configuration and registers this object as its listener. Results therefore come
 * back through the listener methods below. Those methods are all empty, so both requests are fire
 * and forget: callers get no confirmation and no error back.
 */
package icg.tpv.business.models.document.saleOnHoldAccess;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableStateList;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.tpv.services.hub.HubServiceType;
import icg.tpv.services.hub.SalesOnHoldService;

import java.util.List;

public class LockEraser implements OnSalesOnHoldServiceListener {

    private IConfiguration configuration;
    private SalesOnHoldService salesOnHoldService;

    @Inject
    public LockEraser(IConfiguration configuration) {

        this.configuration = configuration;
        // The third argument is passed as null, and the service is created and kept privately by
        // this object.
        this.salesOnHoldService = new SalesOnHoldService(configuration.getLocalConfiguration(), HubServiceType.cloud, null);
        this.salesOnHoldService.setOnSalesOnHoldServiceListener(this);
    }

    /**
     * The POS id is read from the configuration on each call, not captured in the constructor, so
     * the current configured POS is used.
     */
    public void deleteLocks() {
        salesOnHoldService.deletePosLocks(configuration.getPos().posId);
    }

    /**
     * The table id is passed first here, while onTableUnlocked reports the room id first; keep the
     * order straight when connecting the two.
     */
    public void deleteTableLock(int tableId, int roomId) {
        salesOnHoldService.unlockTable(tableId, roomId);
    }

    @Override
    public void onServiceActive() {

    }

    /**
     * Errors from either request end here and are discarded.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String tag) {

    }

    @Override
    public void onDebugNetwork(long duration, String methodName, boolean hasException, String exceptionMessage) {

    }

    @Override
    public void onRoomStateLoaded(List<RoomElementState> elementStates, boolean isDelta) {

    }

    @Override
    public void onAllRoomsStateLoaded(List<RoomElementState> currentData, boolean currentDataIsDelta) {

    }

    @Override
    public void onTableStateLoaded(RoomElementState state, LockInfo lockInfo) {

    }

    @Override
    public void onAllTableStatesLoaded(TableStateList tableStates) {

    }


    @Override
    public void onQrIdLoaded(String qrId) {

    }

    @Override
    public void onSaleInfoLoaded(String qrId, SaleOnHoldInfo saleOnHoldInfo) {

    }

    @Override
    public void onSalesSetOnHold() {

    }

    @Override
    public void onSalesLoaded(int lockGuid, LockInfo tableLockInfo, LockInfo user, List<Document> documents, int totalChairs) {

    }

    /**
     * Confirmation of deleteTableLock arrives here and is ignored.
     */
    @Override
    public void onTableUnlocked(int roomId, int tableId) {

    }

    @Override
    public void onPendingSalesDeleted() {

    }

    @Override
    public void onRoomOcupationLoaded(int roomId, DocumentHeaderList documentHeaders) {

    }

    @Override
    public void onSalesDeleted(List<Document> documents) {

    }

    @Override
    public void onSalesDeletedFailed(List<Document> documents) {

    }

    @Override
    public void onSaleGuidsOfPosLoaded(List<DocumentGuid> documentGuids) {

    }

    @Override
    public void onSaleHeadersLoaded(List<DocumentHeader> documentHeaders) {

    }

    @Override
    public void onNextAliasLoaded(String nextAlias) {

    }

    @Override
    public void onSalesCountBySellerLoaded(List<DocumentCount> documentCountBySeller) {

    }

    @Override
    public void onQRIdAssigned(QrData qrData) {

    }

    /**
     * Confirmation of deleteLocks arrives here and is ignored.
     */
    @Override
    public void onPosLocksDeleted() {

    }

    @Override
    public void onWaiterRequestedUpdated(int tableId, int enabled) {

    }

    @Override
    public void onHioPayLockUpdated(int tableId, int enabled) {

    }
}
