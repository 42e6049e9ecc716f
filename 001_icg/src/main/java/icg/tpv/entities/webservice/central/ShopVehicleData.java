/*
 * XML record pairing a vehicleId with a shopId, both 0 when absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopVehicleData {
	@Element(required = false)
	public int vehicleId;

	@Element(required = false)
	public int shopId;
}
