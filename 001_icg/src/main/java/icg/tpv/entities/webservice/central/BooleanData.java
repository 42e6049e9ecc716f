/*
 * Carries one optional boolean as an XML document; when the element is absent, value stays false.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BooleanData extends XMLSerializable {
	@Element(required = false)
	public boolean value;
}
