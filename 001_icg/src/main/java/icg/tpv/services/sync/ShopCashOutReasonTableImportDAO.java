/*
 * Writes imported links between cash-out reasons and shops into ShopCashOutReason by giving
 * TableImportDAO the SQL and bindings. Each row is keyed by CashOutReasonId and ShopId. Only
 * insert and delete act. The row holds nothing but the key pair, getSQLUpdate returns null and
 * update has an empty body, so an update call leaves the table unchanged.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ShopCashOutReasonData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopCashOutReasonTableImportDAO extends TableImportDAO<ShopCashOutReasonData> {

	@Inject
	public ShopCashOutReasonTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		this.tableInfo = ETablesImport.SHOP_CASHOUT_REASON;
	}
	

    @Override
    protected String getSQLInsert() {
        return "INSERT INTO ShopCashOutReason (CashOutReasonId, ShopId) " +
				"    SELECT ? AS CashOutReasonId, ? AS ShopId WHERE NOT EXISTS " +
				"    (SELECT CashOutReasonId FROM ShopCashOutReason WHERE CashOutReasonId=? AND ShopId=?)";
    }
    
    @Override
    protected String getSQLDelete() {
    	return "DELETE FROM ShopCashOutReason WHERE CashOutReasonId=? AND ShopId=?";
    }

    @Override
    protected String getSQLUpdate() {
        // Returns null because there is no non-key column to set. The update method in this class
        // never calls this.
        return null;
    }


    @Override
    public void insert(Connection con, ShopCashOutReasonData itemData) throws ConnectionException {
        // The pair is bound as the inserted values and again for the NOT EXISTS check, so a
        // repeated import adds no duplicate link.
        con.execute(getSQLInsert())
			   .withParameters(itemData.cashOutReasonId, itemData.shopId, itemData.cashOutReasonId, itemData.shopId)
           .go();
    }

    
    @Override
    public void update(Connection con, ShopCashOutReasonData itemData) throws ConnectionException {
    }


    @Override
    public void delete(Connection con, ShopCashOutReasonData itemData) throws ConnectionException {
    	// Both ids are required, so only the link to that one shop is removed.
    	con.execute(getSQLDelete())
        .withParameters(itemData.cashOutReasonId, itemData.shopId)
		   .go();
    }
}
