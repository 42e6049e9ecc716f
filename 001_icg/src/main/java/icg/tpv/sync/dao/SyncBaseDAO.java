package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;

public class SyncBaseDAO {

	private final ITransactionManager transactionManager;
	
	@Inject
    public SyncBaseDAO(ITransactionManager transactionManager)
	{
		this.transactionManager = transactionManager;
	}

    /**
     * When the transaction manager throws ConnectionException, this returns null instead of
     * throwing, so callers receive a null connection.
     */
    public Connection getConnection()
    {
    	Connection connection = null;
		try {
			connection = transactionManager.getConnection();
		} catch (ConnectionException e) {
		}
		return connection;
    }
}
