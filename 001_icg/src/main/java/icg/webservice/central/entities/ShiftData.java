/*
 * Holds a shift's id and name, built from a full row by the Mapper or from the IntPk1 key by
 * DeleteMapper. It also has a price list id and a situations text that only XML fills.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ShiftData
{
	public static ShiftData.Mapper mapper = new ShiftData.Mapper();
	public static ShiftData.DeleteMapper mapperDelete = new ShiftData.DeleteMapper();

	@Element
	public int id = -1;

	@Element (required = false)
	public String name = "";
	
	public int getId() 
	{
		return id;
	}

	public String getName() 
	{
		return name;
	}

	// Used to delete unused Ids
	public static class DeleteMapper implements RecordMapper <ShiftData>
	{
		@Override
		public ShiftData map(ResultSet resultSet) throws SQLException
		{
			ShiftData o = new ShiftData();				
			o.id = resultSet.getInt("IntPk1");
			return o;
		}
	}

	public static class Mapper implements RecordMapper <ShiftData>
	{
		@Override
		public ShiftData map(ResultSet resultSet) throws SQLException
		{
			ShiftData o = new ShiftData();
			o.id = resultSet.getInt("ShiftId");
			o.name = resultSet.getString("Name");
			return o;
		}
	}

	/**
	 * No mapper sets it, so instances built from the database hold 0.
	 */
	@Element(required=false)
	public int priceListId;

	/**
	 * Defaults to null, unlike name, so callers cannot count on a non-null string.
	 */
	@Element(required=false)
	public String situations;
}
