/*
 * Exports print copy control registers that are accounted in a cash count and not yet
 * synchronized. getRecordsToSend lists their DocIds by PrintCount. loadRecordToSend serializes the
 * pending copy of a DocId with the lowest PrintCount and remembers that PrintCount in currentCopy.
 * markRecordAsSent then flags only that copy as synchronized, so it depends on loadRecordToSend
 * having run last for the same DocId.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.print.PrintCopyControlRegister;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class PrintCountCtrlGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

	/**
	 * Holds the PrintCount of the copy last returned by loadRecordToSend. It is 0 before the first
	 * load, and one instance keeps only one such value at a time.
	 */
	private int currentCopy;
	
	@Inject
	public PrintCountCtrlGroupExportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {
		
		// There is no DISTINCT, so a DocId with several pending copies appears once per copy. For
		// example, copies of document D with PrintCount 2 and 3 list D twice. The first pass sends
		// copy 2, and the second pass finds only copy 3 pending.
		String strSQL = "SELECT DocId FROM PrintCopyControl " +
						"WHERE IsSynchronized=false AND IsCashCountAccounted=true ORDER BY PrintCount";
		
		return getConnection().query(strSQL, new RecordMapper<UUID>(){
			@Override
			public UUID map(ResultSet rs)
					throws SQLException, ConnectionException {
				
				return UuidUtils.getUUID(rs, "DocId");
			}}).go();
	}
	
	@Override
	public String loadRecordToSend(UUID docId) throws ConnectionException, ESerializationError, WsClientException {
		
		// Filters like getRecordsToSend, so several copies of one DocId can match. The first row
		// returned (lowest PrintCount) is the one used.
		String strSQL = "SELECT * FROM PrintCopyControl WHERE DocId=? AND IsSynchronized=false " +
						"AND IsCashCountAccounted=true ORDER BY PrintCount";
		
		List<PrintCopyControlRegister> list = getConnection().query(strSQL, new RecordMapper<PrintCopyControlRegister>(){
			@Override
			public PrintCopyControlRegister map(ResultSet rs)
					throws SQLException, ConnectionException {
				
				PrintCopyControlRegister record = new PrintCopyControlRegister();
											
				record.documentId = UuidUtils.getUUID(rs, "DocId");
				record.posId = rs.getInt("PosId");
				record.z = rs.getInt("Z");
				record.printCount = rs.getInt("PrintCount");
				record.setTimestamp(rs.getTimestamp("PrintDate"));
				record.isCashCountAccounted = rs.getBoolean("IsCashCountAccounted");
				record.isSynchronized = rs.getBoolean("IsSynchronized");
				record.controlCode = rs.getString("ControlCode");
							
				return record;
			}}).withParameters(docId.toString()).go();
		
		if (list.isEmpty())
			throw new WsClientException("RecordNotFound", null, "");
		
		//we save the value for markRecordAsSent
		currentCopy = list.get(0).printCount;
		
		return list.get(0).serialize();
	}
	
	@Override
	public void markRecordAsSent(UUID docId) throws ConnectionException {
		// Both DocId and PrintCount are matched, so only the copy loaded last is flagged. Other
		// pending copies of the same DocId stay unsynchronized and are sent on later passes.
		getConnection().execute("UPDATE PrintCopyControl SET IsSynchronized=true " +
								"WHERE DocId=? AND PrintCount = ?")
					   .withParameters(docId, currentCopy)
					   .go();
	}

    @Override
    public void unMarkRecordAsSent(UUID saleId) {
        // do nothing
    }
	
}
