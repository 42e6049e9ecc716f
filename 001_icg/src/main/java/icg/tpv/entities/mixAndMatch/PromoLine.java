/*
 * Carries one line of a promotion calculation as XML: the product size and promotion it concerns,
 * the units bought and the units in the line, and the resulting default price, promotion price and
 * discount. Every element is optional, so a missing element leaves the field at its initializer:
 * zero for the numbers and BigDecimal amounts, empty text for the names. Because the root is not
 * strict, the reader skips elements this class does not declare. Every field has a setter. Four
 * fields are public and can also be read directly.
 */
package icg.tpv.entities.mixAndMatch;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PromoLine extends XMLSerializable {

	@Element(required = false)
	public int buyingUnits;
	@Element(required = false)
	public int gOTUnits;
	/**
	 * Starts at ZERO, not null, when the element is absent. A setter given null would replace that
	 * value.
	 */
	@Element(required = false)
	public BigDecimal promoDiscount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal promoPrice = BigDecimal.ZERO;
	/**
	 * Private like the fields below it; read it through getDefaultPrice.
	 */
	@Element(required = false)
	private BigDecimal defaultPrice = BigDecimal.ZERO;
	@Element(required = false)
	private int lineUnits;
	@Element(required = false)
	private String productName = "";
	@Element(required = false)
	private int productSizeId;
	@Element(required = false)
	private int promoId;
	@Element(required = false)
	private String promoName = "";
	@Element(required = false)
	private int promoType;

	public void setBuyingUnits(int value) {
		this.buyingUnits = value;
	}

	public void setDefaultPrice(BigDecimal value) {
		this.defaultPrice = value;
	}

	public void setGOTUnits(int value) {
		this.gOTUnits = value;
	}

	public void setLineUnits(int value) {
		this.lineUnits = value;
	}

	public void setProductName(String value) {
		this.productName = value;
	}

	public void setProductSizeId(int value) {
		this.productSizeId = value;
	}

	public void setPromoDiscount(BigDecimal value) {
		this.promoDiscount = value;
	}

	public void setPromoId(int value) {
		this.promoId = value;
	}

	public void setPromoName(String value) {
		this.promoName = value;
	}

	public void setPromoPrice(BigDecimal value) {
		this.promoPrice = value;
	}

	public void setPromoType(int value) {
		this.promoType = value;
	}
	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}
	public int getLineUnits() {
		return lineUnits;
	}
	public int getProductSizeId() {
		return productSizeId;
	}
	public int getPromoId() {
		return promoId;
	}
	public String getPromoName() {
		return promoName;
	}
	public int getPromoType() {
		return promoType;
	}
}
