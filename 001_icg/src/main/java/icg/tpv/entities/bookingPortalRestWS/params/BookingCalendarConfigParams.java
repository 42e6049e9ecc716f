package icg.tpv.entities.bookingPortalRestWS.params;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The days ("yyyy-MM-dd", both included) and room (0 = all) of a booking calendar request. */
@Root(strict = false)
public class BookingCalendarConfigParams {
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public String startDate;
	@Element(required = false)
	public String endDate;
	@Element(required = false)
	public int roomId;
}
