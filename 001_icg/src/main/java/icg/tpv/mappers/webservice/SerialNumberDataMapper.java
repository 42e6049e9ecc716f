/*
 * Builds SerialNumberData from a result-set row: Mapper reads the id, the product size and the
 * serial number text, and DeleteMapper reads only the id from IntPk1. Both are stateless and
 * shared through static fields.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.webservice.central.entities.SerialNumberData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SerialNumberDataMapper 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<SerialNumberData> 
    {
        @Override
        public SerialNumberData map(ResultSet result) throws SQLException 
        {
            SerialNumberData obj = new SerialNumberData();            
            obj.id = result.getInt("IntPk1");  
            return obj;
        }
    }

    public static class Mapper implements RecordMapper<SerialNumberData> 
    {
        @Override
        public SerialNumberData map(ResultSet result) throws SQLException 
        {
            SerialNumberData obj = new SerialNumberData();
            // The id comes from the SerialNumberId column; a SQL NULL in either int column reads
            // as 0, and a NULL serial number reads as null.
            obj.id = result.getInt("SerialNumberId");
            obj.productSizeId = result.getInt("ProductSizeId");
            obj.serialNumber = result.getString("SerialNumber");
            return obj;
        }
    }
}
