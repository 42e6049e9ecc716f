/*
 * Builds SubSectionData from a result-set row. Mapper reads the four ids from department down to
 * subsection plus the name. DeleteMapper reads the same four-part key from IntPk1 to IntPk4 and
 * does not set the name. Both are stateless and held in static fields, and both read columns by
 * label, so the column order in the query does not matter.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.webservice.central.entities.SubSectionData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubSectionDataMapper 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<SubSectionData> 
    {
        @Override
        public SubSectionData map(ResultSet result) throws SQLException 
        {
            SubSectionData obj = new SubSectionData();            
            // For example, IntPk1 1, IntPk2 4, IntPk3 10 and IntPk4 3 yield departmentId 1,
            // subDepartmentId 4, sectionId 10, subSectionId 3.
            obj.departmentId = result.getInt("IntPk1");  
            obj.subDepartmentId = result.getInt("IntPk2");  
            obj.sectionId = result.getInt("IntPk3");  
            obj.subSectionId = result.getInt("IntPk4");  
            return obj;
        }
    }

    public static class Mapper implements RecordMapper<SubSectionData> 
    {
        @Override
        public SubSectionData map(ResultSet result) throws SQLException 
        {
            SubSectionData obj = new SubSectionData();
            obj.departmentId = result.getInt("DepartmentId");
            obj.subDepartmentId = result.getInt("SubDepartmentId");
            obj.sectionId = result.getInt("SectionId");
            obj.subSectionId = result.getInt("SubSectionId");
            obj.name = result.getString("Name");
            return obj;
        }
    }
}
