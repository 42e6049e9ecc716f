/*
 * Reads the count and net amount of sales on hold from the current row into a
 * CashCountSalesOnHold.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CashCountSalesOnHoldMapper implements RecordMapper<CashCountSalesOnHold> {

	public static final CashCountSalesOnHoldMapper INSTANCE = new CashCountSalesOnHoldMapper();

	private CashCountSalesOnHoldMapper() {
	}

	@Override
	public CashCountSalesOnHold map(ResultSet resultSet) throws SQLException {
		CashCountSalesOnHold salesOnHold = new CashCountSalesOnHold();
		// A NULL NumberOfSales reads as 0 sales, while a NULL NetAmount reaches the setter as
		// null.
		salesOnHold.numberOfSales = resultSet.getInt("NumberOfSales");
		salesOnHold.setNetAmount(resultSet.getBigDecimal("NetAmount"));
		return salesOnHold;
	}
}
