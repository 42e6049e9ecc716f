/*
 * Maps one result-set row to an IngredientFamily by column name, taking the id from
 * IngredientFamilyId. Numeric NULLs read as 0, and the single INSTANCE is the only mapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.ingredients.IngredientFamily;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class IngredientFamilyMapper implements RecordMapper<IngredientFamily> {

    public final static IngredientFamilyMapper INSTANCE = new IngredientFamilyMapper();

    private IngredientFamilyMapper() {
    }

    @Override
    public IngredientFamily map(ResultSet resultSet) throws SQLException {
        final IngredientFamily r = new IngredientFamily();
        r.id = resultSet.getInt("IngredientFamilyId");
        r.type = resultSet.getInt("Type");
        r.name = resultSet.getString("Name");
        r.position = resultSet.getInt("Position");
        return r;
    }
}
