package icg.tpv.entities.document;

import icg.tpv.entities.discount.Discount;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderTicketGroup {
	@Element(required = false)
	private String customerName;
	public void setCustomerName(String value) { this.customerName = value; }
	@ElementList(required = false)
	public List<OrderTicket> negativeOrders = new ArrayList<>();
	@Element(required = false)
	public OrderTicket positiveOrder;
	private Discount discount;
	public void setDiscount(Discount value) { this.discount = value; }
}
