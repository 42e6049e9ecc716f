package icg.tpv.entities.schedule;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerScheduleList {
	@Element(required = false)
	private String list;
	public String getList() { return list; }
}
