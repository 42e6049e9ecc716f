/*
 * Keeps import anchors per group, runs the cleanup that follows a product import, and holds one
 * connection for a transaction that spans several calls. transactionOpen takes a connection from
 * the base class and opens a transaction on it. getInternalConnection hands that connection to
 * callers until transactionCommit or transactionRollback ends the transaction and clears the
 * field. setNewAnchor and doPostImportation work on whatever connection they are given. When given
 * the internal connection, their changes commit or roll back together with the imported data.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.sync.dao.api.EGroupsImport;
import icg.tpv.sync.dao.api.IGroupImportDAO;
import icg.webservice.central.entities.SyncReportGroup;
import icg.webservice.central.entities.SyncReportTable;

/**
 * The class implements two interfaces with the same simple name from different packages, so the
 * second one is written fully qualified.
 */
public class GroupImportDAO extends SyncBaseDAO implements IGroupImportDAO, icg.tpv.services.sync.api.IGroupImportDAO
{
    /**
     * Set only between transactionOpen and commit or rollback, and null at every other time. A
     * second open replaces the reference.
     */
    Connection internalConnection;
    
    @Inject
    public GroupImportDAO(ITransactionManager transactionManager)
    {
        super(transactionManager);
    }  
    
    @Override
    public void transactionOpen() throws ConnectionException
    {
        // The connection has to be kept before the transaction is opened, because commit and
        // rollback act on this same object.
        internalConnection = getConnection();
        internalConnection.transactionOpen();
    }
    
    @Override
    public void transactionCommit() throws ConnectionException
    {
        // Precondition: transactionOpen must have run first. Otherwise the field is null here.
        internalConnection.transactionCommit();
        // Clearing the field ends the transaction's scope, so getInternalConnection returns null
        // until the next open.
        internalConnection = null;
    }
    
    @Override
    public void transactionRollback() throws ConnectionException
    {
        // Has the same precondition as commit: a prior transactionOpen.
        internalConnection.transactionRollback();
        internalConnection = null;
    }
    
    @Override
    public Connection getInternalConnection()
    {
        return internalConnection;
    }
    
    /**
     * The delete followed by the insert leaves one GROUPSYNC row per group. For example, group
     * code 5 and anchor 1200 run DELETE ... IDGROUP=5 and then INSERT ... VALUES (5,1200).
     */
    @Override
    public void setNewAnchor(Connection connection, EGroupsImport group, long newAnchor) throws WsClientException, ConnectionException
    {
        //we save the new anchor of this group on database memory
        connection.execute("DELETE FROM GROUPSYNC WHERE IDGROUP=" + group.getGroupCode()).go();
        connection.execute("INSERT INTO GROUPSYNC(IDGROUP,ANCHOR) VALUES (" + group.getGroupCode() + "," + newAnchor + ")").go();
    }  
            
    @Override
    public void doPostImportation(Connection connection, EGroupsImport group, boolean isInitialization, SyncReportGroup importReportGroup) throws ConnectionException
    {
        // Only the PRODUCTS group has follow-up work. Every other group returns without touching
        // the database.
        if(group == EGroupsImport.PRODUCTS)
        {
            // The cleanup is skipped during initialization.
            if(!isInitialization)
                doPostProductsImportation(connection, importReportGroup);
        }
    }
    
    /**
     * The report's table map must hold entries for all eight keys tested below. A missing key
     * makes get return null, and the call on it fails.
     */
    private void doPostProductsImportation(Connection connection, SyncReportGroup importReportGroup) throws ConnectionException
    {
        //if product table has deletions, we should check the integrity of the size and products
        //if this are not included in the last dataset, we can delete them, if they don't are being used
        //this is inside a transaction, so we need to work on the real connection
        if (   importReportGroup.getTableMap().get(820).getNumRegsDelete() > 0
            || importReportGroup.getTableMap().get(821).getNumRegsDelete() > 0
            || importReportGroup.getTableMap().get(812).getNumRegsDelete() > 0
            || importReportGroup.getTableMap().get(808).getNumRegsDelete() > 0
            || importReportGroup.getTableMap().get(824).getNumRegsDelete() > 0
            || importReportGroup.getTableMap().get(815).getNumRegsDelete() > 0
            || importReportGroup.getTableMap().get(817).getNumRegsDelete() > 0
            || importReportGroup.getTableMap().get(809).getNumRegsDelete() > 0)
        {
            // Removes product sizes that no Price, Kit component, Modifier or MenuOrderProduct row
            // refers to.
            connection.execute(" DELETE FROM ProductSize PS \n" +
                                    "    WHERE NOT EXISTS(SELECT ProductSizeId FROM Price WHERE ProductSizeId=PS.ProductSizeId) \n"+
                                    "      AND NOT EXISTS(SELECT ComponentId FROM Kit WHERE ComponentId = PS.ProductSizeId) \n"+
                                    "      AND NOT EXISTS(SELECT ProductSizeId FROM Modifier WHERE ProductSizeId = PS.ProductSizeId) \n"+
                                    "      AND NOT EXISTS(SELECT ProductSizeId FROM MenuOrderProduct WHERE ProductSizeId = PS.ProductSizeId) ").go();
            
            // Runs after the size cleanup, so products whose last size was just removed are
            // deleted as well.
            connection.execute( " DELETE FROM Product P \n" +
                                    "      WHERE NOT EXISTS(SELECT ProductId FROM ProductSize PS WHERE PS.ProductId=P.ProductId) ").go();
        }
    }
}
