/*
 * Holds one charge or discount entry of a product: its id, whether it is a percentage, its value
 * and the product's own value. The BigDecimals start at zero.
 */
package icg.tpv.entities.document;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ChargeDiscountInfo {
	@Element(required = false)
	public boolean allProducts;
	@Element(required = false)
	public int chargeDiscountId;
	@Element(required = false)
	public BigDecimal chargeValue = BigDecimal.ZERO;
	@Element(required = false)
	public boolean isPercentage;
	@Element(required = false)
	public BigDecimal productValue = BigDecimal.ZERO;
}
