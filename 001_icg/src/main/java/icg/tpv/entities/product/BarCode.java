/*
 * A barcode string linked to a product size, with a number of default units. The public id fields
 * also have getters and setters. The barcode starts empty and the default units at zero, but the
 * setters accept any value, null included.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BarCode extends BaseEntity {

	@Element(required = false)
	public int barCodeId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	private String barCode = "";
	@Element(required = false)
	private BigDecimal defaultUnits = BigDecimal.ZERO;

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String value) {
		this.barCode = value;
	}

	public int getBarCodeId() {
		return barCodeId;
	}

	public void setBarCodeId(int value) {
		this.barCodeId = value;
	}

	public BigDecimal getDefaultUnits() {
		return defaultUnits;
	}

	public void setDefaultUnits(BigDecimal value) {
		this.defaultUnits = value;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public void setProductSizeId(int value) {
		this.productSizeId = value;
	}
}
