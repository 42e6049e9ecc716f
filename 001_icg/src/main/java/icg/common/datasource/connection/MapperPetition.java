/*
 * Narrows the return type of withParameters so that chained calls keep the MapperPetition type;
 * otherwise it behaves as MappedPetition.
 */
package icg.common.datasource.connection;

/**
 * What Connection.query(sql, mapper) hands out.
 */
public class MapperPetition<T> extends MappedPetition<T> {

	MapperPetition(java.sql.Connection jdbc, String sql, RecordMapper<T> mapper) {
		super(jdbc, sql, mapper);
	}

	@Override
	public MapperPetition<T> withParameters(Object... parameters) {
		this.parameters = parameters;
		return this;
	}
}
