/*
 * Turns the current JDBC result row into an Area, reading AreaId, Name and ShopId by column label.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.area.Area;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class AreaMapper implements RecordMapper<Area> {

	/**
	 * Shared instance; the constructor is private and map keeps no state between calls.
	 */
	public static final AreaMapper INSTANCE = new AreaMapper();

	private AreaMapper() {
	}

	@Override
	public Area map(ResultSet resultSet) throws SQLException {
		Area area = new Area();
		area.setAreaId(resultSet.getInt("AreaId"));
		area.setName(resultSet.getString("Name"));
		area.setShopId(resultSet.getInt("ShopId"));
		return area;
	}
}
