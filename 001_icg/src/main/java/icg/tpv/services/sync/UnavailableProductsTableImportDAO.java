/*
 * Imports per-shop unavailable products, keyed by shop, product and product size. Each item is
 * added when absent, and its IsUnavailable flag is then written by an update on the same
 * three-part key.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.services.sync.api.ETablesImport;

public class UnavailableProductsTableImportDAO extends TableImportDAO<UnavailableProduct> {

    @Inject
    public UnavailableProductsTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        // Selects the table name used for reading the stream and for deleteAll.
        tableInfo = ETablesImport.UNAVAILABLE_PRODUCTS;
    }

    @Override
    public void insert(Connection connection, UnavailableProduct unavailableProduct) throws ConnectionException {
        // Seven values fill the seven placeholders: the four inserted columns, then ShopId,
        // ProductId and ProductSizeId again for the NOT EXISTS check.
        connection.execute(getSQLInsert())
                .withParameters(unavailableProduct.shopId,
                                unavailableProduct.productId,
                                unavailableProduct.productSizeId,
                                unavailableProduct.isUnavailable,
                                unavailableProduct.shopId,
                                unavailableProduct.productId,
                                unavailableProduct.productSizeId)
                .go();
    }

    @Override
    public void update(Connection connection, UnavailableProduct unavailableProduct) throws ConnectionException {
        // The order is flag, shop, product, size, matching the SET and WHERE placeholders.
        connection.execute(getSQLUpdate()).withParameters( unavailableProduct.isUnavailable, unavailableProduct.shopId, unavailableProduct.productId, unavailableProduct.productSizeId).go();
    }

    @Override
    protected String getSQLDelete() {
        return "";
    }

    @Override
    protected String getSQLInsert() {
        // A row counts as present only when all three key columns match, so the same product with
        // a different size gets its own row.
        return "INSERT INTO UnavailableProducts (ShopId, ProductId, ProductSizeId, IsUnavailable) "
                + "	  SELECT ? AS ShopId, ? AS ProductId, ? AS ProductSizeId, ? AS IsUnavailable "
                + "   WHERE NOT EXISTS( SELECT ProductId FROM UnavailableProducts WHERE ShopId=? AND ProductId=? AND ProductSizeId=? )";
    }

    @Override
    protected String getSQLUpdate() {
        // The update is keyed by the same three columns as the insert check, so it touches only
        // the row for this shop, product and size.
        return "UPDATE UnavailableProducts SET IsUnavailable = ? WHERE ShopId = ? AND ProductId = ? AND ProductSizeId = ?";
    }

    @Override
    public void delete(Connection connection, UnavailableProduct unavailableProduct) throws ConnectionException {
    }
}
