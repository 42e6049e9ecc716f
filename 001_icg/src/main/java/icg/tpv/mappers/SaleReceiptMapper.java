/*
 * Maps one row of a sale receipt into a DocumentReceiptLine with format codes, text, image bytes
 * and type. Unlike the gateway receipt mapper, it reads no line number. INSTANCE is stateless.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentReceiptLine;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SaleReceiptMapper implements RecordMapper<DocumentReceiptLine> {

	public static final SaleReceiptMapper INSTANCE = new SaleReceiptMapper();

	private SaleReceiptMapper() {
	}

	@Override
	public DocumentReceiptLine map(ResultSet resultSet) throws SQLException {
		DocumentReceiptLine documentReceiptLine = new DocumentReceiptLine();
		documentReceiptLine.formatCodes = resultSet.getString("FormatCodes");
		documentReceiptLine.textValue = resultSet.getString("TextValue");
		// getBytes gives null for a NULL image.
		documentReceiptLine.imageValue = resultSet.getBytes("ImageValue");
		documentReceiptLine.type = resultSet.getInt("Type");
		return documentReceiptLine;
	}
}
