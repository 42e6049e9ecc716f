/*
 * Maps a seller id and name plus a modified mark to XML; the name defaults to empty and the id to
 * zero.
 */
package icg.tpv.entities.hioschedule;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The seller whose schedule a HioSchedule terminal shows. */
@Root(strict = false)
public class HioScheduleConfiguration extends XMLSerializable {

	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public String sellerName = "";
	@Element(required = false)
	public boolean isModified;
}
