/*
 * Base for the per-table importers. deserializateData parses a stream from the central service
 * into the typed list dataImportList. saveDataToDatabaseUpdateInsert or deleteDataToDatabase then
 * walk that list, calling the subclass's insert and update, or delete, for each item. Subclasses
 * set tableInfo in their constructors, and its table name drives parsing, deleteAll and the error
 * messages. Because the list is held between calls, deserializateData must run before either write
 * pass, and each new call replaces the list.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.sync.dao.api.ITableImportDAO;
import icg.webservice.central.client.resources.SyncResourceClient;
import icg.webservice.central.entities.SyncDataList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class TableImportDAO<T> extends SyncBaseDAO implements ITableImportDAO<T>  {

    protected ETablesImport tableInfo;
    protected List<T> dataImportList;

    @Inject
    public TableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        // Stays null until deserializateData has run.
        dataImportList = null;
    }

    /**
     * Copies elements with an unchecked cast, which does not test the runtime type, so a
     * mismatched element fails only later where a subclass reads its fields. A null input returns
     * null, not an empty list.
     */
    private List<T> getList(List<Object> objectList)
    {
    	if(null != objectList)
    	{
	    	List<T> list = new ArrayList<T>();
	    	for(Object el: objectList)
	    	{
	    		T e = (T)el;
	    		list.add(e);
	    	}
	    	
	    	return list;
    	}
    	else
    	{
    		return null;
    	}
    }
    @Override
    public int deserializateData(InputStream data) throws WsClientException
    {
        SyncDataList dataImportEntity = null;
    	// The table name chooses how the stream is parsed into a SyncDataList.
    	dataImportEntity = SyncResourceClient.getSyncDataList(data, tableInfo.getTableName());
    	
    	dataImportList = getList(dataImportEntity.getSerializableList());
        
        // Reports the number of items parsed, or 0 when the parsed list was null.
        return (dataImportList == null) ? 0 : dataImportList.size();
    }

    //Delete all previous data in the database table
    @Override
    public void deleteAll(Connection con) throws WsClientException, ConnectionException {
        // Clears the whole table named by tableInfo, whatever dataImportList holds.
        con.execute("DELETE FROM " + tableInfo.getTableName()).go();
    }

    @Override
    public void saveDataToDatabaseUpdateInsert(Connection con) throws WsClientException
    {
        try {
            execQueriesUpdateInsert(con, dataImportList);
        } catch (Exception e) {
            // Any exception, checked or not, is wrapped with the code UpdateTableData and the
            // table name; only the cause's message is passed on.
            throw new WsClientException("UpdateTableData", new String[]{tableInfo.getTableName()}, e.getMessage());
        }
    }

   @Override
    public void deleteDataToDatabase(Connection con) throws WsClientException
    {
        try {
            execQueriesDelete(con, dataImportList);
        } catch (Exception e) {
            throw new WsClientException("DeleteTableData", new String[]{tableInfo.getTableName()}, e.getMessage());
        }
    }

    /**
     * An insert failure is printed and rethrown, which stops the loop. For rows that already
     * exist, the NOT EXISTS insert writes nothing and update refreshes them. An update failure
     * stops the loop, and rows handled before it stay written.
     */
    protected void execQueriesUpdateInsert(Connection con, List<T> dataList) throws ConnectionException {
        for(T element: dataList){
            //Insert the row if it is missing, then update it.
            try {
                insert(con, element);
            } catch (ConnectionException e) {
                // The message goes to standard output before the exception rises to
                // saveDataToDatabaseUpdateInsert, which wraps it.
                System.out.println(e.getMessage());
                throw e;
            }
            update(con, element);
        }
    }

    protected void execQueriesDelete(Connection con, List<T> dataList) throws ConnectionException {
        // Deletes one item at a time through the subclass. An exception stops the loop, and
        // deletes already run are not undone here.
        for(T element: dataList){
            delete(con, element);
        }
    }

    /**
     * Delete data.
     */
    @Override
    public abstract void delete(Connection con, T memoryRegister) throws ConnectionException;

    /**
     * Each subclass returns the statement text here and binds values in its own insert, update or
     * delete, in the placeholder order of that text.
     */
    protected abstract String getSQLDelete();

    protected abstract String getSQLInsert();

    protected abstract String getSQLUpdate();

    /**
     * Insert data if it does not exist yet.
     */
    @Override
    public abstract void insert(Connection con, T item) throws ConnectionException;

    /**
     * Update data
     */
    @Override
    public abstract void update(Connection con, T memoryRegister) throws ConnectionException;

}
