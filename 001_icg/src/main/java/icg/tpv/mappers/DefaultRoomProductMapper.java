/*
 * Maps one default product of a room element into a DefaultRoomProduct, with its room, element,
 * product, size, units and by-cover flag.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.room.DefaultRoomProduct;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class DefaultRoomProductMapper implements RecordMapper<DefaultRoomProduct> {

	public static final DefaultRoomProductMapper INSTANCE = new DefaultRoomProductMapper();

	private DefaultRoomProductMapper() {
	}

	@Override
	public DefaultRoomProduct map(ResultSet resultSet) throws SQLException {
		DefaultRoomProduct defaultRoomProduct = new DefaultRoomProduct();
		defaultRoomProduct.elementId = resultSet.getInt("ElementId");
		// getBoolean reads a NULL IsByCover as false, and the id columns below read NULL as 0.
		defaultRoomProduct.isByCover = resultSet.getBoolean("IsByCover");
		defaultRoomProduct.productId = resultSet.getInt("ProductId");
		// ProductName and Units pass through setters, and a NULL in either reaches them as null.
		defaultRoomProduct.setProductName(resultSet.getString("ProductName"));
		defaultRoomProduct.productSizeId = resultSet.getInt("ProductSizeId");
		defaultRoomProduct.roomId = resultSet.getInt("RoomId");
		defaultRoomProduct.setUnits(resultSet.getBigDecimal("Units"));
		return defaultRoomProduct;
	}
}
