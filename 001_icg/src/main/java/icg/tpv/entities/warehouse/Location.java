/*
 * XML record with a public locationId and a name that starts as an empty string and has a getter
 * but no setter.
 */
package icg.tpv.entities.warehouse;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Location extends XMLSerializable {

	@Element(required = false)
	public int locationId;
	@Element(required = false)
	private String name = "";

	public String getName() {
		return name;
	}
}
