/*
 * Keeps the ShopReturnReason link rows in step with imported ShopReturnReasonData, keyed by the
 * ShopId and ReturnReasonId pair. The base import loop inserts each missing pair and then calls
 * the empty update. The delete pass removes each listed pair.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ShopReturnReasonData;

public class ShopReturnReasonTableImportDAO extends TableImportDAO<ShopReturnReasonData> {
    @Inject
    public ShopReturnReasonTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        // This entry's table name drives stream parsing, deleteAll and the table name in wrapped
        // errors.
        tableInfo = ETablesImport.SHOP_RETURN_REASON; 
    }

    @Override
    protected String getSQLInsert() {
        // The NOT EXISTS guard makes the insert a no-op for a pair already stored, so a re-sent
        // list is harmless.
        String ret = "INSERT INTO ShopReturnReason (ShopId, ReturnReasonId) " +
                "\t   SELECT ? AS ShopId, ? AS ReturnReasonId " +
                " WHERE NOT EXISTS " +
                "     (SELECT ShopId FROM ShopReturnReason WHERE  ShopId=? AND ReturnReasonId=?)";
        return ret;
    }

    @Override
    public void insert(Connection con, ShopReturnReasonData item) throws ConnectionException {
        // The key pair is bound twice, once for the values and once for the existence check; for
        // example, shop 2 with reason 5 binds (2, 5, 2, 5).
        con.execute(getSQLInsert()).
                withParameters(item.getShopId(), item.getReturnReasonId(), 
                item.getShopId(), item.getReturnReasonId()).
                go();
    }

    @Override
    protected String getSQLDelete() {
        String ret = "DELETE FROM ShopReturnReason WHERE ShopId=? AND ReturnReasonId = ? ";
        return ret;
    }
    
    @Override
    public void delete(Connection con, ShopReturnReasonData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getShopId(), memoryRegister.getReturnReasonId()).go();
    }

    @Override
    protected String getSQLUpdate() {
		return null;
    }

    /**
     * Has no body because no columns beyond the key are written, so the base loop's update step
     * does nothing here.
     */
    @Override
    public void update(Connection con, ShopReturnReasonData memoryRegister) throws ConnectionException {
    }
}
