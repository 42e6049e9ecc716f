/*
 * Per-table import contract. Incoming data is first deserialized from a stream, with the returned
 * int describing what was read. It is then applied to a given connection, either in bulk or as
 * single-row insert, update and delete calls. deleteAll clears the table on that connection.
 */
package icg.tpv.services.sync.api;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;

import java.io.InputStream;

public abstract interface ITableImportDAO<T> {

	public abstract void deleteDataToDatabase(Connection paramConnection)  throws WsClientException;

	public abstract void saveDataToDatabaseUpdateInsert(Connection paramConnection) throws WsClientException;

	public abstract void delete(Connection paramConnection, T paramT)
			throws ConnectionException;

	public abstract void update(Connection paramConnection, T paramT)
			throws ConnectionException;

	public abstract void insert(Connection paramConnection, T paramT)
			throws ConnectionException;

	/**
	 * Parses the incoming stream into the DAO's pending data before any of the save or delete
	 * methods apply it.
	 */
	public abstract int deserializateData(InputStream paramInputStream)
			throws WsClientException;

	public abstract void deleteAll(Connection paramConnection)
			throws WsClientException, ConnectionException;
}
