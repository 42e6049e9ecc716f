/*
 * Reads the stored long anchor for a numeric group code.
 */
package icg.tpv.sync.dao.api;

import icg.common.datasource.exceptions.ConnectionException;

public interface ISyncReportDAO {
	public long getGroupAnchor(int groupCode) throws ConnectionException;
}
