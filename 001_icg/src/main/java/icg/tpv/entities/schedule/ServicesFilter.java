/*
 * Carries one optional date for a services query, serialized to XML. Unlike ScheduleServiceFilter,
 * getDate returns the stored Date itself.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServicesFilter extends XMLSerializable {
	@Element(required = false)
	private Date date;
	public Date getDate() { return date; }
	public void setDate(Date value) { this.date = value; }
}
