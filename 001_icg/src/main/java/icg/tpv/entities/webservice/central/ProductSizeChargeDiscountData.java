/*
 * XML record of a charge or discount value attached to a product size; value is null when the
 * element is absent.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductSizeChargeDiscountData {
	@Element(required = false)
	public int productSizeId;

	@Element(required = false)
	public int chargeDiscountId;

	@Element(required = false)
	public BigDecimal value;
}
