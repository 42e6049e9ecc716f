package icg.tpv.entities.utilities;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class UuidUtils {

	/**
	 * The column read as a UUID; a NULL column gives null. The column may hold a UUID or its text.
	 */
	public static UUID getUUID(ResultSet resultSet, String column) throws SQLException {
		Object value = resultSet.getObject(column);
		if (value == null)
			return null;
		if (value instanceof UUID)
			return (UUID) value;
		return UUID.fromString(value.toString());
	}

	public static boolean isValidUUID(String text) {
		if (text == null)
			return false;
		try {
			return UUID.fromString(text).toString().equalsIgnoreCase(text);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
