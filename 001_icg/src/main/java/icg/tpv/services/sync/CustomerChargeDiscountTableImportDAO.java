/*
 * Imports CustomerChargeDiscountData into the CustomerChargeDiscount link table, whose rows are a
 * pair of CustomerId and ChargeDiscountId. Only insert and delete run SQL, so a link is added or
 * removed as a whole pair. Both bind the customer first and the charge discount second, matching
 * the column and WHERE order.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.CustomerChargeDiscountData;
import icg.tpv.services.sync.api.ETablesImport;

public class CustomerChargeDiscountTableImportDAO extends TableImportDAO<CustomerChargeDiscountData>
{
	@Inject
	public CustomerChargeDiscountTableImportDAO(ITransactionManager transactionManager)
	{
		super(transactionManager);
		
		tableInfo = ETablesImport.CUSTOMER_CHARGE_DISCOUNT;
	}
	
	@Override
	protected String getSQLDelete()
	{
		return "DELETE FROM CustomerChargeDiscount WHERE CustomerId=? AND ChargeDiscountId=?";
	}
	
	@Override
	protected String getSQLInsert()
	{
		return "INSERT INTO CustomerChargeDiscount (CustomerId, ChargeDiscountId) VALUES (?,?)";
	}

	@Override
	protected String getSQLUpdate()
	{
		// update never executes this statement, so no UPDATE text is provided.
		return "";
	}	
	
	@Override
	public void insert(Connection con, CustomerChargeDiscountData data) throws ConnectionException
	{
		con.execute(getSQLInsert()).
			withParameters(data.customerId, data.chargeDiscountId).			
			go();
	}

	@Override
	public void delete(Connection con, CustomerChargeDiscountData data) throws ConnectionException
	{
		con.execute(getSQLDelete()).
			withParameters(data.customerId, data.chargeDiscountId).			
			go();
	}
	
	/**
	 * Left empty: insert writes only the key pair, so an incoming change to this record has
	 * nothing else to rewrite.
	 */
	@Override
	public void update(Connection con, CustomerChargeDiscountData data) throws ConnectionException
	{
	}
	
}
