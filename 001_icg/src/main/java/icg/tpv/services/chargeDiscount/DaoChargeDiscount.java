package icg.tpv.services.chargeDiscount;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.document.ChargeDiscount;
import icg.tpv.services.DaoBase;

import java.math.BigDecimal;
import java.util.List;

/**
 * The ChargeDiscount table (one charge per product size that represents it) with the products
 * (ProductSizeChargeDiscount) and customers (CustomerChargeDiscount) each charge applies to.
 */
public class DaoChargeDiscount extends DaoBase {

	private static final RecordMapper<ChargeDiscount> MAPPER = rs -> {
		ChargeDiscount c = new ChargeDiscount();
		c.productSizeId = rs.getInt("ProductSizeId");
		c.chargeDiscountId = c.productSizeId;
		c.chargeDiscountTypeId = rs.getInt("ChargeDiscountTypeId");
		c.chargeDiscountTaxApplyMethodId = rs.getInt("ChargeDiscountTaxApplyMethodId");
		c.chargeDiscountAmountCalculationMethodId = rs.getInt("ChargeDiscountAmountCalculationMethodId");
		c.value = rs.getBigDecimal("Value");
		c.allProducts = rs.getBoolean("AllProducts");
		c.allProviders = rs.getBoolean("AllProviders");
		c.allCustomers = rs.getBoolean("AllCustomers");
		c.allShops = rs.getBoolean("AllShops");
		c.allAccountingCompanies = rs.getBoolean("AllAccountingCompanies");
		c.oneByDoc = rs.getBoolean("OneByDoc");
		return c;
	};

	@Inject
	public DaoChargeDiscount(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	/**
	 * Charges that apply to the product size (all products or listed for it, with the value set for
	 * that size when there is one) and to the customer (all customers or listed for it).
	 */
	public List<ChargeDiscount> getChargesByProductAndCustomer(int productSizeId, int customerId) throws ConnectionException {
		return getConnection().query("SELECT C.ProductSizeId, C.ChargeDiscountTypeId, C.ChargeDiscountTaxApplyMethodId, C.ChargeDiscountAmountCalculationMethodId, "
				+ "COALESCE(P.Value, C.Value) AS Value, C.AllProducts, C.AllProviders, C.AllCustomers, C.AllShops, C.AllAccountingCompanies, C.OneByDoc "
				+ "FROM ChargeDiscount C LEFT JOIN ProductSizeChargeDiscount P ON P.ChargeDiscountId = C.ProductSizeId AND P.ProductSizeId = ? "
				+ "WHERE (C.AllProducts OR P.ProductSizeId IS NOT NULL) "
				+ "AND (C.AllCustomers OR EXISTS (SELECT 1 FROM CustomerChargeDiscount CC WHERE CC.ChargeDiscountId = C.ProductSizeId AND CC.CustomerId = ?)) "
				+ "ORDER BY C.ProductSizeId", MAPPER).withParameters(productSizeId, customerId).go();
	}

	/** The value the charge takes for the product (its first size listed), or null when none is set. */
	public BigDecimal getChargeValueOfProduct(int chargeDiscountId, int productId) throws ConnectionException {
		List<BigDecimal> values = getConnection().query("SELECT P.Value FROM ProductSizeChargeDiscount P INNER JOIN ProductSize S ON S.ProductSizeId = P.ProductSizeId "
				+ "WHERE P.ChargeDiscountId = ? AND S.ProductId = ? ORDER BY S.Position", rs -> rs.getBigDecimal("Value")).withParameters(chargeDiscountId, productId).go();
		return values.isEmpty() ? null : values.get(0);
	}

	/** Sets the charge's value for every size of the given products. */
	public void setChargeDiscountValue(IntegerList productIds, int chargeDiscountId, double value) throws ConnectionException {
		for (Integer productId : productIds.getList())
			getConnection().execute("MERGE INTO ProductSizeChargeDiscount (ProductSizeId, ChargeDiscountId, Value) KEY (ProductSizeId, ChargeDiscountId) "
					+ "SELECT ProductSizeId, ?, ? FROM ProductSize WHERE ProductId = ?").withParameters(chargeDiscountId, BigDecimal.valueOf(value), productId).go();
	}
}
