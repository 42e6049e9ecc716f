/*
 * Reads taxes and product taxes and replaces a product's taxes of one type. TAX_FIELDS and
 * TAX_MAPPER are public and are also used by DaoShop for default shop taxes. TAX_MAPPER reads
 * Position and IsAccumulated only when a query selects more than the nine TAX_FIELDS columns.
 * getProductTaxes and getProductSizeTaxes limit rows to the region of the configured shop through
 * SHOP_REGION, while loadProductTaxes returns every region.
 */
package icg.tpv.services.taxes;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.DaoBase;
import icg.tpv.services.api.IDaoTax;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Tax table and the taxes of each product (ProductTax; type 1 sale, 2 purchase, 3 take-away)
 * in the region of the configured shop.
 */
public class DaoTax extends DaoBase implements IDaoTax {

	/**
	 * There are exactly nine columns, and TAX_MAPPER's column-count test depends on that number,
	 * so adding a column here would change which queries get Position and IsAccumulated read.
	 */
	public static final String TAX_FIELDS = "T.TaxId, T.Name, T.Percentage, T.Initial, T.IsoCode, T.ExemptReason, T.ExemptReasonLaw, T.LinkedTaxId, T.TaxTypeId";
	/**
	 * If no shop is joined to LocalConfiguration, this gives NULL, the RegionId comparison matches
	 * no row, and the query returns an empty list.
	 */
	private static final String SHOP_REGION = "(SELECT S.RegionId FROM Shop S INNER JOIN LocalConfiguration L ON L.ShopId = S.ShopId)";

	/** Reads the Tax columns, and Position and IsAccumulated when the query selects them. */
	public static final RecordMapper<Tax> TAX_MAPPER = rs -> {
		Tax tax = new Tax();
		tax.taxId = rs.getInt("TaxId");
		tax.setName(rs.getString("Name"));
		tax.percentage = rs.getDouble("Percentage");
		tax.setInitial(rs.getString("Initial"));
		tax.setIsoCode(rs.getString("IsoCode"));
		tax.setExemptReason(rs.getString("ExemptReason"));
		tax.setExemptReasonLaw(rs.getString("ExemptReasonLaw"));
		tax.linkedTaxId = rs.getInt("LinkedTaxId");
		tax.taxTypeId = rs.getInt("TaxTypeId");
		// For example, getTaxes selects 9 columns, so position and isAccumulated keep their
		// defaults. getProductTaxes selects 11, so both are read.
		if (rs.getMetaData().getColumnCount() > 9) {
			tax.position = rs.getInt("Position");
			tax.isAccumulated = rs.getBoolean("IsAccumulated");
		}
		return tax;
	};

	/**
	 * loadProductTaxes and getProductTaxesByFamily both select the same ten columns that this
	 * mapper reads.
	 */
	private static final RecordMapper<ProductTax> PRODUCT_TAX_MAPPER = rs -> {
		ProductTax tax = new ProductTax();
		tax.setProductId(rs.getInt("ProductId"));
		tax.setType(rs.getInt("Type"));
		tax.setRegionId(rs.getInt("RegionId"));
		tax.setPosition(rs.getInt("Position"));
		tax.setAccumulated(rs.getBoolean("IsAccumulated"));
		tax.setTaxId(rs.getInt("TaxId"));
		tax.setName(rs.getString("Name"));
		tax.setInitial(rs.getString("Initial"));
		tax.setPercentage(rs.getDouble("Percentage"));
		tax.taxTypeId = rs.getInt("TaxTypeId");
		return tax;
	};

