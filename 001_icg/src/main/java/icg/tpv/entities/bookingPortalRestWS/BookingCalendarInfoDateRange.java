package icg.tpv.entities.bookingPortalRestWS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BookingCalendarInfoDateRange {
	@Element(required = false)
	private String days;
	public String getDays() { return days; }
}
