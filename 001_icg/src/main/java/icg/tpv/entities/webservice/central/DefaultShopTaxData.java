/*
 * XML record for a default tax of a shop: shop, type, position and tax ids plus the accumulated
 * flag, each exposed again through a getter.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DefaultShopTaxData {
	@Element(required = false)
	public int shopId;

	@Element(required = false)
	public int type;

	/**
	 * Stays 0 when the element is absent, so such records all share position 0.
	 */
	@Element(required = false)
	public int position;

	@Element(required = false)
	public int taxId;

	@Element(required = false)
	public boolean accumulated;

	public int getPosition() { return position; }
	public int getShopId() { return shopId; }
	public int getTaxId() { return taxId; }
	public int getType() { return type; }
	public boolean isAccumulated() { return accumulated; }
}
