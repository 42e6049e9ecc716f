/*
 * Turns one cash-out row into a Document in the same two steps as the cash-in mapper: header
 * fields first, then one DocumentPaymentMean wrapped in a new DocumentPaymentMeans. It reads
 * ProviderId and CashOutReasonId but no PosNumber, BlockToPrint, payment mean name, token or
 * transaction data.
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

/** One CashOut row into a cash-out document: its header and its one payment mean. */
public final class CashOutMapper implements RecordMapper<Document> {

	public static final CashOutMapper INSTANCE = new CashOutMapper();

	private CashOutMapper() {
	}

	@Override
	public Document map(ResultSet resultSet) throws SQLException {
		Document cashOut = new Document();
		DocumentHeader header = cashOut.getHeader();
		// A NULL or malformed CashOutId throws from UUID.fromString.
		header.setDocumentId(UUID.fromString(resultSet.getString("CashOutId")));
		header.cashType = resultSet.getInt("CashType");
		header.currencyId = resultSet.getInt("CurrencyId");
		header.number = resultSet.getInt("Number");
		header.posId = resultSet.getInt("PosId");
		header.z = resultSet.getInt("Z");
		header.sourceCashBoxId = resultSet.getInt("SourceCashBoxId");
		header.targetCashBoxId = resultSet.getInt("TargetCashBoxId");
		// getInt turns a NULL provider or reason into 0.
		header.providerId = resultSet.getInt("ProviderId");
		header.cashOutReasonId = resultSet.getInt("CashOutReasonId");
		header.setDate(resultSet.getTimestamp("Date"));
		DocumentPaymentMean paymentMean = new DocumentPaymentMean();
		paymentMean.paymentMeanId = resultSet.getInt("PaymentMeanId");
		// The column here is Amount, stored as the payment mean's net amount.
		paymentMean.setNetAmount(resultSet.getBigDecimal("Amount"));
		paymentMean.cashdroId = resultSet.getInt("CashdroId");
		// One row gives exactly one payment mean.
		DocumentPaymentMeans paymentMeans = new DocumentPaymentMeans();
		paymentMeans.add(paymentMean);
		cashOut.setPaymentMeans(paymentMeans);
		return cashOut;
	}
}
