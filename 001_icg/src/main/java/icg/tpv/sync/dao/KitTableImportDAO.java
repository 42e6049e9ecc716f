/*
 * Applies imported kit rows to the local Kit table, where a row is identified by ProductSizeId
 * together with LineNumber. The constructor sets tableInfo so the base TableImportDAO serves the
 * KIT table. Each of insert, delete and update binds KitData fields, in placeholder order, to the
 * SQL from its matching getSQL method.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.KitData;

public class KitTableImportDAO extends TableImportDAO<KitData>
{
    @Inject
    public KitTableImportDAO(ITransactionManager transactionManager)
    {
        super(transactionManager);

        tableInfo = ETablesImport.KIT;
    }
    
    @Override
    protected String getSQLInsert()
    {
        // A row with the same ProductSizeId and LineNumber blocks the insert, so a repeated key is
        // skipped with no error. Units and IsPrintable are not inserted. They stay at the table's
        // default until an update sets them.
        return "INSERT INTO Kit (ProductSizeId, LineNumber, ComponentId) " +
	   "\t   SELECT ? AS ProductSizeId, ? AS LineNumber, ? AS ComponentId         " +
	   "WHERE NOT EXISTS(SELECT ProductSizeId FROM Kit WHERE ProductSizeId=? AND LineNumber=?)";
    }
    
    @Override
    public void insert(Connection con, KitData item) 
            throws ConnectionException
    {
        // The first three values fill the row, and the last two repeat the key for the NOT EXISTS
        // check.
        con.execute(getSQLInsert()).withParameters(
                item.getProductSizeId(), 
                item.getLineNumber(),
                item.getComponentId(),
                item.getProductSizeId(), 
                item.getLineNumber())
            .go();   
    } 

    @Override
    protected String getSQLDelete()
    {
        return "DELETE FROM Kit WHERE ProductSizeId = ? AND LineNumber=? ";
    }

    @Override
    public void delete(Connection con, KitData memoryRegister) 
            throws ConnectionException
    {
        // Both key columns are needed. ProductSizeId alone would remove every line of the kit.
        con.execute(getSQLDelete()).withParameters(memoryRegister.getProductSizeId(), memoryRegister.getLineNumber()).go();
    }

    @Override
    protected String getSQLUpdate()
    {
        // The key columns are not changed. An update for a key with no row affects nothing.
        return "UPDATE Kit SET ComponentId=?, Units=?, IsPrintable=? " +
	   " WHERE ProductSizeId=? AND LineNumber=? ";
    }

    @Override
    public void update(Connection con, KitData memoryRegister) 
            throws ConnectionException
    {
        // Follows the placeholder order: the three set columns first, then the two key columns.
        con.execute(getSQLUpdate()).withParameters(
                    memoryRegister.getComponentId(),
                    memoryRegister.getUnits(),
                    memoryRegister.isPrintable(),
                    memoryRegister.getProductSizeId(),
                    memoryRegister.getLineNumber())
                .go();
    }    
}
