/*
 * Writes Department rows from DepartmentData, keyed by DepartmentId. Insert creates a row holding
 * only the id when none exists, and update then sets Name. Delete removes the row by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.entities.webservice.central.DepartmentData;

public class DepartmentTableImportDAO extends TableImportDAO<DepartmentData>{

	@Inject
	public DepartmentTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		
		tableInfo = ETablesImport.DEPARTMENT;
	}

	//inserts containing the primary keys
	@Override
	protected String getSQLInsert() {
		
        // The id is bound to both placeholders. If the id is already present, the SELECT returns
        // no row and the insert does nothing.
        String sql = "INSERT INTO Department (DepartmentId) \t   " + 
  		             "SELECT ? AS DepartmentId " + 
   		             " WHERE NOT EXISTS(" +
   		             "SELECT DepartmentId FROM Department WHERE DepartmentId=?)";
		
        return sql;
	}
	
	@Override
	public void insert(Connection con, DepartmentData item) throws ConnectionException {
		con.execute(getSQLInsert()).withParameters(item.getDepartmentId(), item.getDepartmentId()).go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Department WHERE DepartmentId = ? ";
	}
	
	@Override
	public void delete(Connection con, DepartmentData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getDepartmentId()).go();
	}

	@Override
	protected String getSQLUpdate() {
	    String sql = "UPDATE Department SET Name=? " +
	   	             "   WHERE DepartmentId=?";
	    
	    return sql;
	}


	@Override
	public void update(Connection con, DepartmentData memoryRegister) throws ConnectionException {
		// Name is passed through cutStringIfNeeded with 50 as its limit before binding. An UPDATE
		// whose DepartmentId matches no row changes nothing and raises no SQL error.
		con.execute(getSQLUpdate()).withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50), memoryRegister.getDepartmentId()).go();
	}
}
