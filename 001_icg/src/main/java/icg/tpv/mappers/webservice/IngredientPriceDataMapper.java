/*
 * Builds IngredientPriceData from a result-set row. Mapper reads the four key ids and the price by
 * column name. DeleteMapper reads the same four keys from IntPk1 to IntPk4 in the order product
 * size, modifiers group, modifier, price list, and sets no price. Both are stateless and shared
 * through static fields.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.webservice.central.IngredientPriceData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IngredientPriceDataMapper 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<IngredientPriceData> 
    {
        @Override
        public IngredientPriceData map(ResultSet result) throws SQLException 
        {
            IngredientPriceData obj = new IngredientPriceData();            
            obj.productSizeId = result.getInt("IntPk1");  
            obj.modifiersGroupId = result.getInt("IntPk2");  
            obj.modifierId = result.getInt("IntPk3");  
            obj.priceListId = result.getInt("IntPk4");  
            return obj;
        }
    }

    public static class Mapper implements RecordMapper<IngredientPriceData> 
    {
        @Override
        public IngredientPriceData map(ResultSet result) throws SQLException 
        {
            IngredientPriceData obj = new IngredientPriceData();
            obj.productSizeId = result.getInt("ProductSizeId");
            obj.modifiersGroupId = result.getInt("ModifiersGroupId");
            obj.modifierId = result.getInt("ModifierId");
            obj.priceListId = result.getInt("PriceListId");
            // Read as BigDecimal so the stored decimal is kept exactly; a SQL NULL price gives
            // null rather than 0.
            obj.price = result.getBigDecimal("Price");
            return obj;
        }
    }
}
