package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A query read for one value: the first column of the first row, or the default value when there
 * is no row or the value is NULL.
 */
public class GetObjectPetition<T> extends Petition<T> {

	private final RecordMapper<T> column;
	private final T defaultValue;

	GetObjectPetition(java.sql.Connection jdbc, String sql, RecordMapper<T> column, T defaultValue) {
		super(jdbc, sql);
		this.column = column;
		this.defaultValue = defaultValue;
	}

	public GetObjectPetition<T> withParameters(Object... parameters) {
		this.parameters = parameters;
		return this;
	}

	@Override
	T read(ResultSet resultSet, int updateCount) throws SQLException, ConnectionException {
		T value = resultSet != null && resultSet.next() ? column.map(resultSet) : null;
		return value == null ? defaultValue : value;
	}
}
