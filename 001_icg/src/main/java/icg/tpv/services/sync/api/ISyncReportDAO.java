/*
 * Looks up the stored sync anchor for a group identified by an int.
 */
package icg.tpv.services.sync.api;

import icg.common.datasource.exceptions.ConnectionException;

public interface ISyncReportDAO {
	public long getGroupAnchor(int paramInt) throws ConnectionException;
}
