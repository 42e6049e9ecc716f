package icg.tpv.services.cashdro;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

import java.util.UUID;

/**
 * The sale a CashDro payment is waiting for (CashdroInbox): the payment's id and the number the
 * sale goes by until it has its own.
 */
public class DaoCashdroInbox extends DaoBase {

	@Inject
	public DaoCashdroInbox(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	public void setInboxSale(UUID payId, int saleNumber) throws ConnectionException {
		getConnection().execute("INSERT INTO CashdroInbox (SaleId, TransactionId) VALUES (?, ?)").withParameters(payId, saleNumber).go();
	}

	public void updateInboxSale(long tempSaleId) throws ConnectionException {
		getConnection().execute("UPDATE CashdroInbox SET TransactionId = ?").withParameters(tempSaleId).go();
	}

	public void deleteInboxSale() throws ConnectionException {
		getConnection().execute("DELETE FROM CashdroInbox").go();
	}
}
