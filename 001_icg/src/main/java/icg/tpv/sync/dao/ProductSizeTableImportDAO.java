/*
 * Imports ProductSizeData into the ProductSize table, with ProductSizeId as the single key taken
 * from the item's getId. The constructor sets ETablesImport.PRODUCT_SIZE. Insert, delete and
 * update bind item fields by position into their getSQL statements and execute them on the given
 * connection. Insert stores the size id and its ProductId, and the descriptive columns Name,
 * Measure, Position, IsDiscontinued and Visibility are written by update.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ProductSizeData;

public class ProductSizeTableImportDAO extends TableImportDAO<ProductSizeData>
{
    
    @Inject
    public ProductSizeTableImportDAO(ITransactionManager transactionManager) 
    {
        super(transactionManager);
        tableInfo=ETablesImport.PRODUCT_SIZE;
    }    
    
    @Override
    protected String getSQLInsert()    
    {        
        // Only ProductSizeId is checked by NOT EXISTS, so an existing size is left as it is even
        // if the incoming ProductId differs; update rewrites ProductId in that case.
        return 
                "INSERT INTO ProductSize (ProductSizeId, ProductId) \t   "+
                        "SELECT ? AS ProductSizeId, ? AS ProductId         WHERE NOT EXISTS(SELECT ProductSizeId FROM ProductSize WHERE ProductSizeId=?)";
    }
    
    @Override
    public void insert(Connection con, ProductSizeData item) throws ConnectionException
    {
        con.execute(getSQLInsert())
                .withParameters(item.getId(), item.getProductId(), item.getId()).go();
    }    
    
    @Override
    protected String getSQLDelete()
    {
        return 
                "DELETE FROM ProductSize "+
                "WHERE ProductSizeId = ? ";
    }
    
    @Override
    public void delete(Connection con, ProductSizeData memoryRegister) throws ConnectionException
    {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
    }
    
    @Override
    protected String getSQLUpdate()
    {
        return 
                "UPDATE ProductSize SET ProductId=?, Name=?, Measure=?, Position=?, IsDiscontinued=?, Visibility=?    "+
                "WHERE ProductSizeId=? ";
    }
    
    @Override
    public void update(Connection con, ProductSizeData memoryRegister) throws ConnectionException
    {
        // Name passes through cutStringIfNeeded with a limit of 30. The id goes last, after the
        // six SET values, to match the WHERE placeholder.
        con.execute(getSQLUpdate()).withParameters(memoryRegister.getProductId(), StringUtils.cutStringIfNeeded(memoryRegister.getName(), 30), 
                memoryRegister.getMeasure(), memoryRegister.getPosition(), memoryRegister.isDiscontinued(),
                memoryRegister.getVisibility(), memoryRegister.getId()).go();
    }
    
}
