/*
 * Carries one room's layout settings (name, zoom, scroll offsets, default price list) between
 * database rows and XML. The Mapper fills every field from a row, and DeleteMapper fills only the
 * key. Simple XML reads and writes the annotated fields directly and ignores unknown elements
 * because the root is not strict.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class RoomData
{
	/**
	 * Both mappers hold no state, so one shared static instance of each serves all callers.
	 */
	public static RoomData.Mapper mapper = new RoomData.Mapper();
	public static RoomData.DeleteMapper mapperDelete = new RoomData.DeleteMapper();

	@Element
	private int id = -1;

	@Element (required = false)
	private String name = "";
	
	@Element (required = false)
	private BigDecimal zoom = null;
	
	@Element (required = false)
	private int scrollX = 0;
	
	@Element (required = false)
	private int scrollY = 0;

	@Element (required = false)
	private int defaultPriceListId = 0;
	
	public int getId() 
	{
		return id;
	}

	public String getName() 
	{
		return name;
	}

	public BigDecimal getZoom() 
	{
		return zoom;
	}
	
	public int getScrollX() 
	{
		return scrollX;
	}

	public int getScrollY() 
	{
		return scrollY;
	}

	public int getDefaultPriceListId()
	{
		return defaultPriceListId;
	}

	// Used to delete unused Ids
	public static class DeleteMapper implements RecordMapper <RoomData>
	{
		@Override
		public RoomData map(ResultSet resultSet) throws SQLException
		{
			RoomData o = new RoomData();				
			// Only the id is read, from the generic key column; name, zoom and the other fields
			// keep their defaults.
			o.id = resultSet.getInt("IntPk1");
			return o;
		}
	}

	public static class Mapper implements RecordMapper <RoomData>
	{
		@Override
		public RoomData map(ResultSet resultSet) throws SQLException
		{
			RoomData o = new RoomData();
			o.id = resultSet.getInt("RoomId");
			o.name = resultSet.getString("Name");
			o.zoom = resultSet.getBigDecimal("Zoom");
			o.scrollX = resultSet.getInt("ScrollX");
			o.scrollY = resultSet.getInt("ScrollY");
			o.defaultPriceListId = resultSet.getInt("DefaultPriceListId");
			return o;
		}
	}
}
