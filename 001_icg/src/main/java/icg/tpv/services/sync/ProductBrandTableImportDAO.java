/*
 * Writes imported product brand data into the ProductBrand table through the TableImportDAO hooks,
 * registered as ETablesImport.PRODUCT_BRAND. insert only creates a row holding the ProductBrandId
 * when none exists. update fills in Name for that id, and delete removes the row by id.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.ProductBrandData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductBrandTableImportDAO extends TableImportDAO<ProductBrandData> {
    
    @Inject
    public ProductBrandTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.PRODUCT_BRAND;
    }

    @Override
    protected String getSQLInsert() {
        // The INSERT ... SELECT guarded by NOT EXISTS inserts nothing when the id is already
        // present, so a repeated import does not duplicate the brand.
        return "INSERT INTO ProductBrand (ProductBrandId) " + 
                  "	   SELECT ? AS ProductBrandId " + 
                  " WHERE NOT EXISTS(SELECT ProductBrandId FROM ProductBrand WHERE ProductBrandId=?)";
    }

    @Override
    public void insert(Connection con, ProductBrandData item) throws ConnectionException {
        // The same id is bound twice: first as the inserted value, then for the NOT EXISTS check.
        con.execute(getSQLInsert()).
            withParameters(item.productBrandId, item.productBrandId).go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ProductBrand WHERE ProductBrandId = ? ";
    }

    @Override
    public void delete(Connection con, ProductBrandData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).
            withParameters(memoryRegister.productBrandId).go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE ProductBrand "
                + "SET Name=? "
                + "   WHERE ProductBrandId=?";
    }

    @Override
    public void update(Connection con, ProductBrandData memoryRegister) throws ConnectionException {
        // The name is limited to 50 characters through cutStringIfNeeded. The parameter order must
        // match the placeholders: Name first, then the id in the WHERE clause.
        con.execute(getSQLUpdate()).
                withParameters(StringUtils.cutStringIfNeeded(memoryRegister.name, 50),
                    memoryRegister.productBrandId
                ).go();
    }
}
