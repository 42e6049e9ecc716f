/*
 * Has no fields or methods; BookingAvailableDaysMapping uses it only as the element type of each
 * day's list.
 */
package icg.tpv.entities.bookingPortalRestWS.licenseSchedules;

public class LicenseScheduleTurnOccupation {
}
