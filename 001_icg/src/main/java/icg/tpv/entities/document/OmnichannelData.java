/*
 * Omnichannel sale settings read from XML as integer ids plus a minimum order amount for free
 * delivery, stored as a whole int; missing elements stay zero.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OmnichannelData {
	@Element(required = false)
	public int deliveryAddressId;
	@Element(required = false)
	public int minOrderAmountFreeDelivery;
	@Element(required = false)
	public int serviceTypeId;
	@Element(required = false)
	public int warehouseId;
	@Element(required = false)
	public int zoneProductId;
	@Element(required = false)
	public int zoneProductSizeId;
}
