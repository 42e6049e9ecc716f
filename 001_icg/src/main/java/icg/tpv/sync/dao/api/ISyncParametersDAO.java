/*
 * Returns the sync parameters as a list, each element a map from name to value.
 */
package icg.tpv.sync.dao.api;

import icg.common.datasource.exceptions.ConnectionException;

import java.util.List;
import java.util.Map;

public interface ISyncParametersDAO {
    public List<Map<String, Object>> getSyncParams() throws ConnectionException;
}
