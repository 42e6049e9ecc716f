/*
 * Applies imported links between a shared device and a POS to the local PosSharedDevice table,
 * keyed by DeviceId and PosId. A row holds only these two key columns, so importing a link means
 * inserting the pair if absent and removing it means deleting the pair. tableInfo tags the DAO as
 * POS_SHARED_DEVICE.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.PosSharedDeviceData;
import icg.tpv.services.sync.api.ETablesImport;

public class PosSharedDeviceTableImportDAO extends TableImportDAO<PosSharedDeviceData> {
    @Inject
    public PosSharedDeviceTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.POS_SHARED_DEVICE;
    }

    @Override
    protected String getSQLInsert() {
        // Inserting an existing DeviceId and PosId pair adds nothing because of the NOT EXISTS
        // check.
        return "INSERT INTO PosSharedDevice (DeviceId, PosId) " +
                "	   SELECT ? AS DeviceId, ? AS PosId         WHERE NOT EXISTS(SELECT DeviceId, PosId FROM PosSharedDevice WHERE DeviceId=? AND PosId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        return "";
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM PosSharedDevice WHERE DeviceId = ? AND PosId=? ";
    }

    @Override
    public void insert(Connection connection, PosSharedDeviceData item) throws ConnectionException {
        // The pair is bound twice: as the inserted values and again for the existence check.
        connection.execute(getSQLInsert())
                .withParameters(
                        item.deviceId,
                        item.posId,
                        item.deviceId,
                        item.posId)
                .go();
    }

    /**
     * The row has no columns besides its key, so there is nothing for update to change and no
     * statement is issued.
     */
    @Override
    public void update(Connection connection, PosSharedDeviceData item) throws ConnectionException {

    }

    @Override
    public void delete(Connection connection, PosSharedDeviceData item) throws ConnectionException {
        // The row is deleted by the full key pair, so other POS links of the same device stay in
        // place.
        connection.execute(getSQLDelete())
                .withParameters(
                        item.deviceId,
                        item.posId)
                .go();
    }
}
