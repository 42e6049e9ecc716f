package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CashCountByPaymentMeanMapper implements RecordMapper<CashCountByPaymentMean> {

	public static final CashCountByPaymentMeanMapper INSTANCE = new CashCountByPaymentMeanMapper();

	private CashCountByPaymentMeanMapper() {
	}

	@Override
	public CashCountByPaymentMean map(ResultSet resultSet) throws SQLException {
		CashCountByPaymentMean cashCountByPaymentMean = new CashCountByPaymentMean();
		cashCountByPaymentMean.setAmount(resultSet.getBigDecimal("Amount"));
		cashCountByPaymentMean.cashdroId = resultSet.getInt("CashdroId");
		cashCountByPaymentMean.currencyId = resultSet.getInt("CurrencyId");
		cashCountByPaymentMean.lineNumber = resultSet.getInt("LineNumber");
		cashCountByPaymentMean.lineType = resultSet.getInt("LineType");
		cashCountByPaymentMean.paymentMeanId = resultSet.getInt("PaymentMeanId");
		return cashCountByPaymentMean;
	}
}
