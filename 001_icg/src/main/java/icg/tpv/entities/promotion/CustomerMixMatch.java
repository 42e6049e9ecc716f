/*
 * Links a customer id and a date to a mix match id, filled through setters for sending. mixMatchId
 * is a boxed Long, so it stays null until set; customerId reads 0.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerMixMatch extends XMLSerializable {

	@Element(required = false)
	public Date date;
	@Element(required = false)
	private int customerId;
	@Element(required = false)
	private Long mixMatchId;

	public void setCustomerId(int value) {
		this.customerId = value;
	}

	public void setDate(Date value) {
		this.date = value;
	}

	public void setMixMatchId(Long value) {
		this.mixMatchId = value;
	}
}
