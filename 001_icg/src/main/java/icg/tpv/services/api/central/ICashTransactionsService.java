/*
 * Requests one filtered page of cash transactions starting at firstRow. The call returns nothing,
 * so the listener set below is the only declared way back.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.cashCount.CashTransactionFilter;
import icg.tpv.services.api.central.events.OnCashTransactionLoaderServiceListener;

public interface ICashTransactionsService {
	void loadCashTransactions(int firstRow, int pageSize, CashTransactionFilter filter);
	
	void setOnCashTransactionsServiceListener(OnCashTransactionLoaderServiceListener onCashTransactionLoaderServiceListener);
}
