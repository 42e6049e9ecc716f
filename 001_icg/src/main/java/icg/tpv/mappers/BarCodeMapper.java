/*
 * Builds a BarCode from the current result row, mixing setters and direct field writes for the
 * four columns.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.BarCode;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class BarCodeMapper implements RecordMapper<BarCode> {

	public static final BarCodeMapper INSTANCE = new BarCodeMapper();

	private BarCodeMapper() {
	}

	/**
	 * SQL NULL in BarCodeId or ProductSizeId reads as 0 through getInt, while a null DefaultUnits
	 * passes null to setDefaultUnits.
	 */
	@Override
	public BarCode map(ResultSet resultSet) throws SQLException {
		BarCode barCode = new BarCode();
		barCode.setBarCode(resultSet.getString("BarCode"));
		barCode.barCodeId = resultSet.getInt("BarCodeId");
		barCode.setDefaultUnits(resultSet.getBigDecimal("DefaultUnits"));
		barCode.productSizeId = resultSet.getInt("ProductSizeId");
		return barCode;
	}
}
