/*
 * Exports closed time-clock entries: getRecordsToSend returns the ids of TimeClock rows whose
 * EndTime is set and whose IsSynchronized is 0, loadRecordToSend reads one such row into a
 * TimeClock and returns its serialized string, and markRecordAsSent deletes the row. Because
 * sending ends in a delete rather than an update, a marked record leaves the table and can no
 * longer be listed or loaded. The connection comes from SyncBaseDAO, which is built with the
 * injected transaction manager.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.UuidUtils;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.timeClock.TimeClock;
import icg.tpv.sync.dao.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class TimeClocksGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO{

	@Inject
	public TimeClocksGroupExportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {

		// Rows with a null EndTime, clock-ins not yet closed, are not listed and stay local until
		// they get an end time.
		MapperPetition<UUID> petition =  getConnection().query(
			"SELECT Id FROM TimeClock " +
			" WHERE EndTime IS NOT NULL AND IsSynchronized=0 ",
			new RecordMapper<UUID>() {

				@Override
				public UUID map(ResultSet resultSet) throws SQLException {
					return UuidUtils.getUUID(resultSet, "Id");
				}
			});
		
        return petition.go();
	}

	@Override
	public String loadRecordToSend(final UUID id) throws ConnectionException, ESerializationError, WsClientException {

		
		MapperPetition<TimeClock> petition = getConnection().query(
				"SELECT * FROM TimeClock WHERE Id=?"
				, new RecordMapper<TimeClock>() {
					@Override
					public TimeClock map(ResultSet rs) throws SQLException {
						TimeClock timeClock = new TimeClock();
						// The id comes from the argument, which the query already matched, rather
						// than being read back from the Id column.
						timeClock.setId(id);
						
						timeClock.setShopId(rs.getInt("ShopId"));
						timeClock.setPosId(rs.getInt("PosId"));
						timeClock.setSellerId(rs.getInt("SellerId"));
						timeClock.setStartTime(rs.getTimestamp("StartTime"));
						timeClock.setEndTime(rs.getTimestamp("EndTime"));
						timeClock.setMinutes(rs.getInt("Minutes"));
						return timeClock;
					}
				}).withParameters(id);
		List<TimeClock> result = petition.go();
		// An id that was deleted between listing and loading, or that never existed, ends here
		// with message id RecordNotFound.
		if (result.isEmpty())
		    throw new WsClientException("RecordNotFound", null, ""); //this should never happen
		
		// Only the first matching row is serialized and returned.
		return result.get(0).serialize();
	}

	@Override
	public void markRecordAsSent(UUID id) throws ConnectionException {
		// Marking as sent removes the row outright, so this class never sets IsSynchronized to 1.
		getConnection().execute("DELETE FROM TimeClock WHERE Id=? ")
			.withParameters(id)
			.go();
	}
}
