package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerScheduleExceptionList extends XMLSerializable {
	@Element(required = false)
	private String list;
	public String getList() { return list; }
}
