/*
 * Holds a section identified by a three-level key (department, subdepartment and section id) plus
 * its name. The Mapper copies all four columns of a row, DeleteMapper fills only the key from
 * IntPk1 to IntPk3, and Simple XML reads and writes the public fields.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SectionData
{
	public static SectionData.Mapper mapper = new SectionData.Mapper();
	public static SectionData.DeleteMapper mapperDelete = new SectionData.DeleteMapper();
	
	/**
	 * All three ids are required elements, because a section id alone does not identify a row; XML
	 * missing any part of the key fails to deserialize.
	 */
	@Element
	public int departmentId = -1;

	@Element
	public int subDepartmentId = -1;

	@Element
	public int sectionId = -1;

	@Element (required = false)
	public String name = "";
	
	public int getDepartmentId()
	{
		return departmentId;
	}

	public int getSubDepartmentId() 
	{
		return subDepartmentId;
	}

	public int getSectionId() 
	{
		return sectionId;
	}

	public String getName() 
	{
		return name;
	}

	// Used to delete unused Ids
	public static class DeleteMapper implements RecordMapper <SectionData>
	{
		@Override
		public SectionData map(ResultSet resultSet) throws SQLException
		{
			SectionData o = new SectionData();
			// The generic key columns map in order: IntPk1 to department, IntPk2 to subdepartment,
			// IntPk3 to section.
			o.departmentId = resultSet.getInt("IntPk1");
			o.subDepartmentId = resultSet.getInt("IntPk2");
			o.sectionId = resultSet.getInt("IntPk3");
			return o;
		}
	}

	public static class Mapper implements RecordMapper <SectionData>
	{
		@Override
		public SectionData map(ResultSet resultSet) throws SQLException
		{
			SectionData o = new SectionData();
			o.departmentId = resultSet.getInt("DepartmentId");
			o.subDepartmentId = resultSet.getInt("SubDepartmentId");
			o.sectionId = resultSet.getInt("SectionId");
			o.name = resultSet.getString("Name");
			return o;
		}
	}
}
