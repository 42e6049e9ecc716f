/*
 * Audit of a document print: how many times it was printed, when, by which seller, for which sale,
 * with a signature.
 */
package icg.tpv.entities.audit;

import icg.tpv.entities.serializable.XMLSerializable;
import java.sql.Time;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PrintAudit extends XMLSerializable {

	@Element(required = false)
	public int printCount;
	@Element(required = false)
	public Date printDate;
	public Time printTime;
	public UUID recordId;
	@Element(required = false)
	public UUID saleId;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public String signature = "";

	public void setPrintDate(Date value) {
		this.printDate = value;
	}

	public void setPrintTime(Time value) {
		this.printTime = value;
	}
}
