/*
 * Declares transaction control over a Connection: open, commit and roll back, each of which can
 * fail with ConnectionException.
 */
package icg.common.datasource.transactions;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

public interface ITransactionManager {
	void transactionOpen() throws ConnectionException;
	void transactionCommit() throws ConnectionException;
	void transactionRollback() throws ConnectionException;
	Connection getConnection() throws ConnectionException;
}
