/*
 * Returns the export DAO for an EGroupsExport group, or throws WsClientException.
 */
package icg.tpv.sync.dao.api;

import icg.common.webservice.exceptions.WsClientException;

public interface IGroupExportDAOBuilder {
    public IGroupExportDAO build(EGroupsExport group) throws WsClientException;	
}
