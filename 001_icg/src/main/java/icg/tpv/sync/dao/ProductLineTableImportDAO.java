/*
 * Keeps the local ProductLine table in step with imported ProductLineData rows, keyed by the pair
 * ProductBrandId and ProductLineId. The constructor tags the DAO with ETablesImport.PRODUCT_LINE.
 * Insert, delete and update each bind values by position into the statement from the matching
 * getSQL method and run it on the caller's connection. Insert writes only the two key columns, and
 * Name is set only through update.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ProductLineData;

public class ProductLineTableImportDAO extends TableImportDAO<ProductLineData>
{
    
    @Inject
    public ProductLineTableImportDAO(ITransactionManager transactionManager) 
    {
        super(transactionManager);
        tableInfo=ETablesImport.PRODUCT_LINE;
    }    
    
    @Override
    protected String getSQLInsert()    
    {        
        // The NOT EXISTS guard means a repeated insert of the same brand and line pair adds no
        // row, so insert binds the two key values twice: once for the SELECT list and once for the
        // guard.
        return "INSERT INTO ProductLine (ProductBrandId, ProductLineId) \t   "+
               "SELECT ? AS ProductBrandId, ? AS ProductLineId "+
               " WHERE NOT EXISTS(SELECT ProductBrandId, ProductLineId FROM ProductLine WHERE ProductBrandId=? AND ProductLineId=?)";
                    
    }
    
    @Override
    public void insert(Connection con, ProductLineData item) throws ConnectionException
    {
        con.execute(getSQLInsert())
                .withParameters(item.getProductBrandId(), item.getProductLineId(), item.getProductBrandId(), item.getProductLineId()).go();
    }    
    
    @Override
    protected String getSQLDelete()
    {
        return "DELETE FROM ProductLine WHERE ProductBrandId = ? AND ProductLineId=?";
    }
    
    @Override
    public void delete(Connection con, ProductLineData memoryRegister) throws ConnectionException
    {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getProductBrandId(), 
        memoryRegister.getProductLineId()).go();
    }
    
    @Override
    protected String getSQLUpdate()
    {        
        return 
                "UPDATE ProductLine SET Name=?    "+
                "WHERE ProductBrandId=? AND ProductLineId=? ";
    }
    
    @Override
    public void update(Connection con, ProductLineData memoryRegister) throws ConnectionException
    {
        // Name is passed through cutStringIfNeeded with a limit of 50 before binding, and the
        // values must follow the placeholder order: Name, then ProductBrandId, then ProductLineId.
        con.execute(getSQLUpdate()).withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
                memoryRegister.getProductBrandId(), memoryRegister.getProductLineId()).go();
    }
    
}
