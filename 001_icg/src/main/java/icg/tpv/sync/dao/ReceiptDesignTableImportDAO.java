/*
 * Imports ReceiptDesignData into the ReceiptDesign table, keyed by ReceiptDesignId, which comes
 * from the item's getId. The constructor sets ETablesImport.RECEIPT_DESIGN. Insert, delete and
 * update bind item values into the SQL from the matching getSQL method and execute it on the
 * caller's connection. Insert stores the id and ShopId. Update writes the layout columns LineType,
 * Position, Description and LineFormat, and also rewrites ShopId.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ReceiptDesignData;

public class ReceiptDesignTableImportDAO extends TableImportDAO<ReceiptDesignData>
{
    
    @Inject
    public ReceiptDesignTableImportDAO(ITransactionManager transactionManager) 
    {
        super(transactionManager);
        tableInfo=ETablesImport.RECEIPT_DESIGN;
    }    
    
    @Override
    protected String getSQLInsert()    
    {        
        // The guard checks ReceiptDesignId alone, so an existing design keeps its stored ShopId
        // until update runs, and the id is bound twice for the value and the guard.
        return 
                "INSERT INTO ReceiptDesign (ReceiptDesignId, ShopId) \t   "+
                        "SELECT ? AS ReceiptDesignId, ? AS ShopId         WHERE NOT EXISTS(SELECT ReceiptDesignId FROM ReceiptDesign WHERE ReceiptDesignId=?)";
    }
    
    @Override
    public void insert(Connection con, ReceiptDesignData item) throws ConnectionException
    {
        con.execute(getSQLInsert())
                .withParameters(item.getId(), item.getShopId(),item.getId()).go();
    }    
    
    @Override
    protected String getSQLDelete()
    {
        return 
                "DELETE FROM ReceiptDesign "+
                "WHERE ReceiptDesignId = ? ";
    }
    
    @Override
    public void delete(Connection con, ReceiptDesignData memoryRegister) throws ConnectionException
    {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
    }
    
    @Override
    protected String getSQLUpdate()
    {
        return 
                "UPDATE ReceiptDesign SET ShopId=?, LineType=?, Position=?, Description=?, LineFormat=?   "+
                "WHERE ReceiptDesignId=?";

    }
    
    @Override
    public void update(Connection con, ReceiptDesignData memoryRegister) throws ConnectionException
    {
        // Description goes through cutStringIfNeeded with a limit of 250, lineFormat is read
        // directly from the field rather than through a getter, and the id comes last for the
        // WHERE clause.
        con.execute(getSQLUpdate()).withParameters( memoryRegister.getShopId(), memoryRegister.getLineType(),
                    memoryRegister.getPosition(), StringUtils.cutStringIfNeeded(memoryRegister.getDescription(), 250),
                    memoryRegister.lineFormat, memoryRegister.getId()).go();
    }
    
}
