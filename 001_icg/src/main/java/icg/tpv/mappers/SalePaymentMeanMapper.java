/*
 * Turns one payment row of a sale into a DocumentPaymentMean. It copies amount and net amount,
 * card data, currency and exchange rate, lock flag, line numbers, payment mean id and name, tender
 * type, token and the transaction fields. The single INSTANCE keeps no state, so it can map every
 * row of a payment query.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SalePaymentMeanMapper implements RecordMapper<DocumentPaymentMean> {

	public static final SalePaymentMeanMapper INSTANCE = new SalePaymentMeanMapper();

	private SalePaymentMeanMapper() {
	}

	@Override
	public DocumentPaymentMean map(ResultSet resultSet) throws SQLException {
		DocumentPaymentMean documentPaymentMean = new DocumentPaymentMean();
		// Amount and NetAmount go through setters as BigDecimal and are null on NULL, while
		// ExchangeRate is a double that reads 0 on NULL.
		documentPaymentMean.setAmount(resultSet.getBigDecimal("Amount"));
		documentPaymentMean.authorizationId = resultSet.getString("AuthorizationId");
		documentPaymentMean.cardHolder = resultSet.getString("CardHolder");
		documentPaymentMean.cardId = resultSet.getInt("CardId");
		documentPaymentMean.cardNum = resultSet.getString("CardNum");
		documentPaymentMean.cardType = resultSet.getString("CardType");
		documentPaymentMean.cashdroId = resultSet.getInt("CashdroId");
		documentPaymentMean.currencyId = resultSet.getInt("CurrencyId");
		documentPaymentMean.ePaymentNumber = resultSet.getInt("EPaymentNumber");
		documentPaymentMean.exchangeRate = resultSet.getDouble("ExchangeRate");
		documentPaymentMean.isLocked = resultSet.getBoolean("IsLocked");
		documentPaymentMean.lineNumber = resultSet.getInt("LineNumber");
		documentPaymentMean.setNetAmount(resultSet.getBigDecimal("NetAmount"));
		documentPaymentMean.paymentMeanId = resultSet.getInt("PaymentMeanId");
		// The payment mean name is read from the Name column, so the query must expose it under
		// that label.
		documentPaymentMean.setPaymentMeanName(resultSet.getString("Name"));
		// RelatedLineNumber is an int, so a NULL value reads as 0.
		documentPaymentMean.relatedLineNumber = resultSet.getInt("RelatedLineNumber");
		documentPaymentMean.tenderType = resultSet.getInt("TenderType");
		documentPaymentMean.token = resultSet.getString("Token");
		documentPaymentMean.transactionData = resultSet.getString("TransactionData");
		documentPaymentMean.transactionId = resultSet.getString("TransactionId");
		documentPaymentMean.type = resultSet.getInt("Type");
		return documentPaymentMean;
	}
}
