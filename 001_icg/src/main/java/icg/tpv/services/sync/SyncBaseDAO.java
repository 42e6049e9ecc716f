/*
 * Common base for the sync DAOs: it holds the injected transaction manager, and subclasses obtain
 * their database connection through it.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;

public class SyncBaseDAO {

    private final ITransactionManager transactionManager;

    @Inject
    public SyncBaseDAO(ITransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    /**
     * Asks the transaction manager each time it is called; no connection is cached in this class.
     */
    public Connection getConnection() {
        // Rethrows as an unchecked exception, keeping the cause, when the transaction
        // manager throws ConnectionException.
        try {
            return transactionManager.getConnection();
        }
        catch (ConnectionException ex) {
            throw new IllegalStateException("Unable to obtain a connection from the transaction manager", ex);
        }
    }

}
