/*
 * Turns one cash-in row into a Document in two steps. First it fills the document's own header
 * object field by field. Then it builds a single DocumentPaymentMean from the payment columns,
 * wraps it in a new DocumentPaymentMeans and sets that on the document. Each call creates a new
 * Document, payment mean and list.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/** One CashIn row (with PosNumber and PaymentMeanName) into a cash-in document: its header and its one payment mean. */
public final class CashInMapper implements RecordMapper<Document> {

	public static final CashInMapper INSTANCE = new CashInMapper();

	private CashInMapper() {
	}

	@Override
	public Document map(ResultSet resultSet) throws SQLException {
		Document cashIn = new Document();
		DocumentHeader header = cashIn.getHeader();
		// CashInId is parsed from text, so a NULL or malformed id throws rather than leaving the
		// header without an id.
		header.setDocumentId(UUID.fromString(resultSet.getString("CashInId")));
		header.cashType = resultSet.getInt("CashType");
		header.currencyId = resultSet.getInt("CurrencyId");
		header.number = resultSet.getInt("Number");
		header.posId = resultSet.getInt("PosId");
		header.posNumber = resultSet.getInt("PosNumber");
		header.z = resultSet.getInt("Z");
		header.sourceCashBoxId = resultSet.getInt("SourceCashBoxId");
		header.targetCashBoxId = resultSet.getInt("TargetCashBoxId");
		header.setBlockToPrint(resultSet.getString("BlockToPrint"));
		header.setDate(resultSet.getTimestamp("Date"));
		DocumentPaymentMean paymentMean = new DocumentPaymentMean();
		paymentMean.paymentMeanId = resultSet.getInt("PaymentMeanId");
		paymentMean.setPaymentMeanName(resultSet.getString("PaymentMeanName"));
		paymentMean.setNetAmount(resultSet.getBigDecimal("NetAmount"));
		paymentMean.token = resultSet.getString("Token");
		paymentMean.transactionData = resultSet.getString("TransactionData");
		// getInt gives 0 when CashdroId is NULL.
		paymentMean.cashdroId = resultSet.getInt("CashdroId");
		// Each cash-in row yields exactly one payment mean in the list.
		DocumentPaymentMeans paymentMeans = new DocumentPaymentMeans();
		paymentMeans.add(paymentMean);
		cashIn.setPaymentMeans(paymentMeans);
		return cashIn;
	}
}
