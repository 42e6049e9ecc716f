package icg.tpv.entities.reservation;

/** States of a reservation; the ordinal is what is stored. */
public enum ReservationState {
	onHold, notified, confirmed, reconfirmed, notConfirmed, shown, notShown, cancelled, userCancelled, notAccepted;

	public String getName() {
		return name();
	}

	/** States of reservations still expected or present, which count for occupancy. */
	public static boolean itIsStateThatCanBeAccountedFor(int state) {
		return state == onHold.ordinal() || state == notified.ordinal() || state == confirmed.ordinal()
				|| state == reconfirmed.ordinal() || state == shown.ordinal();
	}
}
