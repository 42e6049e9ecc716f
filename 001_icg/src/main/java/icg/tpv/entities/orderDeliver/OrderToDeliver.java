/*
 * Holds the lines of an order to deliver, plus a date and a modified flag, for XML exchange
 * through Simple XML. The lines list starts empty, so getLines() can be added to directly, and a
 * missing lines element leaves it empty rather than null.
 */
package icg.tpv.entities.orderDeliver;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderToDeliver extends XMLSerializable {

	@ElementList(required = false)
	private List<OrderToDeliverLine> lines = new ArrayList<>();
	@Element(required = false)
	private Date date;
	@Element(required = false)
	private boolean modified;

	public List<OrderToDeliverLine> getLines() {
		return lines;
	}

	public void setDate(Date value) {
		this.date = value;
	}

	public void setModified(boolean value) {
		this.modified = value;
	}
}
