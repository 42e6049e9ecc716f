/*
 * Carries only a product id, 0 when the element is absent.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductStock extends XMLSerializable {

	@Element(required = false)
	public int productId;
}
