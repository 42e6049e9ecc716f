package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.entities.webservice.central.CashCountersData;

public class CashCountersTableImportDAO extends TableImportDAO<CashCountersData> {
	
	@Inject
	public CashCountersTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.CASH_COUNTERS;
	}
	
	@Override
	protected String getSQLInsert() {
		// Rows are keyed by the PosId and CashType pair. Insert only creates the pair if it is
		// missing, and Number is written only by update.
		return "INSERT INTO CashCounters (PosId, CashType) " +
			   "\t   SELECT ? AS PosId, ? AS CashType " +
			   "        WHERE NOT EXISTS(SELECT CashType FROM CashCounters WHERE PosId=? AND CashType=?)";
	}
	
	@Override
	public void insert(Connection con, CashCountersData item) throws ConnectionException {
		con.execute(getSQLInsert())
			.withParameters(item.getPosId(), item.getCashType(), item.getPosId(), item.getCashType())
			.go();			
	}

	@Override
	protected String getSQLDelete() {
		return null; //we do not need to delete anything
	}
	
	@Override
	public void delete(Connection con, CashCountersData memoryRegister) throws ConnectionException {
		//we do not need to delete anything
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE CashCounters SET Number=? " +
			   " WHERE PosId=? AND CashType=? ";
	}
	
	@Override
	public void update(Connection con, CashCountersData memoryRegister) throws ConnectionException {
		int number = memoryRegister.getNumber();
		
		//for cash type 8 the counter never goes below the per-POS lower limit (last two digits of the POS id * 1000000)
		if (memoryRegister.getCashType() == 8) {
			// Example: PosId 1234 gives 34 * 1000000 = 34000000. The highest limit, 99 * 1000000,
			// still fits in an int.
			int minNumber = memoryRegister.getPosId() % 100 * 1000000;
			if (minNumber > number)
				number = minNumber;
		}
		
		//if the current number is not lower than the one received, the update is skipped
		if (isUpdateNeeded(con, memoryRegister)) {
			con.execute(getSQLUpdate())
			    .withParameters(number, memoryRegister.getPosId(), memoryRegister.getCashType())
				.go();
		}
	}
	
	private boolean isUpdateNeeded(Connection con, CashCountersData memoryRegister) throws ConnectionException {
		// COALESCE turns a NULL Number into -1, so any received number of 0 or more replaces it.
		int currentNumber = con.getNumber("SELECT COALESCE(Number,-1) FROM CashCounters WHERE PosId = ? AND CashType = ?")
				.withParameters(memoryRegister.getPosId(), memoryRegister.getCashType())
				.go().intValue();
		return currentNumber < memoryRegister.getNumber();
	}
}
