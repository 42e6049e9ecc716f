/*
 * XML record linking a provider to a charge or discount by id; both ids default to 0.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProviderChargeDiscountData {
	@Element(required = false)
	public int providerId;

	@Element(required = false)
	public int chargeDiscountId;
}
