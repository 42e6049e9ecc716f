package icg.tpv.entities.bookingPortalRestWS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LicenseSchedule {
	@Element(required = false)
	private String fromDayTime;
	/** The start ("HH:mm[:ss]") as a time on the epoch's day in UTC, so that getTimeInMillis() is its offset in the day. */
	public java.util.Calendar getFromDayTime() { return dayTime(fromDayTime); }
	@Element(required = false)
	private String fromDayTimeString;
	public String getFromDayTimeString() { return fromDayTimeString; }
	@Element(required = false)
	private String name;
	public String getName() { return name; }
	@Element(required = false)
	private int scheduleId;
	public int getScheduleId() { return scheduleId; }
	@Element(required = false)
	private String serviceDuration;
	/** The duration ("HH:mm[:ss]") as a time on the epoch's day in UTC, so that getTimeInMillis() is its length. */
	public java.util.Calendar getServiceDuration() {
		return dayTime(serviceDuration);
	}

	private static java.util.Calendar dayTime(String value) {
		java.util.Calendar duration = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		duration.setTimeInMillis(0);
		String[] parts = value == null ? new String[0] : value.trim().split(":");
		int[] fields = { java.util.Calendar.HOUR_OF_DAY, java.util.Calendar.MINUTE, java.util.Calendar.SECOND };
		for (int i = 0; i < parts.length && i < fields.length; i++)
			if (parts[i].matches("\\d+"))
				duration.set(fields[i], Integer.parseInt(parts[i]));
		return duration;
	}
	@Element(required = false)
	private int shiftId;
	public int getShiftId() { return shiftId; }
	@Element(required = false)
	private String toDayTimeString;
	public String getToDayTimeString() { return toDayTimeString; }

	@Element(required = false)
	public int weekDay;
	@Element(required = false)
	private String toDayTime;
	public java.util.Calendar getToDayTime() { return dayTime(toDayTime); }
}
