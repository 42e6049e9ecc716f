/*
 * Maps a sale tax row into a DocumentTax with line number, percentage, tax amount, tax base and
 * tax id. These are a subset of what the purchase tax mapper reads. INSTANCE is stateless.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentTax;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SaleTaxMapper implements RecordMapper<DocumentTax> {

	public static final SaleTaxMapper INSTANCE = new SaleTaxMapper();

	private SaleTaxMapper() {
	}

	@Override
	public DocumentTax map(ResultSet resultSet) throws SQLException {
		DocumentTax documentTax = new DocumentTax();
		documentTax.lineNumber = resultSet.getInt("LineNumber");
		documentTax.percentage = resultSet.getDouble("Percentage");
		// Amounts pass as BigDecimal and are null on NULL.
		documentTax.setTaxAmount(resultSet.getBigDecimal("TaxAmount"));
		documentTax.setTaxBase(resultSet.getBigDecimal("TaxBase"));
		documentTax.taxId = resultSet.getInt("TaxId");
		return documentTax;
	}
}
