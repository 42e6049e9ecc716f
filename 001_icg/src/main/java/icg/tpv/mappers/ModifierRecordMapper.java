/*
 * Maps one row to a ModifierRecord by column name, reading the group, product and size ids,
 * position, measure and name. INSTANCE is the only mapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.modifier.ModifierRecord;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ModifierRecordMapper implements RecordMapper<ModifierRecord> {

    public final static ModifierRecordMapper INSTANCE = new ModifierRecordMapper();

    private ModifierRecordMapper() {
    }

    @Override
    public ModifierRecord map(ResultSet resultSet) throws SQLException {
        final ModifierRecord result = new ModifierRecord();
        result.modifiersGroupId = resultSet.getInt("ModifiersGroupId");
        result.productSizeId = resultSet.getInt("ProductSizeId");
        result.position = resultSet.getInt("Position");
        // The measure is kept as a BigDecimal and is null when the column is NULL.
        result.measure = resultSet.getBigDecimal("Measure");
        result.setName(resultSet.getString("Name"));
        result.productId = resultSet.getInt("ProductId");
        return result;
    }
}
