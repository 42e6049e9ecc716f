/*
 * Imports modifiers groups keyed by ModifiersGroupId. insert creates a row holding only the id if
 * it is not there yet. update fills Name and IsDivisible, and delete removes the row by id. Every
 * statement binds getId() as the key.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ModifiersGroupData;

public class ModifiersGroupTableImportDAO extends TableImportDAO<ModifiersGroupData>{

	@Inject
	public ModifiersGroupTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.MODIFIERS_GROUP;
	}
	

	@Override
	protected String getSQLInsert() {
		// NOT EXISTS turns a repeated insert of the same id into a no-op, so a second row is never
		// added.
		return "INSERT INTO ModifiersGroup (ModifiersGroupId) " +
				"	   SELECT ? AS ModifiersGroupId " +
				"        WHERE NOT EXISTS(SELECT ModifiersGroupId FROM ModifiersGroup WHERE ModifiersGroupId=?)";
	}

	@Override
	public void insert(Connection con, ModifiersGroupData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.getId(), item.getId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ModifiersGroup WHERE ModifiersGroupId = ? ";
	}

	@Override
	public void delete(Connection con, ModifiersGroupData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE ModifiersGroup SET Name=?, IsDivisible=? " + 
			" WHERE ModifiersGroupId=? ";
	}

	@Override
	public void update(Connection con, ModifiersGroupData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
					StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
					memoryRegister.isDivisible(),
					memoryRegister.getId()).
			go();
	}
}
