package icg.common.datasource.connection;

import java.sql.ResultSet;

/**
 * A statement run for its effect (INSERT, UPDATE, DELETE, DDL); go() gives the rows it changed.
 */
public class VoidPetition extends Petition<Integer> {

	VoidPetition(java.sql.Connection jdbc, String sql) {
		super(jdbc, sql);
	}

	public VoidPetition withParameters(Object... parameters) {
		this.parameters = parameters;
		return this;
	}

	@Override
	Integer read(ResultSet resultSet, int updateCount) {
		return updateCount;
	}
}
