/*
 * Copies one tax-free receipt row into a DocumentTaxFreeReceiptLine: format codes, image bytes,
 * text and a type code, with no line number. INSTANCE is the one stateless mapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SaleTaxFreeReceiptMapper implements RecordMapper<DocumentTaxFreeReceiptLine> {

	public static final SaleTaxFreeReceiptMapper INSTANCE = new SaleTaxFreeReceiptMapper();

	private SaleTaxFreeReceiptMapper() {
	}

	@Override
	public DocumentTaxFreeReceiptLine map(ResultSet resultSet) throws SQLException {
		DocumentTaxFreeReceiptLine documentTaxFreeReceiptLine = new DocumentTaxFreeReceiptLine();
		documentTaxFreeReceiptLine.formatCodes = resultSet.getString("FormatCodes");
		// The image is raw bytes and is null when the column is NULL. Type reads as 0 when NULL.
		documentTaxFreeReceiptLine.imageValue = resultSet.getBytes("ImageValue");
		documentTaxFreeReceiptLine.textValue = resultSet.getString("TextValue");
		documentTaxFreeReceiptLine.type = resultSet.getInt("Type");
		return documentTaxFreeReceiptLine;
	}
}
