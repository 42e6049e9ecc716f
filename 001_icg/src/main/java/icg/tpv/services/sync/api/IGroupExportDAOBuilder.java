/*
 * Builds the export DAO that serves a given export group.
 */
package icg.tpv.services.sync.api;

import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.sync.dao.api.EGroupsExport;

public interface IGroupExportDAOBuilder {
	IGroupExportDAO build(EGroupsExport fromGroup) throws WsClientException;
}
