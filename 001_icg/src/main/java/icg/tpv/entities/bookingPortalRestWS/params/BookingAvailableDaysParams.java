package icg.tpv.entities.bookingPortalRestWS.params;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The month (1 to 12) and year whose free days are asked for. */
@Root(strict = false)
public class BookingAvailableDaysParams {
	@Element(required = false)
	public int month;
	@Element(required = false)
	public int year;
}
