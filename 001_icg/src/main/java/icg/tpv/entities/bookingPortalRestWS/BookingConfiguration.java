package icg.tpv.entities.bookingPortalRestWS;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The booking portal's shift schedules. Each schedule serves one week day (0 = Monday .. 6 =
 * Sunday) from fromDayTime to toDayTime ("HH:mm" or "HH:mm:ss").
 */
@Root(strict = false)
public class BookingConfiguration {
	@ElementList(required = false)
	public List<LicenseSchedule> schedules = new ArrayList<>();

	/** The schedules of weekDay by shift id; for day 0 the first week day's shifts. */
	public Map<Integer, LicenseSchedule> getShiftSchedulesByWeekDay(int weekDay) {
		Map<Integer, LicenseSchedule> result = new LinkedHashMap<>();
		for (LicenseSchedule s : schedules)
			if (s.weekDay == weekDay) result.put(s.getShiftId(), s);
		return result;
	}

	/** The schedule of date's week day whose hours contain time, or null. */
	public LicenseSchedule getScheduleByDateTime(Date date, Time time) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int weekDay = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.setTime(time);
		long t = ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000;
		for (LicenseSchedule s : getShiftSchedulesByWeekDay(weekDay).values())
			if (s.getFromDayTime().getTimeInMillis() <= t && s.getToDayTime().getTimeInMillis() >= t) return s;
		return null;
	}
}
