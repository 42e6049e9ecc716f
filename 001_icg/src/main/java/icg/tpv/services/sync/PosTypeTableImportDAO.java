/*
 * Imports PosTypeData into the PosType table, keyed by PosTypeId. insert adds the id only when it
 * is missing, and update sets Name. delete runs no SQL, so POS types received for deletion stay in
 * the table.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.PosTypeData;
import icg.tpv.services.sync.api.ETablesImport;

public class PosTypeTableImportDAO extends TableImportDAO <PosTypeData> {

	@Inject
	public PosTypeTableImportDAO(
			ITransactionManager transactionManager) 
	{
		super(transactionManager);
		tableInfo = ETablesImport.POS_TYPE;
	}

	@Override
	public void insert(Connection con, PosTypeData posType) throws ConnectionException {
		
		// The same id is bound twice, once as the inserted value and once for the NOT EXISTS
		// check.
		con.execute(getSQLInsert())
			
			// insert
			.withParameters(
    				posType.id, 				
			
			// where not exists
    				posType.id)
			
			.go();			
	}

	/**
	 * delete below issues no SQL, so this class never executes the null statement returned here.
	 */
	@Override
	protected String getSQLDelete() {
		return null;
	}
	
	@Override
	protected String getSQLInsert() {
		
		String strSQL = "INSERT INTO PosType (PosTypeId) " +			
				 		"	   SELECT ? AS PosTypeId " + 					
				 		"        WHERE NOT EXISTS(SELECT PosTypeId FROM PosType WHERE " +										
				 		"PosTypeId=?)";	    					    			
		return strSQL;
	}

	@Override
	public void update(Connection con, PosTypeData posType) throws ConnectionException {
		
		// name passes through cutStringIfNeeded with a limit of 50, and then id fills the WHERE
		// clause.
		con.execute(getSQLUpdate())
			.withParameters(
				StringUtils.cutStringIfNeeded(posType.name, 50), 					
					//where
    				posType.id)
			.go();			
	}

	@Override
	protected String getSQLUpdate() {
		String strSQL = "UPDATE PosType SET " +
				"Name=? " +				
				" WHERE PosTypeId=?";	    					    			
		return strSQL;
	}

	@Override
	public void delete(Connection con, PosTypeData deleteData) throws ConnectionException {
		// Do not delete POS types
		
	}
}
