/*
 * Maps ChargeDiscountData records onto the ChargeDiscount table for the TableImportDAO import
 * path, keyed by ProductSizeId. The three getSQL methods hold the statements, and insert, update
 * and delete bind a record's public fields to them on a Connection the caller supplies, so each
 * write runs wherever that connection points. Insert is a plain INSERT with no existence check,
 * unlike the sibling importers here that guard with NOT EXISTS.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ChargeDiscountData;
import icg.tpv.services.sync.api.ETablesImport;

public class ChargeDiscountTableImportDAO extends TableImportDAO<ChargeDiscountData>
{
	@Inject
	public ChargeDiscountTableImportDAO(ITransactionManager transactionManager)
	{
		super(transactionManager);
		
		// Sets the inherited tableInfo to this table's ETablesImport entry, in the constructor, so
		// it is in place before any other call on the instance.
		tableInfo = ETablesImport.CHARGE_DISCOUNT;
	}

	@Override
	protected String getSQLDelete()
	{
		return "DELETE FROM ChargeDiscount WHERE ProductSizeId=?";
	}
	
	@Override
	protected String getSQLInsert()
	{
		// The eleven placeholders follow the column list order, which insert must match field for
		// field.
		return "INSERT INTO ChargeDiscount (ProductSizeId, ChargeDiscountTypeId, "
				+ " ChargeDiscountTaxApplyMethodId, ChargeDiscountAmountCalculationMethodId, `Value`, "
				+ " AllProducts, AllProviders, AllCustomers, AllShops, AllAccountingCompanies, OneByDoc) "
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getSQLUpdate()
	{
		// ProductSizeId is the last placeholder because it sits in the WHERE clause, so update
		// binds it after the ten SET values.
		return "UPDATE ChargeDiscount SET ChargeDiscountTypeId=?, ChargeDiscountTaxApplyMethodId=?, "
				+ " ChargeDiscountAmountCalculationMethodId=?, `Value`=?, AllProducts=?, AllProviders=?, "
				+ " AllCustomers=?, AllShops=?, AllAccountingCompanies=?, OneByDoc=? WHERE ProductSizeId=?";
	}
	
	@Override
	public void insert(Connection con, ChargeDiscountData data) throws ConnectionException
	{	
		con.execute(getSQLInsert()).
			withParameters(
					data.productSizeId, data.chargeDiscountTypeId, data.chargeDiscountTaxApplyMethodId, 
					data.chargeDiscountAmountCalculationMethodId, data.value,
					data.allProducts, data.allProviders, data.allCustomers, data.allShops, 
					data.allAccountingCompanies, data.oneByDoc).
			go();
	}

	@Override
	public void delete(Connection con, ChargeDiscountData data) throws ConnectionException
	{
		con.execute(getSQLDelete()).
			withParameters(data.productSizeId).
			go();
	}

	@Override
	public void update(Connection con, ChargeDiscountData data) throws ConnectionException
	{
		con.execute(getSQLUpdate()).
			withParameters(
					data.chargeDiscountTypeId, data.chargeDiscountTaxApplyMethodId, 
					data.chargeDiscountAmountCalculationMethodId, data.value,
					data.allProducts, data.allProviders, data.allCustomers, data.allShops, 
					data.allAccountingCompanies, data.oneByDoc,
					data.productSizeId).
			go();
	}
}
