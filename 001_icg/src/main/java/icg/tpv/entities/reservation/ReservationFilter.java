/*
 * Carries the criteria for a reservation search: text fields, pax range, dates, room, schedule,
 * shop, shifts, and the lists of allowed states and sources. initializeReservationsFilters fills
 * both lists with every ReservationState and ReservationSource ordinal. The assign methods copy
 * one list from another filter. Unset strings stay null and unset ints stay 0.
 */
package icg.tpv.entities.reservation;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.ElementList;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReservationFilter extends XMLSerializable {

	/** Reservation states (ordinals) and sources (ordinals) shown; all of them at first. */
	@ElementList(required = false)
	public List<Integer> states = new ArrayList<>();
	@ElementList(required = false)
	public List<Integer> sources = new ArrayList<>();
	@Element(required = false)
	public Date creationDate;
	@Element(required = false)
	public Date creationTime;
	@Element(required = false)
	public String eMail;
	@Element(required = false)
	public String locator;
	/**
	 * minPax and maxPax read as 0 when unset.
	 */
	@Element(required = false)
	public int maxPax;
	@Element(required = false)
	public int minPax;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public String phone;
	@Element(required = false)
	public Date reservationDate;
	@Element(required = false)
	public Integer roomId;
	@Element(required = false)
	public String roomName;
	@Element(required = false)
	public int scheduleId;
	@Element(required = false)
	public int shopId;
	/** The shifts shown; null for all of them. */
	@ElementArray(required = false)
	public int[] shiftIds;

	/** The text searched in the name, phone and locator of the reservations. */
	public void setFilterText(String text) {
		name = text;
	}

	public void setShiftIds(int[] shiftIds) {
		// Stores the caller's array itself, not a copy.
		this.shiftIds = shiftIds;
	}

	public void assignSources(ReservationFilter other) {
		// Copies into a new list, so later changes to either filter's sources leave the other
		// alone.
		sources = new ArrayList<>(other.sources);
	}

	public void assignStates(ReservationFilter other) {
		// Copies into a new list, so later changes to either filter's states leave the other
		// alone.
		states = new ArrayList<>(other.states);
	}

	public void initializeReservationsFilters() {
		// Clearing first keeps repeated calls from duplicating entries. With ten states and three
		// sources, states becomes 0 to 9 and sources becomes 0, 1, 2.
		states.clear();
		for (ReservationState state : ReservationState.values())
			states.add(state.ordinal());
		sources.clear();
		for (ReservationSource source : ReservationSource.values())
			sources.add(source.ordinal());
	}
}
