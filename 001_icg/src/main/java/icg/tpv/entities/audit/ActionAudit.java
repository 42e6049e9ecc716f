/*
 * Audit record of one action on a POS: the action id, its date, the seller, the sale or record it
 * concerns, extra information and a signature.
 */
package icg.tpv.entities.audit;

import icg.tpv.entities.serializable.XMLSerializable;
import java.sql.Time;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ActionAudit extends XMLSerializable {

	@Element(required = false)
	public Date actionDate;
	@Element(required = false)
	public int actionId;
	public Time actionTime;
	@Element(required = false)
	public String information;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public UUID recordId;
	@Element(required = false)
	public UUID saleId;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public String signature;

	public void setActionDate(Date value) {
		this.actionDate = value;
	}

	public void setActionTime(Time value) {
		this.actionTime = value;
	}
}
