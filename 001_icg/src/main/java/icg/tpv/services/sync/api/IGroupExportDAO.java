/*
 * Contract for exporting one group record by record: list pending ids, load each as a serialized
 * string, then mark it as sent or unmark it.
 */
package icg.tpv.services.sync.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.serializable.ESerializationError;

import java.util.List;
import java.util.UUID;

public interface IGroupExportDAO {
	public List<UUID> getRecordsToSend() throws ConnectionException;
	public String loadRecordToSend(UUID dataEntityId) throws ConnectionException, ESerializationError, WsClientException;
	/**
	 * Counterpart of markRecordAsSent for records that have to be offered again.
	 */
	public void unMarkRecordAsSent(final UUID dataEntityId)  throws ConnectionException;
	public void markRecordAsSent(UUID paramUUID) throws ConnectionException;
}
