package icg.tpv.entities.chargeDiscount;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.product.ProductTax;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ChargeDiscount extends BaseEntity {

	@Element(required = false)
	public boolean allAccountingCompanies;
	@Element(required = false)
	public boolean allCustomers;
	@Element(required = false)
	public boolean allProducts;
	@Element(required = false)
	public boolean allProviders;
	@Element(required = false)
	public boolean allShops;
	@Element(required = false)
	public int chargeDiscountAmountCalculationMethodId;
	@Element(required = false)
	public int chargeDiscountId;
	@Element(required = false)
	public int chargeDiscountTaxApplyMethodId;
	@Element(required = false)
	public int chargeDiscountTypeId;
	@Element(required = false)
	public boolean oneByDoc;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public boolean taxesModified;
	@Element(required = false)
	public BigDecimal value = BigDecimal.ZERO;
	@ElementList(required = false)
	private List<ProductTax> taxes = new ArrayList<>();
	@Element(required = false)
	private String name = "";

	public List<ProductTax> getTaxes() {
		return taxes;
	}

	public void setTaxes(List<ProductTax> value) {
		this.taxes = value;
	}

	public void setName(String value) {
		this.name = value;
	}
}
