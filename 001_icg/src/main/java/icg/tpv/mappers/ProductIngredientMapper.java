/*
 * Builds one ProductIngredient from the current row of an ingredient query, reading the modifier
 * id, type, position, name, measures, image and allergens. There is a single shared instance
 * because this mapper has no cloud variant.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.ingredients.ProductIngredient;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ProductIngredientMapper implements RecordMapper<ProductIngredient>
{
    public static final ProductIngredientMapper INSTANCE = new ProductIngredientMapper();
	
	private ProductIngredientMapper() {
	}
	
	@Override
	public ProductIngredient map(ResultSet rs) throws SQLException {
		ProductIngredient result = new ProductIngredient();

		result.modifierId = rs.getInt("ModifierId");
		result.type = rs.getInt("Type");
		result.position = rs.getInt("Position");
		result.name = rs.getString("Name");
		result.referenceMeasure = rs.getDouble("ReferenceMeasure");
		result.measuringUnit = rs.getString("MeasuringUnit");
		result.measure = rs.getDouble("Measure");
		// The image comes back as a raw byte array, or null when the column is NULL.
		result.image = rs.getBytes("Image");
		// Allergens are kept as the string stored in the column, left in coded form without
		// parsing.
		result.codedAllergens = rs.getString("Allergens");

		return result;
	}
}
