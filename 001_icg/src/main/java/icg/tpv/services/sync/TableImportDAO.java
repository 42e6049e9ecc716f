/*
 * Generic base for importing one table received from the central server. deserializateData must
 * run first, because it fills dataImportList from the stream for the table that tableInfo names.
 * The save and delete methods then apply that list through a caller-supplied connection, one item
 * at a time, using the subclass's insert, update and delete. Subclasses set tableInfo in their
 * constructors and supply the per-row SQL.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.services.sync.api.ETablesImport;
import icg.tpv.services.sync.api.ITableImportDAO;
import icg.webservice.central.client.resources.SyncResourceClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

abstract public class TableImportDAO<T> extends SyncBaseDAO implements ITableImportDAO<T>, icg.tpv.sync.dao.api.ITableImportDAO<T> {

    /**
     * Gives the table name used to pick the data out of the stream, to build the DELETE in
     * deleteAll, and in error messages.
     */
    protected ETablesImport tableInfo;

    //List of items to import, it's filled by deserializateData method
    protected List<T> dataImportList = null;

    @Inject
    public TableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    /**
     * Copies the untyped list into a List<T> with an unchecked cast per element, so a wrong
     * element type surfaces only where an element is used as T. A null input gives null, not an
     * empty list.
     */
    private List<T> getList(List<Object> syncDataList) {
        T importData;
        if (syncDataList != null) {
            List<T> tableImportDataList = new ArrayList();
            for (Object importData_ : syncDataList) {
                importData = (T) importData_;
                tableImportDataList.add(importData);
            }

            return tableImportDataList;
        }

        return null;
    }

    @Override
    public int deserializateData(InputStream  inputStream) throws WsClientException {
        List<Object> syncDataList = SyncResourceClient.getSyncDataList(inputStream, tableInfo.getTableName()).getSerializableList();
        // Stores the converted list and returns its size, or 0 when the stream gave no list.
        return (this.dataImportList = getList(syncDataList)) == null?0:this.dataImportList.size();
    }

    @Override
    public void deleteAll(Connection connection) throws WsClientException, ConnectionException {
        // Removes every row of the target table with no condition, using the caller's connection.
        connection.execute("DELETE FROM " + tableInfo.getTableName()).go();
    }

    @Override
    public void saveDataToDatabaseUpdateInsert(Connection connection) throws WsClientException {
        // Any failure during the per-item loop is rethrown as a WsClientException keyed
        // "UpdateTableData", carrying the table name and the original message.
        try {
            execQueriesUpdateInsert(connection, dataImportList);

        } catch (Exception ex) {
            throw new WsClientException("UpdateTableData", new String[]{tableInfo.getTableName()}, ex.getMessage());
        }
    }

    @Override
    public void deleteDataToDatabase(Connection connection) throws WsClientException {
        try {
            execQueriesDelete(connection, dataImportList);
        } catch (Exception ex) {
            // Failures are rethrown the same way under the "DeleteTableData" key.
            throw new WsClientException("DeleteTableData", new String[]{tableInfo.getTableName()}, ex.getMessage());
        }
    }

    /**
     * Each item is inserted and then updated. A ConnectionException from insert is printed and the
     * update still runs, so an item whose insert fails still gets its fields written by the
     * update. A ConnectionException from update propagates and stops the loop.
     */
    protected void execQueriesUpdateInsert(Connection connection, List<T> tableImportDataList) throws ConnectionException {
        for (T importData : tableImportDataList) {
            try {
                insert(connection, importData);
            } catch (ConnectionException ex) {
                System.out.println(ex.getMessage());
            }
            update(connection, importData);
        }
    }

    protected void execQueriesDelete(Connection connection, List<T> tableImportDataList) throws ConnectionException {
        for (T importData : tableImportDataList) {
            delete(connection, importData);
        }
    }

    /*...............Metodos abstractos que tienen que implementar cada clase...............*/
    @Override
    public abstract void delete(Connection connection, T importData) throws ConnectionException;

    abstract protected String getSQLDelete();

    abstract protected String getSQLInsert();

    abstract protected String getSQLUpdate();

    @Override
    public abstract void insert(Connection connection, T importData) throws ConnectionException;

    @Override
    public abstract void update(Connection connection, T importData) throws ConnectionException;

}
