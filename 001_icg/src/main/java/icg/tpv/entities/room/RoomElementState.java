/*
 * The live state of one room element: lock and reservation flags, seller, owner POS id, order
 * number and prepared text, elapsed and estimated times, and its document count. Times are kept as
 * text. totalElapsedTime starts as an empty string; the other strings start null.
 * hasAssociatedDocuments is true only when numberOfDocuments is above zero, so 0 gives false and 2
 * gives true.
 */
package icg.tpv.entities.room;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RoomElementState {
	@Element(required = false)
	public int elementId;
	public void setElementId(int value) { this.elementId = value; }
	@Element(required = false)
	public String estimatedEndTime;
	@Element(required = false)
	public boolean isLocked;
	@Element(required = false)
	public boolean isReserved;
	public void setLocked(boolean value) { this.isLocked = value; }
	@Element(required = false)
	public String noteElapsedTime;
	@Element(required = false)
	public int numberOfDocuments;
	public void setNumberOfDocuments(int value) { this.numberOfDocuments = value; }
	@Element(required = false)
	public int orderNumber;
	@Element(required = false)
	public String orderPrepared;
	@Element(required = false)
	public int ownerPosId;
	@Element(required = false)
	public int reservationTypeId;
	@Element(required = false)
	public int roomId;
	public void setRoomId(int value) { this.roomId = value; }
	@Element(required = false)
	public int sellerId;
	public void setSellerId(int value) { this.sellerId = value; }
	@Element(required = false)
	public int state;
	public void setState(int value) { this.state = value; }
	@Element(required = false)
	public String totalElapsedTime = "";
	/**
	 * Has a getter but no setter, so only XML reading changes it.
	 */
	@Element(required = false)
	private boolean subtotalized;
	public boolean isSubtotalized() { return subtotalized; }

	public boolean hasAssociatedDocuments() { return numberOfDocuments > 0; }
}
