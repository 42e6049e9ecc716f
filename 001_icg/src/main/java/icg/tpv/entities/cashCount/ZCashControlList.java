package icg.tpv.entities.cashCount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZCashControlList {
	@Element(required = false)
	private boolean empty;
	public boolean isEmpty() { return empty; }
}
