/*
 * Describes a shift exception on top of BaseEntity: a date range and a time-of-day range, a
 * laborable flag, and shop and price list ids, all as optional XML elements.
 */
package icg.tpv.entities.schedule;

import java.sql.Time;
import icg.tpv.entities.BaseEntity;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftException extends BaseEntity {
	@Element(required = false)
	public Date endDate;
	@Element(required = false)
	public Time endTime;
	@Element(required = false)
	public boolean isLaborable;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public int shiftExceptionId;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public Date startDate;
	@Element(required = false)
	public Time startTime;
}
