/*
 * Feeds the export of deleted services from the DeletedService table. getRecordsToSend lists every
 * ServiceId in the table. loadRecordToSend returns the id's string form without reading the
 * database. markRecordAsSent deletes the row, so that id is not listed again.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class DeletedServicesGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

	@Inject
	public DeletedServicesGroupExportDAO(ITransactionManager posTransaction) {
		super(posTransaction);
	}

	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {
		String sql = "SELECT ServiceId FROM DeletedService ";
		
		return getConnection().query(sql, new RecordMapper<UUID>() {

			@Override
			public UUID map(ResultSet rs) throws SQLException {
				// UuidUtils.getUUID reads the ServiceId column of each row into a UUID.
				return UuidUtils.getUUID(rs, "ServiceId");
			}
		}).go();
	}

	@Override
	public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException {
		return id.toString();
	}

	@Override
	public void markRecordAsSent(UUID id) throws ConnectionException {
		
		// After this delete, the id no longer appears in getRecordsToSend.
		getConnection().execute("DELETE FROM DeletedService WHERE ServiceId=? ").withParameters(id).go();
	}
	
	@Override
	public void unMarkRecordAsSent(UUID id) {
	}
}
