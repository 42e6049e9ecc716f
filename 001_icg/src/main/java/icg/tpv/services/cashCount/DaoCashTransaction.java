package icg.tpv.services.cashCount;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.services.DaoBase;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Cash ins (deposits, cash ins, roundings) and cash outs (cash outs, roundings, payments) of the
 * cash boxes: one row per document, with its first payment mean's amount, payment mean and cash drawer.
 * A cash in goes into the given (target) cash box, a cash out leaves the given (source) one.
 */
public class DaoCashTransaction extends DaoBase {

	@Inject
	public DaoCashTransaction(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	public void saveNewCashIn(Document cashIn, int cashType, int cashBoxId) throws ConnectionException {
		saveNewCashIn(cashIn, cashType, cashBoxId, false);
	}

	public void saveNewCashIn(Document cashIn, int cashType, int cashBoxId, boolean isSynchronized) throws ConnectionException {
		DocumentHeader header = cashIn.getHeader();
		DocumentPaymentMean paymentMean = cashIn.getPaymentMeans().get(0);
		getConnection().execute("MERGE INTO CashIn (CashInId, Date, CashType, CurrencyId, IsSynchronized, NetAmount, Number, PaymentMeanId, PosId, Z, \n"
				+ " Token, TransactionData, CashdroId, SourceCashBoxId, TargetCashBoxId, BlockToPrint) KEY (CashInId) \n"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
				.withParameters(header.getDocumentId(), header.getDate(), cashType, header.currencyId, isSynchronized, paymentMean.getNetAmount(), header.number,
						paymentMean.paymentMeanId, header.posId, header.z, paymentMean.token, paymentMean.transactionData, paymentMean.cashdroId,
						header.sourceCashBoxId, cashBoxId, header.blockToPrint)
				.go();
	}

	public void saveNewCashOut(Document cashOut, int cashType, int cashBoxId) throws ConnectionException {
		saveNewCashOut(cashOut, cashType, cashBoxId, false);
	}

	public void saveNewCashOut(Document cashOut, int cashType, int cashBoxId, boolean isSynchronized) throws ConnectionException {
		DocumentHeader header = cashOut.getHeader();
		DocumentPaymentMean paymentMean = cashOut.getPaymentMeans().get(0);
		getConnection().execute("MERGE INTO CashOut (CashOutId, Date, CashType, CurrencyId, IsSynchronized, Amount, Number, PaymentMeanId, PosId, Z, \n"
				+ " CashdroId, SourceCashBoxId, TargetCashBoxId, ProviderId, CashOutReasonId) KEY (CashOutId) \n"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
				.withParameters(header.getDocumentId(), header.getDate(), cashType, header.currencyId, isSynchronized, paymentMean.getNetAmount(), header.number,
						paymentMean.paymentMeanId, header.posId, header.z, paymentMean.cashdroId, cashBoxId, header.targetCashBoxId,
						header.providerId, header.cashOutReasonId)
				.go();
	}

	/** A document (sale) settled by a cash in, with the part of it settled. */
	public void saveNewCashInDocument(CashInDocument cashInDocument) throws ConnectionException {
		getConnection().execute("INSERT INTO CashInDocument (CashInId, SaleId, PaymentMeanLineNumber, NetAmount) VALUES (?, ?, ?, ?)")
				.withParameters(cashInDocument.cashInId, cashInDocument.saleId, cashInDocument.paymentMeanLineNumber, cashInDocument.getNetAmount())
				.go();
	}

	/** Cash ins that come from the server: already synchronized, with the cash type and cash box they carry. */
	public void saveReceivedCashIn(Document cashIn) throws ConnectionException {
		saveNewCashIn(cashIn, cashIn.getHeader().cashType, cashIn.getHeader().targetCashBoxId, true);
	}

	public void saveReceivedCashOut(Document cashOut) throws ConnectionException {
		saveNewCashOut(cashOut, cashOut.getHeader().cashType, cashOut.getHeader().sourceCashBoxId, true);
	}

	public void markCashInAsCashCountAccounted(UUID cashInId, boolean accounted) throws ConnectionException {
		getConnection().execute("UPDATE CashIn SET IsCashCountAccounted = ? WHERE CashInId = ?").withParameters(accounted, cashInId).go();
	}

	public void markCashOutAsCashCountAccounted(UUID cashOutId, boolean accounted) throws ConnectionException {
		getConnection().execute("UPDATE CashOut SET IsCashCountAccounted = ? WHERE CashOutId = ?").withParameters(accounted, cashOutId).go();
	}

	/** The currency of the cash in that settled the sale; 0 when none did. */
	public int getCashInCurrencyId(UUID saleId) throws ConnectionException {
		return getConnection().getNumber("SELECT C.CurrencyId FROM CashIn C INNER JOIN CashInDocument CD ON (CD.CashInId = C.CashInId) WHERE CD.SaleId = ? LIMIT 1", 0)
				.withParameters(saleId).go().intValue();
	}

	/** What cash ins have settled so far of the sale's payment mean line. */
	public BigDecimal getSettledAmount(UUID saleId, int paymentMeanLineNumber) throws ConnectionException {
		Number settled = getConnection().getNumber("SELECT SUM(NetAmount) FROM CashInDocument WHERE SaleId = ? AND PaymentMeanLineNumber = ?")
				.withParameters(saleId, paymentMeanLineNumber).go();
		return settled == null ? BigDecimal.ZERO : new BigDecimal(settled.toString());
	}
}
