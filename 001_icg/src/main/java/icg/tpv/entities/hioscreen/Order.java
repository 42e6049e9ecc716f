package icg.tpv.entities.hioscreen;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Order {
	@Element(required = false)
	private OrderHeader header;
	public OrderHeader getHeader() { return header; }
	@ElementList(required = false)
	private List<OrderLine> lines = new ArrayList<>();
	public List<OrderLine> getLines() { return lines; }
}
