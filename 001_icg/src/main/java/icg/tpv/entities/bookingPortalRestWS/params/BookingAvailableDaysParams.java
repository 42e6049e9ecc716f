/*
 * XML root with no elements, so it maps to a bare element.
 */
package icg.tpv.entities.bookingPortalRestWS.params;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class BookingAvailableDaysParams {
}
