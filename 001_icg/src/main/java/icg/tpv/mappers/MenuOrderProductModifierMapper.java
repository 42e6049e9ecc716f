/*
 * Reads a product offered inside a modifier group into a ModifierProduct: the ids of the product,
 * its size and the group, its name and size name, position, price, image and duration, and five
 * flags on how it is sold and whether it is unavailable.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierProduct;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class MenuOrderProductModifierMapper implements RecordMapper<ModifierProduct> {

	public static final MenuOrderProductModifierMapper INSTANCE = new MenuOrderProductModifierMapper();

	private MenuOrderProductModifierMapper() {
	}

	@Override
	public ModifierProduct map(ResultSet resultSet) throws SQLException {
		ModifierProduct modifierProduct = new ModifierProduct();
		modifierProduct.duration = resultSet.getInt("Duration");
		modifierProduct.image = resultSet.getBytes("Image");
		modifierProduct.isMenu = resultSet.getBoolean("IsMenu");
		modifierProduct.isSized = resultSet.getBoolean("IsSIzed");
		modifierProduct.isSoldByDosage = resultSet.getBoolean("IsSoldByDosage");
		modifierProduct.isSoldByWeight = resultSet.getBoolean("IsSoldByWeight");
		modifierProduct.isUnavailable = resultSet.getBoolean("IsUnavailable");
		// The group id comes from ModifiersGroupId here, while MenuOrderModifierMapper stores
		// MenuOrderId in the same kind of field.
		modifierProduct.modifiersGroupId = resultSet.getInt("ModifiersGroupId");
		modifierProduct.name = resultSet.getString("Name");
		modifierProduct.position = resultSet.getInt("Position");
		// Price uses getBigDecimal and the setter, so a NULL price is handed on as null rather
		// than 0.
		modifierProduct.setPrice(resultSet.getBigDecimal("Price"));
		modifierProduct.productId = resultSet.getInt("ProductId");
		modifierProduct.productSizeId = resultSet.getInt("ProductSizeId");
		modifierProduct.sizeName = resultSet.getString("SizeName");
		return modifierProduct;
	}
}
