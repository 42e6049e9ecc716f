/*
 * Keeps pending CashDro operations as (CashdroId, OperationId) pairs in one table:
 * addOpenOperation records one, getOpenOperations lists them all and deleteOpenOperation drops
 * one, while deleteCashDroOperation removes a device operation by id from the other table.
 */
package icg.tpv.services.cashCount;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.cashdro.CashdroOpenOperation;
import icg.tpv.services.DaoBase;

import java.util.ArrayList;

/**
 * CashDro operations this POS still has to check (CashdroOpenOperation) and the device operations
 * already taken into the program (CashDroOperation).
 */
public class DaoCashdro extends DaoBase {

	@Inject
	public DaoCashdro(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	public ArrayList<CashdroOpenOperation> getOpenOperations() throws ConnectionException {
		// The query result is copied into a new ArrayList, so the caller may change the returned
		// list freely.
		return new ArrayList<>(getConnection().query("SELECT CashdroId, OperationId FROM CashdroOpenOperation", rs -> {
			CashdroOpenOperation operation = new CashdroOpenOperation();
			operation.cashdroId = rs.getInt("CashdroId");
			operation.operationId = rs.getInt("OperationId");
			return operation;
		}).go());
	}

	/**
	 * The MERGE is keyed on both columns, so adding a pair that is already listed still leaves a
	 * single row.
	 */
	public void addOpenOperation(int cashdroId, long operationId) throws ConnectionException {
		getConnection().execute("MERGE INTO CashdroOpenOperation (CashdroId, OperationId) KEY (CashdroId, OperationId) VALUES (?, ?)").withParameters(cashdroId, operationId).go();
	}

	public void deleteOpenOperation(int cashdroId, long operationId) throws ConnectionException {
		getConnection().execute("DELETE FROM CashdroOpenOperation WHERE CashdroId = ? AND OperationId = ?").withParameters(cashdroId, operationId).go();
	}

	/**
	 * Matches on the device operation's Id alone, not on a CashDro.
	 */
	public void deleteCashDroOperation(long operationId) throws ConnectionException {
		getConnection().execute("DELETE FROM CashDroOperation WHERE Id = ?").withParameters(operationId).go();
	}
}
