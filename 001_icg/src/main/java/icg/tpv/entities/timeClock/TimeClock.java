/*
 * One seller's time clock entry at a shop and POS: an id, start and end times and a minute count,
 * each with a setter.
 */
package icg.tpv.entities.timeClock;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TimeClock extends XMLSerializable {

	/**
	 * Has no XML annotation, so Simple XML neither writes nor reads it; the id does not survive an
	 * XML round trip.
	 */
	public UUID id;
	/**
	 * Stored as given; nothing here derives it from the start and end times.
	 */
	@Element(required = false)
	public int minutes;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	private Date endTime;
	@Element(required = false)
	private Date startTime;

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date value) {
		this.endTime = value;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date value) {
		this.startTime = value;
	}

	public void setId(UUID value) {
		this.id = value;
	}

	public void setMinutes(int value) {
		this.minutes = value;
	}

	public void setPosId(int value) {
		this.posId = value;
	}

	public void setSellerId(int value) {
		this.sellerId = value;
	}

	public void setShopId(int value) {
		this.shopId = value;
	}
}
