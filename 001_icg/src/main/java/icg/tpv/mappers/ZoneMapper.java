/*
 * Builds a Zone from a result set row, reading only its ZoneId; any other columns the query
 * carries stay unread.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.zone.Zone;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ZoneMapper implements RecordMapper<Zone> {

	public static final ZoneMapper INSTANCE = new ZoneMapper();

	private ZoneMapper() {
	}

	@Override
	public Zone map(ResultSet resultSet) throws SQLException {
		Zone zone = new Zone();
		zone.zoneId = resultSet.getInt("ZoneId");
		return zone;
	}
}
