/*
 * XML record pairing a zoneId with a shopId, both 0 when absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopZoneData {
	@Element(required = false)
	public int zoneId;

	@Element(required = false)
	public int shopId;
}
