/*
 * Holds a sub-section, the fourth level of a department, sub-department and section hierarchy, for
 * transfer between the database and XML. Mapper reads the four id columns and the name from a
 * normal row. DeleteMapper reads only the four ids, in hierarchy order, from the generic key
 * columns of a deletion row.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SubSectionData 
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();

	/**
	 * All four ids form the composite key and are required XML elements; only name may be omitted.
	 */
	@Element
	public int departmentId = -1;
	@Element
	public int subDepartmentId = -1;
	@Element
	public int sectionId = -1;
	@Element
    public int subSectionId = -1;
	@Element(required=false)
	public String name = "";
    
    public int getDepartmentId()
    {
        return this.departmentId;
    }

    public int getSubDepartmentId()
    {
        return this.subDepartmentId;
    }

    public int getSectionId()
    {
        return this.sectionId;
    }

    public int getSubSectionId()
    {
        return this.subSectionId;
    }

    public String getName()
    {
        return this.name;
    }

    public static class Mapper implements RecordMapper<SubSectionData>
	{
		public SubSectionData map(ResultSet resultSet) throws SQLException
		{
			SubSectionData o = new SubSectionData();
			o.departmentId = resultSet.getInt("DepartmentId");
			o.subDepartmentId = resultSet.getInt("SubDepartmentId");
			o.sectionId = resultSet.getInt("SectionId");
			o.subSectionId = resultSet.getInt("SubSectionId");
			// getString returns null for a NULL Name column, so name can end up null despite its
			// empty default.
			o.name = resultSet.getString("Name");
			
			return o;
		}
	}
    
    public static class DeleteMapper implements RecordMapper<SubSectionData>
	{
		public SubSectionData map(ResultSet resultSet) throws SQLException
		{
			SubSectionData o = new SubSectionData();
			// IntPk1 through IntPk4 follow the hierarchy from department down to sub-section; name
			// stays empty because deletion rows carry only the key.
			o.departmentId = resultSet.getInt("IntPk1");
			o.subDepartmentId = resultSet.getInt("IntPk2");
			o.sectionId = resultSet.getInt("IntPk3");
			o.subSectionId = resultSet.getInt("IntPk4");
			
			return o;
		}
	}
}
