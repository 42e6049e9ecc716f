/*
 * Writes promotion-product links into PromoProduct, keyed by PromoProductId. Insert creates the
 * row with its id, PromoId and ProductId, but only when that id is new. Update rewrites PromoId
 * and ProductId and also sets Buying and Apply, and delete removes the row by id.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.PromoProductData;
import icg.tpv.services.sync.api.ETablesImport;

public class PromoProductTableImportDAO extends TableImportDAO<PromoProductData>{
 
	@Inject
	public PromoProductTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.PROMO_PRODUCT;
	}
	
	@Override
	protected String getSQLInsert() {		
		String sql = "INSERT INTO PromoProduct (PromoProductId, PromoId, ProductId) " +	
					 "	   SELECT ?,?,? " +		
				     "        WHERE NOT EXISTS(SELECT PromoProductId FROM PromoProduct WHERE PromoProductId=?)";
		return sql;
	}
	
	@Override
	protected String getSQLDelete() {		
		return "DELETE FROM PromoProduct WHERE PromoProductId = ? ";
	}

	@Override
	protected String getSQLUpdate() {
		String sql = "UPDATE PromoProduct SET PromoId=?, ProductId=?, Buying=?, Apply=? " +
					 "       WHERE PromoProductId=?";
		return sql;
	}
	
	@Override
	public void insert(Connection connection, PromoProductData data) throws ConnectionException {
		
		connection.execute(getSQLInsert())
				 .withParameters(data.id, data.promoId, data.productId, data.id)
				 .go();
	}

	@Override
	public void update(Connection connection, PromoProductData data) throws ConnectionException{
		
		// Ids are bound here exactly as given, with no mapping of zero to NULL.
		connection.execute(getSQLUpdate())
				 .withParameters(data.promoId, data.productId, data.buying, data.apply, data.id)
				 .go();
	}

	@Override
	public void delete(Connection connection, PromoProductData data) throws ConnectionException{
		
		connection.execute(getSQLDelete())
				 .withParameters(data.id)
				 .go();
	}
}
