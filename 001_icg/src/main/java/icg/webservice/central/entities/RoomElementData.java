/*
 * Describes one element placed in a room, keyed by the pair of room id and element id, with its
 * type, position, orientation, name, default covers and price list. The Mapper builds a full
 * instance from a row. DeleteMapper builds a key-only instance from the generic IntPk1 and IntPk2
 * columns. Simple XML serializes the same fields and ignores unknown elements.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class RoomElementData
{
	public static RoomElementData.Mapper mapper = new RoomElementData.Mapper();
	public static RoomElementData.DeleteMapper mapperDelete = new RoomElementData.DeleteMapper();
	
	/**
	 * roomId and elementId are the only required elements, so XML lacking either fails to
	 * deserialize; together they form the key that DeleteMapper fills.
	 */
	@Element 
	private int roomId = -1;

	@Element 
	private int elementId = -1;

	/**
	 * The -1 defaults survive only when the XML omits the element; the Mapper overwrites them, and
	 * an SQL NULL integer arrives as 0, not -1.
	 */
	@Element (required = false)
	private int type = -1;
	
	@Element (required = false)
	private int xPosition = -1;
	
	@Element (required = false)
	private int yPosition = -1;
	
	@Element (required = false)
	private int orientation = -1;
	
	@Element (required = false)
	private String name = "";
	
	@Element (required = false)
	private int defaultNumberOfCovers = -1;
	
	@Element (required = false)
	private int defaultPriceListId = 0;
	
	public int getRoomId() 
	{
		return roomId;
	}

	public int getElementId() 
	{
		return elementId;
	}

	public int getType() 
	{
		return type;
	}

	public int getxPosition() 
	{
		return xPosition;
	}

	public int getyPosition() 
	{
		return yPosition;
	}

	public int getOrientation() 
	{
		return orientation;
	}

	public String getName() 
	{
		return name;
	}

	public int getDefaultPriceListId()
	{
		return defaultPriceListId;
	}
	
	public int getDefaultNumberOfCovers()
	{
		return defaultNumberOfCovers;
	}
	
	// Used to delete unused Ids
	public static class DeleteMapper implements RecordMapper <RoomElementData>
	{
		@Override
		public RoomElementData map(ResultSet resultSet) throws SQLException
		{
			RoomElementData o = new RoomElementData();				
			o.roomId = resultSet.getInt("IntPk1");
			// IntPk2 carries the second part of the key, matching elementId; every other field
			// stays at its default.
			o.elementId = resultSet.getInt("IntPk2");
			return o;
		}
	}

	public static class Mapper implements RecordMapper <RoomElementData>
	{
		@Override
		public RoomElementData map(ResultSet resultSet) throws SQLException
		{
			RoomElementData o = new RoomElementData();
			o.roomId = resultSet.getInt("RoomId");
			o.elementId = resultSet.getInt("ElementId");
			o.type = resultSet.getInt("Type");
			o.xPosition = resultSet.getInt("XPosition");
			o.yPosition = resultSet.getInt("YPosition");
			o.orientation = resultSet.getInt("Orientation");
			// getString returns null for an SQL NULL, which replaces the empty-string default.
			o.name = resultSet.getString("Name");
			o.defaultPriceListId = resultSet.getInt("DefaultPriceListId");
			o.defaultNumberOfCovers = resultSet.getInt("DefaultNumberOfCovers");
			return o;
		}
	}
}
