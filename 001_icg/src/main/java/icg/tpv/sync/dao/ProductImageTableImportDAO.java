/*
 * Keeps the ProductImage table in step with imported ProductImageData items. Each row is keyed by
 * product id alone, so a product has at most one image row here. insert adds an id-only row if it
 * is missing, and update stores the image. delete removes the product's row.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ProductImageData;

public class ProductImageTableImportDAO extends TableImportDAO<ProductImageData> {

    @Inject
    public ProductImageTableImportDAO(ITransactionManager transactionMgr) {
        super(transactionMgr);
        tableInfo = ETablesImport.PRODUCT_IMAGE;
    }

    @Override
    protected String getSQLInsert() {

        // A repeated insert for the same product matches the NOT EXISTS check and inserts nothing.
        String sql =
                "INSERT INTO ProductImage (ProductId) " +
                        "	   SELECT ? AS ProductId " +
                        "        WHERE NOT EXISTS(SELECT ProductId FROM ProductImage WHERE ProductId=?)";

        return sql;
    }

    @Override
    public void insert(Connection con, ProductImageData item) throws ConnectionException{

        // The product id is passed twice, once for the selected value and once for the guard.
        con.execute(getSQLInsert())
                .withParameters(item.getId(), item.getId())
                .go();
    }

    @Override
    protected String getSQLDelete() {

        String sql ="DELETE FROM ProductImage WHERE ProductId = ? ";

        return sql;
    }

    @Override
    public void delete(Connection con, ProductImageData memoryRegister) throws ConnectionException {

        con.execute(getSQLDelete())
                .withParameters(memoryRegister.getId())
                .go();
    }

    @Override
    protected String getSQLUpdate() {

        // Only the Image column changes. The row stays identified by ProductId.
        String sql =
                "UPDATE ProductImage SET Image=?  " +
                        " WHERE ProductId=? ";

        return sql;
    }

    @Override
    public void update(Connection con, ProductImageData memoryRegister) throws ConnectionException {

        // The image value is bound as it comes, with no length cut like the name fields of the
        // other imports.
        con.execute(getSQLUpdate())
                .withParameters(
                        memoryRegister.getImage(),
                        memoryRegister.getId())
                .go();
    }
}
