/*
 * Builds a TimeClock from one result set row by column name, through the one shared INSTANCE that
 * the private constructor keeps unique.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.timeClock.TimeClock;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class TimeClockMapper implements RecordMapper<TimeClock> {

	public static final TimeClockMapper INSTANCE = new TimeClockMapper();

	private TimeClockMapper() {
	}

	@Override
	public TimeClock map(ResultSet resultSet) throws SQLException {
		TimeClock timeClock = new TimeClock();
		timeClock.setEndTime(resultSet.getTimestamp("EndTime"));
		timeClock.id = (UUID) resultSet.getObject("Id");
		// Each getInt gives 0 when the column is NULL, so an absent minutes, POS, seller or shop
		// value reads as 0, while the timestamps stay null instead.
		timeClock.minutes = resultSet.getInt("Minutes");
		timeClock.posId = resultSet.getInt("PosId");
		timeClock.sellerId = resultSet.getInt("SellerId");
		timeClock.shopId = resultSet.getInt("ShopId");
		timeClock.setStartTime(resultSet.getTimestamp("StartTime"));
		return timeClock;
	}
}
