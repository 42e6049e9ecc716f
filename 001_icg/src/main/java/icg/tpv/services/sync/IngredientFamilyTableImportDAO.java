/*
 * Keeps the IngredientFamily table in step with imported family data, keyed by the family id.
 * insert adds a row with only the id and skips ids already present. update fills in type, name and
 * position, and delete removes the row by id. Other columns of a new row stay unset by this class
 * until update runs.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.IngredientFamilyData;
import icg.tpv.services.sync.api.ETablesImport;

public class IngredientFamilyTableImportDAO extends TableImportDAO<IngredientFamilyData>{
		
	@Inject
	public IngredientFamilyTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		this.tableInfo = ETablesImport.INGREDIENT_FAMILY;
	}
	
	@Override
	protected String getSQLInsert() {
		// The same id feeds both the SELECT value and the NOT EXISTS filter. A second insert of id
		// 4 is therefore a no-op and does not reset any columns that update has already written.
		return
				"INSERT INTO IngredientFamily (IngredientFamilyId) " +
				"	   SELECT ? AS IngredientFamilyId " +
				"         WHERE NOT EXISTS(SELECT IngredientFamilyId FROM IngredientFamily WHERE IngredientFamilyId=?)";
	}

	@Override
	public void insert(Connection con, IngredientFamilyData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.id, item.id).go();
	}
	
	@Override
	protected String getSQLDelete() {
		return "DELETE FROM IngredientFamily WHERE IngredientFamilyId = ? ";
	}
	
	@Override
	public void delete(Connection con, IngredientFamilyData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
			withParameters(memoryRegister.id)
				.go();
	}	
	
	@Override
	protected String getSQLUpdate() {
		return "UPDATE IngredientFamily SET Type=?, Name=?, Position=? "+
			  "   WHERE IngredientFamilyId=? ";
	}
	
	@Override
	public void update(Connection con, IngredientFamilyData memoryRegister) throws ConnectionException {
		// Type and Position are copied as given, while the name passes through cutStringIfNeeded
		// with a limit of 50.
		con.execute(getSQLUpdate()).
			withParameters(							
					memoryRegister.type,
					StringUtils.cutStringIfNeeded(memoryRegister.name, 50),
					memoryRegister.position,
					memoryRegister.id)
				.go();
	}
}
