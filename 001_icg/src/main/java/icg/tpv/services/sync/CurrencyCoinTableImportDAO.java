/*
 * Imports CurrencyCoinData into CurrencyCoin keyed by CurrencyCoinId. insert creates the row with
 * its id and CurrencyId only when the id is absent, update rewrites CurrencyId and Value for that
 * id, and delete removes it, each on the caller's Connection. Value is written only by update.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.CurrencyCoinData;
import icg.tpv.services.sync.api.ETablesImport;

public class CurrencyCoinTableImportDAO extends TableImportDAO<CurrencyCoinData>
{
	@Inject
	public CurrencyCoinTableImportDAO(ITransactionManager transactionManager)
	{
		super(transactionManager);
		
		tableInfo = ETablesImport.CURRENCY_COIN;
	}

	@Override
	protected String getSQLDelete()
	{
		return "DELETE FROM CurrencyCoin WHERE CurrencyCoinId = ? ";
	}
	
	@Override
	protected String getSQLInsert()
	{
		// Parameters are id, currency, id: the first two supply the new row and the third feeds
		// the NOT EXISTS check, so for an id 12 already stored the SELECT returns nothing and no
		// row is added.
		return "INSERT INTO CurrencyCoin (CurrencyCoinId, CurrencyId) " +
			   "	   SELECT ? AS CurrencyCoinId, ? AS CurrencyId " +
			   "         WHERE NOT EXISTS(SELECT CurrencyCoinId FROM CurrencyCoin WHERE CurrencyCoinId=?)";
	}

	@Override
	protected String getSQLUpdate()
	{
		// Value is quoted with backticks so the column name is read as an identifier.
		return "UPDATE CurrencyCoin SET CurrencyId=?, `Value`=? " +
			   " WHERE CurrencyCoinId=? ";
	}

	@Override
	public void insert(Connection con, CurrencyCoinData data) throws ConnectionException
	{
		con.execute(getSQLInsert()).
			withParameters(data.id, data.currencyId, data.id).
			go();
	}

	@Override
	public void delete(Connection con, CurrencyCoinData data) throws ConnectionException
	{
		con.execute(getSQLDelete()).
			withParameters(data.id).
			go();
	}

	@Override
	public void update(Connection con, CurrencyCoinData data) throws ConnectionException
	{
		con.execute(getSQLUpdate()).
			withParameters(data.currencyId, data.value, data.id).
			go();
	}
}
