package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** The orders to serve that the central server answers (a page of a list). */
@Root(strict = false)
public class OrderToServeList {
	@ElementList(required = false)
	private List<OrderToServe> list = new ArrayList<>();
	public List<OrderToServe> getList() { return list; }
}
