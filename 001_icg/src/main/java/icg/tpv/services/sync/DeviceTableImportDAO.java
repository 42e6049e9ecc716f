/*
 * Maps DeviceData onto the Device table. insert adds a row holding only DeviceId unless that id
 * exists. update sets PosId, Name and DeviceType, and delete removes the row by DeviceId.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.DeviceData;
import icg.tpv.services.sync.api.ETablesImport;

public class DeviceTableImportDAO extends TableImportDAO<DeviceData> {

	@Inject
	public DeviceTableImportDAO(ITransactionManager transactionManager){
		super (transactionManager);
		// tableInfo is set to DEVICE for the base class.
		this.tableInfo=ETablesImport.DEVICE;
	}

    @Override
    protected String getSQLInsert() {
        // The id fills both placeholders, so a repeated insert for the same device adds no second
        // row.
        return "INSERT INTO Device (DeviceId) " +
        		"\t   SELECT ? AS DeviceId " +
        		" WHERE NOT EXISTS(SELECT DeviceId FROM Device WHERE DeviceId=?)";
    }
    
    @Override
    public void insert(Connection connection, DeviceData deviceData) throws ConnectionException {
		connection.execute(getSQLInsert())
    			.withParameters(deviceData.id, deviceData.id)
    			.go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM Device WHERE DeviceId = ? ";
    }

    @Override
    public void delete(Connection connection, DeviceData deviceData) throws ConnectionException {		
    		connection.execute(getSQLDelete())
    				.withParameters(deviceData.id)
    			.go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE Device SET PosId=?, Name=?, DeviceType=? " + 
        		"   WHERE DeviceId=?";
    }
    
    @Override
    public void update(Connection connection, DeviceData deviceData) throws ConnectionException {		
    		connection.execute(getSQLUpdate())
    			.withParameters(deviceData.posId, StringUtils.cutStringIfNeeded(deviceData.name, 30), 
    							deviceData.deviceType, 
    							deviceData.id)
    			.go();
    }	
}
