/*
 * Fills a MenuOrder from the current row with its id, product size id, name, position, kitchen
 * order, and the minimum and maximum selection counts.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.MenuOrder;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class MenuOrderMapper implements RecordMapper<MenuOrder> {

	public static final MenuOrderMapper INSTANCE = new MenuOrderMapper();

	private MenuOrderMapper() {
	}

	@Override
	public MenuOrder map(ResultSet resultSet) throws SQLException {
		MenuOrder menuOrder = new MenuOrder();
		menuOrder.kitchenOrder = resultSet.getInt("KitchenOrder");
		// Both counts read NULL as 0; the mapper checks neither their range nor that the minimum
		// is at most the maximum.
		menuOrder.maxSelectionCount = resultSet.getInt("MaxSelectionCount");
		menuOrder.menuOrderId = resultSet.getInt("MenuOrderId");
		menuOrder.minSelectionCount = resultSet.getInt("MinSelectionCount");
		menuOrder.setName(resultSet.getString("Name"));
		menuOrder.position = resultSet.getInt("Position");
		menuOrder.productSizeId = resultSet.getInt("ProductSizeId");
		return menuOrder;
	}
}
