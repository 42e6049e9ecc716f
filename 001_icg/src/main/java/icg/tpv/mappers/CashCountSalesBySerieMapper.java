/*
 * Builds one CashCountSalesBySerie per row, holding the serie, its amount, its transaction count
 * and the MinNumber and MaxNumber bounds, through one shared INSTANCE.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CashCountSalesBySerieMapper implements RecordMapper<CashCountSalesBySerie> {

	public static final CashCountSalesBySerieMapper INSTANCE = new CashCountSalesBySerieMapper();

	private CashCountSalesBySerieMapper() {
	}

	@Override
	public CashCountSalesBySerie map(ResultSet resultSet) throws SQLException {
		CashCountSalesBySerie cashCountSalesBySerie = new CashCountSalesBySerie();
		cashCountSalesBySerie.setAmount(resultSet.getBigDecimal("Amount"));
		// Both bounds use getInt, so NULL reads as 0 and cannot be told apart from a real 0.
		cashCountSalesBySerie.MaxNumber = resultSet.getInt("MaxNumber");
		cashCountSalesBySerie.MinNumber = resultSet.getInt("MinNumber");
		cashCountSalesBySerie.serie = resultSet.getString("Serie");
		cashCountSalesBySerie.transactionCount = resultSet.getInt("TransactionCount");
		return cashCountSalesBySerie;
	}
}
