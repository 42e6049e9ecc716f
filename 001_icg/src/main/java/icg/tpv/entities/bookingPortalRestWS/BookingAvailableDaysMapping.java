package icg.tpv.entities.bookingPortalRestWS;

public class BookingAvailableDaysMapping {
}
