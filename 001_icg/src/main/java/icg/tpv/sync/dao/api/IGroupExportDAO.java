/*
 * Contract for one export group: list the pending record ids, serialize one record to a string,
 * and mark it sent. TimeClocksGroupExportDAO implements the mark step by deleting the row.
 */
package icg.tpv.sync.dao.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.serializable.ESerializationError;

import java.util.List;
import java.util.UUID;

public interface IGroupExportDAO {
    public List<UUID> getRecordsToSend() throws ConnectionException;
    public String loadRecordToSend(UUID recordId) throws ConnectionException, ESerializationError, WsClientException;
    public void markRecordAsSent(UUID recordId) throws ConnectionException;
}
