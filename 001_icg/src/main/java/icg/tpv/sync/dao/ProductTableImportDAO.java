/*
 * Imports ProductData into the Product table, keyed by ProductId, which comes from the item's
 * getId. The constructor sets ETablesImport.PRODUCT. Insert, delete and update each bind fields
 * into the SQL from the matching getSQL method and run it on the passed connection. Insert creates
 * only a bare row holding the id. Every other product attribute is written by update: type, units,
 * stock and sale flags, prices, classification ids, colour and kitchen order.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ProductData;

public class ProductTableImportDAO extends TableImportDAO<ProductData>
{
    
    @Inject
    public ProductTableImportDAO(ITransactionManager transactionManager) 
    {
        super(transactionManager);
        tableInfo=ETablesImport.PRODUCT;
    }    
    
    @Override
    protected String getSQLInsert()    
    {        
        // Binding the id twice, once as the value and once for the NOT EXISTS guard, means an id
        // that is already present adds no row.
        return 
                "INSERT INTO Product (ProductId) \t   "+
                        "SELECT ? AS ProductId         WHERE NOT EXISTS(SELECT ProductId FROM Product WHERE ProductId=?)";
    }
    
    @Override
    public void insert(Connection con, ProductData item) throws ConnectionException
    {
        con.execute(getSQLInsert())
                .withParameters(item.getId(), item.getId()).go();
    }    
    
    @Override
    protected String getSQLDelete()
    {
        return 
                "DELETE FROM Product "+
                "WHERE ProductId = ? ";
    }
    
    @Override
    public void delete(Connection con, ProductData memoryRegister) throws ConnectionException
    {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
    }
    
    @Override
    protected String getSQLUpdate()
    {
        // The SET list has 33 placeholders, followed by ProductId in the WHERE clause, for 34 in
        // all. Update binds values strictly by position, so adding or reordering a column here
        // needs the same change in the parameter list of update.
        return 
                "UPDATE Product SET ProductType=?, Name=?, IsSized=?, SizeTableId=?, SaleUnits=?,    "+
                        "PurchaseUnits=?,  TransferUnits=?, UseStock=?, StockBySize=?, ReferenceMeasure=?, MeasuringUnit=?,    "+
                        "AllowDiscounts=?, IsMenu=?, IsKit=?, IsSold=?, IsPurchased=?, IsSoldByWeight=?, IsDiscontinued=?,    "+
                        "UseSerialNumbers=?, Efficiency=?, FreePrice=?, MaxPrice=?, MinPrice=?, DepartmentId=?, SubDepartmentId=?,    "+
                        "SectionId=?, SubSectionId=?, ProductBrandId=?, ProductLineId=?, SeasonId=?, BackgroundColor=?, KitchenOrder=?,    "+
                        "IsEbt=?"+                        
                "WHERE ProductId=? ";
    }
    
    @Override
    public void update(Connection con, ProductData memoryRegister) throws ConnectionException
    {
        // SizeTableId is bound as NULL unless it is positive: 0 or any negative value stores NULL,
        // while 7 stores 7. Name goes through cutStringIfNeeded with a limit of 100 and
        // MeasuringUnit with a limit of 10. Every other value is passed as read from the item, and
        // getId is the final parameter, for the WHERE clause.
        con.execute(getSQLUpdate()).withParameters(memoryRegister.getType(), StringUtils.cutStringIfNeeded(memoryRegister.getName(), 100), 
                memoryRegister.isSized(), memoryRegister.getSizeTableId()>0?memoryRegister.getSizeTableId():null,
                memoryRegister.getSaleUnits(), memoryRegister.getPurchaseUnits(), memoryRegister.getTransferUnits(),
                memoryRegister.isUseStock(), memoryRegister.isStockBySize(), memoryRegister.getReferenceMeasure(),
                StringUtils.cutStringIfNeeded(memoryRegister.getMeasuringUnit(), 10), memoryRegister.isAllowDiscounts(), memoryRegister.isMenu(),
                memoryRegister.isKit(), memoryRegister.isSold(), memoryRegister.isPurchased(), 
                memoryRegister.isSoldByWeight(), memoryRegister.isDiscontinued(), memoryRegister.isUseSerialNumbers(),
                memoryRegister.getEfficiency(), memoryRegister.isFreePrice(), memoryRegister.getMaxPrice(),
                memoryRegister.getMinPrice(), memoryRegister.getDepartmentId(), memoryRegister.getSubDepartmentId(),
                memoryRegister.getSectionId(), memoryRegister.getSubSectionId(), memoryRegister.getProductBrandId(),
                memoryRegister.getProductLineId(), memoryRegister.getSeasonId(), memoryRegister.getBackgroundColor(),
                memoryRegister.getKitchenOrder(), memoryRegister.isEbt(), memoryRegister.getId()).go(); 
                
    }
    
}
