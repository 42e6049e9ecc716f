/*
 * Writes tax assignments for products into ProductTax, where a row is identified by four columns,
 * ProductId, RegionId, Type and Position, rather than by a single id. Insert adds the key plus
 * TaxId only when no row with the same four values exists. Update sets TaxId and IsAccumulated for
 * that key, and delete removes it. The four key values are bound in the same order in every
 * statement, and data.id always fills ProductId.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.ProductTaxData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductTaxTableImportDAO extends TableImportDAO<ProductTaxData>{
 
	@Inject
	public ProductTaxTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.PRODUCT_TAX;
	}
	
	@Override
	protected String getSQLInsert() {		
		String sql = "INSERT INTO ProductTax (ProductId, RegionId, Type, Position, TaxId) " +	
					 "	   SELECT ? AS ProductId, " +
					 "? AS RegionId, " +
					 "? AS Type, " +
					 "? AS Position, " +
					 "? AS TaxId " +		
				     "        WHERE NOT EXISTS(SELECT ProductId FROM ProductTax WHERE ProductId=? AND RegionId=? AND Type=? AND Position=?)";
		return sql;
	}
	
	@Override
	protected String getSQLDelete() {		
		return "DELETE FROM ProductTax WHERE ProductId = ? AND RegionId = ? AND Type=? AND Position=?";
	}

	@Override
	protected String getSQLUpdate() {
		String sql = "UPDATE ProductTax SET TaxId=?, IsAccumulated=? " +
					 " WHERE ProductId = ? AND RegionId = ? AND Type=? AND Position=? ";
		return sql;
	}
	
	@Override
	public void insert(Connection connection, ProductTaxData data) throws ConnectionException {
		
		connection.execute(getSQLInsert())
				 .withParameters(data.id, data.regionId, data.type, data.position, data.taxId, data.id, data.regionId, data.type, data.position)
				 .go();
	}

	@Override
	public void update(Connection connection, ProductTaxData data) throws ConnectionException{
		
		connection.execute(getSQLUpdate())
				 .withParameters(data.taxId, data.accumulated, data.id, data.regionId, data.type, data.position)
				 .go();
	}

	@Override
	public void delete(Connection connection, ProductTaxData data) throws ConnectionException{
		
		connection.execute(getSQLDelete())
				 .withParameters(data.id, data.regionId, data.type, data.position)
				 .go();
	}
}
