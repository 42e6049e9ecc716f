/*
 * Implements the transaction manager over an injected data source by holding one connection from
 * transactionOpen until the next commit or rollback. Commit and rollback act only while a
 * connection is held, then drop it. getConnection returns that held connection, or a fresh one
 * from the data source when no transaction is open.
 */
package icg.guice;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;

public class GuiceTransactionManager implements ITransactionManager 
{
	private Connection connection;
	private final DataSource<?, ?> dataSource;
	
	@Inject
	public GuiceTransactionManager(DataSource<?,?> dataSource)
	{
		this.connection = null;
		this.dataSource = dataSource;
	}
	
	@Override
	public void transactionOpen() throws ConnectionException 
	{
		this.connection = dataSource.getConnection();
		this.connection.transactionOpen();
	}

	@Override
	public void transactionCommit() throws ConnectionException 
	{
		if(connection != null)
		{
			connection.transactionCommit();
			connection = null;
		}
	}

	@Override
	public void transactionRollback() throws ConnectionException 
	{
		if(connection != null)
		{
			connection.transactionRollback();
			connection = null;
		}
	}

	@Override
	public Connection getConnection() throws ConnectionException 
	{
		return connection == null? dataSource.getConnection(): connection;
	}
}
