package icg.tpv.entities.bookingPortalRestWS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LicenseSchedule {
	@Element(required = false)
	private String fromDayTime;
	public String getFromDayTime() { return fromDayTime; }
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
	public String getServiceDuration() { return serviceDuration; }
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
	public String getToDayTime() { return toDayTime; }
}
