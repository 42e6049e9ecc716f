/*
 * Maps one exchange-rate row to an ExchangeRate through the shared INSTANCE; the constructor is
 * private.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.currency.ExchangeRate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public final class ExchangeRateMapper implements RecordMapper<ExchangeRate> {

	public static final ExchangeRateMapper INSTANCE = new ExchangeRateMapper();

	private ExchangeRateMapper() {
	}

	@Override
	public ExchangeRate map(ResultSet resultSet) throws SQLException {

		ExchangeRate exchangeRate = new ExchangeRate();
		exchangeRate.setMainCurrencyId(resultSet.getInt("MainCurrencyId"));
		exchangeRate.setCurrencyId(resultSet.getInt("CurrencyId"));
		
		// getTimestamp keeps the time of day as well as the date, and gives null when the column
		// is SQL NULL.
		Timestamp sqliteTimestamp = resultSet.getTimestamp("Date");
		exchangeRate.setDate(sqliteTimestamp);
		exchangeRate.setValue(resultSet.getBigDecimal("Value"));

		return exchangeRate;
	}
}
