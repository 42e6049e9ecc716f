/*
 * Maps one row of a line summary into a DocumentLineSummary. Base, discount, Excluded, Exent, net,
 * sales, taxed and tax amounts are read as BigDecimal, along with the line number, tax id and tax
 * percentage. The single INSTANCE holds no state.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLineSummary;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SaleLineSummaryMapper implements RecordMapper<DocumentLineSummary> {

	public static final SaleLineSummaryMapper INSTANCE = new SaleLineSummaryMapper();

	private SaleLineSummaryMapper() {
	}

	@Override
	public DocumentLineSummary map(ResultSet resultSet) throws SQLException {
		DocumentLineSummary documentLineSummary = new DocumentLineSummary();
		documentLineSummary.baseAmount = resultSet.getBigDecimal("BaseAmount");
		documentLineSummary.discount = resultSet.getBigDecimal("Discount");
		documentLineSummary.excluded = resultSet.getBigDecimal("Excluded");
		documentLineSummary.exent = resultSet.getBigDecimal("Exent");
		documentLineSummary.lineNumber = resultSet.getInt("LineNumber");
		documentLineSummary.net = resultSet.getBigDecimal("Net");
		documentLineSummary.sales = resultSet.getBigDecimal("Sales");
		documentLineSummary.taxAmount = resultSet.getBigDecimal("TaxAmount");
		documentLineSummary.taxId = resultSet.getInt("TaxId");
		// The tax percentage is a double, so a NULL column gives 0, while the BigDecimal amounts
		// above stay null on NULL.
		documentLineSummary.taxPercentage = resultSet.getDouble("TaxPercentage");
		documentLineSummary.taxed = resultSet.getBigDecimal("Taxed");
		return documentLineSummary;
	}
}
