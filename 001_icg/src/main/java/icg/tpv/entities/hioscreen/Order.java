/*
 * An order for kitchen screens: a header and its lines, both mapped to XML.
 * createFromKitchenDocument builds one from a kitchen document, stamping the current time and
 * copying each document line in order.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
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

	/** The order a kitchen document sends to the kitchen screens of the shop. */
	public static Order createFromKitchenDocument(int shopId, KitchenScreenDocument document) {
		Order order = new Order();
		OrderHeader h = order.header = new OrderHeader();
		// A null sale id gives a null saleGuid, not the text null.
		h.saleGuid = document.saleId == null ? null : document.saleId.toString();
		h.shopId = shopId;
		h.date = new java.util.Date();
		// orderTicks holds the same instant as date, in milliseconds since the epoch.
		h.orderTicks = h.date.getTime();
		h.description = document.getAlias();
		h.sellerName = document.getSellerName();
		h.coverCount = document.coverCount;
		h.isTakeAway = document.isTakeAway;
		for (KitchenScreenLine l : document.getLines()) {
			OrderLine line = new OrderLine();
			line.saleLineId = String.valueOf(l.saleLineId);
			line.numericLineId = l.numericLineId;
			line.productId = l.productId;
			line.description = l.name;
			line.units = (int) l.units;
			line.order = l.kitchenOrder;
			line.sellerName = l.getSellerName();
			// position and state are never set here, so each new line starts at position 0 and
			// state 0.
			order.lines.add(line);
		}
		return order;
	}
}
