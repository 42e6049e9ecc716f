package icg.tpv.entities.reservation;

/** Where a reservation was made; the ordinal is what is stored. */
public enum ReservationSource {
	pos, web, sitting
}
