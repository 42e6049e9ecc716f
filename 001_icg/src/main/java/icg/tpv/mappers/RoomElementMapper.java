/*
 * Copies one row describing an element of a room into a RoomElement. It takes the area, room,
 * element and default price list ids, the amount limits, name, type and the position data. The
 * shared INSTANCE has no state.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.room.RoomElement;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class RoomElementMapper implements RecordMapper<RoomElement> {

	public static final RoomElementMapper INSTANCE = new RoomElementMapper();

	private RoomElementMapper() {
	}

	@Override
	public RoomElement map(ResultSet resultSet) throws SQLException {
		RoomElement roomElement = new RoomElement();
		roomElement.areaId = resultSet.getInt("AreaId");
		roomElement.defaultPriceListId = resultSet.getInt("DefaultPriceListId");
		roomElement.elementId = resultSet.getInt("ElementId");
		roomElement.maxAmount = resultSet.getBigDecimal("MaxAmount");
		roomElement.minAmount = resultSet.getBigDecimal("MinAmount");
		roomElement.name = resultSet.getString("Name");
		roomElement.roomId = resultSet.getInt("RoomId");
		roomElement.type = resultSet.getInt("Type");
		// Positions, orientation and default cover count are read as strings, unlike the numeric
		// ids, so a NULL column stays null here.
		roomElement.xposition = resultSet.getString("XPosition");
		roomElement.yposition = resultSet.getString("YPosition");
		roomElement.orientation = resultSet.getString("Orientation");
		roomElement.defaultNumberOfCovers = resultSet.getString("DefaultNumberOfCovers");
		return roomElement;
	}
}
