/*
 * Mirrors ServiceType rows keyed by ServiceTypeId. Insert adds a key-only row unless the id
 * exists, update sets Name on the row with that id, and delete removes the row by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ServiceTypeData;

public class ServiceTypeTableImportDAO  extends TableImportDAO<ServiceTypeData> {
	
	@Inject
    public ServiceTypeTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SERVICE_TYPE;
	}
	
	/**
	 * The id fills both placeholders: it is the inserted value and also the value checked by NOT
	 * EXISTS, which makes a repeated insert add nothing.
	 */
	protected String getSQLInsert(){
		String sql = 
			 "INSERT INTO ServiceType (ServiceTypeId)" +
		     " 	   SELECT ? AS ServiceTypeId" +
		     "         WHERE NOT EXISTS(SELECT ServiceTypeId FROM ServiceType WHERE ServiceTypeId=?)";
		return sql;
	}
	
	@Override
	public void insert(Connection con, ServiceTypeData item) throws ConnectionException {
		con.execute(getSQLInsert())
		.withParameters(item.getId(),item.getId())
		.go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ServiceType " +	    			
			   "WHERE ServiceTypeId = ? ";
	}

	@Override
	public void delete(Connection con, ServiceTypeData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE ServiceType SET Name=? " +
  			   "WHERE ServiceTypeId=?";
	}

	@Override
	public void update(Connection con, ServiceTypeData memoryRegister) throws ConnectionException {
		// Name is passed through cutStringIfNeeded with 50 before binding, and the id binds last
		// to the WHERE.
		con.execute(getSQLUpdate()).
		withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(),50), memoryRegister.getId()).
		go();
	}
}
