/*
 * Keeps the Department table in step with imported department data. insert creates a row holding
 * only DepartmentId and skips ids already present. update writes the name, and delete removes the
 * row by id. A newly created department therefore has no name until update is applied to it.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.DepartmentData;
import icg.tpv.services.sync.api.ETablesImport;

public class DepartmentTableImportDAO extends TableImportDAO<DepartmentData>{
		
	@Inject
	public DepartmentTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		this.tableInfo = ETablesImport.DEPARTMENT;
	}
	
	//there is no need to add anything to the Department table. We just add departmentId
	@Override
	protected String getSQLInsert() {
		// The id is bound twice, once as the selected value and once for the NOT EXISTS check, so
		// re-importing an existing id does nothing instead of hitting a key violation.
		return
			  "INSERT INTO Department (DepartmentId) "+
			  "	   SELECT ? AS DepartmentId "+
			  " WHERE NOT EXISTS(SELECT DepartmentId FROM Department WHERE DepartmentId=?)";
	}
	
	//there is no need to add anything to the Department table. We just add departmentId
	@Override
	public void insert(Connection con, DepartmentData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(
					item.departmentId, 
					item.departmentId)
				.go();
	}
	
	@Override
	protected String getSQLDelete() {
		// Removes by DepartmentId alone; an unknown id deletes nothing.
		return "DELETE FROM Department WHERE DepartmentId = ? ";
	}
	
	@Override
	public void delete(Connection con, DepartmentData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
			withParameters(memoryRegister.departmentId)
				.go();
	}	
	
	@Override
	protected String getSQLUpdate() {
		return
			  "UPDATE Department SET Name=? "+
			  "   WHERE DepartmentId=?";
	}
	
	@Override
	public void update(Connection con, DepartmentData memoryRegister) throws ConnectionException {
		// The name goes through cutStringIfNeeded with a limit of 50 before storage; an update for
		// an id with no row changes nothing.
		con.execute(getSQLUpdate()).
			withParameters(
					StringUtils.cutStringIfNeeded(memoryRegister.name, 50),
					memoryRegister.departmentId)
				.go();
	}	
}
