/*
 * Writes imported links between shops and ProductId values into ShopDiscountReason, where each row
 * is the pair ShopId and ProductId. Insert adds the pair unless it already exists, and delete
 * removes it. getSQLUpdate returns null and update has an empty body, so update calls change
 * nothing in the table.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.ShopDiscountReasonData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopDiscountReasonTableImportDAO extends TableImportDAO<ShopDiscountReasonData> {
    
    @Inject
    public ShopDiscountReasonTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.SHOP_DISCOUNT_REASON;
    }

    @Override
    protected String getSQLInsert() {
        return "INSERT INTO ShopDiscountReason (ShopId, ProductId) " +
    	 	   "	   SELECT ? AS ShopId, ? AS ProductId  WHERE NOT EXISTS" +
               "      (SELECT ShopId FROM ShopDiscountReason WHERE  ShopId=? AND ProductId=?)";
    }
    
    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ShopDiscountReason WHERE ShopId=? AND ProductId = ? ";
    }

    @Override
    protected String getSQLUpdate() {
        // Returns null because the row has no column outside its key pair. The update method below
        // never reads this.
        return null;
    }


    @Override
    public void insert(Connection con, ShopDiscountReasonData itemData) throws ConnectionException {		 	
        // The pair is bound twice, as the inserted values and for the NOT EXISTS check. Both
        // halves must keep the ShopId, ProductId order.
        con.execute(getSQLInsert())
    	   .withParameters(itemData.shopId, itemData.productId, itemData.shopId, itemData.productId)
		   .go();
    }


    @Override
    public void delete(Connection con, ShopDiscountReasonData itemData) throws ConnectionException {
        // Only the one shop and product pair is removed.
        con.execute(getSQLDelete()).withParameters(itemData.shopId, itemData.productId).go();
    }
    

    @Override
    public void update(Connection con, ShopDiscountReasonData itemData) throws ConnectionException {    	
    	
    }
   
}
