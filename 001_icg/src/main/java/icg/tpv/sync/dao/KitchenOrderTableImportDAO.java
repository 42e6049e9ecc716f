/*
 * Applies imported kitchen orders to the local KitchenOrder table, keyed by the KitchenOrder
 * column. The constructor sets tableInfo so the base TableImportDAO serves the KITCHEN_ORDER
 * table. Insert writes only the key. Name is written only by update.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.KitchenOrderData;

public class KitchenOrderTableImportDAO extends TableImportDAO<KitchenOrderData>
{
    @Inject
    public KitchenOrderTableImportDAO(ITransactionManager transactionManager)
    {
        super(transactionManager);

        tableInfo = ETablesImport.KITCHEN_ORDER;
    }
    
    @Override
    protected String getSQLInsert()
    {
        // Nothing is inserted when the key already exists, so a repeated key is skipped with no
        // error.
        return "INSERT INTO KitchenOrder (KitchenOrder) " +
	   "\t   SELECT ? AS KitchenOrder         " +
	   "WHERE NOT EXISTS(SELECT KitchenOrder FROM KitchenOrder WHERE KitchenOrder=?)";
    }
    
    @Override
    public void insert(Connection con, KitchenOrderData item) 
            throws ConnectionException
    {
        // The id fills the new row and is then bound again for the NOT EXISTS check.
        con.execute(getSQLInsert()).withParameters(
                item.getId(), 
                item.getId())
            .go();
    } 

    @Override
    protected String getSQLDelete()
    {
        return "DELETE FROM KitchenOrder WHERE KitchenOrder = ? ";
    }

    @Override
    public void delete(Connection con, KitchenOrderData memoryRegister) 
            throws ConnectionException
    {
        // Deletes by key alone. An unknown key changes nothing.
        con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
    }

    @Override
    protected String getSQLUpdate()
    {
        // Only Name changes. A key with no row is left absent rather than created.
        return "UPDATE KitchenOrder SET Name=?" +
	   " WHERE KitchenOrder=?";
    }

    @Override
    public void update(Connection con, KitchenOrderData memoryRegister) 
            throws ConnectionException
    {
        // The name goes through cutStringIfNeeded with a limit of 50 before it is bound.
        con.execute(getSQLUpdate()).withParameters(
                    StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
                    memoryRegister.getId())
                .go();
    }    
}
