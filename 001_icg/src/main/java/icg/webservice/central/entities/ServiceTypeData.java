/*
 * Holds a service type's id and name, read from a full row by the Mapper or as key only from
 * IntPk1 by DeleteMapper. It also carries an optional price list id that only XML supplies.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ServiceTypeData
{
	public static ServiceTypeData.Mapper mapper = new ServiceTypeData.Mapper();
	public static ServiceTypeData.DeleteMapper mapperDelete = new ServiceTypeData.DeleteMapper();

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
	public static class DeleteMapper implements RecordMapper <ServiceTypeData>
	{
		@Override
		public ServiceTypeData map(ResultSet resultSet) throws SQLException
		{
			ServiceTypeData o = new ServiceTypeData();				
			// Only the id is read; the name stays empty.
			o.id = resultSet.getInt("IntPk1");
			return o;
		}
	}

	public static class Mapper implements RecordMapper <ServiceTypeData>
	{
		@Override
		public ServiceTypeData map(ResultSet resultSet) throws SQLException
		{
			ServiceTypeData o = new ServiceTypeData();
			o.id = resultSet.getInt("ServiceTypeId");
			o.name = resultSet.getString("Name");
			return o;
		}
	}

	/**
	 * Neither mapper sets this field, so instances built from the database carry 0 and only XML
	 * input fills it.
	 */
	@Element(required=false)
	public int pricelistId;
}
