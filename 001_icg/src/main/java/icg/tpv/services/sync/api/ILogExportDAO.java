/*
 * Records export outcomes: failures with a code and message per record, unreachable endpoints by
 * URL, and successes by record id.
 */
package icg.tpv.services.sync.api;

import icg.common.datasource.exceptions.ConnectionException;

import java.util.UUID;

public interface ILogExportDAO {
	public void registerExportError(int errorCode, UUID recordId, String exportError) throws ConnectionException;	
	public void registerUnreachableConnection(String url) throws ConnectionException;
	public void notifyExportSuccess(UUID recordId) throws ConnectionException;
}
