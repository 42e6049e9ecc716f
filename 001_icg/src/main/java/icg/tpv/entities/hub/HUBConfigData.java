/*
 * Holds a hub's settings as XML: a model number, an IP address that defaults to empty and a server
 * POS id, all optional when read.
 */
package icg.tpv.entities.hub;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HUBConfigData extends XMLSerializable {

	@Element(required = false)
	public int hubModel;
	@Element(required = false)
	public String ipAddress = "";
	@Element(required = false)
	public int netServerPosId;
}