	@Inject
	public DaoTax(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	public Tax getTaxById(int taxId) throws ConnectionException {
		return getConnection().getEntity("SELECT " + TAX_FIELDS + " FROM Tax T WHERE T.TaxId = ?", TAX_MAPPER).withParameters(taxId).go();
	}

	public List<Tax> getTaxes() throws ConnectionException {
		return getConnection().query("SELECT " + TAX_FIELDS + " FROM Tax T ORDER BY T.TaxId", TAX_MAPPER).go();
	}

	/**
	 * Keys are taxId, and a later row with the same id would replace an earlier one in the map.
	 */
	public Map<Integer, Tax> getTaxesMap() throws ConnectionException {
		Map<Integer, Tax> taxes = new HashMap<>();
		for (Tax tax : getTaxes())
			taxes.put(tax.taxId, tax);
		return taxes;
	}

	public List<Tax> getProductTaxes(int productId, int type) throws ConnectionException {
		// Only rows in the configured shop's region are returned, ordered by Position.
		return getConnection().query("SELECT " + TAX_FIELDS + ", P.Position, P.IsAccumulated FROM ProductTax P INNER JOIN Tax T ON T.TaxId = P.TaxId "
				+ "WHERE P.ProductId = ? AND P.Type = ? AND P.RegionId = " + SHOP_REGION + " ORDER BY P.Position", TAX_MAPPER).withParameters(productId, type).go();
	}

	public List<ProductTax> loadProductTaxes(int productId, int type) throws ConnectionException {
		// All regions are returned, ordered by region and then by position within each region.
		return getConnection().query("SELECT P.ProductId, P.Type, P.RegionId, P.Position, P.IsAccumulated, T.TaxId, T.Name, T.Initial, T.Percentage, T.TaxTypeId "
				+ "FROM ProductTax P INNER JOIN Tax T ON T.TaxId = P.TaxId WHERE P.ProductId = ? AND P.Type = ? ORDER BY P.RegionId, P.Position", PRODUCT_TAX_MAPPER).withParameters(productId, type).go();
	}

	/** Taxes of the product that owns the product size, in the region of the configured shop. */
	public List<Tax> getProductSizeTaxes(int productSizeId, int type) throws ConnectionException {
		return getConnection().query("SELECT " + TAX_FIELDS + ", P.Position, P.IsAccumulated FROM ProductTax P INNER JOIN Tax T ON T.TaxId = P.TaxId "
				+ "INNER JOIN ProductSize S ON S.ProductId = P.ProductId WHERE S.ProductSizeId = ? AND P.Type = ? AND P.RegionId = " + SHOP_REGION
				+ " ORDER BY P.Position", TAX_MAPPER).withParameters(productSizeId, type).go();
	}

	/** The first tax (lowest id) with a zero percentage; null when there is none. */
	public Tax getExemptTax() throws ConnectionException {
		return getTaxByPercentage(0);
	}

	/** The first tax (lowest id) with the given percentage; null when there is none. */
	public Tax getTaxByPercentage(double percentage) throws ConnectionException {
		// The percentage is compared exactly, so 21.0 finds only a stored 21.0. ORDER BY TaxId
		// makes the first element the lowest id.
		List<Tax> taxes = getConnection().query("SELECT " + TAX_FIELDS + " FROM Tax T WHERE T.Percentage = ? ORDER BY T.TaxId", TAX_MAPPER).withParameters(percentage).go();
		return taxes.isEmpty() ? null : taxes.get(0);
	}

	/** Taxes of every type of the products of the family, in the region. */
	@Override
	public List<ProductTax> getProductTaxesByFamily(int familyId, int regionId) throws ConnectionException {
		return getConnection().query("SELECT P.ProductId, P.Type, P.RegionId, P.Position, P.IsAccumulated, T.TaxId, T.Name, T.Initial, T.Percentage, T.TaxTypeId "
				+ "FROM ProductTax P INNER JOIN Tax T ON T.TaxId = P.TaxId INNER JOIN FamilyProduct F ON F.ProductId = P.ProductId "
				+ "WHERE F.FamilyId = ? AND P.RegionId = ? ORDER BY P.ProductId, P.Type, P.Position", PRODUCT_TAX_MAPPER).withParameters(familyId, regionId).go();
	}

	/** The product's taxes of that type are replaced by the given ones. */
	@Override
	public void updateProductTaxes(int productId, int type, List<ProductTax> taxes) throws ConnectionException {
		// Rows of this type are deleted for every region, so the list replaces them all. A null or
		// empty list leaves the product with no taxes of this type.
		getConnection().execute("DELETE FROM ProductTax WHERE ProductId = ? AND Type = ?").withParameters(productId, type).go();
		if (taxes == null)
			return;
		int position = 0;
		for (ProductTax tax : taxes) {
			// The counter is the 1-based index in the list and is used only when a tax has no
			// position above 0. For example, positions [0, 5, 0] are stored as 1, 5 and 3.
			position++;
			getConnection().execute("INSERT INTO ProductTax (ProductId, Type, RegionId, Position, IsAccumulated, TaxId) VALUES (?, ?, ?, ?, ?, ?)")
					.withParameters(productId, type, tax.regionId, tax.position > 0 ? tax.position : position, tax.accumulated, tax.taxId).go();
		}
	}
}
