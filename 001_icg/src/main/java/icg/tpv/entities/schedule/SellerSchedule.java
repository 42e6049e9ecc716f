package icg.tpv.entities.schedule;

import icg.tpv.entities.BaseEntity;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerSchedule extends BaseEntity {
	@Element(required = false)
	private String daysOfWeek;
	public String getDaysOfWeek() { return daysOfWeek; }
	@Element(required = false)
	private String daysOfWeekAsString;
	public String getDaysOfWeekAsString() { return daysOfWeekAsString; }
	@Element(required = false)
	public Date endTime;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int sellerScheduleId;
	@Element(required = false)
	public Date startTime;
}
