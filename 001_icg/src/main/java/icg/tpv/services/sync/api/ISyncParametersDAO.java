/*
 * Reads sync parameters as rows of column name to value maps.
 */
package icg.tpv.services.sync.api;

import icg.common.datasource.exceptions.ConnectionException;

import java.util.List;
import java.util.Map;

public interface ISyncParametersDAO {
	public List<Map<String, Object>> getSyncParams() throws ConnectionException;
}
