/*
 * Holds a sub-department, keyed by its department and its own id, for transfer between the
 * database and XML. Mapper reads the named columns of a normal row, and DeleteMapper reads only
 * the two key parts from a deletion row.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SubDepartmentData 
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();

	/**
	 * The pair departmentId plus subDepartmentId forms the key; both are required in XML.
	 */
	@Element
	public int departmentId = -1;
	@Element
	public int subDepartmentId = -1;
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

    public String getName()
    {
        return this.name;
    }

    public static class Mapper implements RecordMapper<SubDepartmentData>
	{
		public SubDepartmentData map(ResultSet resultSet) throws SQLException
		{
			SubDepartmentData o = new SubDepartmentData();
			o.departmentId = resultSet.getInt("DepartmentId");
			o.subDepartmentId = resultSet.getInt("SubDepartmentId");
			// A NULL Name column yields null here, replacing the empty default.
			o.name = resultSet.getString("Name");
			
			return o;
		}
	}
    
    public static class DeleteMapper implements RecordMapper<SubDepartmentData>
	{
		public SubDepartmentData map(ResultSet resultSet) throws SQLException
		{
			SubDepartmentData o = new SubDepartmentData();
			// Deletion rows keep the key in hierarchy order: IntPk1 is the department and IntPk2
			// the sub-department; name is left empty.
			o.departmentId = resultSet.getInt("IntPk1");
			o.subDepartmentId = resultSet.getInt("IntPk2");
			
			return o;
		}
	}
}
