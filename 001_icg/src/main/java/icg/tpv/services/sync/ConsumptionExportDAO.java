/*
 * Exports closed consumptions that have not yet been synchronized. getRecordsToSend lists their
 * ids, loadRecordToSend reads one row and serializes it, and markRecordAsSent sets IsSynchronized
 * so the row drops out of the next listing. Every query runs on the connection from the inherited
 * getConnection, and ids are bound as UUID strings. Marking cannot be undone here, because
 * unMarkRecordAsSent leaves the row unchanged.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.util.List;
import java.util.UUID;

public class ConsumptionExportDAO extends SyncBaseDAO implements IGroupExportDAO
{
	@Inject
	public ConsumptionExportDAO(ITransactionManager transactionManager)
	{
		super(transactionManager);
	}
	
	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException
	{
		// Both conditions must hold, so an unsynchronized consumption is not listed until IsClosed
		// is true.
		return getConnection().
			query("SELECT ConsumptionId FROM Consumption WHERE IsSynchronized = false AND IsClosed = true", (set) -> UuidUtils.getUUID(set, "ConsumptionId")).
			go();
	}
	
	@Override
	public String loadRecordToSend(UUID consumptionId) throws ConnectionException, ESerializationError, WsClientException
	{
		Consumption consumption = getConnection().
			getEntity("SELECT * FROM Consumption WHERE ConsumptionId = ?",
				set ->
				{
					Consumption consumptionResp = new Consumption();
					
					// The id comes from the argument rather than the ConsumptionId column, since
					// it is the same value the WHERE clause matched.
					consumptionResp.consumptionId = consumptionId;
					consumptionResp.consumptionTypeId = set.getInt("ConsumptionTypeId");
					consumptionResp.sourceDocGuid = UuidUtils.getUUID(set, "SourceDocGuid");
					consumptionResp.sourceProductSizeId = set.getInt("SourceProductSizeId");
					consumptionResp.setCreationTime(set.getTimestamp("CreationTime"));
					consumptionResp.setExpirationTime(set.getTimestamp("ExpirationTime"));
					consumptionResp.targetDocGuid = UuidUtils.getUUID(set, "TargetDocGuid");
					consumptionResp.targetLineNumber = set.getInt("TargetLineNumber");
					consumptionResp.setConsumptionTime(set.getTimestamp("ConsumptionTime"));
					consumptionResp.sellerId = set.getInt("SellerId");
					consumptionResp.posId = set.getInt("PosId");
					consumptionResp.discountedAmount = set.getBigDecimal("DiscountedAmount");
					
					return consumptionResp;
				}).
			withParameters(consumptionId.toString()).
			go();
		
		// When no row matches, the caller gets a WsClientException with code RecordNotFound
		// instead of a null payload.
		if (consumption == null)
			throw new WsClientException("RecordNotFound", null, "");
		
		return consumption.serialize();
	}
	
	@Override
	public void markRecordAsSent(UUID consumptionId) throws ConnectionException
	{
		// Only IsSynchronized changes; the row stays in the table, whereas the container change
		// export deletes its rows once sent.
		getConnection().
			execute("UPDATE Consumption SET IsSynchronized=true WHERE ConsumptionId=? ").
			withParameters(consumptionId.toString()).
			go();
	}
	
	@Override
	public void unMarkRecordAsSent(UUID consumptionId)
	{
		//doesn't do anything
	}
}
