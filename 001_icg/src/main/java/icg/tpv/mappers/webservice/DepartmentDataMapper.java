/*
 * Builds DepartmentData from the current row of a result set in two ways: Mapper reads
 * DepartmentId and Name, while DeleteMapper reads only the key from the generic IntPk1 column.
 * Both hold no state, so the single instances in the static fields serve every call.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.webservice.central.DepartmentData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DepartmentDataMapper
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<DepartmentData> 
    {
        @Override
        public DepartmentData map(ResultSet result) throws SQLException 
        {
            DepartmentData obj = new DepartmentData();            
            // Name is not read here and stays as the new object sets it; only the key is filled.
            obj.departmentId = result.getInt("IntPk1");  
            return obj;
        }
    }
    
    public static class Mapper implements RecordMapper<DepartmentData> 
    {
        @Override
        public DepartmentData map(ResultSet result) throws SQLException 
        {
            DepartmentData obj = new DepartmentData();
            obj.departmentId = result.getInt("DepartmentId");
            obj.name = result.getString("Name");
            return obj;
        }
    }
}
