package icg.common.utilities;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class UuidUtils {

	/**
	 * The column read as a UUID; a NULL column gives null.
	 */
	public static UUID getUUID(ResultSet resultSet, String column) throws SQLException {
		return icg.tpv.entities.utilities.UuidUtils.getUUID(resultSet, column);
	}
}
