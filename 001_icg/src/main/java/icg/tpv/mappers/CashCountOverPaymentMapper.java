/*
 * Builds one CashCountOverPayment per row: the amount, its currency and decimal count, and the
 * payment mean id, name and type. Only the amount goes through a setter; the rest are public
 * fields.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountOverPayment;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CashCountOverPaymentMapper implements RecordMapper<CashCountOverPayment> {

	public static final CashCountOverPaymentMapper INSTANCE = new CashCountOverPaymentMapper();

	private CashCountOverPaymentMapper() {
	}

	@Override
	public CashCountOverPayment map(ResultSet resultSet) throws SQLException {
		CashCountOverPayment cashCountOverPayment = new CashCountOverPayment();
		cashCountOverPayment.setAmount(resultSet.getBigDecimal("Amount"));
		// Read alongside the amount so the entity carries the currency's decimal count; a NULL
		// here reads as 0.
		cashCountOverPayment.currencyDecimalCount = resultSet.getInt("CurrencyDecimalCount");
		cashCountOverPayment.currencyId = resultSet.getInt("CurrencyId");
		cashCountOverPayment.paymentMeanId = resultSet.getInt("PaymentMeanId");
		cashCountOverPayment.paymentMeanName = resultSet.getString("PaymentMeanName");
		cashCountOverPayment.type = resultSet.getInt("Type");
		return cashCountOverPayment;
	}
}
