/*
 * Maps one row to a ModifierProduct by column name, reading the Measure column into
 * modifierMeasure and BackgroundColor into color. INSTANCE is the only mapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierProduct;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ModifierProductMapper implements RecordMapper<ModifierProduct> {

    public final static ModifierProductMapper INSTANCE = new ModifierProductMapper();

    private ModifierProductMapper() {
    }

    @Override
    public ModifierProduct map(ResultSet resultSet) throws SQLException {
        final ModifierProduct result = new ModifierProduct();
        result.modifiersGroupId = resultSet.getInt("ModifiersGroupId");
        result.productId = resultSet.getInt("ProductId");
        result.productSizeId = resultSet.getInt("ProductSizeId");
        result.position = resultSet.getInt("Position");
        // getBigDecimal returns null for SQL NULL, unlike the int columns, which read 0.
        result.modifierMeasure = resultSet.getBigDecimal("Measure");
        result.name = resultSet.getString("Name");
        result.color = resultSet.getInt("BackgroundColor");
        result.image = resultSet.getBytes("Image");
        // getBoolean returns false for SQL NULL.
        result.isSized = resultSet.getBoolean("IsSized");
        return result;
    }
}
