/*
 * Fills a Currency from the current row, using one shared INSTANCE. Names, codes and the exchange
 * rate go through setters, and the decimal count and the two flags go straight into fields.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.currency.Currency;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One Currency row (CurrencyId, Name, DecimalCount, Initials, InitialsBefore, IsoCode,
 * ExchangeRate, IsDiscontinued) into a Currency.
 */
public final class CurrencyMapper implements RecordMapper<Currency> {

	public static final CurrencyMapper INSTANCE = new CurrencyMapper();

	private CurrencyMapper() {
	}

	@Override
	public Currency map(ResultSet resultSet) throws SQLException {
		Currency currency = new Currency();
		currency.currencyId = resultSet.getInt("CurrencyId");
		currency.setName(resultSet.getString("Name"));
		// getInt and getBoolean give 0 and false for NULL, so a NULL DecimalCount reads as a
		// currency with no decimals.
		currency.decimalCount = resultSet.getInt("DecimalCount");
		currency.setInitials(resultSet.getString("Initials"));
		currency.initialsBefore = resultSet.getBoolean("InitialsBefore");
		currency.setIsoCode(resultSet.getString("IsoCode"));
		currency.setExchangeRate(resultSet.getBigDecimal("ExchangeRate"));
		currency.isDiscontinued = resultSet.getBoolean("IsDiscontinued");
		return currency;
	}
}
