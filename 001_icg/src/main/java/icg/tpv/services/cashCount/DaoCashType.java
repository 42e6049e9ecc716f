package icg.tpv.services.cashCount;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

/**
 * The cash count counters (CashCounters): the last number used per cash type and POS.
 */
public class DaoCashType extends DaoBase {

	@Inject
	public DaoCashType(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	/** The number after the last one used; 1 when none is recorded. */
	public int getNextNumber(int cashType, int posId) throws ConnectionException {
		return getConnection().getNumber("SELECT Number FROM CashCounters WHERE CashType = ? AND PosId = ?", 0).withParameters(cashType, posId).go().intValue() + 1;
	}

	/** Records number as the last one used, on the given connection (inside its transaction). */
	public void updateInsertCashCounters(Connection connection, int cashType, int posId, int number) throws ConnectionException {
		connection.execute("MERGE INTO CashCounters (CashType, PosId, Number) KEY (CashType, PosId) VALUES (?, ?, ?)").withParameters(cashType, posId, number).go();
	}

	public void updateInsertCashCounters(int cashType, int posId, int number) throws ConnectionException {
		updateInsertCashCounters(getConnection(), cashType, posId, number);
	}
}
