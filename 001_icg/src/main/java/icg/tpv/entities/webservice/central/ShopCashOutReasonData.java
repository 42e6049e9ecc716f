/*
 * XML record pairing a cashOutReasonId with a shopId, both 0 when absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopCashOutReasonData {
	@Element(required = false)
	public int cashOutReasonId;

	@Element(required = false)
	public int shopId;
}
