/*
 * Copies shop-to-return-reason links into the local ShopReturnReason table during import. The
 * constructor gives the transaction manager to TableImportDAO and sets the SHOP_RETURN_REASON
 * entry. insert adds a link only when it is missing, and delete removes one link. Both use the SQL
 * text from the getSQL methods with parameters taken from the record.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.ShopReturnReasonData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopReturnReasonTableImportDAO extends TableImportDAO<ShopReturnReasonData>{

	@Inject
	public ShopReturnReasonTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.SHOP_RETURN_REASON;
	}
	
	@Override
	public void insert(Connection connection, ShopReturnReasonData objectToInsert) throws ConnectionException {
		// The ids are passed twice, once for the selected values and once for the duplicate check
		// in the same statement.
		connection.execute(getSQLInsert())
			.withParameters(objectToInsert.shopId, objectToInsert.returnReasonId, objectToInsert.shopId, objectToInsert.returnReasonId)
			.go();
	}
	
	@Override
	public void update(Connection connection, ShopReturnReasonData objectToUpdate) throws ConnectionException {
		
	}
	
	@Override
	public void delete(Connection connection, ShopReturnReasonData objectToDelete) throws ConnectionException {
		connection.execute(getSQLDelete())
			.withParameters(objectToDelete.shopId, objectToDelete.returnReasonId)
			.go();		
	}

	@Override
	protected String getSQLDelete() {
		// Matching on both shop and reason limits the delete to a single link.
		return "DELETE FROM ShopReturnReason WHERE ShopId=? AND ReturnReasonId = ? ";
	}

	@Override
	protected String getSQLInsert() {
		// The SELECT returns a row only if the pair is absent, so a second import of the same pair
		// inserts zero rows.
		return "INSERT INTO ShopReturnReason (ShopId, ReturnReasonId) \t   SELECT ? AS ShopId, ? AS ReturnReasonId  WHERE NOT EXISTS      (SELECT ShopId FROM ShopReturnReason WHERE  ShopId=? AND ReturnReasonId=?)";
	}

	@Override
	protected String getSQLUpdate() {
		return null;
	}

}
