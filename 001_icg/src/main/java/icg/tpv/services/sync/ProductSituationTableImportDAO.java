/*
 * Imports ProductSituationData into ProductSituation, a table of (ProductId, SituationId, ShopId)
 * triples with no other columns written. insert adds the triple when it is absent and delete
 * removes it. update runs no SQL, since the row is nothing but its key.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.ProductSituationData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductSituationTableImportDAO extends TableImportDAO <ProductSituationData> {

	@Inject
	public ProductSituationTableImportDAO(
			ITransactionManager transactionManager) 
	{
		super(transactionManager);
		tableInfo = ETablesImport.PRODUCT_SITUATION;
	}

	@Override
	public void insert(Connection con, ProductSituationData productSituation) throws ConnectionException {
		
		// Six parameters: the triple for the SELECT, then the same triple for the NOT EXISTS
		// check.
		con.execute(getSQLInsert())
			
			// insert
			.withParameters(
				productSituation.productId, 
				productSituation.situationId,
				productSituation.shopId,
			
			// where not exists
				productSituation.productId, 
				productSituation.situationId,
				productSituation.shopId)
			
			.go();			
	}
	
	public void update(Connection con, ProductSituationData modifiersGroupProduct) throws ConnectionException{
		//do nothing the table has not modifiable data		
	}
	
	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ProductSituation WHERE ProductId=? AND SituationId=? AND ShopId=? ";
	}
	
	public void delete(Connection con, ProductSituationData productSituation) throws ConnectionException {		
		// Binds the triple in the order ProductId, SituationId, ShopId, as getSQLDelete expects.
		con.execute(getSQLDelete()).withParameters(productSituation.productId, productSituation.situationId, productSituation.shopId).go();
	}
	
	@Override
	protected String getSQLInsert() {
		return  "INSERT INTO ProductSituation (ProductId, SituationId, ShopId) " +			
				"	   SELECT ? AS ProductId, ? AS SituationId, ? AS ShopId " + 					
				"        WHERE NOT EXISTS(SELECT ProductId FROM ProductSituation " +
			    					     " WHERE ProductId=? AND SituationId=? AND ShopId=?)";
	}

	/**
	 * update never calls this method, so this class does not execute the returned string.
	 */
	@Override
	protected String getSQLUpdate() {		
		// not used in the table
		return "";
	}
}
