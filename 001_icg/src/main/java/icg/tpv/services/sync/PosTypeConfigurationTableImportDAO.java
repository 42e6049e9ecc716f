/*
 * Keeps the PosTypeConfiguration link table in step with imported PosTypeConfigurationData, keyed
 * by the pair (PosTypeId, ConfigurationId). insert creates only the key pair when it is absent,
 * update writes the five typed value columns, and delete removes the row for the pair. Each public
 * method takes its SQL from the matching getSQL method and binds parameters in the order its
 * placeholders appear.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.PosTypeConfigurationData;
import icg.tpv.services.sync.api.ETablesImport;

public class PosTypeConfigurationTableImportDAO extends TableImportDAO <PosTypeConfigurationData> {

	@Inject
	public PosTypeConfigurationTableImportDAO(
			ITransactionManager transactionManager) 
	{
		super(transactionManager);
		// Sets the inherited tableInfo to the ETablesImport entry that this DAO serves.
		tableInfo = ETablesImport.POS_TYPE_CONFIGURATION;
	}

	@Override
	public void insert(Connection con, PosTypeConfigurationData PosTypeConfiguration) throws ConnectionException {
		
		// The SQL has four placeholders: two in the SELECT and two in the NOT EXISTS check, so id
		// and configurationId are bound twice. Inserting a pair that already exists adds nothing.
		con.execute(getSQLInsert())
			
			// insert
			.withParameters(
				PosTypeConfiguration.id,
				PosTypeConfiguration.configurationId,				
			
			// where not exists
				PosTypeConfiguration.id,
				PosTypeConfiguration.configurationId)
			
			.go();			
	}

	@Override
	public void delete(Connection con, PosTypeConfigurationData PosTypeConfiguration) throws ConnectionException {
		
		con.execute(getSQLDelete())
			.withParameters(
					//where
				PosTypeConfiguration.id,
				PosTypeConfiguration.configurationId)
			.go();
	}

	@Override
	protected String getSQLDelete() {
		
		return "DELETE FROM PosTypeConfiguration WHERE PosTypeId = ? AND " +						
					 "ConfigurationId=? ";
	}
	
	@Override
	protected String getSQLInsert() {
		
		// Writes only the key columns; the value columns stay unset until update runs for the same
		// pair.
		String strSQL = "INSERT INTO PosTypeConfiguration (PosTypeId, ConfigurationId) " +			
				 		"	   SELECT ? AS PosTypeId, ? AS ConfigurationId " + 					
				 		"        WHERE NOT EXISTS(SELECT PosTypeId, ConfigurationId FROM PosTypeConfiguration WHERE " +										
				 		"PosTypeId=? AND " +
	    				"ConfigurationId=?)";	    					    			
		return strSQL;
	}

	@Override
	public void update(Connection con, PosTypeConfigurationData PosTypeConfiguration) throws ConnectionException {
		
		// Seven parameters in placeholder order: the five values, then the two key columns of the
		// WHERE clause. stringValue goes through cutStringIfNeeded with a limit of 80 before it is
		// bound.
		con.execute(getSQLUpdate())
			.withParameters(
				StringUtils.cutStringIfNeeded(PosTypeConfiguration.stringValue, 80), 
				PosTypeConfiguration.intValue,
				PosTypeConfiguration.decimalValue, 
				PosTypeConfiguration.dateValue, 
				PosTypeConfiguration.booleanValue,			
					//where
				PosTypeConfiguration.id,
				PosTypeConfiguration.configurationId)
			.go();			
	}

	@Override
	protected String getSQLUpdate() {
		String strSQL = "UPDATE PosTypeConfiguration SET " +
				"StringValue=?, " +
				"IntValue=?, " +
				"DecimalValue=?, " +
				"DateValue=?, " +
				"BooleanValue=? " +				
				" WHERE PosTypeId=? AND ConfigurationId=? ";	    					    			
		return strSQL;
	}
}
