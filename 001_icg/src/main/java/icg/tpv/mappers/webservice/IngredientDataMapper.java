/*
 * Builds IngredientData from a result-set row. Mapper reads the full record by named columns,
 * while DeleteMapper reads only the three-part key from the positional IntPk1 to IntPk3 columns.
 * DeleteMapper leaves type, position and measure as the constructor sets them. Each mapper is
 * stateless and shared through a static field.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.webservice.central.IngredientData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IngredientDataMapper 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<IngredientData> 
    {
        @Override
        public IngredientData map(ResultSet result) throws SQLException 
        {
            IngredientData obj = new IngredientData();            
            // Key order matters: IntPk1 is the product size, IntPk2 the modifiers group and IntPk3
            // the modifier, so values 7, 2, 15 give productSizeId 7, modifiersGroupId 2,
            // modifierId 15.
            obj.productSizeId = result.getInt("IntPk1");  
            obj.modifiersGroupId = result.getInt("IntPk2");  
            obj.modifierId = result.getInt("IntPk3");  
            return obj;
        }
    }

    public static class Mapper implements RecordMapper<IngredientData> 
    {
        @Override
        public IngredientData map(ResultSet result) throws SQLException 
        {
            IngredientData obj = new IngredientData();
            obj.productSizeId = result.getInt("ProductSizeId");
            obj.modifiersGroupId = result.getInt("ModifiersGroupId");
            obj.modifierId = result.getInt("ModifierId");
            obj.type = result.getInt("Type");
            obj.position = result.getInt("Position");
            obj.measure = result.getDouble("Measure");
            return obj;
        }
    }
}
