/*
 * Lets DAO interfaces that extend it expose the Connection they use.
 */
package icg.tpv.services.api;

import icg.common.datasource.connection.Connection;

public interface IDaoBase {
	Connection getConnection();
}
