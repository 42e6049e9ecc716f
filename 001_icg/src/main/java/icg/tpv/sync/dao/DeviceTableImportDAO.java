/*
 * Writes Device rows from DeviceData, keyed by DeviceId, which is read from getId(). Insert adds a
 * row holding only the id when it is missing, update sets PosId, Name and DeviceType, and delete
 * removes the row by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.entities.webservice.central.DeviceData;

public class DeviceTableImportDAO extends TableImportDAO<DeviceData>{

	@Inject
	public DeviceTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);

		tableInfo = ETablesImport.DEVICE;
	}

	//inserts containing the primary keys
	@Override
	protected String getSQLInsert() {
		
        // The same id is bound to both placeholders. The SELECT yields a row only when that
        // DeviceId is not yet in Device, so a repeated insert adds nothing.
        String sql = "INSERT INTO Device (DeviceId) \t   " + 
  		             "SELECT ? AS DeviceId " + 
   		             " WHERE NOT EXISTS(" +
   		             "SELECT DeviceId FROM Device WHERE DeviceId=?)";
		
        return sql;
	}
	
	@Override
	public void insert(Connection con, DeviceData item) throws ConnectionException {
		con.execute(getSQLInsert()).withParameters(item.getId(), item.getId()).go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Device WHERE DeviceId = ? ";
	}
	
	@Override
	public void delete(Connection con, DeviceData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
	}

	@Override
	protected String getSQLUpdate() {
	    String sql = "UPDATE Device SET PosId=?, Name=?, DeviceType=? " +
	   	             "   WHERE DeviceId=?";
	    
	    return sql;
	}


	@Override
	public void update(Connection con, DeviceData memoryRegister) throws ConnectionException {
		// Name is passed through cutStringIfNeeded with 30 as its limit, which is lower than the
		// 50 used for department and family names. The id binds last to match the WHERE
		// placeholder.
		con.execute(getSQLUpdate()).withParameters(memoryRegister.getPosId(), 
   	                                               StringUtils.cutStringIfNeeded(memoryRegister.getName(), 30), 
   	                                               memoryRegister.getDeviceType(),
   	                                               memoryRegister.getId()).go();
	}

}
