/*
 * Writes imported per-shop cash-box entries into ShopCashBox by giving TableImportDAO the SQL and
 * bindings for insert, update and delete. Each row is keyed by ShopId, CashBoxId and Type. Insert
 * adds the three key columns and skips them if that combination exists. Update then sets Name, and
 * delete removes the combination's row.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ShopCashBoxData;
import icg.tpv.services.sync.api.ETablesImport;

public class ShopCashBoxTableImportDAO extends TableImportDAO<ShopCashBoxData> {

	@Inject
	public ShopCashBoxTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		this.tableInfo = ETablesImport.SHOP_CASHBOX;
	}


    @Override
    public void insert(Connection con, ShopCashBoxData productPrinterData) throws ConnectionException {
        // There are six parameters: the key triple as the inserted values, then the same triple
        // for the NOT EXISTS check. Both halves use the order ShopId, CashBoxId, Type.
        con.execute(getSQLInsert())
           .withParameters(productPrinterData.shopId, productPrinterData.cashBoxId, productPrinterData.type, 
        		   		   productPrinterData.shopId, productPrinterData.cashBoxId, productPrinterData.type)
           .go();
    }


    @Override
    public void update(Connection con, ShopCashBoxData productPrinterData) throws ConnectionException {
    	// Name comes first for the SET clause, then the key triple for the WHERE clause.
    	con.execute(getSQLUpdate())
		   .withParameters(productPrinterData.name, productPrinterData.shopId, productPrinterData.cashBoxId, productPrinterData.type)
           .go();
    }


    @Override
    public void delete(Connection con, ShopCashBoxData productPrinterData) throws ConnectionException {
    	// All three key parts are required, so a shop's other cash boxes and types are left in
    	// place.
    	con.execute(getSQLDelete())
		   .withParameters(productPrinterData.shopId, productPrinterData.cashBoxId, productPrinterData.type)
           .go();
    }


    @Override
    protected String getSQLDelete() {
    	return "DELETE FROM ShopCashBox WHERE ShopId=? AND CashBoxId=? AND Type=?";
    }


    @Override
    protected String getSQLInsert() {
        // SELECT ?,?,? has no column aliases, so the values map onto the INSERT column list by
        // position.
        return "INSERT INTO ShopCashBox (ShopId, CashBoxId, Type) " +
			   "	    SELECT ?,?,?  WHERE NOT EXISTS" +
			   "(SELECT ShopId FROM ShopCashBox WHERE ShopId=? AND CashBoxId=? AND Type = ?)";
    }


    @Override
    protected String getSQLUpdate() {
        return "UPDATE ShopCashBox SET Name=? WHERE ShopId=? AND CashBoxId=? AND Type=?";
    }    
}
