/*
 * Maps one row of sale data into a DocumentData pair of field id and string value. The stateless
 * INSTANCE is the only object.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentData;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SaleDataMapper implements RecordMapper<DocumentData> {

	public static final SaleDataMapper INSTANCE = new SaleDataMapper();

	private SaleDataMapper() {
	}

	@Override
	public DocumentData map(ResultSet resultSet) throws SQLException {
		DocumentData documentData = new DocumentData();
		// A NULL FieldId reads as 0.
		documentData.fieldId = resultSet.getInt("FieldId");
		documentData.value = resultSet.getString("Value");
		return documentData;
	}
}
