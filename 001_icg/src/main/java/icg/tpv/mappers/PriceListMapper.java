/*
 * Builds a PriceList from a row and, beyond copying columns, works out whether the list is in
 * force at the moment of mapping.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.PriceList;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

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
		// valid from its start date through its end day; a missing date leaves that side open
		Date now = new Date();
		// A start equal to now counts as started. The end check adds 86400000 ms (one day), so an
		// end stored at midnight stays valid until just before the next midnight and fails from
		// that instant on. The flag reflects mapping time and is not refreshed later.
		priceList.setValid((priceList.getStartDate() == null || !priceList.getStartDate().after(now))
				&& (priceList.getEndDate() == null || priceList.getEndDate().getTime() + 86400000L > now.getTime()));
		return priceList;
	}
}
