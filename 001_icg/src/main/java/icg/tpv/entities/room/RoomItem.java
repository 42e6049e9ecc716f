/*
 * Describes one element of a room: its room, its name, an alias and an optional reservation start
 * time. All are filled from XML, where any element may be missing.
 */
package icg.tpv.entities.room;

import icg.tpv.entities.document.DocumentHeader;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RoomItem {
	@Element(required = false)
	private String alias;
	public String getAlias() { return alias; }
	@Element(required = false)
	public int elementId;
	@Element(required = false)
	public String elementName;
	@Element(required = false)
	public long reservationStartTime;
	@Element(required = false)
	public int roomId;
	@Element(required = false)
	public String roomName;

	/**
	 * Zero, which the field keeps when the XML lacks the element, means no reservation time, and
	 * so does any negative value.
	 */
	public boolean hasReservationStartTime() { return reservationStartTime > 0; }
}
