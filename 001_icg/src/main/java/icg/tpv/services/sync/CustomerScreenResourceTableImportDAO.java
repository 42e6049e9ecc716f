/*
 * Imports CustomerScreenResourceData into CustomerScreenResource, where a row is identified by
 * CustomerScreenId together with Position. insert adds the pair when it is absent, update sets its
 * Name, and delete removes the pair. data.id is bound as CustomerScreenId in every statement, and
 * all of them run on the caller's Connection.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.CustomerScreenResourceData;
import icg.tpv.services.sync.api.ETablesImport;

public class CustomerScreenResourceTableImportDAO extends TableImportDAO<CustomerScreenResourceData>
{
	@Inject
	public CustomerScreenResourceTableImportDAO(ITransactionManager transactionManager)
	{
		super(transactionManager);
		
		tableInfo = ETablesImport.CUSTOMER_SCREEN_RESOURCE;
	}

	@Override
	protected String getSQLDelete()
	{
		return "DELETE FROM CustomerScreenResource WHERE CustomerScreenId=? AND Position=? ";
	}
	
	@Override
	protected String getSQLInsert()
	{
		// For id 7 and position 2 the parameters are 7, 2, 7, 2: the first pair is selected as the
		// new row and the second pair is the NOT EXISTS probe, so if (7, 2) already exists nothing
		// is inserted.
		return "INSERT INTO CustomerScreenResource (CustomerScreenId, Position) " +
			   "	   SELECT ? AS CustomerScreenId, ? AS Position " +
			   "         WHERE NOT EXISTS(SELECT CustomerScreenId FROM CustomerScreenResource "
			   		+ "WHERE CustomerScreenId=? AND Position=?)";
	}

	@Override
	protected String getSQLUpdate()
	{
		return "UPDATE CustomerScreenResource SET Name=? WHERE CustomerScreenId=? AND Position=?";
	}

	@Override
	public void insert(Connection con, CustomerScreenResourceData data) throws ConnectionException
	{
		con.execute(getSQLInsert()).
			withParameters(data.id, data.position, data.id, data.position).
			go();
	}

	@Override
	public void delete(Connection con, CustomerScreenResourceData data) throws ConnectionException
	{
		con.execute(getSQLDelete()).
			withParameters(data.id, data.position).
			go();
	}

	@Override
	public void update(Connection con, CustomerScreenResourceData data) throws ConnectionException
	{
		// The name goes through cutStringIfNeeded with a limit of 100 before binding, then the key
		// pair fills the WHERE clause in column order.
		con.execute(getSQLUpdate()).
			withParameters(
					StringUtils.cutStringIfNeeded(data.name, 100), data.id, data.position).
			go();
	}
}
