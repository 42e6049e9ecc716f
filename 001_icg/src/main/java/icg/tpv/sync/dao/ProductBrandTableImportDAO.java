/*
 * Keeps the ProductBrand table in step with imported ProductBrandData items keyed by
 * getProductBrandId. insert adds an id-only row if none exists. update then sets the name, and
 * delete removes the row for that id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ProductBrandData;

public class ProductBrandTableImportDAO extends TableImportDAO<ProductBrandData> {

    @Inject
    public ProductBrandTableImportDAO(ITransactionManager transactionMgr) {
        super(transactionMgr);
        tableInfo = ETablesImport.PRODUCT_BRAND;
    }

    @Override
    protected String getSQLInsert() {

        // Inserting a brand that already exists is a no-op because of the NOT EXISTS check.
        // Nothing is raised, so reimporting is harmless.
        String sql =
                "INSERT INTO ProductBrand (ProductBrandId) " +
                        "	   SELECT ? AS ProductBrandId " +
                        " WHERE NOT EXISTS(SELECT ProductBrandId FROM ProductBrand WHERE ProductBrandId=?)";

        return sql;
    }

    @Override
    public void insert(Connection con, ProductBrandData item) throws ConnectionException{

        // The brand id fills both placeholders: the selected value and the existence check.
        con.execute(getSQLInsert())
                .withParameters(item.getProductBrandId(), item.getProductBrandId())
                .go();
    }

    @Override
    protected String getSQLDelete() {

        String sql ="DELETE FROM ProductBrand WHERE ProductBrandId = ? ";

        return sql;
    }

    @Override
    public void delete(Connection con, ProductBrandData memoryRegister) throws ConnectionException {

        // Every statement in this class keys on getProductBrandId, so delete and update must use
        // the same getter as insert to reach the same row.
        con.execute(getSQLDelete())
                .withParameters(memoryRegister.getProductBrandId())
                .go();
    }

    @Override
    protected String getSQLUpdate() {

        String sql =
                "UPDATE ProductBrand SET Name=?   " +
                        " WHERE ProductBrandId=?";

        return sql;
    }

    @Override
    public void update(Connection con, ProductBrandData memoryRegister) throws ConnectionException {

        // The name goes through cutStringIfNeeded with a limit of 50 before it is bound, followed
        // by the brand id for the WHERE clause.
        con.execute(getSQLUpdate())
                .withParameters(
                        StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
                        memoryRegister.getProductBrandId())
                .go();
    }

}
