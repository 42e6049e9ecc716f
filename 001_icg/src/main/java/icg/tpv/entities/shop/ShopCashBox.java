/*
 * XML-mapped link between a shop and a cash box with a numeric type; missing elements leave zeros.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopCashBox extends XMLSerializable {

	@Element(required = false)
	public int cashBoxId;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public int type;
}
