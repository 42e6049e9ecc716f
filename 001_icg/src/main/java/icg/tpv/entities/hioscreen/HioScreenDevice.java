/*
 * Identifies a screen device on the network by ip and name, together with its screen id and shop
 * id.
 */
package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioScreenDevice {
	@Element(required = false)
	public String ip;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int screenId;
	@Element(required = false)
	public int shopId;
}
