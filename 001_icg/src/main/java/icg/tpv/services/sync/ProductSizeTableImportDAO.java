/*
 * Writes size rows received for the ProductSize table into the local database, one ProductSizeData
 * at a time. Insert creates a row holding only ProductSizeId and ProductId, and skips it when that
 * id already exists. Update rewrites every other column by ProductSizeId, and delete removes the
 * row by id. An UPDATE on a missing id changes no row, so a new size needs insert before update.
 * Each method takes its statement from the matching getSQL method and binds values by position, so
 * the order in withParameters must follow the placeholders.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.ProductSizeData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductSizeTableImportDAO extends TableImportDAO<ProductSizeData>{
 
	@Inject
	public ProductSizeTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		// The inherited tableInfo field is set to the PRODUCT_SIZE constant, which ties this DAO
		// to that import table.
		tableInfo = ETablesImport.PRODUCT_SIZE;
	}
	
	@Override
	protected String getSQLInsert() {		
		String sql = "INSERT INTO ProductSize (ProductSizeId, ProductId) " +	
					 "	   SELECT ? AS ProductSizeId, " +
					 "? AS ProductId " +		
				     "        WHERE NOT EXISTS(SELECT ProductSizeId FROM ProductSize WHERE ProductSizeId=?)";
		return sql;
	}
	
	@Override
	protected String getSQLDelete() {		
		return "DELETE FROM ProductSize WHERE ProductSizeId = ? ";
	}

	@Override
	protected String getSQLUpdate() {
		String sql = "UPDATE ProductSize SET ProductId=?, Name=?, Position=?, IsDiscontinued=?, " +
					 "     Visibility=?, KCal =?, Duration=?, MeasuringFormatId=?, IsCostStockReference=?, " +
					 "     IsSold=?, IsPurchased=?, BarCode=?, DimensionValueId1 =?, DimensionValueId2=?, " +
					 "     DimensionValueId3=?, DimensionValueId4=?, DimensionValueId5=?, LastPurchaseDate=?, " +
					 "     ProductDepositSizeId=?, Weight=?, WeightTolerance=?, SkipWeight=?, CentralProductSizeId=? " +
					 "   WHERE ProductSizeId=? ";
		return sql;
	}
	
	@Override
	public void insert(Connection connection, ProductSizeData data) throws ConnectionException {
		
		// data.id is bound twice, once as the new ProductSizeId and once inside the NOT EXISTS
		// check, so running the insert again for an existing id adds nothing.
		connection.execute(getSQLInsert())
				 .withParameters(data.id, data.productId, data.id)
				 .go();
	}

	@Override
	public void update(Connection connection, ProductSizeData data) throws ConnectionException{
		
		// Twenty-four values fill twenty-four placeholders, with the key last for the WHERE. A
		// productDepositSizeId of 0 or below binds NULL instead: 0 gives NULL, while 12 gives 12.
		// The name is passed through cutStringIfNeeded with a limit of 30.
		connection.execute(getSQLUpdate())
				 .withParameters(data.productId, StringUtils.cutStringIfNeeded(data.name, 30),
						 		 data.position, data.discontinued,  
						 		 data.visibility, data.KCal, data.duration, data.measuringFormatId, data.isCostStockReference,
						 		 data.sold, data.purchased, data.barCode, data.dimensionValueId1,
						 		 data.dimensionValueId2, data.dimensionValueId3, data.dimensionValueId4, data.dimensionValueId5, data.lastPurchaseDate,
						 		 data.productDepositSizeId > 0 ? data.productDepositSizeId : null, data.weight, data.weightTolerance, 
						 		 data.skipWeight, data.centralProductSizeId, data.id)
				 .go();		
	}

	@Override
	public void delete(Connection connection, ProductSizeData data) throws ConnectionException{
		
		connection.execute(getSQLDelete())
				 .withParameters(data.id)
				 .go();
	}
}
