/*
 * Maps one row into a CurrencyCoin holding its own id, its currency id and its Value.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.currency.CurrencyCoin;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CurrencyCoinMapper implements RecordMapper<CurrencyCoin> {

	public static final CurrencyCoinMapper INSTANCE = new CurrencyCoinMapper();

	private CurrencyCoinMapper() {
	}

	@Override
	public CurrencyCoin map(ResultSet resultSet) throws SQLException {
		CurrencyCoin coin = new CurrencyCoin();
		coin.currencyCoinId = resultSet.getInt("CurrencyCoinId");
		coin.currencyId = resultSet.getInt("CurrencyId");
		// Value is a BigDecimal assigned directly, so NULL stays null, while the ids read NULL as
		// 0.
		coin.value = resultSet.getBigDecimal("Value");
		return coin;
	}
}
