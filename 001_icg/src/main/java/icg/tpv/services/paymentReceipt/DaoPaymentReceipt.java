/*
 * Inserts one payment receipt as a row of the PaymentReceipt table, using the connection from
 * DaoBase, which is built on the injected transaction manager.
 */
package icg.tpv.services.paymentReceipt;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.PaymentReceipt;
import icg.tpv.services.DaoBase;

public class DaoPaymentReceipt extends DaoBase {
	@Inject
	public DaoPaymentReceipt(ITransactionManager transactionManager) {
		super(transactionManager);
	}


	public void insertPaymentReceipt(PaymentReceipt paymentReceipt) throws ConnectionException{
		getConnection().execute(""
				+ " INSERT INTO PaymentReceipt"
					+ " ( PaymentReceiptId, Serie, Number, DocGuid, CreationTime, Observations) "
					+ " VALUES ( ?, ?, ?, ?, ?, ?)")
				.withParameters(paymentReceipt.paymentReceiptId.toString(),
						paymentReceipt.serie,
						paymentReceipt.number,
						paymentReceipt.docGuid.toString(),
						paymentReceipt.getCreationTime(),
						paymentReceipt.observations)			
		.go();
	}
}
