/*
 * Request parameters naming a customer and a shop; a missing element leaves its id at 0.
 */
package icg.tpv.entities.bookingPortalRestWS.params;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopParams {
	@Element(required = false)
	public int customerId;
	@Element(required = false)
	public int shopId;
}
