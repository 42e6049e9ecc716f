package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A query read through a mapper; go() gives the first row's object, or null without rows.
 */
public class GetEntityPetition<T> extends Petition<T> {

	private final RecordMapper<T> mapper;

	GetEntityPetition(java.sql.Connection jdbc, String sql, RecordMapper<T> mapper) {
		super(jdbc, sql);
		this.mapper = mapper;
	}

	public GetEntityPetition<T> withParameters(Object... parameters) {
		this.parameters = parameters;
		return this;
	}

	@Override
	T read(ResultSet resultSet, int updateCount) throws SQLException, ConnectionException {
		return resultSet != null && resultSet.next() ? mapper.map(resultSet) : null;
	}
}
