/*
 * Exports clock-in/clock-out records for the sync process. Only finished entries not yet flagged
 * as synchronized are listed, each is loaded and serialized by id, and a sent entry is removed by
 * deleting its row.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.timeClock.TimeClock;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.util.List;
import java.util.UUID;

public class TimeClocksGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

    @Inject
    public TimeClocksGroupExportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    @Override
    public List<UUID> getRecordsToSend() throws ConnectionException {
        // A record with no EndTime is still open, so it is held back until it is closed.
        String sql = "SELECT Id FROM TimeClock "
                   + " WHERE EndTime IS NOT NULL AND IsSynchronized=false ";

        List<UUID> idsToSend = getConnection().query(sql, record -> UuidUtils.getUUID(record, "Id")).go();

        return idsToSend;
    }

    @Override
    public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException {
        String sql = "SELECT * FROM TimeClock WHERE Id=?";

        List<TimeClock> clocks = getConnection().query(sql, record -> {
            TimeClock clock = new TimeClock();

            // The id is taken from the argument rather than read from the row; it is the same
            // value the WHERE clause matched.
            clock.id = id;
            clock.shopId = record.getInt("ShopId");
            clock.posId = record.getInt("PosId");
            clock.sellerId = record.getInt("SellerId");
            clock.setStartTime(record.getTimestamp("StartTime"));
            clock.setEndTime(record.getTimestamp("EndTime"));
            clock.minutes = record.getInt("Minutes");

            return clock;
        }).withParameters(id).go();

        // An id that no longer exists, for example one already deleted after sending, is reported
        // as "RecordNotFound".
        if (clocks.isEmpty()) {
            throw new WsClientException("RecordNotFound", null, "");
        }

        TimeClock clock = clocks.get(0);

        return clock.serialize();
    }

    @Override
    public void markRecordAsSent(UUID id) throws ConnectionException {
        // Deleting the row is how sending is recorded, so the same record cannot be listed again.
        getConnection().execute("DELETE FROM TimeClock WHERE Id=? ").withParameters(id).go();
    }

    @Override
    public void unMarkRecordAsSent(UUID id) {
        //nothing to do
    }


}
