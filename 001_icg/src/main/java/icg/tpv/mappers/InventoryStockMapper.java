/*
 * Reads a stock line of an inventory into a DocumentLine with just its description, line number
 * and size name set, leaving amounts, units and ids at their defaults.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLine;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class InventoryStockMapper implements RecordMapper<DocumentLine> {

	public static final InventoryStockMapper INSTANCE = new InventoryStockMapper();

	private InventoryStockMapper() {
	}

	@Override
	public DocumentLine map(ResultSet resultSet) throws SQLException {
		DocumentLine documentLine = new DocumentLine();
		documentLine.setDescription(resultSet.getString("Description"));
		// A NULL LineNumber becomes 0 through getInt.
		documentLine.lineNumber = resultSet.getInt("LineNumber");
		documentLine.setSizeName(resultSet.getString("SizeName"));
		return documentLine;
	}
}
