package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.PriceList;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class PriceListMapper implements RecordMapper<PriceList> {

	public static final PriceListMapper INSTANCE = new PriceListMapper();

	private PriceListMapper() {
	}

	@Override
	public PriceList map(ResultSet resultSet) throws SQLException {
		PriceList priceList = new PriceList();
		priceList.alternativePriceListId = resultSet.getInt("AlternativePriceListId");
		priceList.alternativePriceListName = resultSet.getString("AlternativePriceListName");
		priceList.currencyId = resultSet.getInt("CurrencyId");
		priceList.setEndDate(resultSet.getTimestamp("EndDate"));
		priceList.isTaxIncluded = resultSet.getBoolean("IsTaxIncluded");
		priceList.setName(resultSet.getString("Name"));
		priceList.priceListId = resultSet.getInt("PriceListId");
		priceList.setStartDate(resultSet.getTimestamp("StartDate"));
		return priceList;
	}
}
