/*
 * Records export outcomes: a success by the sent record's id, a failure by error code, record id
 * and extra text, and an unreachable connection by its SQL state.
 */
package icg.tpv.sync.dao.api;

import icg.common.datasource.exceptions.ConnectionException;

import java.util.UUID;

public interface ILogExportDAO {
	public void notifyExportSuccess(UUID idSentRecord) throws ConnectionException;
	public void registerExportError(int errorCode, UUID recordId, String additionalInfo) throws ConnectionException;
	public void registerUnreachableConnection(String sqlState) throws ConnectionException;
}
