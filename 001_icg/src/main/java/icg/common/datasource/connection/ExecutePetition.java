/*
 * The petition type Connection.execute returns, built only within this package.
 */
package icg.common.datasource.connection;

/**
 * What Connection.execute hands out.
 */
public class ExecutePetition extends ExecutionPetition {

	ExecutePetition(java.sql.Connection jdbc, String sql) {
		super(jdbc, sql);
	}
}
