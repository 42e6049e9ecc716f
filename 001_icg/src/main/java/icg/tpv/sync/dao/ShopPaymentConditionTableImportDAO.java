/*
 * Mirrors ShopPaymentCondition rows, each just a pairing of ShopId with PaymentConditionId. Insert
 * adds a pair unless it already exists, and delete removes the matching pair. Update is empty and
 * its SQL is null, because no other column is kept.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ShopPaymentConditionData;

public class ShopPaymentConditionTableImportDAO extends TableImportDAO<ShopPaymentConditionData>{
	
	@Inject
    public ShopPaymentConditionTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SHOP_PAYMENT_CONDITION;
	}
	
	/**
	 * Shop and payment condition fill the first two placeholders as the new row, and the same pair
	 * fills the last two for the NOT EXISTS check. Insert binds them in that order.
	 */
	protected String getSQLInsert(){
		String sql = 
			 "INSERT INTO ShopPaymentCondition (ShopId, PaymentConditionId)" +
		     " 	   SELECT ? AS ShopId, ? AS PaymentConditionId" +
		     "  WHERE NOT EXISTS      (SELECT ShopId FROM ShopPaymentCondition WHERE  ShopId=? AND PaymentConditionId=?)";
		return sql;
	}
	
	@Override
	public void insert(Connection con, ShopPaymentConditionData item) throws ConnectionException {	
		
		con.execute(getSQLInsert())
		.withParameters(item.getShopId(),item.getPaymentConditionId(),item.getShopId(),item.getPaymentConditionId())
		.go();

	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ShopPaymentCondition " +	    			
				"WHERE ShopId=? AND PaymentConditionId = ? ";
	}

	@Override
	public void delete(Connection con, ShopPaymentConditionData memoryRegister) throws ConnectionException {
		// Both key parts are bound, because matching on ShopId alone would delete every payment
		// condition of that shop.
		con.execute(getSQLDelete()).
		withParameters(memoryRegister.getShopId(),memoryRegister.getPaymentConditionId()).
		go();
	}

	@Override
	protected String getSQLUpdate() {
		return null;
	}

	@Override
	public void update(Connection con, ShopPaymentConditionData memoryRegister) throws ConnectionException {
		// No se utiliza el UPDATE en estos registros
	}
}
