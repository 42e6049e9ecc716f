package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.TreeMap;
import java.util.Map;

/**
 * Hands out the petitions the DAOs chain (sql, then withParameters(...), then go()) and runs
 * transactions on the data source's JDBC session.
 */
public class Connection {

	private final java.sql.Connection jdbc;

	Connection(java.sql.Connection jdbc) {
		this.jdbc = jdbc;
	}

	public ExecutePetition execute(String sql) {
		return new ExecutePetition(jdbc, sql);
	}

	/** Each row as a map from column label to value; labels match in any case, as the database's names do. */
	@SuppressWarnings("rawtypes")
	public MappedPetition query(String sql) {
		return new MappedPetition<Map<String, Object>>(jdbc, sql, resultSet -> {
			ResultSetMetaData meta = resultSet.getMetaData();
			Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (int i = 1; i <= meta.getColumnCount(); i++)
				row.put(meta.getColumnLabel(i), resultSet.getObject(i));
			return row;
		});
	}

	public <T> MapperPetition<T> query(String sql, RecordMapper<T> mapper) {
		return new MapperPetition<>(jdbc, sql, mapper);
	}

	public <T> GetEntityPetition<T> getEntity(String sql, RecordMapper<T> mapper) {
		return new GetEntityPetition<>(jdbc, sql, mapper);
	}

	/** The value comes as the default value's class, or as Integer when of an integer type and no default is given (a decimal keeps its class); a value that would not fit keeps its own class. */
	public <T extends Number> GetObjectPetition<T> getNumber(String sql) {
		return getNumber(sql, null);
	}

	@SuppressWarnings("unchecked")
	public <T extends Number> GetObjectPetition<T> getNumber(String sql, T defaultValue) {
		return new GetObjectPetition<>(jdbc, sql, resultSet -> {
			Number value = (Number) resultSet.getObject(1);
			if (value == null)
				return null;
			Class<?> type = defaultValue != null ? defaultValue.getClass() : value instanceof Long || value instanceof Short || value instanceof Byte ? Integer.class : value.getClass();
			if (type == Integer.class && value.longValue() == value.intValue() && value.doubleValue() == value.intValue())
				return (T) Integer.valueOf(value.intValue());
			if (type == Long.class)
				return (T) Long.valueOf(value.longValue());
			if (type == Double.class)
				return (T) Double.valueOf(value.doubleValue());
			if (type == BigDecimal.class)
				return (T) new BigDecimal(value.toString());
			return (T) value;
		}, defaultValue);
	}

	public GetObjectPetition<String> getString(String sql) {
		return getString(sql, null);
	}

	public GetObjectPetition<String> getString(String sql, String defaultValue) {
		return new GetObjectPetition<>(jdbc, sql, resultSet -> resultSet.getString(1), defaultValue);
	}

	public GetObjectPetition<?> getObject(String sql) {
		return getObject(sql, null);
	}

	public GetObjectPetition<Object> getObject(String sql, Object defaultValue) {
		return new GetObjectPetition<>(jdbc, sql, resultSet -> resultSet.getObject(1), defaultValue);
	}

	public void transactionOpen() throws ConnectionException {
		try {
			jdbc.setAutoCommit(false);
		} catch (SQLException e) {
			throw new ConnectionException(e);
		}
	}

	public void transactionCommit() throws ConnectionException {
		try {
			jdbc.commit();
			jdbc.setAutoCommit(true);
		} catch (SQLException e) {
			throw new ConnectionException(e);
		}
	}

	public void transactionRollback() throws ConnectionException {
		try {
			jdbc.rollback();
			jdbc.setAutoCommit(true);
		} catch (SQLException e) {
			throw new ConnectionException(e);
		}
	}
}
