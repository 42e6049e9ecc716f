/*
 * Exports rows of the GlobalAudit table through the IGroupExportDAO cycle. getRecordsToSend lists
 * pending ids oldest first and loadRecordToSend serializes one row by id. markRecordAsSent then
 * deletes that row, so it is not listed again. getRecords separately reads every row, with no
 * ordering, into GlobalAudit objects.
 */
package icg.tpv.services.sync.api;

import com.google.inject.Inject;

import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.sync.SyncBaseDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class GlobalAuditTableExportDAO extends SyncBaseDAO implements IGroupExportDAO {
	@Inject
	public GlobalAuditTableExportDAO(ITransactionManager manager) {
		super(manager);
	}

	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {
		
		// Sorting by date, then time, then milliseconds hands audit entries to the sender in
		// chronological order.
		return getConnection().query("SELECT AuditId FROM GlobalAudit ORDER BY AuditDate, AuditTime, AuditMilis", 
				new RecordMapper<UUID>() {
			@Override
			public UUID map(ResultSet rs) throws SQLException {
				return UuidUtils.getUUID(rs, "AuditId");
			}
		}).go();
	}

	@Override
	public String loadRecordToSend(final UUID id) throws ConnectionException, ESerializationError, WsClientException {
		String sql = "SELECT * FROM GlobalAudit WHERE AuditId = ? ";
		
		List<GlobalAudit> records = getConnection().query(sql, 
				new RecordMapper<GlobalAudit>() {
			@Override
			public GlobalAudit map(ResultSet rs) throws SQLException, ConnectionException {
				GlobalAudit row = new GlobalAudit();

				// The id comes from the method argument rather than the result set, because the
				// query already filters on it.
				row.auditId = id;
				row.setAuditDate(rs.getDate("AuditDate"));
				row.auditTime = rs.getTime("AuditTime");
				row.auditMilis = rs.getInt("AuditMilis");
				row.shopId = rs.getInt("ShopId");
				row.posId = rs.getInt("PosId");
				row.userId = rs.getInt("UserId");
				row.isConnected = rs.getBoolean("isConnected");
				row.action = rs.getString("Action");
				row.comments = rs.getString("Comments");				
				row.alias = rs.getString("Alias");
				row.documentId = UuidUtils.getUUID(rs, "DocumentId");
				row.timeOrder = rs.getLong("TimeOrder");

				return row;
			}
		}).withParameters(id.toString()).go();
		
		// If the row is gone, for example because markRecordAsSent has already deleted it, this
		// fails with "RecordNotFound" instead of returning null.
		if(records.isEmpty())
			throw new WsClientException("RecordNotFound", null,"");
		
		// Only the first match is serialized; AuditId is expected to pick out a single row.
		return records.get(0).serialize();
	}
	
	/**
	 * Does nothing, so a row deleted by markRecordAsSent cannot be brought back through this call.
	 */
	@Override
	public void unMarkRecordAsSent(UUID dataEntityId) {		
	}	

	@Override
	public void markRecordAsSent(UUID dataEntityId) throws ConnectionException {
		// Marking as sent removes the audit row permanently; after this the id no longer appears
		// in getRecordsToSend or loadRecordToSend.
		String sql = "DELETE FROM GlobalAudit WHERE AuditId=? ";
		getConnection().execute(sql).withParameters(dataEntityId).go();		
	}
	
	public List<GlobalAudit> getRecords() throws ConnectionException {
		// Unlike getRecordsToSend, this query has no ORDER BY, so the row order is whatever the
		// database returns.
		return getConnection().query("SELECT * FROM GlobalAudit", new RecordMapper<GlobalAudit>() {
			@Override
			public GlobalAudit map(ResultSet rs) throws SQLException, ConnectionException {
				GlobalAudit ent = new GlobalAudit();
				ent.auditId = UuidUtils.getUUID(rs, "AuditId");
				ent.setAuditDate(rs.getDate("AuditDate"));
				ent.auditTime = rs.getTime("AuditTime");
				ent.auditMilis = rs.getInt("AuditMilis");
				ent.shopId = rs.getInt("ShopId");
				ent.posId = rs.getInt("PosId");
				ent.userId = rs.getInt("UserId");
				ent.isConnected = rs.getBoolean("isConnected");
				ent.action = rs.getString("Action");
				ent.comments = rs.getString("Comments");				
				ent.alias = rs.getString("Alias");
				ent.documentId = UuidUtils.getUUID(rs, "DocumentId");
				ent.timeOrder = rs.getLong("TimeOrder");
				
				
				return ent;
			}
		}).go();
	}
}
