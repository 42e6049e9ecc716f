/*
 * Carries one optional name element, which simple-xml reads from and writes to XML.
 */
package icg.tpv.entities.room;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RoomFilter {
	@Element(required = false)
	public String name;
}
