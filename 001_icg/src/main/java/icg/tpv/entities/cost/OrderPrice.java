/*
 * Holds an order price and discount from a provider, with a flag for whether taxes are included.
 */
package icg.tpv.entities.cost;

import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderPrice extends XMLSerializable {

	@Element(required = false)
	public boolean isTaxIncluded;
	/**
	 * Unannotated, so the provider is not carried in XML and must be set in code.
	 */
	public Provider provider;
	@Element(required = false)
	private BigDecimal discount = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal price = BigDecimal.ZERO;

	public BigDecimal getDiscount() {
		return discount;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal value) {
		this.price = value;
	}
}
