package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One statement with its parameters ('?' in order), run by go().
 */
abstract class Petition<R> {

	private final java.sql.Connection jdbc;
	private final String sql;
	Object[] parameters = new Object[0];

	Petition(java.sql.Connection jdbc, String sql) {
		this.jdbc = jdbc;
		this.sql = sql;
	}

	/** Reads the rows of a query, or the update count of a statement without rows. */
	abstract R read(ResultSet resultSet, int updateCount) throws SQLException, ConnectionException;

	public R go() throws ConnectionException {
		try (PreparedStatement statement = jdbc.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++)
				statement.setObject(i + 1, parameters[i]);
			if (!statement.execute())
				return read(null, statement.getUpdateCount());
			try (ResultSet resultSet = statement.getResultSet()) {
				return read(resultSet, -1);
			}
		} catch (SQLException e) {
			throw new ConnectionException(e);
		}
	}
}
