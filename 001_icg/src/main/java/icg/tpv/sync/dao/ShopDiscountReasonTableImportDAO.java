/*
 * Mirrors ShopDiscountReason rows, which here are only pairs of ShopId and ProductId; no other
 * column is written. Insert adds a pair unless it already exists, and delete removes the matching
 * pair. There is nothing to update, so the update SQL is null and update does nothing.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ShopDiscountReasonData;

public class ShopDiscountReasonTableImportDAO extends TableImportDAO<ShopDiscountReasonData> {
	
	@Inject
    public ShopDiscountReasonTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SHOP_DISCOUNT_REASON;
	}
	
	/**
	 * There are four placeholders: shop and product for the new row, then the same pair for the
	 * NOT EXISTS probe. Insert binds them in that order.
	 */
	protected String getSQLInsert(){
		String sql = 
			 "INSERT INTO ShopDiscountReason (ShopId, ProductId)" +
		     " 	   SELECT ? AS ShopId, ? AS ProductId" +
		     "  WHERE NOT EXISTS      (SELECT ShopId FROM ShopDiscountReason WHERE  ShopId=? AND ProductId=?)";
		return sql;
	}
	
	@Override
	public void insert(Connection con, ShopDiscountReasonData item) throws ConnectionException {	
		
		con.execute(getSQLInsert())
		.withParameters(item.getShopId(),item.getProductId(),item.getShopId(),item.getProductId())
		.go();

	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ShopDiscountReason " +	    			
				"WHERE ShopId=? AND ProductId = ? ";
	}

	@Override
	public void delete(Connection con, ShopDiscountReasonData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getShopId(),memoryRegister.getProductId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return null;
	}

	@Override
	public void update(Connection con, ShopDiscountReasonData memoryRegister) throws ConnectionException {
		// No se utiliza el UPDATE en estos registros
	}
}
