/*
 * Writes FamilyProduct rows from FamilyProductData, one row per FamilyId and ProductId pair.
 * Insert stores the pair with its Position only when the pair is absent, update moves an existing
 * pair to a new Position, and delete removes the pair. Position is not part of the key in any of
 * these statements.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.FamilyProductData;

public class FamilyProductTableImportDAO extends TableImportDAO<FamilyProductData>{

	@Inject
	public FamilyProductTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		
		tableInfo = ETablesImport.FAMILY_PRODUCT;
	}

	//inserts containing the primary keys
	@Override
	protected String getSQLInsert() {
		
			// Position is inserted but is not checked by NOT EXISTS. If family 4 already holds
			// product 9 at position 1, inserting (4, 9, 5) adds nothing, and the position stays 1
			// until update runs.
			String sql = "INSERT INTO FamilyProduct (FamilyId, ProductId, Position) \t   " +
				         "SELECT ? AS FamilyId, ? AS ProductId, ? AS Position " +
			             "        WHERE NOT EXISTS(" +
			             "SELECT FamilyId FROM FamilyProduct WHERE FamilyId=? AND ProductId=?)";	
			
	        return sql;
	}
	
	@Override
	public void insert(Connection con, FamilyProductData item) throws ConnectionException {
		// Five values are bound: family, product and position for the insert, then family and
		// product again for the existence check.
		con.execute(getSQLInsert()).withParameters(item.getFamilyId(), item.getProductId(),
				                                   item.getPosition(), item.getFamilyId(),
				                                   item.getProductId()).go();
	}
	
	@Override
	protected String getSQLDelete() {
		return "DELETE FROM FamilyProduct WHERE FamilyId = ? AND ProductId = ? ";
	}
	
	@Override
	public void delete(Connection con, FamilyProductData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getFamilyId(), memoryRegister.getProductId()).go();
	}

	@Override
	protected String getSQLUpdate() {
	    String sql = "UPDATE FamilyProduct SET Position=? " +
	                 " WHERE FamilyId = ? AND ProductId = ? ";	
		
		return sql;
	}

	@Override
	public void update(Connection con, FamilyProductData memoryRegister) throws ConnectionException {
		// The new Position fills the only SET placeholder, and the family and product ids select
		// the row.
		con.execute(getSQLUpdate()).withParameters(memoryRegister.getPosition(), memoryRegister.getFamilyId(),
                                                   memoryRegister.getProductId()).go();
	}

}
