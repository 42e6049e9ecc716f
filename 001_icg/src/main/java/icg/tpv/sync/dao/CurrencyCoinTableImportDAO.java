/*
 * Applies central CurrencyCoin records to the local CurrencyCoin table. insert creates a row
 * holding only the coin id and its currency unless that id already exists, update writes the
 * currency and Value, and delete removes the row by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.entities.webservice.central.CurrencyCoinData;

public class CurrencyCoinTableImportDAO extends TableImportDAO<CurrencyCoinData> {
	@Inject
	public CurrencyCoinTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.CURRENCY_COIN;
	}

	@Override
	protected String getSQLInsert() {
		// The id is bound twice, as the inserted value and in the NOT EXISTS check, so inserting
		// an existing id is a no-op and never duplicates the key.
		return "INSERT INTO CurrencyCoin (CurrencyCoinId, CurrencyId) " +
			   "\t   SELECT ? AS CurrencyCoinId, ? AS CurrencyId " +
			   "        WHERE NOT EXISTS(SELECT CurrencyCoinId FROM CurrencyCoin WHERE CurrencyCoinId=?)";
	}
	
	@Override
	public void insert(Connection con, CurrencyCoinData item) throws ConnectionException {
		con.execute(getSQLInsert())
			.withParameters(item.getId(), item.getCurrencyId(), item.getId())
			.go();			
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM CurrencyCoin WHERE CurrencyCoinId = ? ";
	}
	
	@Override
	public void delete(Connection con, CurrencyCoinData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete())
		.withParameters(memoryRegister.getId())
		.go();					
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE CurrencyCoin SET CurrencyId=?, Value=? " +
			   " WHERE CurrencyCoinId=? ";
	}
	
	@Override
	public void update(Connection con, CurrencyCoinData memoryRegister) throws ConnectionException {
		// Parameters follow the SET order, currency then value, with the coin id last for the
		// WHERE clause.
		con.execute(getSQLUpdate())
		    .withParameters(memoryRegister.getCurrencyId(), memoryRegister.getValue(), memoryRegister.getId())
			.go();			
	}
}
