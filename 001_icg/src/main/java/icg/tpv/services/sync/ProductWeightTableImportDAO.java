/*
 * Writes weight settings into ProductWeight, where rows are keyed by BarCode. Insert adds a row
 * holding only the bar code when none exists. Update then sets Weight, WeightTolerance,
 * SkipWeight, NeedAssistance and PackSoldProduct for that bar code. Delete runs no statement, so
 * rows of this table are never removed through this class.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ProductWeightData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductWeightTableImportDAO extends TableImportDAO<ProductWeightData>{
 
	@Inject
	public ProductWeightTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		this.tableInfo = ETablesImport.PRODUCT_WEIGHT;
	}

	@Override
	protected String getSQLInsert() {		
		String sql = "INSERT INTO ProductWeight (BarCode) " +	
					 "	   SELECT ? AS BarCode " +		
				     "        WHERE NOT EXISTS(SELECT BarCode FROM ProductWeight WHERE BarCode=?)";
		return sql;
	}

	@Override
	protected String getSQLUpdate() {
		String sql = "UPDATE ProductWeight SET Weight=?, WeightTolerance=?, SkipWeight=?, NeedAssistance=?, PackSoldProduct=? " +
					 "   WHERE BarCode=? ";
		return sql;
	}

	@Override
	public void insert(Connection connection, ProductWeightData data) throws ConnectionException {
		
		connection.execute(getSQLInsert())
				 .withParameters(data.barCode, data.barCode)
				 .go();
	}

	@Override
	protected String getSQLDelete() {
		return "";
	}

	@Override
	public void update(Connection connection, ProductWeightData data) throws ConnectionException {
		
		connection.execute(getSQLUpdate())
				 .withParameters(data.weight, data.weightTolerance, data.skipWeight,  data.needAssistance, data.packSoldProduct, data.barCode)
				 .go();
	}

	@Override
	public void delete(Connection connection, ProductWeightData data) throws ConnectionException {		
	}	
}
