/*
 * Base for the sync DAOs: it holds the injected transaction manager and hands out connections
 * through getConnection. Subclasses call getConnection for each statement instead of keeping a
 * connection of their own.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;

public class SyncBaseDAO {

	/**
	 * Set once by the injected constructor and shared with every subclass through getConnection.
	 */
	private final ITransactionManager transactionManager;
	
	@Inject
    public SyncBaseDAO(ITransactionManager transactionManager)
	{
		this.transactionManager = transactionManager;
	}

    /**
     * When the transaction manager throws ConnectionException, this rethrows it as an unchecked
     * exception, keeping the cause.
     */
    public Connection getConnection()
    {
    	// Returned as is; a failure never reaches the return, because it leaves through the thrown
    	// IllegalStateException.
    	Connection connection = null;
		try {
			connection = transactionManager.getConnection();
		} catch (ConnectionException e) {
			throw new IllegalStateException("Unable to obtain a connection from the transaction manager", e);
		}
		return connection;
    }
}
