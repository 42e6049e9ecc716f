/*
 * Imports ProductModifiersGroupData into ProductModifiersGroup, keyed by the pair (ProductSizeId,
 * ModifiersGroupId). insert creates the pair with its Position when it is absent. update rewrites
 * Position, the auto-selection flag and the minimum and maximum selection counts. delete removes
 * the pair, and each method binds parameters in the placeholder order of its getSQL counterpart.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.ProductModifiersGroupData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductModifiersGroupTableImportDAO extends TableImportDAO <ProductModifiersGroupData> {

	@Inject
	public ProductModifiersGroupTableImportDAO(
			ITransactionManager transactionManager) 
	{
		super(transactionManager);
		tableInfo = ETablesImport.PRODUCT_MODIFIERS_GROUP;
	}

	@Override
	public void insert(Connection con, ProductModifiersGroupData productModifiersGroup) throws ConnectionException {
		
		// Five parameters: size, group and position for the SELECT, then size and group for NOT
		// EXISTS. Position is not part of the check, so an existing pair keeps its old position
		// until update runs.
		con.execute(getSQLInsert())
			
			// insert
			.withParameters(
							productModifiersGroup.productSizeId,
							productModifiersGroup.modifiersGroupId,
							productModifiersGroup.position,
							
			
			// where not exists
							productModifiersGroup.productSizeId,
							productModifiersGroup.modifiersGroupId)
			
			.go();			
	}

	@Override
	public void delete(Connection con, ProductModifiersGroupData productModifiersGroup) throws ConnectionException {
		
		con.execute(getSQLDelete())
			.withParameters(
							//where
							productModifiersGroup.productSizeId,
							productModifiersGroup.modifiersGroupId)
			.go();
	}

	@Override
	public void update(Connection con, ProductModifiersGroupData productModifiersGroup) throws ConnectionException {
		
		// Six parameters: the four SET values, then the key pair for the WHERE clause.
		con.execute(getSQLUpdate())
			.withParameters(
							productModifiersGroup.position,
							productModifiersGroup.autoSelection,
							productModifiersGroup.minSelectionCount,
							productModifiersGroup.maxSelectionCount,
							
							//where
							productModifiersGroup.productSizeId,
							productModifiersGroup.modifiersGroupId)
			.go();
	}
	
	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ProductModifiersGroup WHERE ProductSizeId = ? AND ModifiersGroupId=?";
	}

	
	@Override
	protected String getSQLInsert() {
		// Position is the only non-key column set at insert time; AutoSelection and the selection
		// counts come only from update.
		String strSQL = "INSERT INTO ProductModifiersGroup (ProductSizeId, ModifiersGroupId, Position) " +
				 "	   SELECT ? AS ProductSizeId, ? AS ModifiersGroupId, ? AS Position " +
				 "        WHERE NOT EXISTS(SELECT ProductSizeId FROM ProductModifiersGroup WHERE " +
	    			"ProductSizeId=? AND ModifiersGroupId=?)";

		return strSQL;
	}
	
	@Override
	protected String getSQLUpdate() {
		String strSQL = "UPDATE ProductModifiersGroup SET " +
				"Position=?, " +
				"AutoSelection=?, " +
				"MinSelectionCount=?, " +
                "MaxSelectionCount=? " +
				" WHERE ProductSizeId=? AND ModifiersGroupId=? ";
		
		return strSQL;
	}		
}
