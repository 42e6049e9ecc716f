/*
 * Describes one scheduled service: its customer, seller, product and size, timing, state and
 * flags, sent as XML where every element is optional. The UUID ids travel as text through private
 * getter and setter pairs. The start date is handed out as an SQL date, and clone copies another
 * instance field by field.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScheduleService extends XMLSerializable {
	@Element(required = false)
	public int bonusSoldId;
	@Element(required = false)
	public String customerColor;
	@Element(required = false)
	public int customerId;
	@Element(required = false)
	public String customerName;
	@Element(required = false)
	public int customerTypeId;
	@Element(required = false)
	public int duration;
	@Element(required = false)
	public Date endTime;
	@Element(required = false)
	public boolean isACopyToReplan;
	@Element(required = false)
	public boolean isAdding;
	@Element(required = false)
	public boolean isCharged;
	@Element(required = false)
	public boolean isInvoiced;
	@Element(required = false)
	public boolean isNew;
	@Element(required = false)
	public boolean isNormal;
	@Element(required = false)
	public boolean isSelected;
	@Element(required = false)
	public boolean isVisible;
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public String productName;
	@Element(required = false)
	public int productSizeId;
	/**
	 * Serialized as text by the saleId pair below. A null id writes no element, and malformed text
	 * makes UUID.fromString throw.
	 */
	public UUID saleId;
	@Element(name = "saleId", required = false)
	private String getSaleIdXml() { return saleId == null ? null : saleId.toString(); }
	@Element(name = "saleId", required = false)
	private void setSaleIdXml(String value) { saleId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public String sellerName;
	/**
	 * Handled the same way as saleId, under the element name serviceId.
	 */
	public UUID serviceId;
	@Element(name = "serviceId", required = false)
	private String getServiceIdXml() { return serviceId == null ? null : serviceId.toString(); }
	@Element(name = "serviceId", required = false)
	private void setServiceIdXml(String value) { serviceId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public String sizeName;
	@Element(required = false)
	private Date startDate;
	/**
	 * Each call wraps the same millisecond value in a new java.sql.Date, so editing the result
	 * leaves the field unchanged. ScheduleServiceDay orders services by these values.
	 */
	public java.sql.Date getStartDate() { return startDate == null ? null : new java.sql.Date(startDate.getTime()); }
	public void setStartDate(Date value) { this.startDate = value; }
	@Element(required = false)
	public java.sql.Time startTime;
	@Element(required = false)
	public int state;
	@Element(required = false)
	public java.sql.Time targetTime;

	/** Copies every member of the other service into this one. */
	public void clone(ScheduleService other) {
		try {
			// getDeclaredFields returns only the fields declared in this class, none inherited.
			// That includes the private ones and the UUID fields behind the XML pairs.
			for (java.lang.reflect.Field f : ScheduleService.class.getDeclaredFields())
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					// Needed for private fields such as startDate. Without it, f.get throws
					// IllegalAccessException.
					f.setAccessible(true);
					// This is a shallow copy: the Date, Time, UUID and String references are
					// shared with other, not duplicated. A null other makes f.get throw
					// NullPointerException.
					f.set(this, f.get(other));
				}
		} catch (IllegalAccessException e) {
			// Turns the checked exception into an unchecked one, so callers of clone need no try
			// block.
			throw new IllegalStateException(e);
		}
	}
}
