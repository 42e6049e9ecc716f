/*
 * Records an exception to a seller's schedule on top of BaseEntity: a date range, a time range,
 * whether the period is laborable, an absence reason id, and the seller's id and name. All are
 * optional XML elements.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.BaseEntity;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerScheduleException extends BaseEntity {
	@Element(required = false)
	public int absenceReasonId;
	@Element(required = false)
	public Date endDate;
	@Element(required = false)
	public Date endTime;
	@Element(required = false)
	public boolean isLaborable;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public String sellerName;
	@Element(required = false)
	public int shiftExceptionId;
	@Element(required = false)
	public Date startDate;
	@Element(required = false)
	public Date startTime;
}
