/*
 * Maps DeviceConfigurationData onto DeviceConfiguration, whose rows are keyed by DeviceId and
 * ConfigurationId. insert adds the key pair when it is absent. update writes one value for each
 * typed column (string, int, decimal, date, boolean and text) for that pair, and delete removes
 * it. Each runs on the caller's Connection.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.DeviceConfigurationData;
import icg.tpv.services.sync.api.ETablesImport;

public class DeviceConfigurationTableImportDAO extends TableImportDAO<DeviceConfigurationData> {

	@Inject
	public DeviceConfigurationTableImportDAO(ITransactionManager transactionManager){
		super (transactionManager);
		// tableInfo is set to DEVICE_CONFIGURATION for the base class.
		this.tableInfo=ETablesImport.DEVICE_CONFIGURATION;
	}

    @Override
    protected String getSQLInsert() {
        // The data's id supplies DeviceId. The pair is bound twice, once as the values and once
        // for the NOT EXISTS check.
        return "INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId) " +
        		"\t   SELECT ? AS DeviceId, ? AS ConfigurationId         " +
        		"WHERE NOT EXISTS(SELECT DeviceId, ConfigurationId FROM DeviceConfiguration WHERE DeviceId=? AND ConfigurationId=?)";
    }
    
    @Override
    public void insert(Connection connection, DeviceConfigurationData deviceConfigurationData) throws ConnectionException {
		connection.execute(getSQLInsert())
    			.withParameters(	deviceConfigurationData.id, 
    								deviceConfigurationData.configurationId,
    								deviceConfigurationData.id, 
    								deviceConfigurationData.configurationId)
    			.go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM DeviceConfiguration WHERE DeviceId = ? AND ConfigurationId=? ";
    }

    @Override
    public void delete(Connection connection, DeviceConfigurationData deviceConfigurationData) throws ConnectionException {		
    		connection.execute(getSQLDelete())
    				.withParameters(deviceConfigurationData.id, deviceConfigurationData.configurationId)
    			.go();
    }

    @Override
    protected String getSQLUpdate() {
        // All six value columns are rewritten on every update with whatever the data holds, not
        // only the column in use.
        return "UPDATE DeviceConfiguration SET StringValue=?, IntValue=?, DecimalValue=?, DateValue=?, BooleanValue=?, TextValue=? " + 
        		"  WHERE DeviceId=? AND ConfigurationId=? ";
    }
    
    @Override
    public void update(Connection connection, DeviceConfigurationData deviceConfigurationData) throws ConnectionException {		
    		connection.execute(getSQLUpdate())
    				.withParameters(StringUtils.cutStringIfNeeded(deviceConfigurationData.stringValue, 1000), //truncate fields
    								deviceConfigurationData.intValue, deviceConfigurationData.decimalValue, 
    								deviceConfigurationData.dateValue, deviceConfigurationData.booleanValue, 
    								deviceConfigurationData.textValue,
    								deviceConfigurationData.id, deviceConfigurationData.configurationId)
    			.go();
    }	
}
