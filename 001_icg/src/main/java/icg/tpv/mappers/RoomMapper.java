/*
 * Builds a Room from one result-set row: default price list and service type, name, id, scroll
 * offsets and zoom. It uses the single stateless INSTANCE.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.room.Room;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class RoomMapper implements RecordMapper<Room> {

	public static final RoomMapper INSTANCE = new RoomMapper();

	private RoomMapper() {
	}

	@Override
	public Room map(ResultSet resultSet) throws SQLException {
		Room room = new Room();
		room.defaultPriceListId = resultSet.getInt("DefaultPriceListId");
		room.defaultServiceTypeId = resultSet.getInt("DefaultServiceTypeId");
		room.setName(resultSet.getString("Name"));
		room.roomId = resultSet.getInt("RoomId");
		room.scrollX = resultSet.getInt("ScrollX");
		room.scrollY = resultSet.getInt("ScrollY");
		// Zoom is read as BigDecimal and handed to the setter, so a NULL column passes null.
		room.setZoom(resultSet.getBigDecimal("Zoom"));
		return room;
	}
}
