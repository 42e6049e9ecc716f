/*
 * Builds ProductBrandData from the current row of a result set: Mapper reads ProductBrandId and
 * Name, and DeleteMapper reads just the id from IntPk1. Both are stateless, so the static
 * instances can serve every row.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.webservice.central.entities.ProductBrandData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ProductBrandDataMapper
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<ProductBrandData> 
    {
        @Override
        public ProductBrandData map(ResultSet result) throws SQLException 
        {
            ProductBrandData obj = new ProductBrandData();            
            // Only the id is set; name keeps whatever the constructor gives it.
            obj.productBrandId = result.getInt("IntPk1");  
            return obj;
        }
    }
            
    public static class Mapper implements RecordMapper<ProductBrandData> 
    {
        @Override
        public ProductBrandData map(ResultSet result) throws SQLException 
        {
            ProductBrandData obj = new ProductBrandData();
            obj.productBrandId = result.getInt("ProductBrandId");
            // getString returns null for a SQL NULL name.
            obj.name = result.getString("Name");
            return obj;
        }
    }
}
