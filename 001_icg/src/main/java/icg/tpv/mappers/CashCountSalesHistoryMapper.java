/*
 * Reads one cash count's sales, returns and total amounts, keyed by CashCountId, into a
 * CashCountSalesHistory.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountSalesHistory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountSalesHistoryMapper implements RecordMapper<CashCountSalesHistory> {

	public static final CashCountSalesHistoryMapper INSTANCE = new CashCountSalesHistoryMapper();

	private CashCountSalesHistoryMapper() {
	}

	@Override
	public CashCountSalesHistory map(ResultSet resultSet) throws SQLException {
		CashCountSalesHistory history = new CashCountSalesHistory();
		// SQL NULL casts to null here.
		history.cashCountId = (UUID) resultSet.getObject("CashCountId");
		// The three amounts are copied as the query gives them; TotalAmount is read from the row,
		// not computed here from the other two.
		history.setSalesAmount(resultSet.getBigDecimal("SalesAmount"));
		history.setReturnsAmount(resultSet.getBigDecimal("ReturnsAmount"));
		history.setTotalAmount(resultSet.getBigDecimal("TotalAmount"));
		return history;
	}
}
