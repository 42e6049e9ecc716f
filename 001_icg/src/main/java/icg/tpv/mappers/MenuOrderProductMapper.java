/*
 * Builds a MenuOrderProduct from one row: the menu order id, the product size id, the product
 * name, position, image, price, and whether the price list applies.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.MenuOrderProduct;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class MenuOrderProductMapper implements RecordMapper<MenuOrderProduct> {

	public static final MenuOrderProductMapper INSTANCE = new MenuOrderProductMapper();

	private MenuOrderProductMapper() {
	}

	@Override
	public MenuOrderProduct map(ResultSet resultSet) throws SQLException {
		MenuOrderProduct menuOrderProduct = new MenuOrderProduct();
		menuOrderProduct.image = resultSet.getBytes("Image");
		menuOrderProduct.menuOrderId = resultSet.getInt("MenuOrderId");
		menuOrderProduct.position = resultSet.getInt("Position");
		// Price is read as a BigDecimal and passed through the setter; a NULL Price arrives there
		// as null.
		menuOrderProduct.setPrice(resultSet.getBigDecimal("Price"));
		menuOrderProduct.productName = resultSet.getString("ProductName");
		menuOrderProduct.productSizeId = resultSet.getInt("ProductSizeId");
		menuOrderProduct.usePriceList = resultSet.getBoolean("UsePriceList");
		return menuOrderProduct;
	}
}
