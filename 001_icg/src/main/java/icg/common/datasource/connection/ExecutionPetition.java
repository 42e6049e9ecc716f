/*
 * Adds nothing to VoidPetition; its constructor is visible only within this package.
 */
package icg.common.datasource.connection;

public class ExecutionPetition extends VoidPetition {

	ExecutionPetition(java.sql.Connection jdbc, String sql) {
		super(jdbc, sql);
	}
}
