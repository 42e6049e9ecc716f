/*
 * Imports CurrencyData into Currency keyed by CurrencyId. insert adds a row holding only the id
 * when that id is absent; update fills name, decimal count, initials and their placement, ISO
 * code, exchange rate and the discontinued flag; delete removes the row. All three run on the
 * caller's Connection.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.CurrencyData;
import icg.tpv.services.sync.api.ETablesImport;

public class CurrencyTableImportDAO extends TableImportDAO<CurrencyData>
{
	@Inject
	public CurrencyTableImportDAO(ITransactionManager transactionManager)
	{
		super(transactionManager);
		
		tableInfo = ETablesImport.CURRENCY;
	}

	@Override
	protected String getSQLDelete()
	{
		return "DELETE FROM Currency WHERE CurrencyId = ? ";
	}
	
	@Override
	protected String getSQLInsert()
	{
		// Binding the id twice makes the insert do nothing for an existing id, because the SELECT
		// yields a row only when NOT EXISTS finds none.
		return "INSERT INTO Currency (CurrencyId) " +
			   "	   SELECT ? AS CurrencyId " +
			   "         WHERE NOT EXISTS(SELECT CurrencyId FROM Currency WHERE CurrencyId=?)";
	}

	@Override
	protected String getSQLUpdate()
	{
		return "UPDATE Currency SET Name=?, DecimalCount=?, Initials=?, InitialsBefore=?, IsoCode=?,  "
				+ "ExchangeRate=?, IsDiscontinued=? WHERE CurrencyId=? ";
	}

	@Override
	public void insert(Connection con, CurrencyData data) throws ConnectionException
	{
		con.execute(getSQLInsert()).
			withParameters(data.id, data.id).
			go();
	}

	@Override
	public void delete(Connection con, CurrencyData data) throws ConnectionException
	{
		con.execute(getSQLDelete()).
			withParameters(data.id).
			go();
	}

	@Override
	public void update(Connection con, CurrencyData data) throws ConnectionException
	{
		// name, initials and isoCode go through StringUtils.cutStringIfNeeded with limits 100, 5
		// and 3 before binding; the other values pass as they are, and the id comes last for
		// WHERE.
		con.execute(getSQLUpdate()).
			withParameters(
					StringUtils.cutStringIfNeeded(data.name, 100), data.decimalCount,
					StringUtils.cutStringIfNeeded(data.initials, 5), data.initialsBefore,
					StringUtils.cutStringIfNeeded(data.isoCode, 3), 
					data.exchangeRate, data.discontinued, 
					data.id).
			go();
	}
}
