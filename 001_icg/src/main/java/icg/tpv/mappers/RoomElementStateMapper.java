/*
 * Maps one row of table state into a RoomElementState: lock flag, document count, order number,
 * owner POS, room, seller and state. One stateless INSTANCE serves all callers.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.room.RoomElementState;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class RoomElementStateMapper implements RecordMapper<RoomElementState> {

	public static final RoomElementStateMapper INSTANCE = new RoomElementStateMapper();

	private RoomElementStateMapper() {
	}

	@Override
	public RoomElementState map(ResultSet resultSet) throws SQLException {
		RoomElementState roomElementState = new RoomElementState();
		// elementId is filled from TableId and numberOfDocuments from NumberOfDocs, so the feeding
		// query must supply those labels; an absent label makes the getter throw SQLException.
		roomElementState.elementId = resultSet.getInt("TableId");
		roomElementState.isLocked = resultSet.getBoolean("IsLocked");
		roomElementState.numberOfDocuments = resultSet.getInt("NumberOfDocs");
		roomElementState.orderNumber = resultSet.getInt("OrderNumber");
		roomElementState.ownerPosId = resultSet.getInt("OwnerPosId");
		roomElementState.roomId = resultSet.getInt("RoomId");
		roomElementState.sellerId = resultSet.getInt("SellerId");
		roomElementState.state = resultSet.getInt("State");
		return roomElementState;
	}
}
