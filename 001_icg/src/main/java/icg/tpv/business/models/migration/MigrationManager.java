/*
 * Brings local POS data back in step with the cloud after a migration recorded in the web manager.
 * The license migration id is compared with the one stored locally. When the two differ, an
 * asynchronous chain runs through MigrationService callbacks: get the POS status, restore POS data
 * if the POS was lost, get the latest documents the server received, mark local documents for
 * export again, pass on the server timestamp and store the new migration id. Each branch reports
 * onMigrationFinished, with false on any failure. doMigrationTasks runs the same steps
 * synchronously with caller-supplied access parameters.
 */
package icg.tpv.business.models.migration;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.document.PosDocumentsInfo;
import icg.tpv.entities.migration.PosStatusAfterMigration;
import icg.tpv.entities.shop.Pos;
import icg.tpv.services.cloud.central.MigrationService;
import icg.tpv.services.cloud.central.events.OnMigrationServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.sync.DaoSync;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MigrationManager implements OnMigrationServiceListener {

    private final DaoConfiguration daoConfiguration;
    private final DaoSync daoSync;
    private final DaoPos daoPos;
    private final DaoDevice daoDevice;
    private final IConfiguration configuration;

    /**
     * Created lazily by getMigrationService() or replaced by the keyed overload. This manager
     * registers itself as the service's listener, so results come back to the on* methods below.
     */
    private MigrationService migrationService;
    /**
     * May be null; every notification is guarded, so outcomes are then dropped.
     */
    private OnMigrationManagerListener listener;

    @Inject
    public MigrationManager(DaoConfiguration daoConfiguration, DaoSync daoSync,
                            DaoPos daoPos, DaoDevice daoDevice, IConfiguration configuration) {

        this.daoConfiguration = daoConfiguration;
        this.daoSync = daoSync;
        this.daoPos = daoPos;
        this.daoDevice = daoDevice;
        this.configuration = configuration;
    }

    public void setOnMigrationManagerListener(OnMigrationManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the service from the local configuration on first use and reuses it afterwards. If
     * construction throws, it returns null; the caller's next call on that null then throws inside
     * the caller's try, which reports failure.
     */
    private MigrationService getMigrationService() {

        try {
            if (migrationService == null) {
                LocalConfiguration params = configuration.getLocalConfiguration();
                migrationService = new MigrationService(params);
                migrationService.setOnMigrationServiceListener(this);
            }

            return migrationService;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Entry point of the asynchronous flow. With no pending migration it reports success at once.
     * Otherwise it only sends the status request, and the outcome arrives later through the
     * service callbacks.
     */
    public void doAfterMigrationTasksIfIsNecessary() {

        try {
            if (isMigrationPending()) {
                MigrationService service = getMigrationService();
                service.getPosStatusAfterMigration(configuration.getLocalConfiguration().customerId,
                        configuration.getLocalConfiguration().shopId, configuration.getLocalConfiguration().posId);
            } else {
                if (this.listener != null)
                    this.listener.onMigrationFinished(true);
            }
        } catch (Exception ex) {
            // Also covers connection errors thrown while reading the stored migration id.
            if (this.listener != null)
                this.listener.onMigrationFinished(false);
        }
    }

    /**
     * Pending means the two ids differ, ignoring case. A blank id on either side is first replaced
     * by the same placeholder, so blank on both sides counts as not pending, while a set web id
     * against a blank POS id counts as pending. Example: web "AB-1" and POS "ab-1" compare equal,
     * so nothing is pending.
     */
    private boolean isMigrationPending() throws ConnectionException {

        // read migration identification set in web manager
        String migrationIdWeb = LocalConfiguration.CLOUDLICENSE_MIGRATIONID;

        // read last migration identification done in the POS
        String migrationIdPos = daoConfiguration.getMigrationId();

        // check if there are a pending migration to be handled
        // for POS data base not migrated yet the migrationIdPos is empty
        if (migrationIdWeb == null || migrationIdWeb.trim().equals(""))
            migrationIdWeb = "00000000-0000-0000-0000-000000000000";

        if (migrationIdPos.trim().equals(""))
            migrationIdPos = "00000000-0000-0000-0000-000000000000";

        return !(migrationIdWeb.equalsIgnoreCase(migrationIdPos));
    }

    /**
     * Chooses the next step. If the POS still exists, it goes straight to the latest-documents
     * request. If the POS is lost but the shop remains, it uploads the POS rebuilt from local data
     * and continues in onPosDataRestored. If the shop is lost, the flow ends in failure.
     */
    @Override
    public void onPosStatusAfterMigration(PosStatusAfterMigration status) {

        try {
            if (!status.isPosLost) {
                MigrationService service = getMigrationService();
                service.getPosLatestDocumentsReceived(configuration.getLocalConfiguration().posId);
            } else {
                if (!status.isShopLost) {
                    Pos pos = loadPosDataToRestore();
                    MigrationService service = getMigrationService();
                    service.restorePosDataFromPos(configuration.getLocalConfiguration().customerId, pos);
                } else {
                    // the POS has been deleted from the shop
                    if (this.listener != null)
                        this.listener.onMigrationFinished(false);
                }
            }
        } catch (Exception ex) {
            if (this.listener != null)
                this.listener.onMigrationFinished(false);
        }
    }

    /**
     * Rebuilds the POS record from the local database for upload, attaching its series and every
     * linked device together with that device's configuration list.
     */
    private Pos loadPosDataToRestore() throws ConnectionException {

        int posId = configuration.getLocalConfiguration().posId;

        Pos pos = daoPos.getPosById(posId);
        pos.setSeries(daoPos.getPosSeries(posId));

        List<Integer> pos_deviceIds = daoDevice.getPosDeviceIdList(posId);

        // Each id from getPosDeviceIdList is loaded, given its configuration list and appended to
        // pos.getDevices().
        for (int deviceId : pos_deviceIds) {
            Device device = daoDevice.getDevice(deviceId);
            device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
            pos.getDevices().add(device);
        }

        return pos;
    }

    /**
     * Second half of the lost-POS branch: after the restore, the flow rejoins the not-lost branch
     * with the same documents request.
     */
    @Override
    public void onPosDataRestored() {

        try {
            MigrationService service = getMigrationService();
            service.getPosLatestDocumentsReceived(configuration.getLocalConfiguration().posId);
        } catch (Exception ex) {
            if (this.listener != null)
                this.listener.onMigrationFinished(false);
        }
    }

    /**
     * Any service error ends the flow in failure; the message, error type and tag are not
     * inspected.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String errorTag) {
        //something wrong in migration
        if (this.listener != null)
            this.listener.onMigrationFinished(false);
    }

    /**
     * Final asynchronous step. The migration id is stored last, so if marking documents or
     * updating anchors throws, the local id still differs and the migration counts as pending
     * again on the next run.
     */
    @Override
    public void onPosLatestDocumentsReceived(PosDocumentsInfo posLatestDocumentsInfo, long newServerTimeStamp) {

        try {
            markDocumentsPendingToBeSyncAgain(posLatestDocumentsInfo);
            daoSync.updateSyncAnchorsIfGreater(newServerTimeStamp);
            daoConfiguration.setMigrationId(LocalConfiguration.CLOUDLICENSE_MIGRATIONID);

            if (this.listener != null)
                this.listener.onMigrationFinished(true);
        } catch (Exception ex) {
            if (this.listener != null)
                this.listener.onMigrationFinished(false);
        }
    }

    /**
     * For each document kind, sends the sync DAO the count the server reports as received, so
     * local documents can be queued for export again. The numeric first arguments are type codes
     * passed as they stand. Cash-in and cash-out lookups default to 0 when the server map lacks a
     * code. Example: a cash-ins map of {5=3} gives markCashInsAsPendingToExport(5, 3), and codes
     * 1, 2 and 9 are then each sent with 0.
     */
    private void markDocumentsPendingToBeSyncAgain(PosDocumentsInfo posLatestDocumentsInfo) throws ConnectionException {

        // close cash counts not received
        daoSync.markCashCountsAsPendingToExport(6, posLatestDocumentsInfo.cashCountZ);
        daoSync.markCashCountsAsPendingToExport(7, posLatestDocumentsInfo.cashCountX);

        // inventory not received
        daoSync.markInventoriesAsPendingToExport(posLatestDocumentsInfo.getInventoryDate());

        // An empty per-series map marks every sale of the configured POS. Otherwise each series
        // goes with its count, followed by one more call with the set of all series keys.
        if (posLatestDocumentsInfo.getSalesBySerie().isEmpty()) {
            daoSync.markAllSalesAsPendingToExport(configuration.getPos().posId);
        } else {
            //sales
            for (Map.Entry<String, Integer> sale : posLatestDocumentsInfo.getSalesBySerie().entrySet())
                daoSync.markSalesAsPendingToExport(sale.getKey(), sale.getValue(), configuration.getPos().posId);

            Set<String> salesWithoutSeries = posLatestDocumentsInfo.getSalesBySerie().keySet();
            daoSync.markSalesAsPendingToExport(salesWithoutSeries, configuration.getPos().posId);
        }

        // Same rule as sales, but without a POS id.
        if (posLatestDocumentsInfo.getPurchasesBySerie().isEmpty()) {
            daoSync.markAllPurchasesAsPendingToExport();
        } else {
            //purchases
            for (Map.Entry<String, Integer> purchase : posLatestDocumentsInfo.getPurchasesBySerie().entrySet())
                daoSync.markPurchasesAsPendingToExport(purchase.getKey(), purchase.getValue());

            Set<String> purchasesWithoutSeries = posLatestDocumentsInfo.getPurchasesBySerie().keySet();
            daoSync.markPurchasesAsPendingToExport(purchasesWithoutSeries);
        }

        // The containsKey check matters: get on a missing key returns null, and unboxing that null
        // into an int would throw.
        int cashInsForInitialBalance = posLatestDocumentsInfo.getCashInsByType().containsKey(5) ?
                posLatestDocumentsInfo.getCashInsByType().get(5) : 0;
        daoSync.markCashInsAsPendingToExport(5, cashInsForInitialBalance);

        int cashInsForPayOut = posLatestDocumentsInfo.getCashInsByType().containsKey(1) ?
                posLatestDocumentsInfo.getCashInsByType().get(1) : 0;
        daoSync.markCashInsAsPendingToExport(1, cashInsForPayOut);

        int cashInsForRefunds = posLatestDocumentsInfo.getCashInsByType().containsKey(2) ?
                posLatestDocumentsInfo.getCashInsByType().get(2) : 0;
        daoSync.markCashInsAsPendingToExport(2, cashInsForRefunds);

        int cashInsForBankCollects = posLatestDocumentsInfo.getCashInsByType().containsKey(9) ?
                posLatestDocumentsInfo.getCashInsByType().get(9) : 0;
        daoSync.markCashInsAsPendingToExport(9, cashInsForBankCollects);

        int cashOutsForDeposits = posLatestDocumentsInfo.getCashOutsByType().containsKey(5) ?
                posLatestDocumentsInfo.getCashOutsByType().get(5) : 0;
        daoSync.markCashOutsAsPendingToExport(5, cashOutsForDeposits);

        int cashOutsForRemainings = posLatestDocumentsInfo.getCashOutsByType().containsKey(3) ?
                posLatestDocumentsInfo.getCashOutsByType().get(3) : 0;
        daoSync.markCashOutsAsPendingToExport(3, cashOutsForRemainings);

        int cashOutsForPayOutRefund = posLatestDocumentsInfo.getCashOutsByType().containsKey(12) ?
                posLatestDocumentsInfo.getCashOutsByType().get(12) : 0;
        daoSync.markCashOutsAsPendingToExport(12, cashOutsForPayOutRefund);

        int cashOutsForBankReturns = posLatestDocumentsInfo.getCashOutsByType().containsKey(4) ?
                posLatestDocumentsInfo.getCashOutsByType().get(4) : 0;
        daoSync.markCashOutsAsPendingToExport(4, cashOutsForBankReturns);

        int cashOutsForDrawerCollects = posLatestDocumentsInfo.getCashOutsByType().containsKey(10) ?
                posLatestDocumentsInfo.getCashOutsByType().get(10) : 0;
        daoSync.markCashOutsAsPendingToExport(10, cashOutsForDrawerCollects);
    }

    /**
     * Unlike the no-argument version, this always builds a new service from the given params and
     * overwrites the shared field, so later asynchronous calls reuse it. It returns null if
     * construction fails.
     */
    private MigrationService getMigrationService(ICloudAccessParams params) {

        try {
            migrationService = new MigrationService(params);
            migrationService.setOnMigrationServiceListener(this);

            return migrationService;
        } catch (Exception ex) {
            return null;
        }
    }

    // doing all the migration tasks in a synchronous way.
    public void doMigrationTasks(String migrationPendingId, ICloudAccessParams key) {
        // A null service means construction failed, and the method returns without changing
        // anything.
        MigrationService service = getMigrationService(key);

        if (service != null) {
            // Blocking call. A null status or a lost shop skips all work and leaves the stored
            // migration id unchanged.
            PosStatusAfterMigration status = service.getPosStatusAfterMigrationSync(configuration.getLocalConfiguration().customerId,
                    configuration.getLocalConfiguration().shopId, configuration.getLocalConfiguration().posId);

            if (status != null && !status.isShopLost) {

                // Any exception silently stops the remaining steps. No listener is notified on
                // this path, and the migration id stays as it was if the failure comes before it
                // is stored.
                try {
                    // A lost POS is restored before documents are requested, the same order as the
                    // asynchronous branch.
                    if (status.isPosLost) {
                        Pos pos = loadPosDataToRestore();
                        service.restorePosDataFromPosSync(configuration.getLocalConfiguration().customerId, pos);
                    }

                    PosDocumentsInfo posLatestDocumentsInfo = service.getLatestDocumentsReceivedSync(configuration.getLocalConfiguration().posId);
                    // Returning here keeps the migration pending, because no id has been stored
                    // yet.
                    if (posLatestDocumentsInfo == null)
                        return;
                    markDocumentsPendingToBeSyncAgain(posLatestDocumentsInfo);

                    long newServerAnchor = service.getLastServerAnchor(configuration.getLocalConfiguration());
                    // A zero anchor is skipped and leaves the sync anchors untouched.
                    if (newServerAnchor != 0)
                        daoSync.updateSyncAnchorsIfGreater(newServerAnchor);

                    // Both the database and the static license field get the new id, so a later
                    // isMigrationPending finds them equal and does not run the migration again.
                    daoConfiguration.setMigrationId(migrationPendingId);
                    LocalConfiguration.CLOUDLICENSE_MIGRATIONID = migrationPendingId;
                } catch (Exception ex) {
                    //something wrong in migration
                }
            }
        }
    }
}
