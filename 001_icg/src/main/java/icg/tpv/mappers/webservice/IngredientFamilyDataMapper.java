/*
 * Builds IngredientFamilyData from a result-set row: Mapper fills id, type, name and position from
 * named columns, and DeleteMapper fills just the id from IntPk1. The mappers keep no state, so the
 * shared static instances are reused for each row.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.webservice.central.IngredientFamilyData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IngredientFamilyDataMapper 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<IngredientFamilyData> 
    {
        @Override
        public IngredientFamilyData map(ResultSet result) throws SQLException 
        {
            IngredientFamilyData obj = new IngredientFamilyData();            
            obj.id = result.getInt("IntPk1");  
            return obj;
        }
    }

    public static class Mapper implements RecordMapper<IngredientFamilyData> 
    {
        @Override
        public IngredientFamilyData map(ResultSet result) throws SQLException 
        {
            IngredientFamilyData obj = new IngredientFamilyData();
            // The id field takes its value from the IngredientFamilyId column, not from a column
            // named Id.
            obj.id = result.getInt("IngredientFamilyId");
            obj.type = result.getInt("Type");
            obj.name = result.getString("Name");
            obj.position = result.getInt("Position");
            return obj;
        }
    }
}
