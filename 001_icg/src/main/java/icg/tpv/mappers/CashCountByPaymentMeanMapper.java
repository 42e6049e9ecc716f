/*
 * Maps the current result row to a CashCountByPaymentMean. Both instances read Amount, CashdroId,
 * CurrencyId, LineNumber, LineType and PaymentMeanId; CLOUD_INSTANCE also reads
 * CurrencyDecimalCount, IsCash, IsCredit, PaymentMeanName and ZDeclarationType, so its queries
 * must return those five extra columns.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CashCountByPaymentMeanMapper implements RecordMapper<CashCountByPaymentMean> {

	public static final CashCountByPaymentMeanMapper INSTANCE = new CashCountByPaymentMeanMapper(null);
	public static final CashCountByPaymentMeanMapper CLOUD_INSTANCE = new CashCountByPaymentMeanMapper("CLOUD_INSTANCE");

	/** Null, or the instance's name: that instance also reads the columns its queries add. */
	private final String variant;

	private CashCountByPaymentMeanMapper(String variant) {
		this.variant = variant;
	}

	@Override
	public CashCountByPaymentMean map(ResultSet resultSet) throws SQLException {
		CashCountByPaymentMean cashCountByPaymentMean = new CashCountByPaymentMean();
		cashCountByPaymentMean.setAmount(resultSet.getBigDecimal("Amount"));
		// getInt turns SQL NULL into 0, so a row without a CashdroId cannot be told apart from id
		// 0 here.
		cashCountByPaymentMean.cashdroId = resultSet.getInt("CashdroId");
		cashCountByPaymentMean.currencyId = resultSet.getInt("CurrencyId");
		cashCountByPaymentMean.lineNumber = resultSet.getInt("LineNumber");
		cashCountByPaymentMean.lineType = resultSet.getInt("LineType");
		cashCountByPaymentMean.paymentMeanId = resultSet.getInt("PaymentMeanId");
		// The constant goes first so INSTANCE's null variant compares false; for CLOUD_INSTANCE a
		// missing extra column makes its getter throw SQLException, and NULL flags read as false.
		if ("CLOUD_INSTANCE".equals(variant)) {
			cashCountByPaymentMean.currencyDecimalCount = resultSet.getInt("CurrencyDecimalCount");
			cashCountByPaymentMean.isCash = resultSet.getBoolean("IsCash");
			cashCountByPaymentMean.isCredit = resultSet.getBoolean("IsCredit");
			cashCountByPaymentMean.paymentMeanName = resultSet.getString("PaymentMeanName");
			cashCountByPaymentMean.zDeclarationType = resultSet.getInt("ZDeclarationType");
		}
		return cashCountByPaymentMean;
	}
}
