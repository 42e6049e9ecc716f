/*
 * Maps one row to an Ingredient by column name, including its image bytes, coded allergen text and
 * measuring data. The private constructor leaves INSTANCE as the only mapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.ingredients.Ingredient;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IngredientMapper implements RecordMapper<Ingredient> {

    public final static IngredientMapper INSTANCE = new IngredientMapper();

    private IngredientMapper() {
    }

    @Override
    public Ingredient map(ResultSet resultSet) throws SQLException {
        final Ingredient result = new Ingredient();
        result.productSizeId = resultSet.getInt("ProductSizeId");
        result.ingredientFamilyId = resultSet.getInt("IngredientFamilyId");
        result.position = resultSet.getInt("Position");
        // getBytes returns null for SQL NULL, so an ingredient without an image has a null array.
        result.image = resultSet.getBytes("Image");
        // The allergen column is stored as raw text in codedAllergens without being parsed here.
        result.codedAllergens = resultSet.getString("Allergens");
        result.setName(resultSet.getString("Name"));
        result.productId = resultSet.getInt("ProductId");
        result.referenceMeasure = resultSet.getDouble("ReferenceMeasure");
        result.setMeasuringUnit(resultSet.getString("MeasuringUnit"));
        return result;
    }
}
