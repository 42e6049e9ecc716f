package icg.tpv.entities.bookingPortalRestWS;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class BookingConfiguration {
}
