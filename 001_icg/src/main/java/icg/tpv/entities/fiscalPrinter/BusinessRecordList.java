/*
 * Is itself an ArrayList of BusinessRecord, adding one int timer field as an XML element.
 */
package icg.tpv.entities.fiscalPrinter;

import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BusinessRecordList extends ArrayList<BusinessRecord> {
	@Element(required = false)
	public int timerCheckBusinessClosed;
}
