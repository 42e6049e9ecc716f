/*
 * A product line with its id and name; the name defaults to "" when absent.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductLine extends XMLSerializable {

	@Element(required = false)
	public int productLineId;
	@Element(required = false)
	private String name = "";

	public String getName() {
		return name;
	}
}
