package icg.tpv.entities.bookingPortalRestWS;

import java.util.LinkedHashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * The booking calendar of a date range: for each date ("yyyy-MM-dd") whether it is closed and the
 * maximum people of each of its shifts.
 */
@Root(strict = false)
public class BookingCalendarInfoDateRange {
	@ElementMap(required = false, key = "date", attribute = true)
	private Map<String, Day> days = new LinkedHashMap<>();

	public Map<String, Day> getDays() { return days; }
	public Day getDay(String date) { return days.get(date); }

	@Root(strict = false)
	public static class Day {
		@Element(required = false)
		public boolean isClosed;
		@ElementMap(required = false, key = "shiftId", attribute = true)
		private Map<Integer, Shift> shifts = new LinkedHashMap<>();

		public Map<Integer, Shift> getShifts() { return shifts; }
		public Shift getShift(int shiftId) { return shifts.get(shiftId); }
	}

	@Root(strict = false)
	public static class Shift {
		@Element(required = false)
		public int maxPax;
		@Element(required = false)
		public int pax;
		@Element(required = false)
		public int tables;
		@Element(required = false)
		public int maxTables;
	}
}
