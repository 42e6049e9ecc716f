/*
 * Gives a seller's working schedule on top of BaseEntity: a name, start and end times, and a
 * weekday flag array. A helper flattens the flags into a text of '0' and '1'.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.BaseEntity;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerSchedule extends BaseEntity {
	@ElementArray(required = false)
	private boolean[] daysOfWeek = new boolean[7];
	public boolean[] getDaysOfWeek() { return daysOfWeek; }
	/** One flag character a day from the first: "0110000" for days 1 and 2. */
	public String getDaysOfWeekAsString() {
		StringBuilder s = new StringBuilder();
		// Writes one character per array slot, in array order. The default array therefore yields
		// seven characters, all '0' until a flag is set.
		for (boolean day : daysOfWeek) s.append(day ? '1' : '0');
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
