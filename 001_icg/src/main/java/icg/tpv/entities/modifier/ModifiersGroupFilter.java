/*
 * Optional name criterion, sent as XML, for filtering modifier groups. The name stays null when
 * the element is absent.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifiersGroupFilter extends XMLSerializable {

	@Element(required = false)
	public String name;
}
