/*
 * Holds a customer type's colour for XML exchange.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerType extends XMLSerializable {
	/** The type's colour, "#RRGGBB". */
	@Element(required = false)
	private String color = "";

	public String getColor() {
		// Returns empty instead of null, so callers never get null from here.
		return color == null ? "" : color;
	}
}
