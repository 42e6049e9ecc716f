/*
 * Copies a product row into a Product. It covers identity and type, name and measuring unit, tax
 * category, price limits, display colour and image, kitchen order and print mode, stock, batch and
 * serial settings, voucher and bonus data, and a long run of boolean flags on how the product is
 * sold. It computes nothing; every value is the column as read.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.Product;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ProductMapper implements RecordMapper<Product> {

	public static final ProductMapper INSTANCE = new ProductMapper();

	private ProductMapper() {
	}

	@Override
	public Product map(ResultSet resultSet) throws SQLException {
		Product product = new Product();
		product.allowDiscounts = resultSet.getBoolean("AllowDiscounts");
		// BackgroundColor is stored as a plain int in backgroundcolor; a NULL gives 0.
		product.backgroundcolor = resultSet.getInt("BackgroundColor");
		product.bonusUnits = resultSet.getInt("BonusUnits");
		product.bonusValidityDays = resultSet.getInt("BonusValidityDays");
		product.centralProductId = resultSet.getInt("CentralProductId");
		product.duration = resultSet.getInt("Duration");
		// Efficiency, MaxPrice, MinPrice and MeasuringUnitFactor use getBigDecimal and go straight
		// into fields, so a NULL leaves them null rather than zero.
		product.efficiency = resultSet.getBigDecimal("Efficiency");
		product.freePrice = resultSet.getBoolean("FreePrice");
		// A product without an image gets a null byte array.
		product.image = resultSet.getBytes("Image");
		product.isBonus = resultSet.getBoolean("IsBonus");
		product.isCombo = resultSet.getBoolean("IsCombo");
		product.isDegustation = resultSet.getBoolean("IsDegustation");
		product.isDiscontinued = resultSet.getBoolean("IsDiscontinued");
		product.isEbt = resultSet.getBoolean("IsEbt");
		product.isInContainer = resultSet.getBoolean("IsInContainer");
		product.isKit = resultSet.getBoolean("IsKit");
		product.isMenu = resultSet.getBoolean("IsMenu");
		product.isPurchased = resultSet.getBoolean("IsPurchased");
		product.isSized = resultSet.getBoolean("IsSized");
		product.isSold = resultSet.getBoolean("IsSold");
		product.isSoldByDosage = resultSet.getBoolean("IsSoldByDosage");
		product.isSoldByWeight = resultSet.getBoolean("IsSoldByWeight");
		product.isTaxExcluded = resultSet.getBoolean("IsTaxExcluded");
		product.isVoucher = resultSet.getBoolean("IsVoucher");
		product.kitchenOrder = resultSet.getInt("KitchenOrder");
		product.maxPrice = resultSet.getBigDecimal("MaxPrice");
		product.measuringUnitFactor = resultSet.getBigDecimal("MeasuringUnitFactor");
		product.measuringUnitId = resultSet.getInt("MeasuringUnitId");
		// Only the measuring unit name and the product name go through setters; the rest are
		// direct field writes.
		product.setMeasuringUnitName(resultSet.getString("MeasuringUnitName"));
		product.minPrice = resultSet.getBigDecimal("MinPrice");
		product.setName(resultSet.getString("Name"));
		product.printMode = resultSet.getInt("PrintMode");
		product.productId = resultSet.getInt("ProductId");
		product.productType = resultSet.getInt("ProductType");
		// SizeTableId reads 0 when NULL, like every int column here.
		product.sizeTableId = resultSet.getInt("SizeTableId");
		product.stockBySize = resultSet.getBoolean("StockBySize");
		product.taxCategory = resultSet.getInt("TaxCategory");
		product.useBatches = resultSet.getBoolean("UseBatches");
		product.useSerialNumbers = resultSet.getBoolean("UseSerialNumbers");
		product.useStock = resultSet.getBoolean("UseStock");
		// VoucherCaducityDays and BonusValidityDays are read as ints with no range check.
		product.voucherCaducityDays = resultSet.getInt("VoucherCaducityDays");
		return product;
	}
}
