/*
 * Builds SubDepartmentData from a result-set row: Mapper reads department id, subdepartment id and
 * name, and DeleteMapper reads the two-part key from IntPk1 and IntPk2 without a name. Both keep
 * no state and are shared through static fields.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.webservice.central.entities.SubDepartmentData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubDepartmentDataMapper 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<SubDepartmentData> 
    {
        @Override
        public SubDepartmentData map(ResultSet result) throws SQLException 
        {
            SubDepartmentData obj = new SubDepartmentData();            
            // The parent department comes first: IntPk1 5 and IntPk2 2 give departmentId 5,
            // subDepartmentId 2.
            obj.departmentId = result.getInt("IntPk1");  
            obj.subDepartmentId = result.getInt("IntPk2");  
            return obj;
        }
    }

    public static class Mapper implements RecordMapper<SubDepartmentData> 
    {
        @Override
        public SubDepartmentData map(ResultSet result) throws SQLException 
        {
            SubDepartmentData obj = new SubDepartmentData();
            obj.departmentId = result.getInt("DepartmentId");
            obj.subDepartmentId = result.getInt("SubDepartmentId");
            obj.name = result.getString("Name");
            return obj;
        }
    }
}
