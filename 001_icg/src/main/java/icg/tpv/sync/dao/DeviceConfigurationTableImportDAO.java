/*
 * Writes DeviceConfiguration rows from DeviceConfigurationData, one row per DeviceId and
 * ConfigurationId pair, with the device id read from getId(). Insert creates the pair only when it
 * is absent, update fills the five typed value columns, and delete removes the pair.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.entities.webservice.central.DeviceConfigurationData;

public class DeviceConfigurationTableImportDAO extends TableImportDAO<DeviceConfigurationData>{

	@Inject
	public DeviceConfigurationTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		
		tableInfo = ETablesImport.DEVICE_CONFIGURATION;
	}
	
	@Override
	protected String getSQLInsert() {

        // No value columns are written here. A newly inserted pair holds only its keys until
        // update runs, and an existing pair is left as it is.
        String sql = "INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId) \t   " +
        		     "SELECT ? AS DeviceId, ? AS ConfigurationId " +
        		     "        WHERE NOT EXISTS(" +
        		     "SELECT DeviceId, ConfigurationId FROM DeviceConfiguration " +
        		     "WHERE DeviceId=? AND ConfigurationId=?)"; 
		
         return sql;
	}

	@Override
	public void insert(Connection con, DeviceConfigurationData item) throws ConnectionException {
		// getId() supplies DeviceId. Both keys are bound twice, once as the inserted values and
		// once for the NOT EXISTS check.
		con.execute(getSQLInsert()).withParameters(item.getId(), item.getConfigurationId(),
				                                   item.getId(), item.getConfigurationId()).go();
		
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM DeviceConfiguration WHERE DeviceId = ? AND ConfigurationId=? ";
	}
	
	@Override
	public void delete(Connection con, DeviceConfigurationData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getId(), memoryRegister.getConfigurationId()).go();
	}

	@Override
	protected String getSQLUpdate() {
        // Every update sets all five value columns together, so each call overwrites StringValue,
        // IntValue, DecimalValue, DateValue and BooleanValue with whatever the data object holds.
        String sql = "UPDATE DeviceConfiguration SET StringValue=?, IntValue=?, DecimalValue=?, DateValue=?, BooleanValue=? " +
  	                 "  WHERE DeviceId=? AND ConfigurationId=? ";

        return sql;
	}

	@Override
	public void update(Connection con, DeviceConfigurationData memoryRegister) throws ConnectionException {
		
		// StringValue is passed through cutStringIfNeeded with 80 as its limit. The seven bindings
		// follow placeholder order, with the values first and the two keys last.
		con.execute(getSQLUpdate()).withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getStringValue(), 80), 
    	                                           memoryRegister.getIntValue(), 
	                                               memoryRegister.getDecimalValue(), 
	                                               memoryRegister.getDateValue(),
                                                   memoryRegister.getBooleanValue(),
                                                   memoryRegister.getId(),
                                                   memoryRegister.getConfigurationId()).go();
		
	}

}
