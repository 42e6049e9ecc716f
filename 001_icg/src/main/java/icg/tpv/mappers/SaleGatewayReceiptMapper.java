/*
 * Turns one row of a gateway receipt into a DocumentGatewayReceiptLine carrying format codes, line
 * number, text, image bytes and a type code. It works through the single stateless INSTANCE.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SaleGatewayReceiptMapper implements RecordMapper<DocumentGatewayReceiptLine> {

	public static final SaleGatewayReceiptMapper INSTANCE = new SaleGatewayReceiptMapper();

	private SaleGatewayReceiptMapper() {
	}

	@Override
	public DocumentGatewayReceiptLine map(ResultSet resultSet) throws SQLException {
		DocumentGatewayReceiptLine documentGatewayReceiptLine = new DocumentGatewayReceiptLine();
		documentGatewayReceiptLine.formatCodes = resultSet.getString("FormatCodes");
		documentGatewayReceiptLine.lineNumber = resultSet.getInt("LineNumber");
		documentGatewayReceiptLine.textValue = resultSet.getString("TextValue");
		// Image data is read as raw bytes. getBytes yields null for SQL NULL, so rows with no
		// image carry a null imageValue.
		documentGatewayReceiptLine.imageValue = resultSet.getBytes("ImageValue");
		documentGatewayReceiptLine.type = resultSet.getInt("Type");
		return documentGatewayReceiptLine;
	}
}
