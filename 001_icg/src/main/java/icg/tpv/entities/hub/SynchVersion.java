/*
 * Pairs a synchronization id with a long version number; both are optional XML elements that
 * default to 0.
 */
package icg.tpv.entities.hub;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SynchVersion extends XMLSerializable {

	@Element(required = false)
	public int synchId;
	@Element(required = false)
	public long version;
}
