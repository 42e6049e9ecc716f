/*
 * Converts the current result-set row, read by the ExternalProductId and ProductId column labels,
 * into a ProductMappingData linking the two ids, using one stateless Mapper shared through a
 * static field.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.webservice.central.ProductMappingData;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ProductMappingDataMapper
{
    public static Mapper mapper = new Mapper();
    
    /**
     * Private so that only the static mapper is used.
     */
    private ProductMappingDataMapper ()
    {
    }   
    
    public static class Mapper implements RecordMapper <ProductMappingData>
    {
        @Override
        public ProductMappingData map (ResultSet result) throws SQLException
        {
            ProductMappingData data = new ProductMappingData ();

            data.externalProductId = result.getInt ("ExternalProductId");
            data.productId = result.getInt ("ProductId");
            
            return data;
        }
    }
}
