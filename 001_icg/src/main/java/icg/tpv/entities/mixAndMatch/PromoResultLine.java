/*
 * Price outcome for one product size under a promotion: units, default price, and the price and
 * discount to apply. Those last two have no initializer, so they stay null when absent.
 */
package icg.tpv.entities.mixAndMatch;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PromoResultLine extends XMLSerializable {

	@Element(required = false)
	public BigDecimal defaultPrice = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal discountToApply;
	@Element(required = false)
	public BigDecimal priceToApply;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public double units;
}
