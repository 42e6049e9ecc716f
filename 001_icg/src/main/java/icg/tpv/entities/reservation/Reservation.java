/*
 * Holds one reservation as exchanged in XML: the contact, the pax, its date and time, its room and
 * element, and its state, notification and sitting flags. Some fields are public and set directly;
 * the rest go through accessors, which substitute no defaults. compareTo orders reservations by
 * time, and clone copies one. A nested Reservation can travel in data.
 */
package icg.tpv.entities.reservation;

import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Reservation extends XMLSerializable implements Comparable<Reservation>, Cloneable {

	@Element(required = false)
	public int channelId;
	/**
	 * customerId, elementId and roomId are boxed, so when absent they stay null rather than 0, and
	 * getElementId or getRoomId can return null.
	 */
	@Element(required = false)
	public Integer customerId;
	@Element(required = false)
	public icg.tpv.entities.contact.CustomerType customerType;
	@Element(required = false)
	public boolean doNotNotify;
	@Element(required = false)
	public Integer elementId;
	@Element(required = false)
	public int languageId;
	/**
	 * Starts at zero, so an absent element still leaves a number to compare with.
	 */
	@Element(required = false)
	public BigDecimal minAmount = BigDecimal.ZERO;
	@Element(required = false)
	public Date notificationDate;
	@Element(required = false)
	public Date notificationTime;
	@Element(required = false)
	public int pax;
	/**
	 * The day and the time of day live in two Date fields. getReservationDateTime joins them, and
	 * compareTo looks at the time alone.
	 */
	@Element(required = false)
	public Date reservationDate;
	@Element(required = false)
	public int reservationId;
	@Element(required = false)
	public Date reservationTime;
	@Element(required = false)
	public Integer roomId;
	@Element(required = false)
	public int scheduleId;
	@Element(required = false)
	public int shiftId;
	@Element(required = false)
	public Date shownDate;
	@Element(required = false)
	public Date shownTime;
	@Element(required = false)
	public int source;
	@Element(required = false)
	public int state;
	@Element(required = false)
	private String comments = "";
	@Element(required = false)
	private String eMail = "";
	/**
	 * Has no XML annotation, so the image is neither written nor read with the reservation; only
	 * setImage fills it.
	 */
	private byte[] image;
	@Element(required = false)
	private String literalForReservationState = "";
	@Element(required = false)
	private String locator = "";
	@Element(required = false)
	private String multipleRoomTableName = "";
	@Element(required = false)
	private String name = "";
	/**
	 * A single value beside the separate notificationDate and notificationTime. It has a getter
	 * but no setter, so only XML reading changes it.
	 */
	@Element(required = false)
	private Date notificationDateTime;
	@Element(required = false)
	private String phone = "";
	@Element(required = false)
	private int reservationCurrentTableState;
	@org.simpleframework.xml.ElementList(required = false)
	private List<RoomElement> roomElements = new ArrayList<>();
	@Element(required = false)
	private String roomTableName = "";
	@Element(required = false)
	private boolean sitting;
	@Element(required = false)
	private boolean stateNotified;
	@Element(required = false)
	private boolean stateOnHold;
	/**
	 * A nested reservation, written as a child element of this one; setData stores the given
	 * object itself.
	 */
	@Element(required = false)
	private Reservation data;
	@Element(required = false)
	private boolean newReservation;
	@Element(required = false)
	private String tableName = "";

	public String getComments() {
		return comments;
	}

	public void setComments(String value) {
		comments = value;
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String value) {
		eMail = value;
	}

	public Integer getElementId() {
		return elementId;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] value) {
		this.image = value;
	}

	public String getLiteralForReservationState() {
		return literalForReservationState;
	}

	public String getLocator() {
		return locator;
	}

	public String getMultipleRoomTableName() {
		return multipleRoomTableName;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public Date getNotificationDateTime() {
		return notificationDateTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String value) {
		phone = value;
	}

	public int getReservationCurrentTableState() {
		return reservationCurrentTableState;
	}

	/** The reservation's day at its time. */
	public Date getReservationDateTime() {
		// Passes both fields as they are, null or not, to DateUtils.
		return icg.tpv.entities.utilities.DateUtils.getCombinedDateTime(reservationDate, reservationTime);
	}

	public List<RoomElement> getRoomElements() {
		return roomElements;
	}

	public Integer getRoomId() {
		return roomId;
	}

	public String getRoomTableName() {
		return roomTableName;
	}

	public void setRoomTableName(String value) {
		roomTableName = value;
	}

	public void setMultipleRoomTableName(String value) {
		multipleRoomTableName = value;
	}

	public int getState() {
		return state;
	}

	public void setState(int value) {
		this.state = value;
	}

	/** The reservation's time as its row and print show it ("HH:mm"); empty without one. */
	public String getStringTimePageViewerPrinting() {
		// Builds a new formatter on each call, with the default locale. Only the hours and minutes
		// of reservationTime are used, so 21:05:30 gives "21:05".
		return reservationTime == null ? "" : new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(reservationTime);
	}

	public boolean isSitting() {
		return sitting;
	}

	public boolean isStateNotified() {
		return stateNotified;
	}

	public boolean isStateOnHold() {
		return stateOnHold;
	}

	public void setData(Reservation value) {
		this.data = value;
	}

	public void setNewReservation(boolean value) {
		this.newReservation = value;
	}

	public void setTableName(String value) {
		this.tableName = value;
	}

	/** Reservations sort by reservation time; those without one go last. */
	@Override
	public int compareTo(Reservation other) {
		// Only times are compared, so reservations at 20:00 on different days compare equal; two
		// null times also compare equal.
		return java.util.Comparator.nullsLast(java.util.Comparator.<Date>naturalOrder()).compare(reservationTime, other.reservationTime);
	}

	/** A shallow copy: the room elements are a new list holding the same items. */
	@Override
	public Reservation clone() {
		try {
			// super.clone copies every field, so the strings, the dates, the image array and the
			// nested data reservation are shared with the original.
			Reservation copy = (Reservation) super.clone();
			// Without a new list, both objects would share one, and adding or removing an element
			// through either would show in the other.
			copy.roomElements = new ArrayList<>(roomElements);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Not expected, since the class implements Cloneable; wrapping it spares callers a
			// checked exception.
			throw new IllegalStateException(e);
		}
	}
}
