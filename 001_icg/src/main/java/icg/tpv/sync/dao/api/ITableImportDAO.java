/*
 * Per-table import contract typed by the entity T. deserializateData reads an InputStream and
 * returns an int. The bulk save, delete and deleteAll methods and the single-entity insert, update
 * and delete methods all take a Connection from the caller rather than opening their own.
 */
package icg.tpv.sync.dao.api;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;

import java.io.InputStream;

public interface ITableImportDAO<T> {
	
	public void deleteDataToDatabase(Connection con) throws WsClientException;
	public void saveDataToDatabaseUpdateInsert(Connection con) throws WsClientException;
	public void deleteAll(Connection con) throws WsClientException, ConnectionException;
	
	public int deserializateData(InputStream inputStream) throws WsClientException;
	
	public void insert(Connection con, T entity) throws ConnectionException;
	public void update(Connection con, T entity) throws ConnectionException;
	public void delete(Connection con, T entity) throws ConnectionException;

}
