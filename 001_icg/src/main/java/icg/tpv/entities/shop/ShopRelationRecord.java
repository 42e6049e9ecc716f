package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A record a shop may be related to (a seller, payment mean, currency, price list, reason…): its id, its name, and
 * whether the shop is related to it.
 */
@Root(strict = false)
public class ShopRelationRecord extends XMLSerializable {

	@Element(required = false)
	public int recordId;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public boolean related;
}
