package icg.tpv.entities.audit;

import icg.tpv.entities.serializable.XMLSerializable;
import java.sql.Time;
import java.util.Date;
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
	public boolean posId;
	@Element(required = false)
	public int recordId;
	@Element(required = false)
	public int saleId;
	@Element(required = false)
	public boolean sellerId;
	@Element(required = false)
	public String signature;

	public void setActionDate(Date value) {
		this.actionDate = value;
	}

	public void setActionTime(Time value) {
		this.actionTime = value;
	}
}
