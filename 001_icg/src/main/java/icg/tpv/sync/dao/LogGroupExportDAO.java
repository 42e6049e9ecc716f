/*
 * Feeds the outbound sync of local log entries. getRecordsToSend lists the ids of every row in
 * Log, oldest Date first. loadRecordToSend turns one row into a serialized LogTpv.
 * markRecordAsSent deletes that row, so the Log table works as a queue whose entries disappear
 * once sent. A caller must load a record before marking it, because marking first deletes the data
 * that would be serialized.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.UuidUtils;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.log.LogTpv;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.sync.dao.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class LogGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

	@Inject
	public LogGroupExportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {
		// Ordering by Date hands out the oldest entries first.
		List <UUID> result = this.getConnection().query("SELECT Id FROM Log ORDER BY Date", new RecordMapper<UUID>(){
				public UUID map(ResultSet resultSet) throws SQLException {
					return UuidUtils.getUUID(resultSet, "Id");
				}
			}).go();
		
		return result;
	}
	
	@Override
	public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException {
		
		List<LogTpv> records =
			    this.getConnection().query("SELECT * FROM Log WHERE Id=? ",
			    		
			    		//creates result mapper for assignations
			    		new RecordMapper<LogTpv>(){
							@Override
							public LogTpv map(ResultSet resultSet) throws SQLException, ConnectionException {
									
								LogTpv record = new LogTpv();

								// The Id column is not read; the id passed in is reused, since the
								// WHERE clause selects only the row with that id.
								record.setId(id);
								record.setType(resultSet.getInt("Type"));
								record.setDate(resultSet.getTimestamp("Date"));
								record.setData(resultSet.getString("Data"));
								
							    return record;
							}
						}).withParameters(id.toString()).go();
			
			// An unknown or already deleted id gives an empty list, which is reported as a
			// RecordNotFound client error instead of a null result.
			if(records.isEmpty())
				throw new WsClientException("RecordNotFound", null, "");
			else
				return records.get(0).serialize();	
	}
	
	@Override
	public void markRecordAsSent(UUID id) throws ConnectionException {
		
		// Because the row is deleted rather than flagged, a sent entry can never be listed or
		// loaded again.
		this.getConnection().execute("DELETE FROM Log WHERE Id=? ").
			withParameters(id).
			go();
		
	}
}
