package icg.tpv.entities.reservation;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReservationState extends XMLSerializable {

	public static final int cancelled = 1; //TODO value
	public static final int confirmed = 2; //TODO value
	public static final int notAccepted = 3; //TODO value
	public static final int notConfirmed = 4; //TODO value
	public static final int notShown = 5; //TODO value
	public static final int notified = 6; //TODO value
	public static final int onHold = 7; //TODO value
	public static final int reconfirmed = 8; //TODO value
	public static final int shown = 9; //TODO value
	public static final int userCancelled = 10; //TODO value

	public static boolean itIsStateThatCanBeAccountedFor(Object a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
