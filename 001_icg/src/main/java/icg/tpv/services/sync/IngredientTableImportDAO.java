/*
 * Keeps the Ingredient table in step with imported ingredient data. Each row is identified by
 * product size, modifiers group and modifier together. insert adds a row with only those three ids
 * and skips combinations already present. update fills in type, position and measure, and delete
 * removes one combination.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.IngredientData;
import icg.tpv.services.sync.api.ETablesImport;

public class IngredientTableImportDAO extends TableImportDAO<IngredientData>{

	@Inject
	public IngredientTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		this.tableInfo = ETablesImport.INGREDIENT;
	}
	
	@Override
	protected String getSQLInsert() {
		// The NOT EXISTS filter uses all three key columns, so insert binds the three ids twice in
		// the same order. With (5,1,8) stored, inserting (5,1,8) is skipped, while (5,1,9) adds a
		// row.
		return
			  "INSERT INTO Ingredient (ProductSizeId, ModifiersGroupId, ModifierId) " +
              "	   SELECT ? AS ProductSizeId, ? AS ModifiersGroupId, ? AS ModifierId " +
              "         WHERE NOT EXISTS(SELECT ProductSizeId FROM Ingredient " +
              "                          WHERE ProductSizeId=? AND ModifiersGroupId=? AND ModifierId=?)";
	}

	@Override
	public void insert(Connection con, IngredientData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(
				item.productSizeId, 
				item.modifiersGroupId,
				item.modifierId, 
				item.productSizeId, 
				item.modifiersGroupId,
				item.modifierId).go();
	}
	
	@Override
	protected String getSQLUpdate() {
		// Type, Position and Measure reach a row only through this statement; an id triple with no
		// row updates nothing.
		return "UPDATE Ingredient SET Type=?, Position=?, Measure=? " + 
			  "    WHERE ProductSizeId=? AND ModifiersGroupId=? AND ModifierId=? ";
	}

	@Override
	public void update(Connection con, IngredientData item) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
				item.type,
				item.position,
				item.measure,
				item.productSizeId,
				item.modifiersGroupId,
				item.modifierId).go();
	}

	@Override
	protected String getSQLDelete() {
		// Deletes match all three ids, leaving other modifiers of the same product size and group
		// in place.
		return "DELETE FROM Ingredient WHERE ProductSizeId=? AND ModifiersGroupId=? AND ModifierId=?";
	}
	@Override
	public void delete(Connection con, IngredientData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
			withParameters(
					memoryRegister.productSizeId,
					memoryRegister.modifiersGroupId,
					memoryRegister.modifierId)
				.go();
	}

}
