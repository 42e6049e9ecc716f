/*
 * Builds the import DAO that handles a given ETablesImport table.
 */
package icg.tpv.services.sync.api;

import icg.common.webservice.exceptions.WsClientException;

public interface ITableImportDAOBuilder {
	ITableImportDAO<?> build(ETablesImport fromTable) throws WsClientException;
}
