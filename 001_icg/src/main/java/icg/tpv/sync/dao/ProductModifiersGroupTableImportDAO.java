/*
 * Applies imported ProductModifiersGroupData to the ProductModifiersGroup table, where a row links
 * a product size to a modifiers group and is identified by ProductSizeId plus ModifiersGroupId.
 * The constructor records ETablesImport.PRODUCT_MODIFIERS_GROUP. Insert, delete and update each
 * bind the item's fields into the SQL from the matching getSQL method and execute it on the
 * supplied connection. Insert sets Position as well as the key, while AutoSelection and the
 * selection counts are written only by update.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ProductModifiersGroupData;

public class ProductModifiersGroupTableImportDAO extends TableImportDAO<ProductModifiersGroupData>
{
    
    @Inject
    public ProductModifiersGroupTableImportDAO(ITransactionManager transactionManager) 
    {
        super(transactionManager);
        tableInfo=ETablesImport.PRODUCT_MODIFIERS_GROUP;
    }    
    
    @Override
    protected String getSQLInsert()    
    {        
        // The existence check covers only ProductSizeId and ModifiersGroupId, not Position. If the
        // pair is already stored, nothing is inserted even when the incoming Position differs, and
        // only update changes it. Five parameters are bound: three for the SELECT and two for the
        // guard.
        return 
                "INSERT INTO ProductModifiersGroup (ProductSizeId, ModifiersGroupId, Position) \t   "+
                        "SELECT ? AS ProductSizeId, ? AS ModifiersGroupId, ? AS Position         WHERE NOT EXISTS(SELECT ProductSizeId FROM ProductModifiersGroup "+                     
                        "WHERE ProductSizeId=? AND ModifiersGroupId=?)";

    }
    
    @Override
    public void insert(Connection con, ProductModifiersGroupData item) throws ConnectionException
    {
        con.execute(getSQLInsert())
                .withParameters(item.getProductSizeId(), item.getModifiersGroupId(), item.getPosition(),
                item.getProductSizeId(), item.getModifiersGroupId()).go();
    }    
    
    @Override
    protected String getSQLDelete()
    {
        return "DELETE FROM ProductModifiersGroup WHERE ProductSizeId = ? AND ModifiersGroupId=?";
    }
    
    @Override
    public void delete(Connection con, ProductModifiersGroupData memoryRegister) throws ConnectionException
    {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getProductSizeId(), 
                memoryRegister.getModifiersGroupId()).go();
    }
    
    @Override
    protected String getSQLUpdate()
    {
        return 
                "UPDATE ProductModifiersGroup SET Position=?, AutoSelection=?, MinSelectionCount=?, MaxSelectionCount=?  "+
                "WHERE ProductSizeId=? AND ModifiersGroupId=? ";
    }
    
    @Override
    public void update(Connection con, ProductModifiersGroupData memoryRegister) throws ConnectionException
    {
        // Values must follow the placeholder order: the four SET columns first, then the two key
        // columns of the WHERE clause.
        con.execute(getSQLUpdate()).withParameters(memoryRegister.getPosition(),
                memoryRegister.isAutoSelection(), memoryRegister.getMinSelectionCount(), memoryRegister.getMaxSelectionCount(),
                memoryRegister.getProductSizeId(), memoryRegister.getModifiersGroupId()).go();
    }
    
}
