package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds one object from the current row of a result set.
 */
public interface RecordMapper<T> {
	T map(ResultSet resultSet) throws SQLException, ConnectionException;
}
