/*
 * Builds KitData from a result-set row. Mapper reads product size, line number, component, units
 * and the printable flag. DeleteMapper reads only the two-part key, with IntPk1 as product size
 * and IntPk2 as line number. Both mappers hold no state and are shared through static fields.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.webservice.central.entities.KitData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class KitDataMapper 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<KitData> 
    {
        @Override
        public KitData map(ResultSet result) throws SQLException 
        {
            KitData obj = new KitData();            
            obj.productSizeId = result.getInt("IntPk1");  
            obj.lineNumber = result.getInt("IntPk2");  
            return obj;
        }
    }

    public static class Mapper implements RecordMapper<KitData> 
    {
        @Override
        public KitData map(ResultSet result) throws SQLException 
        {
            KitData obj = new KitData();
            obj.productSizeId = result.getInt("ProductSizeId");
            obj.lineNumber = result.getInt("LineNumber");
            obj.componentId = result.getInt("ComponentId");
            obj.units = result.getDouble("Units");
            // The source column is IsPrintable; getBoolean returns false for SQL NULL.
            obj.printable = result.getBoolean("IsPrintable");
            return obj;
        }
    }
}
