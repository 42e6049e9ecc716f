/*
 * An XML-mapped entity for a charge or discount rule that records how its amount is computed, how
 * taxes apply, and which customers, providers, products, companies and shops it covers.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.product.ProductTax;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, unknown XML elements are ignored, and optional elements that are
 * absent keep their Java defaults of 0, false or null.
 */
@Root(strict = false)
public class ChargeDiscount extends BaseEntity {
	public String name;
	
	//chargeDiscountAmountCalculationMethod
	public static final int BY_AMOUNT = 1;
	/**
	 * Codes stored in chargeDiscountAmountCalculationMethodId: 1 means value is a fixed amount and
	 * 2 means it is a percentage.
	 */
	public static final int BY_PERCENTAGE = 2;
	@Element (required = false)
	public int chargeDiscountAmountCalculationMethodId;
	
	@Element (required = false)
	public BigDecimal value;

	//chargeDiscountType
	@Element (required = false)
	public int chargeDiscountTypeId;
	
	//chargeDiscountTaxApplyMethodId
	public static final int USE_TAXES_OF_PRODUCT = 2;
	//Whether to use product taxes, taxes of the charge discount or no taxes
	public static final int USE_TAXES_OF_CHARGE = 1;
	/**
	 * Codes stored in chargeDiscountTaxApplyMethodId.
	 */
	public static final int USE_NO_TAXES = 3;
	@Element (required = false)
	public int chargeDiscountTaxApplyMethodId;
	
	//chargeDiscountApplyOnMethodId
	public static final int APPLY_ON_BASE = 1;
	/**
	 * Codes for whether the rule applies on the base amount (1) or the net amount (2).
	 */
	public static final int APPLY_ON_NET = 2;
	
	@Element (required = false)
	public boolean allCustomers;
	
	@Element (required = false)
	public boolean allProviders;

	@Element (required = false)
	public boolean oneByDoc;
	
	@Element (required = false)
	public boolean allProducts;
	
	@Element (required = false)
	public int productSizeId;

	@Element(required = false)
	public boolean allAccountingCompanies;

	@Element(required = false)
	public boolean allShops;

	@Element(required = false)
	public int chargeDiscountId;

	@Element(required = false)
	public boolean taxesModified;

	/**
	 * Starts as an empty list, so it is never null unless setTaxes passes null.
	 */
	@ElementList(required = false)
	private List<ProductTax> taxes = new ArrayList<>();

	public List<ProductTax> getTaxes() {
		return taxes;
	}

	/**
	 * Stores the given list reference as-is without copying it.
	 */
	public void setTaxes(List<ProductTax> value) {
		this.taxes = value;
	}

	public void setName(String value) {
		this.name = value;
	}
}
