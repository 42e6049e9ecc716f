/*
 * Imports Modifier rows keyed by ModifiersGroupId plus ProductSizeId, with the item's getId()
 * supplying ModifiersGroupId in every statement. insert adds the pair with its Position when the
 * pair is absent. update sets Position and Measure, and delete removes the pair.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ModifierData;

public class ModifierTableImportDAO extends TableImportDAO<ModifierData>{

	@Inject
	public ModifierTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.MODIFIER;
	}
	
	@Override
	protected String getSQLInsert() {
		return "INSERT INTO Modifier (ModifiersGroupId, ProductSizeId, Position) " +
				"	   SELECT ? AS ModifiersGroupId, ? AS ProductSizeId, ? AS Position " +
				"        WHERE NOT EXISTS(SELECT ModifiersGroupId FROM Modifier WHERE ModifiersGroupId=? AND ProductSizeId = ? )";
	}

	@Override
	public void insert(Connection con, ModifierData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.getId(), item.getProductSizeId(), item.getPosition(), item.getId(), item.getProductSizeId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Modifier WHERE ModifiersGroupId = ? AND ProductSizeId = ? ";
	}

	@Override
	public void delete(Connection con, ModifierData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getId(), memoryRegister.getProductSizeId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE Modifier SET Position=?, Measure=? " + 
			" WHERE ModifiersGroupId=? AND ProductSizeId = ? ";
	}

	@Override
	public void update(Connection con, ModifierData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
					memoryRegister.getPosition(),
					memoryRegister.getMeasure(),
					memoryRegister.getId(), 
					memoryRegister.getProductSizeId()).
			go();
	}
}
