/*
 * Imports ProductTaxData into ProductTax, where a row is identified by ProductId, RegionId, Type
 * and Position, with ProductId taken from the item's getId. The constructor sets
 * ETablesImport.PRODUCT_TAX. Insert, delete and update bind the item's values into the SQL from
 * their getSQL counterparts and execute it on the caller's connection. Insert stores the key and
 * TaxId, IsAccumulated is written only by update, and delete and update both address a row by the
 * same four-column key.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ProductTaxData;

public class ProductTaxTableImportDAO extends TableImportDAO<ProductTaxData>
{
    
    @Inject
    public ProductTaxTableImportDAO(ITransactionManager transactionManager) 
    {
        super(transactionManager);
        tableInfo=ETablesImport.PRODUCT_TAX;
    }    
    
    @Override
    protected String getSQLInsert()    
    {        
        // TaxId is inserted but is not part of the guard, so a row with the same four key values
        // is neither duplicated nor replaced here, and its TaxId changes only through update. Nine
        // parameters are bound: the five values, then the four key columns again.
        return 
                "INSERT INTO ProductTax (ProductId, RegionId, Type, Position, TaxId) \t   "+
                        "SELECT ? AS ProductId, ? AS RegionId, ? AS Type, ? AS Position, ? AS TaxId         "+                        
                "WHERE NOT EXISTS(SELECT ProductId FROM ProductTax "+  
                        "WHERE ProductId=? AND RegionId=? AND Type=? AND Position=?)";
    }
    
    @Override
    public void insert(Connection con, ProductTaxData item) throws ConnectionException
    {
        con.execute(getSQLInsert())
                .withParameters(item.getId(), item.getRegionId(), item.getType(), item.getPosition(), item.getTaxId(),
                 item.getId(), item.getRegionId(), item.getType(), item.getPosition()).go();
    }    
    
    @Override
    protected String getSQLDelete()
    {
        return 
                "DELETE FROM ProductTax WHERE ProductId = ? AND RegionId = ? AND Type=? AND Position=?";
    }
    
    @Override
    public void delete(Connection con, ProductTaxData memoryRegister) throws ConnectionException
    {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getId(), 
                memoryRegister.getRegionId(), memoryRegister.getType(), memoryRegister.getPosition()).go();
    }
    
    @Override
    protected String getSQLUpdate()
    {
        return 
                "UPDATE ProductTax SET TaxId=?, IsAccumulated=?  "+
                "WHERE ProductId = ? AND RegionId = ? AND Type=? AND Position=? ";
    }
    
    @Override
    public void update(Connection con, ProductTaxData memoryRegister) throws ConnectionException
    {
        // The two SET values come first, then the four key values in the order of the WHERE
        // clause.
        con.execute(getSQLUpdate()).withParameters(memoryRegister.getTaxId(), memoryRegister.isAccumulated(),
                memoryRegister.getId(), memoryRegister.getRegionId(), memoryRegister.getType(), 
                memoryRegister.getPosition()).go();
    }
    
}
