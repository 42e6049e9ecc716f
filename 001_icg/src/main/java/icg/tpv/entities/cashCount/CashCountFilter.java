/*
 * Carries cash count search criteria: number, POS id and a start and end date, serialized with
 * Simple XML.
 */
package icg.tpv.entities.cashCount;

import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountFilter {
	@Element(required = false)
	public int cashCountNumber;
	/**
	 * Has a setter but no getter, so the value leaves this object only through the XML.
	 */
	@Element(required = false)
	private Date endDate;
	public void setEndDate(Date value) { this.endDate = value; }
	@Element(required = false)
	public int posId;
	@Element(required = false)
	private Date startDate;
	public void setStartDate(Date value) { this.startDate = value; }
}
