/*
 * Exports cash-out movements whose IsSynchronized flag is 0. getRecordsToSend lists their ids
 * ordered by Date, loadRecordToSend serializes the single CashOut row without any detail tables,
 * and markRecordAsSent sets the flag to 1 so the id leaves the pending list.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.UuidUtils;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.mappers.CashOutMapper;
import icg.tpv.sync.dao.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class CashOutsGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

	@Inject
	public CashOutsGroupExportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {
		List<UUID> result = getConnection().query("SELECT CashOutId FROM CashOut WHERE IsSynchronized=0 ORDER BY Date ", new RecordMapper<UUID>() {
			public UUID map(ResultSet resultSet) throws SQLException {
				return UuidUtils.getUUID(resultSet, "CashOutId");
			}
		}).go();
		return result;
	}

	@Override
	public String loadRecordToSend(UUID recordId) throws ConnectionException, ESerializationError, WsClientException {
		List<Document> cashOuts = getConnection().query("SELECT * FROM CashOut WHERE CashOutId=? ", CashOutMapper.INSTANCE)
				.withParameters(recordId.toString())
				.go();

		// An id with no CashOut row raises WsClientException with code RecordNotFound instead of
		// producing a string.
		if (cashOuts.isEmpty())
			throw new WsClientException("RecordNotFound", null, "");
		
		return cashOuts.get(0).serialize();
	}
	
	@Override
	public void markRecordAsSent(UUID recordId) throws ConnectionException {
		// The update matches by CashOutId, so an id with no row updates nothing.
		getConnection().execute("UPDATE CashOut SET IsSynchronized=1 WHERE CashOutId=? ").withParameters(recordId).go();
	}
}
