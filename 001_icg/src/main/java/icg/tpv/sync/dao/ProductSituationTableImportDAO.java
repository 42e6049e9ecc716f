/*
 * Mirrors imported ProductSituationData into the ProductSituation table, whose rows are identified
 * by the combination of ProductId, SituationId and ShopId. The constructor records
 * ETablesImport.PRODUCT_SITUATION. Insert and delete bind those three values into the SQL from
 * getSQLInsert and getSQLDelete and run it on the caller's connection. The three inserted columns
 * together form the key, and update runs no statement.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ProductSituationData;

public class ProductSituationTableImportDAO extends TableImportDAO<ProductSituationData>
{
    
    @Inject
    public ProductSituationTableImportDAO(ITransactionManager transactionManager) 
    {
        super(transactionManager);
        tableInfo=ETablesImport.PRODUCT_SITUATION;
    }    
    
    @Override
    protected String getSQLInsert()    
    {        
        // The guard tests all three columns, so only an exact duplicate combination is skipped;
        // the same product and situation in another shop still gets its own row. Six parameters
        // are bound, with the triple given twice.
        return 
                "INSERT INTO ProductSituation (ProductId, SituationId, ShopId) \t   "+                        
                        "SELECT ? AS ProductId, ? AS SituationId, ? AS ShopId         "+ 
                    "WHERE NOT EXISTS(SELECT ProductId FROM ProductSituation                          "+
                        "WHERE ProductId=? AND SituationId=? AND ShopId=?)";

    }
    
    @Override
    public void insert(Connection con, ProductSituationData item) throws ConnectionException
    {
        con.execute(getSQLInsert())
                .withParameters(item.getProductId(), item.getSituationId(), item.getShopId(),
                item.getProductId(), item.getSituationId(), item.getShopId()).go();
    }    
    
    @Override
    protected String getSQLDelete()
    {
        return 
            "DELETE FROM ProductSituation "+
                "WHERE ProductId=? AND SituationId=? AND ShopId=? ";
    }
    
    @Override
    public void delete(Connection con, ProductSituationData memoryRegister) throws ConnectionException
    {
        // Removes exactly one combination, leaving other shops or situations of the same product
        // untouched.
        con.execute(getSQLDelete()).withParameters(memoryRegister.getProductId(), memoryRegister.getSituationId(), 
                memoryRegister.getShopId()).go();
    }
    
    @Override
    protected String getSQLUpdate()
    {
        //quizas ninguna columna
        return "";
    }
    
    @Override
    public void update(Connection con, ProductSituationData memoryRegister) throws ConnectionException
    {
        //Esta tabla es completa, nunca debería llegar a esto
        
    }
    
}
