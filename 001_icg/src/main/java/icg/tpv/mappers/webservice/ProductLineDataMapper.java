/*
 * Builds ProductLineData from a result-set row: Mapper reads brand id, line id and name by column
 * name, and DeleteMapper reads the two-part key from IntPk1 and IntPk2. The static fields hold one
 * stateless instance of each for reuse.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.webservice.central.entities.ProductLineData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ProductLineDataMapper 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<ProductLineData> 
    {
        @Override
        public ProductLineData map(ResultSet result) throws SQLException 
        {
            ProductLineData obj = new ProductLineData();            
            // The brand comes first in the key: a row with IntPk1 3 and IntPk2 9 yields
            // productBrandId 3, productLineId 9.
            obj.productBrandId = result.getInt("IntPk1"); 
            obj.productLineId = result.getInt("IntPk2"); 
            return obj;
        }
    }

    public static class Mapper implements RecordMapper<ProductLineData> 
    {
        @Override
        public ProductLineData map(ResultSet result) throws SQLException 
        {
            ProductLineData obj = new ProductLineData();
            obj.productBrandId = result.getInt("ProductBrandId");
            obj.productLineId = result.getInt("ProductLineId");
            obj.name = result.getString("Name");
            return obj;
        }
    }
}
