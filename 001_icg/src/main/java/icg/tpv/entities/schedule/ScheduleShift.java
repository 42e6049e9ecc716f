/*
 * Defines a shift on top of BaseEntity: its name, start and end time of day, weekday flags, price
 * list id and situations text, all optional XML elements.
 */
package icg.tpv.entities.schedule;

import java.sql.Time;
import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScheduleShift extends BaseEntity {
	/**
	 * Starts as seven false flags. getDaysOfWeek returns the array itself, so callers set days in
	 * place.
	 */
	@ElementArray(required = false)
	private boolean[] daysOfWeek = new boolean[7];
	public boolean[] getDaysOfWeek() { return daysOfWeek; }
	@Element(required = false)
	public Time endTime;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public int shiftId;
	@Element(required = false)
	public String situations;
	@Element(required = false)
	public Time startTime;
}
