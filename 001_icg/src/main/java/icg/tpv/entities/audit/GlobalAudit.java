/*
 * Audit entry of an event at a shop and POS: the action, user and alias, the document, whether it
 * was connected, comments, and the values used to order entries. Only auditDate is private, behind
 * a getter and setter.
 */
package icg.tpv.entities.audit;

import icg.tpv.entities.serializable.XMLSerializable;
import java.sql.Time;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GlobalAudit extends XMLSerializable {

	@Element(required = false)
	public String action = "";
	@Element(required = false)
	public String alias = "";
	public UUID auditId;
	@Element(required = false)
	public int auditMilis;
	public Time auditTime;
	@Element(required = false)
	public String comments = "";
	@Element(required = false)
	public UUID documentId;
	@Element(required = false)
	public boolean isConnected;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public long timeOrder;
	@Element(required = false)
	public int userId;
	@Element(required = false)
	private Date auditDate;

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date value) {
		this.auditDate = value;
	}
}
