package icg.tpv.entities.bookingPortalRestWS.params;

public class BookingCalendarConfigParams {
}
