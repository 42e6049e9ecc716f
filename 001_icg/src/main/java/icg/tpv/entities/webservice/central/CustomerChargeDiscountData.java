/*
 * Links a customer id to a charge-discount id; both are optional XML ints that default to 0.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerChargeDiscountData {
	@Element(required = false)
	public int customerId;

	@Element(required = false)
	public int chargeDiscountId;
}
