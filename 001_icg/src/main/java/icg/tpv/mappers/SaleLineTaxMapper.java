/*
 * Reads one row of per-line tax data into a DocumentLineTax. It copies the incompatible tax id,
 * the accumulation and customer-tax flags, line and tax line numbers, minimum amount, percentage,
 * tax id and tax weight percentage. INSTANCE is the one stateless mapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLineTax;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SaleLineTaxMapper implements RecordMapper<DocumentLineTax> {

	public static final SaleLineTaxMapper INSTANCE = new SaleLineTaxMapper();

	private SaleLineTaxMapper() {
	}

	@Override
	public DocumentLineTax map(ResultSet resultSet) throws SQLException {
		DocumentLineTax documentLineTax = new DocumentLineTax();
		documentLineTax.incompatibleTaxId = resultSet.getInt("IncompatibleTaxId");
		documentLineTax.isAccumulated = resultSet.getBoolean("IsAccumulated");
		documentLineTax.isCustomerTax = resultSet.getBoolean("IsCustomerTax");
		documentLineTax.lineNumber = resultSet.getInt("LineNumber");
		// MinAmount and Percentage are doubles that default to 0 on NULL, whereas the tax weight
		// percentage is a BigDecimal that stays null.
		documentLineTax.minAmount = resultSet.getDouble("MinAmount");
		documentLineTax.percentage = resultSet.getDouble("Percentage");
		documentLineTax.taxId = resultSet.getInt("TaxId");
		documentLineTax.taxLineNumber = resultSet.getInt("TaxLineNumber");
		documentLineTax.taxWeightPercentage = resultSet.getBigDecimal("TaxWeightPercentage");
		return documentLineTax;
	}
}
