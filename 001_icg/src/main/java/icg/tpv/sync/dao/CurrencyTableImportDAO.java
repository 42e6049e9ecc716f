/*
 * Applies central Currency records to the local Currency table. insert adds a row holding just the
 * CurrencyId when it is absent, update writes the descriptive and exchange-rate columns, and
 * delete removes the row by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.entities.webservice.central.CurrencyData;

public class CurrencyTableImportDAO extends TableImportDAO<CurrencyData> {
	@Inject
	public CurrencyTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.CURRENCY;
	}

	@Override
	protected String getSQLInsert() {
		// Only the key is inserted, guarded by NOT EXISTS on the same id. Every other column stays
		// unset until update runs for that currency.
		return "INSERT INTO Currency (CurrencyId) " +
			   "\t   SELECT ? AS CurrencyId " +
			   "        WHERE NOT EXISTS(SELECT CurrencyId FROM Currency WHERE CurrencyId=?)";
	}
	
	@Override
	public void insert(Connection con, CurrencyData item) throws ConnectionException {
		con.execute(getSQLInsert())
			.withParameters(item.getId(), item.getId())
			.go();				
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Currency WHERE CurrencyId = ? ";
	}
	
	@Override
	public void delete(Connection con, CurrencyData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete())
		.withParameters(memoryRegister.getId())
		.go();					
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE Currency SET " +
			   "Name=?, DecimalCount=?, Initials=?, InitialsBefore=?, IsoCode=?, " +
			   " ExchangeRate=?, IsDiscontinued=? " +
			   "WHERE CurrencyId=? ";
	}
	
	@Override
	public void update(Connection con, CurrencyData memoryRegister) throws ConnectionException {
		// Name, Initials and IsoCode pass through cutStringIfNeeded with limits of 100, 5 and 3.
		// The other values are bound as given, in SET order, with the id last for the WHERE
		// clause.
		con.execute(getSQLUpdate())
		    .withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(), 100), memoryRegister.getDecimalCount(), 
		    				StringUtils.cutStringIfNeeded(memoryRegister.getInitials(), 5), memoryRegister.getInitialsBefore(), 
		    				StringUtils.cutStringIfNeeded(memoryRegister.getIsoCode(), 3), memoryRegister.getExchangeRate(), 
		    				memoryRegister.isDiscontinued(), 
		    				memoryRegister.getId())
			.go();			
	}
}
