/*
 * Keeps the ShopPaymentMean link rows of the local database in step with imported
 * ShopPaymentMeanData. The base class's import loop calls insert and then update for each item,
 * and its delete pass calls delete for each item. Rows are matched only on the ShopId and
 * PaymentMeanId pair.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ShopPaymentMeanData;

public class ShopPaymentMeanTableImportDAO extends TableImportDAO<ShopPaymentMeanData> {
    @Inject
    public ShopPaymentMeanTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        // The base class reads this table entry to pick how the incoming stream is parsed and
        // which table deleteAll clears.
        tableInfo = ETablesImport.SHOP_PAYMENT_MEAN; 
    }

    @Override
    protected String getSQLInsert() {
        // The SELECT returns a row only when the (ShopId, PaymentMeanId) pair is absent, so
        // running the same import twice adds no duplicate.
        String ret = "INSERT INTO ShopPaymentMean (ShopId, PaymentMeanId) " +
                "\t   SELECT ? AS ShopId, ? AS PaymentMeanId " +
                " WHERE NOT EXISTS " +
                "     (SELECT ShopId FROM ShopPaymentMean WHERE  ShopId=? AND PaymentMeanId=?)";
        return ret;
    }

    @Override
    public void insert(Connection con, ShopPaymentMeanData item) throws ConnectionException {
        // Placeholders are positional: the first two values feed the SELECT and the last two feed
        // the NOT EXISTS check, so shop 3 with mean 7 binds (3, 7, 3, 7).
        con.execute(getSQLInsert()).
                withParameters(item.getShopId(), item.getPaymentMeanId(), 
                item.getShopId(), item.getPaymentMeanId()).
                go();
    }

    @Override
    protected String getSQLDelete() {
        String ret = "DELETE FROM ShopPaymentMean WHERE ShopId=? AND PaymentMeanId = ? ";
        return ret;
    }
    
    @Override
    public void delete(Connection con, ShopPaymentMeanData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getShopId(), memoryRegister.getPaymentMeanId()).go();
    }

    @Override
    protected String getSQLUpdate() {
		return null;
    }

    /**
     * Left empty because the insert writes the only two columns it lists, so the update step of
     * the base loop changes nothing for this table.
     */
    @Override
    public void update(Connection con, ShopPaymentMeanData memoryRegister) throws ConnectionException {
    }
}
