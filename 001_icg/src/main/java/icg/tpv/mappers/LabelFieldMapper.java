/*
 * Copies one field of a label design into a LabelField: its type, its position and size as
 * doubles, its font and text settings, its barcode options and an optional image, plus the ids of
 * the field and of the design it belongs to.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.label.field.LabelField;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class LabelFieldMapper implements RecordMapper<LabelField> {

	public static final LabelFieldMapper INSTANCE = new LabelFieldMapper();

	private LabelFieldMapper() {
	}

	@Override
	public LabelField map(ResultSet resultSet) throws SQLException {
		LabelField labelField = new LabelField();
		labelField.isBarcodeDataVisible = resultSet.getBoolean("BarCodeDataVisible");
		labelField.barcodeType = resultSet.getInt("BarCodeType");
		labelField.fontSize = resultSet.getInt("FontSize");
		labelField.fontType = resultSet.getInt("FontType");
		labelField.height = resultSet.getDouble("Height");
		// getBytes gives null when Image is NULL, so a field without a picture carries a null
		// array.
		labelField.image = resultSet.getBytes("Image");
		labelField.labelDesignFieldId = resultSet.getInt("LabelDesignFieldId");
		labelField.labelDesignId = resultSet.getInt("LabelDesignId");
		// The Type column lands in labelFieldType.
		labelField.labelFieldType = resultSet.getInt("Type");
		labelField.x = resultSet.getDouble("PositionX");
		labelField.y = resultSet.getDouble("PositionY");
		labelField.textAlignment = resultSet.getInt("TextAlignment");
		labelField.textFormat = resultSet.getInt("TextFormat");
		labelField.width = resultSet.getDouble("Width");
		return labelField;
	}
}
