/*
 * Names the product and product size of a bonus response; missing elements leave either id at 0.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BonusResponse extends XMLSerializable {

	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
}
