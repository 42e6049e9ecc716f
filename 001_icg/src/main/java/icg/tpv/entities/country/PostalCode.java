/*
 * Pairs a postal code with its city name for XML; both default to empty strings.
 */
package icg.tpv.entities.country;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PostalCode extends XMLSerializable {

	@Element(required = false)
	public String postalCode = "";
	@Element(required = false)
	public String city = "";
}
