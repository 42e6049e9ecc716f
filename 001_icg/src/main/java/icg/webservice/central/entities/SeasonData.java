/*
 * Holds a season's id and name for XML exchange, built from a full row by the Mapper or from the
 * generic IntPk1 key column by DeleteMapper. The fields are public, so callers may also set them
 * directly.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SeasonData
{
	public static SeasonData.Mapper mapper = new SeasonData.Mapper();
	public static SeasonData.DeleteMapper mapperDelete = new SeasonData.DeleteMapper();

	@Element
	public int seasonId = -1;

	@Element (required = false)
	public String name = "";
	
	public int getSeasonId() {
		return seasonId;
	}

	public String getName() {
		return name;
	}
	
	// Used to delete unused Ids
	public static class DeleteMapper implements RecordMapper <SeasonData>
	{
		@Override
		public SeasonData map(ResultSet resultSet) throws SQLException
		{
			SeasonData o = new SeasonData();
			// The name stays an empty string here, since only the key is read.
			o.seasonId = resultSet.getInt("IntPk1");
			return o;
		}
	}
	
	public static class Mapper implements RecordMapper <SeasonData>
	{
		@Override
		public SeasonData map(ResultSet resultSet) throws SQLException
		{
			SeasonData o = new SeasonData();
			o.seasonId = resultSet.getInt("SeasonId");
			o.name = resultSet.getString("Name");
			return o;
		}
	}
}
