/*
 * Bounds a planning query by a start date, an end date and a list of sellers, all optional XML
 * elements. The seller list starts empty, and an unset date stays null.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class EmployeePlanningFilter extends XMLSerializable {
	@Element(required = false)
	public Date endDate;
	@ElementList(required = false)
	public List<Seller> sellers = new ArrayList<>();
	@Element(required = false)
	public Date startDate;
}
