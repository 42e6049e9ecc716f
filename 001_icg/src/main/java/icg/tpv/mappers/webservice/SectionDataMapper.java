/*
 * Builds SectionData from a result-set row. Mapper reads department, subdepartment and section ids
 * plus the name. DeleteMapper reads the same three ids from IntPk1 to IntPk3, outermost first, and
 * does not set the name. Both are stateless and shared through static fields.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.webservice.central.entities.SectionData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SectionDataMapper 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<SectionData> 
    {
        @Override
        public SectionData map(ResultSet result) throws SQLException 
        {
            SectionData obj = new SectionData();            
            // A row with IntPk1 1, IntPk2 4 and IntPk3 10 gives departmentId 1, subDepartmentId 4,
            // sectionId 10.
            obj.departmentId = result.getInt("IntPk1");  
            obj.subDepartmentId = result.getInt("IntPk2");  
            obj.sectionId = result.getInt("IntPk3");  

            return obj;
        }
    }

    public static class Mapper implements RecordMapper<SectionData> 
    {
        @Override
        public SectionData map(ResultSet result) throws SQLException 
        {
            SectionData obj = new SectionData();
            obj.departmentId = result.getInt("DepartmentId");
            obj.subDepartmentId = result.getInt("SubDepartmentId");
            obj.sectionId = result.getInt("SectionId");
            obj.name = result.getString("Name");
            return obj;
        }
    }
}
