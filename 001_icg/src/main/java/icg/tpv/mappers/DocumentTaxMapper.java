/*
 * Builds one DocumentTax per row: the sale it belongs to, line number, tax id, percentage, base
 * and amount, plus the fiscal id, exemption reason and law, and the tax-return flag.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class DocumentTaxMapper implements RecordMapper<DocumentTax> {

	public static final DocumentTaxMapper INSTANCE = new DocumentTaxMapper();

	private DocumentTaxMapper() {
	}

	@Override
	public DocumentTax map(ResultSet resultSet) throws SQLException {
		DocumentTax documentTax = new DocumentTax();
		documentTax.setDocumentId(UuidUtils.getUUID(resultSet, "SaleId"));
		documentTax.exemptReason = resultSet.getString("ExemptReason");
		documentTax.exemptReasonLaw = resultSet.getString("ExemptReasonLaw");
		documentTax.fiscalId = resultSet.getString("FiscalId");
		documentTax.isTaxReturn = resultSet.getBoolean("IsTaxReturn");
		documentTax.lineNumber = resultSet.getInt("LineNumber");
		// Percentage is read as a double, not a BigDecimal, and getDouble turns NULL into 0.0.
		documentTax.percentage = resultSet.getDouble("Percentage");
		// The base and amount keep BigDecimal precision through their setters.
		documentTax.setTaxAmount(resultSet.getBigDecimal("TaxAmount"));
		documentTax.setTaxBase(resultSet.getBigDecimal("TaxBase"));
		documentTax.taxId = resultSet.getInt("TaxId");
		return documentTax;
	}
}
