/*
 * Copies shop-to-payment-mean links into the local ShopPaymentMean table during import. The
 * constructor passes the transaction manager to the base class and sets the SHOP_PAYMENT_MEAN
 * entry. insert and delete bind the shop and payment-mean ids to the SQL text returned by
 * getSQLInsert and getSQLDelete.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.ShopPaymentMeanData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopPaymentMeanTableImportDAO extends TableImportDAO<ShopPaymentMeanData> {

	@Inject
	public ShopPaymentMeanTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.SHOP_PAYMENT_MEAN;
	}

	@Override
	public void insert(Connection connection, ShopPaymentMeanData objectToInsert) throws ConnectionException {
		// There are four placeholders, so each id is passed twice: once for the inserted values
		// and once for the existence check.
		connection.execute(getSQLInsert())
				.withParameters(objectToInsert.shopId, objectToInsert.paymentMeanId, objectToInsert.shopId, objectToInsert.paymentMeanId)
				.go();
	}

	@Override
	public void update(Connection connection, ShopPaymentMeanData objectToUpdate) throws ConnectionException {

	}

	@Override
	public void delete(Connection connection, ShopPaymentMeanData objectToDelete) throws ConnectionException {
		connection.execute(getSQLDelete())
				.withParameters(objectToDelete.shopId, objectToDelete.paymentMeanId)
				.go();		
	}

	@Override
	protected String getSQLDelete() {
		// Deletion needs both ids, so only the one shop/payment-mean pair goes.
		return "DELETE FROM ShopPaymentMean WHERE ShopId=? AND PaymentMeanId = ? ";
	}

	@Override
	protected String getSQLInsert() {
		// The row is inserted only when the NOT EXISTS subquery finds no matching pair, which
		// keeps the pair unique even across repeated imports.
		return "INSERT INTO ShopPaymentMean (ShopId, PaymentMeanId) \t   SELECT ? AS ShopId, ? AS PaymentMeanId  WHERE NOT EXISTS      (SELECT ShopId FROM ShopPaymentMean WHERE  ShopId=? AND PaymentMeanId=?)";
	}

	@Override
	protected String getSQLUpdate() {
		return null;
	}

}
