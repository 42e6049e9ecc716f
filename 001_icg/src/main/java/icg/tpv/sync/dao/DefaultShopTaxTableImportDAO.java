/*
 * Writes DefaultShopTax rows from DefaultShopTaxData, with each row identified by ShopId, Type and
 * Position. Insert adds the row with its TaxId only if no row with that key exists, and it leaves
 * IsAccumulated to update. Update rewrites TaxId and IsAccumulated for the keyed row, and delete
 * removes that row.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.entities.webservice.central.DefaultShopTaxData;

public class DefaultShopTaxTableImportDAO extends TableImportDAO<DefaultShopTaxData>{

	@Inject
	public DefaultShopTaxTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		
		tableInfo = ETablesImport.DEFAULT_SHOP_TAX;
	}
	
	//inserts containing the primary keys
	@Override	
	protected String getSQLInsert() {
		
        // TaxId is inserted but is not part of the NOT EXISTS check. A second insert for an
        // existing ShopId, Type and Position with a different TaxId therefore changes nothing, and
        // only update replaces TaxId.
        String sql = "INSERT INTO DefaultShopTax (ShopId, Type, Position, TaxId) \t   " +
        		     "SELECT ? AS ShopId, ? AS Type, ? AS Position, ? AS TaxId " +
        		     "        WHERE NOT EXISTS(" +
        		     "SELECT ShopId FROM DefaultShopTax WHERE ShopId=? AND Type=? AND Position=?)";
		
        return sql;
		
	}

	@Override
	public void insert(Connection con, DefaultShopTaxData item) throws ConnectionException {
		// Seven values are bound in placeholder order: the four inserted columns, then the three
		// key columns for the existence check.
		con.execute(getSQLInsert()).withParameters(item.getShopId(), item.getType(),
				                                   item.getPosition(), item.getTaxId(),
				                                   item.getShopId(), item.getType(),
				                                   item.getPosition()).go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM DefaultShopTax WHERE ShopId=? AND Type=? AND Position=?";
	}
	
	
	@Override
	public void delete(Connection con, DefaultShopTaxData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getShopId(), 
				                                   memoryRegister.getType(), 
				                                   memoryRegister.getPosition()).go();
	}


	@Override
	protected String getSQLUpdate() {
        String sql = "UPDATE DefaultShopTax SET TaxId=?, IsAccumulated=? " +
	                 " WHERE ShopId=? AND Type=? AND Position=? ";
        
        return sql;
	}


	@Override
	public void update(Connection con, DefaultShopTaxData memoryRegister) throws ConnectionException {
		// TaxId and IsAccumulated fill the SET clause, and the three key columns follow for the
		// WHERE clause.
		con.execute(getSQLUpdate()).withParameters(memoryRegister.getTaxId(),
				                                   memoryRegister.isAccumulated(),
											       memoryRegister.getShopId(),
											       memoryRegister.getType(), 
											       memoryRegister.getPosition()).go();
	}
}
