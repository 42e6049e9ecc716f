/*
 * XML record assigning a seller to a seller group by their ids.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerGroupBySellerData {
	@Element(required = false)
	public int sellerGroupId;

	@Element(required = false)
	public int sellerId;
}
