package icg.tpv.services;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;

/**
 * Parent of the Dao classes: hands out the transaction manager's connection, or null when none
 * can be had.
 */
public class DaoBase {

	private final ITransactionManager transactionManager;

	public DaoBase(ITransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}

	public Connection getConnection() {
		try {
			return transactionManager.getConnection();
		} catch (ConnectionException e) {
			return null;
		}
	}
}
