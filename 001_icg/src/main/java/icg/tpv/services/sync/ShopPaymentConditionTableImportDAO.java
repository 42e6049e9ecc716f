/*
 * Copies shop-to-payment-condition links from central data into the local ShopPaymentCondition
 * table during import. The constructor hands the transaction manager to TableImportDAO and sets
 * the SHOP_PAYMENT_CONDITION import entry. insert adds a link unless it already exists, and delete
 * removes it. Both bind their parameters to the SQL text returned by the getSQL methods.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.ShopPaymentConditionData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopPaymentConditionTableImportDAO extends TableImportDAO<ShopPaymentConditionData>{

	@Inject
	public ShopPaymentConditionTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.SHOP_PAYMENT_CONDITION;
	}
	
	@Override
	public void insert(Connection connection, ShopPaymentConditionData objectToInsert) throws ConnectionException {
		// Shop and condition ids appear twice: the first pair is inserted and the second pair
		// drives the NOT EXISTS guard.
		connection.execute(getSQLInsert())
			.withParameters(objectToInsert.shopId, objectToInsert.paymentConditionId, objectToInsert.shopId, objectToInsert.paymentConditionId)
			.go();
	}

	@Override
	public void update(Connection connection, ShopPaymentConditionData objectToUpdate) throws ConnectionException {
	}

	@Override
	public void delete(Connection connection, ShopPaymentConditionData objectToDelete) throws ConnectionException {
		connection.execute(getSQLDelete())
			.withParameters(objectToDelete.shopId, objectToDelete.paymentConditionId)
			.go();	
	}

	@Override
	protected String getSQLDelete() {
		// Both key columns must match, so other conditions of the same shop stay in place.
		return "DELETE FROM ShopPaymentCondition WHERE ShopId=? AND PaymentConditionId = ? ";
		
	}

	@Override
	protected String getSQLInsert() {
		// The SELECT without FROM produces one row only when the link is missing, so a repeated
		// import inserts nothing.
		return "INSERT INTO ShopPaymentCondition (ShopId, PaymentConditionId) \t   SELECT ? AS ShopId, ? AS PaymentConditionId  WHERE NOT EXISTS      (SELECT ShopId FROM ShopPaymentCondition WHERE  ShopId=? AND PaymentConditionId=?)";
	}

	@Override
	protected String getSQLUpdate() {
		return null;
	}

}
