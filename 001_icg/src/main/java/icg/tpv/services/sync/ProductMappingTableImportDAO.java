/*
 * Applies imported product mappings, which link an ExternalProductId to a ProductId, registered as
 * ETablesImport.PRODUCT_MAPPING. insert and update are the only methods that write to
 * ProductMapping. insert adds a mapping only for an external id not yet present, and update
 * rewrites the ProductId for an existing external id.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ProductMappingData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductMappingTableImportDAO extends TableImportDAO<ProductMappingData> {
    
    @Inject
    public ProductMappingTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.PRODUCT_MAPPING;
    }

    @Override
    protected String getSQLInsert() {
        // Only ExternalProductId is checked. An existing mapping keeps its current ProductId even
        // when the incoming one differs; update is what changes it.
        return "INSERT INTO ProductMapping (ExternalProductId, ProductId) " + 
                  "	   SELECT ? AS ExternalProductId, ? AS ProductId " + 
                  "         WHERE NOT EXISTS(SELECT ExternalProductId FROM ProductMapping WHERE ExternalProductId=?) ";
    }

    @Override
    public void insert(Connection con, ProductMappingData item) throws ConnectionException {
        // Three parameters: external id and product id for the insert, then the external id again
        // for the NOT EXISTS check.
        con.execute(getSQLInsert()).
            withParameters(item.externalProductId, item.productId, item.externalProductId).go();
    }

    @Override
    protected String getSQLDelete() {
        return null;
    }

    @Override
    public void delete(Connection con, ProductMappingData memoryRegister) throws ConnectionException {
        
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE ProductMapping "
                + "SET ProductId=? "
                + "WHERE ExternalProductId=? ";
    }

    @Override
    public void update(Connection con, ProductMappingData memoryRegister) throws ConnectionException {
        // The parameter order follows the SQL: the new ProductId for SET, then ExternalProductId
        // for WHERE.
        con.execute(getSQLUpdate()).
                withParameters(memoryRegister.productId, memoryRegister.externalProductId).go();
    }
}
