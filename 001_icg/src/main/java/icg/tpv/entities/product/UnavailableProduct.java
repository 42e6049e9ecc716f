/*
 * The unavailability flag of one product size in one shop; ids default to 0.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UnavailableProduct extends XMLSerializable {

	@Element(required = false)
	public boolean isUnavailable;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int shopId;
}
