/*
 * Turns a product size row into a ProductSize. It covers its own id and the central size id, its
 * name and colour, five dimension value ids, measure and measuring unit data, weight, tare and
 * tolerance, the deposit size id and name, calories, position, visibility, and the sold,
 * purchased, discontinued and combinable flags.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.ProductSize;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ProductSizeMapper implements RecordMapper<ProductSize> {

	public static final ProductSizeMapper INSTANCE = new ProductSizeMapper();

	private ProductSizeMapper() {
	}

	@Override
	public ProductSize map(ResultSet resultSet) throws SQLException {
		ProductSize productSize = new ProductSize();
		productSize.centralProductSizeId = resultSet.getInt("CentralProductSizeId");
		productSize.colorName = resultSet.getString("ColorName");
		productSize.setDepositName(resultSet.getString("DepositName"));
		// The five dimension ids are read one by one; any slot whose column is NULL comes back as
		// 0.
		productSize.dimensionValueId1 = resultSet.getInt("DimensionValueId1");
		productSize.dimensionValueId2 = resultSet.getInt("DimensionValueId2");
		productSize.dimensionValueId3 = resultSet.getInt("DimensionValueId3");
		productSize.dimensionValueId4 = resultSet.getInt("DimensionValueId4");
		productSize.dimensionValueId5 = resultSet.getInt("DimensionValueId5");
		productSize.isCombinable = resultSet.getBoolean("IsCombinable");
		productSize.isCostStockReference = resultSet.getBoolean("IsCostStockReference");
		// The IsDiscontinued column goes to the field discontinued, without the is prefix.
		productSize.discontinued = resultSet.getBoolean("IsDiscontinued");
		productSize.isPurchased = resultSet.getBoolean("IsPurchased");
		productSize.isSold = resultSet.getBoolean("IsSold");
		// KCal is stored in the field Kcal.
		productSize.Kcal = resultSet.getInt("KCal");
		productSize.measure = resultSet.getDouble("Measure");
		productSize.measuringFormatId = resultSet.getInt("MeasuringFormatId");
		productSize.measuringUnitFactor = resultSet.getBigDecimal("MeasuringUnitFactor");
		productSize.measuringUnitId = resultSet.getInt("MeasuringUnitId");
		productSize.modifiersGroupId = resultSet.getInt("ModifiersGroupId");
		productSize.setName(resultSet.getString("Name"));
		productSize.position = resultSet.getInt("Position");
		productSize.productDepositSizeId = resultSet.getInt("ProductDepositSizeId");
		productSize.productId = resultSet.getInt("ProductId");
		productSize.productSizeId = resultSet.getInt("ProductSizeId");
		productSize.skipWeight = resultSet.getBoolean("SkipWeight");
		// Tare, Weight, WeightTolerance and MeasuringUnitFactor are BigDecimal fields written
		// directly, so they hold null for NULL columns, while Measure is a double and reads 0.0.
		productSize.tare = resultSet.getBigDecimal("Tare");
		productSize.visibility = resultSet.getInt("Visibility");
		productSize.weight = resultSet.getBigDecimal("Weight");
		productSize.weightTolerance = resultSet.getBigDecimal("WeightTolerance");
		return productSize;
	}
}
