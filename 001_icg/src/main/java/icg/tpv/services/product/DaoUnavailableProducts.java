/*
 * Reads and writes per-shop unavailability flags in two tables: UnavailableProducts, keyed by
 * shop, product and size, and UnavailableFamilies, keyed by shop and family. Each key has three
 * methods: a COUNT query that reports whether a row exists, an INSERT that adds a row, and an
 * UPDATE that changes IsUnavailable on an existing row. Neither write checks for an existing row,
 * so a caller can test existence first and then pick insert or update. The product-level methods
 * fix ProductSizeId at 0, so they touch the same rows the size methods would with productSizeId 0.
 */
package icg.tpv.services.product;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

public class DaoUnavailableProducts extends DaoBase {

    /**
     * Guice injects the transaction manager, which is handed to DaoBase.
     */
    @Inject
    public DaoUnavailableProducts(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    /**
     * True means a row exists, not that the product is unavailable; the flag's value is not read.
     * The ProductSizeId=0 filter keeps the product's size-level rows out of the count.
     */
    public boolean existUnavailableProduct(int shopId, int productId) throws ConnectionException {
        String sql = "SELECT COUNT(*) FROM UnavailableProducts WHERE ShopId=? AND ProductId=? AND ProductSizeId=0 ";

        return getConnection()
                .getNumber(sql).withParameters(shopId, productId)
                .go().intValue() > 0;
    }

    /**
     * Adds a new row without checking for an existing one, so use existUnavailableProduct first.
     */
    public void insertUnavailableProduct(int shopId, int productId, boolean isUnavailable) throws ConnectionException {
        String sql = "INSERT INTO UnavailableProducts ( ShopId, ProductId, ProductSizeId, IsUnavailable ) VALUES ( ?, ?, 0, ? ) ";

        getConnection()
                .execute(sql).withParameters(shopId, productId, isUnavailable)
                .go();
    }

    /**
     * Parameters follow placeholder order, so the new flag comes before the key. If no row
     * matches, nothing changes.
     */
    public void updateUnavailableProduct(int shopId, int productId, boolean isUnavailable) throws ConnectionException {
        String sql = "UPDATE UnavailableProducts SET IsUnavailable=? WHERE ShopId =? AND ProductId=? AND ProductSizeId=0";

        getConnection()
                .execute(sql).withParameters(isUnavailable, shopId, productId)
                .go();
    }

    /**
     * Called with productSizeId 0, this gives the same answer as existUnavailableProduct.
     */
    public boolean existUnavailableSize(int shopId, int productId, int productSizeId) throws ConnectionException {
        String sql = "SELECT COUNT(*) FROM UnavailableProducts WHERE ShopId=? AND ProductId=? AND ProductSizeId=? ";

        return getConnection()
                .getNumber(sql).withParameters(shopId, productId, productSizeId)
                .go().intValue() > 0;
    }

    public void insertUnavailableSize(int shopId, int productId, int productSizeId, boolean isUnavailable) throws ConnectionException {
        String sql = "INSERT INTO UnavailableProducts ( ShopId, ProductId, ProductSizeId, IsUnavailable ) VALUES ( ?, ?, ?, ? ) ";

        getConnection()
                .execute(sql).withParameters(shopId, productId, productSizeId, isUnavailable)
                .go();
    }

    public void updateUnavailableSize(int shopId, int productId, int productSizeId, boolean isUnavailable) throws ConnectionException {
        String sql = "UPDATE UnavailableProducts SET IsUnavailable=? WHERE ShopId =? AND ProductId=? AND ProductSizeId=?";

        getConnection()
                .execute(sql).withParameters(isUnavailable, shopId, productId, productSizeId)
                .go();
    }


    /**
     * Family rows have no size column, and a matching row counts whatever its IsUnavailable value
     * is.
     */
    public boolean existUnavailableFamily(int shopId, int familyId) throws ConnectionException {
        String sql = "SELECT COUNT(*) FROM UnavailableFamilies WHERE ShopId=? AND FamilyId=?";
        return getConnection()
                .getNumber(sql).withParameters(shopId, familyId)
                .go().intValue() > 0;
    }

    public void insertUnavailableFamily(int shopId, int familyId, boolean isUnavailable) throws ConnectionException {
        String sql = "INSERT INTO UnavailableFamilies ( ShopId, FamilyId, IsUnavailable ) VALUES ( ?,?,? ) ";
        getConnection()
                .execute(sql).withParameters(shopId, familyId, isUnavailable)
                .go();
    }

    /**
     * The flag comes first here too, matching the SET placeholder.
     */
    public void updateUnavailableFamily(int shopId, int familyId, boolean isUnavailable) throws ConnectionException {
        String sql = "UPDATE UnavailableFamilies SET IsUnavailable=? WHERE ShopId =? AND FamilyId=?";
        getConnection()
                .execute(sql).withParameters(isUnavailable, shopId, familyId)
                .go();
    }
}
