/*
 * Exports cash-in movements whose IsSynchronized flag is 0. Their ids are listed by Date, and each
 * one is loaded from CashIn together with its CashInDocument rows and serialized. markRecordAsSent
 * then sets the flag to 1 so the id is not listed again.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.UuidUtils;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.mappers.CashInDocumentMapper;
import icg.tpv.mappers.CashInMapper;
import icg.tpv.sync.dao.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class CashInsGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

	@Inject
	public CashInsGroupExportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {
		List<UUID> result = getConnection().query("SELECT CashInId FROM CashIn WHERE IsSynchronized=0 ORDER BY Date ", new RecordMapper<UUID>() {
			public UUID map(ResultSet resultSet) throws SQLException {
				return UuidUtils.getUUID(resultSet, "CashInId");
			}
		}).go();
		return result;
	}

	@Override
	public String loadRecordToSend(UUID recordId) throws ConnectionException, ESerializationError, WsClientException {
		// Each selected row gets a constant PosNumber of -1 and an empty PaymentMeanName for the
		// mapper. An id with no row raises WsClientException with code RecordNotFound.
		List<Document> cashIns = getConnection().query("SELECT *, -1 AS PosNumber, '' AS PaymentMeanName FROM CashIn WHERE CashInId=? ", CashInMapper.INSTANCE)
				.withParameters(recordId.toString())
				.go();

		if (cashIns.isEmpty())
			throw new WsClientException("RecordNotFound", null, "");
		
		Document cashIn = cashIns.get(0);
		
		List<CashInDocument> cashInDocuments = getConnection().query("SELECT * FROM CashInDocument WHERE CashInId=? ", CashInDocumentMapper.INSTANCE)
				.withParameters(recordId.toString())
				.go();
		
		// Documents are attached only when some exist, so a cash-in without them keeps whatever
		// list the mapper left.
		if (!cashInDocuments.isEmpty())
			cashIn.setCashInDocuments(cashInDocuments);
		
		// cashIns.get(0) is the same object as cashIn, so the attached documents are part of the
		// serialized string.
		return cashIns.get(0).serialize();
	}
	
	@Override
	public void markRecordAsSent(UUID recordId) throws ConnectionException {
		getConnection().execute("UPDATE CashIn SET IsSynchronized=1 WHERE CashInId=? ").withParameters(recordId).go();
	}
}
