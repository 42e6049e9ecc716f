/*
 * Import-side hooks for a group. The caller opens, commits or rolls back the transaction, reads
 * the internal connection and, on that connection, stores the new sync anchor and runs post-import
 * work. That work can be split into a first and a later step and filled into a report group.
 */
package icg.tpv.services.sync.api;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.sync.dao.api.EGroupsImport;
import icg.webservice.central.entities.SyncReportGroup;

public interface IGroupImportDAO {
	void doPostImportation(Connection paramConnection, EGroupsImport fromGroup, boolean firstStep, SyncReportGroup syncReportGroup) throws ConnectionException;
	Connection getInternalConnection();
	/**
	 * Stores the anchor value reached for the group so the next import can resume from it.
	 */
	void setNewAnchor(Connection paramConnection, EGroupsImport fromGroup, long anchor) throws WsClientException, ConnectionException;	
	void transactionCommit() throws ConnectionException;
	void transactionOpen() throws ConnectionException;
	void transactionRollback() throws ConnectionException;
}
