package icg.tpv.entities.bookingPortalRestWS;

import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The days the booking portal still takes bookings on, as it answers them (getBookingAvailableDays:
 * each free day, "yyyy-MM-dd", with its turns).
 */
public class BookingAvailableDaysMapping {

	private final Set<String> availableDays = new HashSet<>();

	public BookingAvailableDaysMapping() {
	}

	public BookingAvailableDaysMapping(Map<String, List<LicenseScheduleTurnOccupation>> days) {
		if (days != null)
			for (String day : days.keySet())
				if (day != null && day.length() >= 10)
					availableDays.add(day.substring(0, 10));
	}

	/** month counts from 1. */
	public boolean isDayAvailable(int day, int month, int year) {
		return availableDays.contains(String.format("%04d-%02d-%02d", year, month, day));
	}
}
