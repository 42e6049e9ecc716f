/*
 * Declares transaction open, commit and rollback next to two per-group steps that take a
 * Connection: setNewAnchor stores a long anchor, and doPostImportation receives a full-sync flag
 * and a SyncReportGroup. getInternalConnection returns a Connection.
 */
package icg.tpv.sync.dao.api;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;
import icg.webservice.central.entities.SyncReportGroup;

public interface IGroupImportDAO {

	public void transactionOpen() throws ConnectionException;
	public void transactionRollback() throws ConnectionException;
	public void transactionCommit()  throws ConnectionException;
	public void setNewAnchor(Connection con, EGroupsImport group, long newAnchor) throws WsClientException, ConnectionException;
	public void doPostImportation(Connection con, EGroupsImport group, boolean doFullSync, SyncReportGroup syncReportGroup) throws ConnectionException;

	public Connection getInternalConnection();
}
