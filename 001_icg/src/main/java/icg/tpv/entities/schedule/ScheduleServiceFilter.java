/*
 * Holds the criteria of a schedule service query: a day and an end date, customer, seller and
 * service ids, and flags for adding hours, grouping by seller group and showing only canceled
 * services. All are optional XML elements.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScheduleServiceFilter extends XMLSerializable {
	@Element(required = false)
	public boolean addHours;
	@Element(required = false)
	public boolean bySellerGroup;
	@Element(required = false)
	public int customerId;
	@Element(required = false)
	private Date date;
	/** As DaoService reads it: the day as an SQL date. */
	public java.sql.Date getDate() { return date == null ? null : new java.sql.Date(date.getTime()); }
	/**
	 * Stores the caller's Date object itself, while getDate hands back a new java.sql.Date of the
	 * same instant. The getter's result is never the stored object.
	 */
	public void setDate(Date value) { this.date = value; }
	@Element(required = false)
	private Date endDate;
	public Date getEndDate() { return endDate; }
	@Element(required = false)
	public boolean onlyCanceled;
	@Element(required = false)
	public int sellerId;
	/**
	 * Exchanged as UUID text through the serviceId pair below. A missing or null text leaves it
	 * null.
	 */
	public UUID serviceId;
	@Element(name = "serviceId", required = false)
	private String getServiceIdXml() { return serviceId == null ? null : serviceId.toString(); }
	@Element(name = "serviceId", required = false)
	private void setServiceIdXml(String value) { serviceId = value == null ? null : UUID.fromString(value); }
}
