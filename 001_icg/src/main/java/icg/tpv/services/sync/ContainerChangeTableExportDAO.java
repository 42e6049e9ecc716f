/*
 * Exports ContainerChange rows and removes each one once it is sent. getRecordsToSend lists every
 * GUID in the table with no filter, loadRecordToSend reads one row into a ContainerChange and
 * serializes it, and markRecordAsSent deletes that row, so the table holds only changes not yet
 * sent. The delete is what keeps a sent row out of the next listing, and unMarkRecordAsSent cannot
 * bring it back.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.containerChange.ContainerChange;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ContainerChangeTableExportDAO extends SyncBaseDAO implements IGroupExportDAO
{
	@Inject
	public ContainerChangeTableExportDAO(ITransactionManager transactionManager)
	{
		super(transactionManager);		
	}
	
	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException
	{
		return getConnection().
			query("SELECT ContainerChangeGuid FROM ContainerChange", new RecordMapper<UUID>()
			{
				@Override
				public UUID map(ResultSet set) throws SQLException
				{
					return UuidUtils.getUUID(set, "ContainerChangeGuid");
				}
			}).
			go();
	}
	
	@Override
	public String loadRecordToSend(UUID containerChangeId) throws ConnectionException, ESerializationError, WsClientException
	{
		List<ContainerChange> containerChanges = getConnection().
			query("SELECT * FROM ContainerChange WHERE ContainerChangeGuid = ? ", new RecordMapper<ContainerChange>()
			{
				@Override
				public ContainerChange map(ResultSet set) throws SQLException
				{
					ContainerChange containerChange = new ContainerChange();
					
					// The GUID is copied as the raw column string into codedContainerChangeGuid
					// rather than parsed into a UUID.
					containerChange.codedContainerChangeGuid = set.getString("ContainerChangeGuid");
					// Converts the SQL Timestamp into a java.util.Date through its millisecond
					// value.
					containerChange.setDate(new Date(set.getTimestamp("Date").getTime()));
					containerChange.sellerId = set.getInt("SellerId");
					containerChange.shopId = set.getInt("ShopId");
					containerChange.posId = set.getInt("PosId");
					containerChange.productSizeId = set.getInt("ProductSizeId");
										
					return containerChange;
				}
			}).
			withParameters(containerChangeId.toString()).
			go();
		
		// query returns a list, so a missing row shows up as an empty list and becomes a
		// WsClientException with code RecordNotFound; if several rows matched, only the first
		// would be serialized.
		if (containerChanges.isEmpty())
			throw new WsClientException("RecordNotFound", null, "");
		
		return containerChanges.get(0).serialize();
	}
	
	@Override
	public void markRecordAsSent(UUID containerChangeId) throws ConnectionException
	{
		// Deleting rather than flagging means a later loadRecordToSend for the same id throws
		// RecordNotFound.
		getConnection().
			execute("DELETE FROM ContainerChange WHERE ContainerChangeGuid=? ").
			withParameters(containerChangeId).
			go();
	}
	
	@Override
	public void unMarkRecordAsSent(UUID containerChangeId)
	{
		//doesn't do anything because sync action is permanent
	}
}
