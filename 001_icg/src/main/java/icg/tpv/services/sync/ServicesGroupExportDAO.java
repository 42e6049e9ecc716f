/*
 * Exports locally recorded services. getRecordsToSend lists the ids of Service rows whose
 * IsSynchronized flag is false. loadRecordToSend reads one such row into a ServiceData and returns
 * its serialized form. markRecordAsSent sets the flag, so that row drops out of the next list.
 * Only markRecordAsSent changes the flag and unMarkRecordAsSent does nothing, so a row stays
 * listed until it is marked and is never listed again afterwards.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.entities.webservice.central.ServiceData;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.util.List;
import java.util.UUID;

public class ServicesGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

    @Inject
    public ServicesGroupExportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }
    
    @Override
    public List<UUID> getRecordsToSend() throws ConnectionException {
    	// Ordering by StartDate and then StartTime returns pending services oldest first.
    	String SQL = "SELECT ServiceId FROM Service WHERE IsSynchronized=false ORDER BY StartDate, StartTime";
    	Connection con = getConnection();

        return con.query(SQL, resultSet -> {       
            return UuidUtils.getUUID(resultSet, "ServiceId");
        }).go();
    }
    
    @Override
    public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException {
    	String SQL = "SELECT * FROM Service WHERE ServiceId=? ";

        Connection con = getConnection();
        List<ServiceData> data = con.query(SQL, resultSet -> {
        	ServiceData itemData = new ServiceData();
        	
        	// serviceId comes from the argument rather than the row, because the query already
        	// matched on it.
        	itemData.serviceId = id;
        	itemData.shopId = resultSet.getInt("ShopId");
        	itemData.startDate = resultSet.getDate("StartDate");
        	itemData.startTime = resultSet.getTime("StartTime");
        	itemData.duration = resultSet.getInt("Duration");
        	itemData.serviceState = resultSet.getInt("ServiceState");
        	itemData.productSizeId = resultSet.getInt("ProductSizeId");
        	itemData.sellerId = resultSet.getInt("SellerId");
        	itemData.customerId = resultSet.getInt("CustomerId");
        	itemData.saleId = UuidUtils.getUUID(resultSet, "SaleId");
        	itemData.lineNumber = resultSet.getInt("LineNumber");
        	itemData.isInvoiced = resultSet.getBoolean("IsInvoiced");
        	itemData.bonusSoldId = resultSet.getInt("BonusSoldId");
			// This value is not read from the table: every exported record carries
			// sendConfirmationEmailOnCloud set to true.
			itemData.sendConfirmationEmailOnCloud = true;
        		
			return itemData;
        }).withParameters(id.toString()).go();
        
        // An id with no matching row is reported as a WsClientException with the code
        // RecordNotFound instead of an empty result.
        if (data.isEmpty()) {
        	throw new WsClientException("RecordNotFound", null, "");
        }

		// Only the first matching row is serialized.
		return data.get(0).serialize();
    }

	
    
	@Override
	public void markRecordAsSent(UUID id) throws ConnectionException {
    	String SQL = "UPDATE Service SET IsSynchronized=true WHERE ServiceId=? ";
    	
    	Connection con = getConnection();
		// After this update the row no longer matches the IsSynchronized=false filter in
		// getRecordsToSend.
		con.execute(SQL).withParameters(id).go();		
	}

	/**
	 * Empty body: the flag is never reset here, so a marked service is not queued again by this
	 * class.
	 */
	@Override
	public void unMarkRecordAsSent(UUID id) {		
	}

}
