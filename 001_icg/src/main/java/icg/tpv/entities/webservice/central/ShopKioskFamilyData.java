/*
 * XML record pairing a shopId with a familyId, both 0 when absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopKioskFamilyData {
	@Element(required = false)
	public int shopId;

	@Element(required = false)
	public int familyId;
}
