/*
 * Exports PrintAudit rows one at a time. getRecordsToSend lists RecordIds with the oldest print
 * first, ordered by PrintDate and then PrintTime. loadRecordToSend reads one row and returns it
 * serialized. markRecordAsSent deletes that row, so a sent audit leaves the local table, and
 * unMarkRecordAsSent does nothing.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.audit.PrintAudit;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class PrintAuditTableExportDAO extends SyncBaseDAO implements IGroupExportDAO {

	@Inject
	public PrintAuditTableExportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {

		String strSQL = "SELECT RecordId FROM PrintAudit ORDER BY PrintDate, PrintTime";

		return getConnection().query(strSQL, new RecordMapper<UUID>(){
			@Override
			public UUID map(ResultSet rs)
					throws SQLException, ConnectionException {
				// Each row yields its RecordId as a UUID through UuidUtils.
				return UuidUtils.getUUID(rs, "RecordId");
			}
		}).go();
	}

	@Override
	public String loadRecordToSend(final UUID id) throws ConnectionException, ESerializationError, WsClientException{

		// The id is bound to this query in its string form.
		String strSQL = "SELECT * FROM PrintAudit WHERE RecordId = ? ";

		List<PrintAudit> printAudits = getConnection()
				.query(strSQL, new RecordMapper<PrintAudit>() {
				
				@Override
				public PrintAudit map(ResultSet rs) throws SQLException, ConnectionException {

					PrintAudit printAudit = new PrintAudit();

					// recordId is taken from the argument rather than read from the row; the WHERE
					// clause makes the two match.
					printAudit.recordId = id;
					printAudit.saleId = UuidUtils.getUUID(rs, "SaleId");
					printAudit.printCount = rs.getInt("PrintCount");
					printAudit.setPrintDate(rs.getTimestamp("PrintDate"));
					printAudit.setPrintTime(rs.getTime("PrintTime"));
					printAudit.sellerId = rs.getInt("SellerId");
					printAudit.signature = rs.getString("Signature");
					
					return printAudit;
				}
			}).withParameters(id.toString()).go();

		// A missing row, for example one already deleted by markRecordAsSent, raises a
		// WsClientException with "RecordNotFound".
		if (printAudits.isEmpty()) {
			throw new WsClientException("RecordNotFound", null, "");
		}

		// If several rows shared a RecordId, only the first would be serialized.
		return printAudits.get(0).serialize();
	}

	@Override
	public void markRecordAsSent(UUID id) throws ConnectionException {
		getConnection().execute("DELETE FROM PrintAudit WHERE RecordId=? ")
				.withParameters(id)
				.go();
	}

	@Override
	public void unMarkRecordAsSent(UUID id) {
	}
}
