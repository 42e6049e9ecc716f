/*
 * Writes Family rows from FamilyData, keyed by FamilyId, which is taken from getId(). Insert
 * creates a row holding only the id if it is missing, and update fills Name, ParentFamilyId,
 * FamilyLevel and Position. Delete removes the row by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.FamilyData;

public class FamilyTableImportDAO extends TableImportDAO<FamilyData> {

	@Inject	
	public FamilyTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		
		tableInfo = ETablesImport.FAMILY;
	}

	//inserts containing the primary keys
	@Override
	protected String getSQLInsert() {
		
        // A repeated insert for an existing FamilyId matches the NOT EXISTS subquery, so the
        // SELECT yields no row and nothing is written.
        String sql = "INSERT INTO Family (FamilyId) \t   " +
	                 "SELECT ? AS FamilyId " +
                     "        WHERE NOT EXISTS(" +
                     "SELECT FamilyId FROM Family WHERE FamilyId=?)";
		
        return sql;
	}
	
	@Override
	public void insert(Connection con, FamilyData item) throws ConnectionException {
		con.execute(getSQLInsert()).withParameters(item.getId(), item.getId()).go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Family WHERE FamilyId = ? ";
	}
	
	@Override
	public void delete(Connection con, FamilyData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
	}

	@Override
	protected String getSQLUpdate() {
	    String sql = "UPDATE Family SET Name=?, ParentFamilyId=?, FamilyLevel=?, Position=? " +
	                 "  WHERE FamilyId=? ";
		
		return sql;
	}

	@Override
	public void update(Connection con, FamilyData memoryRegister) throws ConnectionException {
		// Name is passed through cutStringIfNeeded with 50 as its limit. Parent, level and
		// position are bound as given, and the id binds last for the WHERE clause.
		con.execute(getSQLUpdate()).withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50), memoryRegister.getParentFamilyId(), 
				                                   memoryRegister.getFamilyLevel(), memoryRegister.getPosition(), 
				                                   memoryRegister.getId()).go();
	}
}
