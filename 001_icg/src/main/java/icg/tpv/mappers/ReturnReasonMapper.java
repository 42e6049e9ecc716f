/*
 * Reads one row into a ReturnReason with its id, name and day count, through the one stateless
 * INSTANCE.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.returnReason.ReturnReason;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ReturnReasonMapper implements RecordMapper<ReturnReason> {

	public static final ReturnReasonMapper INSTANCE = new ReturnReasonMapper();

	private ReturnReasonMapper() {
	}

	@Override
	public ReturnReason map(ResultSet resultSet) throws SQLException {
		ReturnReason returnReason = new ReturnReason();
		returnReason.returnReasonId = resultSet.getInt("ReturnReasonId");
		returnReason.name = resultSet.getString("Name");
		// A NULL Days column reads as 0, not null, because getInt returns 0 for SQL NULL.
		returnReason.days = resultSet.getInt("Days");
		return returnReason;
	}
}
