/*
 * Runs a query through the Petition base and turns its result set into a list, calling the mapper
 * once per row in the order the rows arrive.
 */
package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A query whose rows are turned into objects by a mapper; go() gives them all, in order.
 */
public class MappedPetition<T> extends Petition<List<T>> {

	final RecordMapper<T> mapper;

	MappedPetition(java.sql.Connection jdbc, String sql, RecordMapper<T> mapper) {
		super(jdbc, sql);
		this.mapper = mapper;
	}

	public MappedPetition<T> withParameters(Object... parameters) {
		this.parameters = parameters;
		return this;
	}

	@Override
	public List<T> go() throws ConnectionException {
		return super.go();
	}

	@Override
	List<T> read(ResultSet resultSet, int updateCount) throws SQLException, ConnectionException {
		List<T> list = new ArrayList<>();
		// Petition passes a null result set when the statement produced an update count instead of
		// rows, and that case yields an empty list.
		while (resultSet != null && resultSet.next())
			list.add(mapper.map(resultSet));
		return list;
	}
}
