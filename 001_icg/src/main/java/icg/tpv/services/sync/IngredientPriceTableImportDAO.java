/*
 * Keeps the IngredientPrice table in step with imported prices. Each row is identified by four ids
 * together: product size, modifiers group, modifier and price list. insert creates a row with only
 * those ids and skips combinations already present. update sets the price, and delete removes
 * exactly one combination.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.IngredientPriceData;
import icg.tpv.services.sync.api.ETablesImport;

public class IngredientPriceTableImportDAO extends TableImportDAO<IngredientPriceData>{
	
	@Inject
	public IngredientPriceTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		this.tableInfo = ETablesImport.INGREDIENT_PRICE;
	}
	
	@Override
	protected String getSQLInsert() {
		// The duplicate check covers all four key columns, so insert binds eight parameters: the
		// four ids for the SELECT, then the same four again in the same order for NOT EXISTS. With
		// (1,2,3,4) stored, inserting (1,2,3,4) changes nothing, while (1,2,3,5) adds a row.
		return
			  "INSERT INTO IngredientPrice (ProductSizeId, ModifiersGroupId, ModifierId, PriceListId) " +
			  "	   SELECT ? AS ProductSizeId, ? AS ModifiersGroupId, ? AS ModifierId, ? AS PriceListId " +
			  "        WHERE NOT EXISTS(SELECT ProductSizeId FROM IngredientPrice " +
			  "                    WHERE ProductSizeId=? AND ModifiersGroupId=? AND ModifierId=? AND PriceListId=?)";
	}

	@Override
	public void insert(Connection con, IngredientPriceData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(
				item.productSizeId, 
				item.modifiersGroupId,
				item.modifierId,
				item.priceListId,
				item.productSizeId, 
				item.modifiersGroupId,
				item.modifierId,
				item.priceListId).go();
	}
	
	@Override
	protected String getSQLUpdate() {
		// Price is set only here; a row created by insert has no price from this class until
		// update runs.
		return "UPDATE IngredientPrice SET Price=? " +
			  " 	  WHERE ProductSizeId=? AND ModifiersGroupId=? AND ModifierId=? AND PriceListId=? ";
	}

	@Override
	public void update(Connection con, IngredientPriceData item) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
				item.price, 
				item.productSizeId, 
				item.modifiersGroupId,
				item.modifierId,
				item.priceListId).go();
	}

	@Override
	protected String getSQLDelete() {
		// All four ids must match, so a delete never touches other price lists of the same
		// ingredient.
		return "DELETE FROM IngredientPrice WHERE ProductSizeId=? AND ModifiersGroupId=? AND ModifierId=? AND PriceListId=?";
	}
	@Override
	public void delete(Connection con, IngredientPriceData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
			withParameters(
					memoryRegister.productSizeId,
					memoryRegister.modifiersGroupId,
					memoryRegister.modifierId,
					memoryRegister.priceListId)
				.go();
	}

}
