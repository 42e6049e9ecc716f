/*
 * One tax applied to a product: its percentage, initial, name, position, region, tax and tax type
 * ids, and an accumulated flag. Missing XML elements leave numbers at zero, the flag false, and
 * initial and name as "". Each field has a plain setter, and a few have getters.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductTax extends BaseEntity {

	@Element(required = false)
	public boolean accumulated;
	@Element(required = false)
	public String initial = "";
	/**
	 * Stored as a double, as given, with no range check.
	 */
	@Element(required = false)
	public double percentage;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int regionId;
	@Element(required = false)
	public int taxId;
	@Element(required = false)
	public int taxTypeId;
	@Element(required = false)
	public int type;
	@Element(required = false)
	private String name = "";

	public int getProductId() {
		return productId;
	}

	public void setProductId(int value) {
		this.productId = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int value) {
		this.type = value;
	}

	public void setAccumulated(boolean value) {
		this.accumulated = value;
	}

	public void setInitial(String value) {
		this.initial = value;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setPercentage(double value) {
		this.percentage = value;
	}

	public void setPosition(int value) {
		this.position = value;
	}

	public void setRegionId(int value) {
		this.regionId = value;
	}

	public void setTaxId(int value) {
		this.taxId = value;
	}
}
