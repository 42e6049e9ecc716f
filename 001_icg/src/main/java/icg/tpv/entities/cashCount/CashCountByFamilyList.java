package icg.tpv.entities.cashCount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountByFamilyList {
	@Element(required = false)
	public String list;
}
