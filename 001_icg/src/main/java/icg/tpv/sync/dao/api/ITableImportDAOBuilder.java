/*
 * Returns the import DAO for an ETablesImport table, with its entity type left as a wildcard.
 */
package icg.tpv.sync.dao.api;

import icg.common.webservice.exceptions.WsClientException;

public interface ITableImportDAOBuilder {
    public ITableImportDAO<?> build(ETablesImport table) throws WsClientException;	
}
