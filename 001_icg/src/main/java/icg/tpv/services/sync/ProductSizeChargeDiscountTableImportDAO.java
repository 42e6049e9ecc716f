/*
 * Imports ProductSizeChargeDiscountData into ProductSizeChargeDiscount, keyed by (ProductSizeId,
 * ChargeDiscountId) with one Value column. insert writes the key and value in one plain VALUES
 * statement, with no NOT EXISTS guard as the other import DAOs have. update rewrites Value for the
 * pair, and delete removes the pair.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ProductSizeChargeDiscountData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductSizeChargeDiscountTableImportDAO extends TableImportDAO <ProductSizeChargeDiscountData> {

    @Inject
    public ProductSizeChargeDiscountTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.PRODUCT_SIZE_CHARGE_DISCOUNT;
    }

    @Override
    public void insert(Connection con, ProductSizeChargeDiscountData productSizeChargeDiscount) throws ConnectionException {

        // Only three parameters, matching the three VALUES placeholders. Whether a second insert
        // for an existing pair succeeds depends on the table's own constraints.
        con.execute(getSQLInsert()).withParameters(
                productSizeChargeDiscount.productSizeId,
                productSizeChargeDiscount.chargeDiscountId,
                productSizeChargeDiscount.value)
                .go();
    }

    @Override
    public void delete(Connection con, ProductSizeChargeDiscountData productSizeChargeDiscount) throws ConnectionException {

        con.execute(getSQLDelete())
                .withParameters(
                //where
                productSizeChargeDiscount.productSizeId,
                productSizeChargeDiscount.chargeDiscountId)
                .go();
    }

    @Override
    protected String getSQLDelete() {

        String strSQL = "DELETE FROM ProductSizeChargeDiscount WHERE ProductSizeId=? AND ChargeDiscountId=?";

        return strSQL;
    }

    @Override
    protected String getSQLInsert() {

        // Value is in backticks so that the database reads it as a column name rather than a
        // keyword.
        String strSQL = "INSERT INTO ProductSizeChargeDiscount (ProductSizeId, ChargeDiscountId, `Value`) " +
                        " VALUES (?,?,?)";

        return strSQL;
    }

    @Override
    protected String getSQLUpdate() {

        String strSQL = "UPDATE ProductSizeChargeDiscount SET " +
                        "`Value`=? " +
                        " WHERE ProductSizeId=? AND ChargeDiscountId=?";

        return strSQL;
    }

    @Override
    public void update(Connection con, ProductSizeChargeDiscountData productSizeChargeDiscount) throws ConnectionException {

        // Value comes first, then the key pair for the WHERE clause, in the order of getSQLUpdate.
        con.execute(getSQLUpdate())
                .withParameters(
                        productSizeChargeDiscount.value,
                        //where
                        productSizeChargeDiscount.productSizeId,
                        productSizeChargeDiscount.chargeDiscountId)
                .go();
    }
}
