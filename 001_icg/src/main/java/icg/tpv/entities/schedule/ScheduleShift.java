package icg.tpv.entities.schedule;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScheduleShift extends BaseEntity {
	@Element(required = false)
	private String daysOfWeek;
	public String getDaysOfWeek() { return daysOfWeek; }
	@Element(required = false)
	public String endTime;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public int shiftId;
	@Element(required = false)
	public String situations;
	@Element(required = false)
	public String startTime;
}
