package icg.tpv.entities.schedule;

import icg.tpv.entities.BaseEntity;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerSchedule extends BaseEntity {
	private boolean[] daysOfWeek = new boolean[7];
	public boolean[] getDaysOfWeek() { return daysOfWeek; }
	/** The stored form: one flag a day, '1' for a working day ("0110000"). */
	public String getDaysOfWeekAsString() {
		StringBuilder s = new StringBuilder();
		for (boolean day : daysOfWeek)
			s.append(day ? '1' : '0');
		return s.toString();
	}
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
