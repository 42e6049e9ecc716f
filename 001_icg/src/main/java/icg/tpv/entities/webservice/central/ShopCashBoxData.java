/*
 * XML record of a cash box for a shop, with its integer type and name; missing elements give 0 or
 * null.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopCashBoxData {
	@Element(required = false)
	public int shopId;

	@Element(required = false)
	public int cashBoxId;

	@Element(required = false)
	public int type;

	@Element(required = false)
	public String name;
}
