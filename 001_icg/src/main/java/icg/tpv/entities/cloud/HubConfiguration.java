/*
 * Reads one flag from XML telling whether the hub is active; it is false when the element is
 * absent.
 */
package icg.tpv.entities.cloud;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HubConfiguration extends XMLSerializable {

	@Element(required = false)
	public boolean isActive;
}
