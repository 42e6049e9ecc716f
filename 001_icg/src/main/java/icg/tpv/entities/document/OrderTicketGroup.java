/*
 * Splits a sale's line changes into order tickets: positive units collect on one positive ticket,
 * negative units on tickets keyed by source order ticket id. Each ticket is created lazily with a
 * fresh id, the group's customer name and the current time.
 */
package icg.tpv.entities.document;

import java.util.UUID;
import java.math.BigDecimal;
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

	/**
	 * Units sent to the kitchen go on the group's positive order; units taken back go on the
	 * negative order of the order ticket they were sent with (one per source ticket).
	 */
	public void addLine(UUID saleId, UUID sourceOrderTicketId, int lineNumber, double units, DocumentLineTaxes taxes, DocumentLines modifiers,
			String description, BigDecimal netAmount, int discountReasonId, double discount, BigDecimal discountAmount,
			BigDecimal discountAmountWithTaxes, BigDecimal taxesAmount) {
		// Zero units add nothing and create no ticket.
		if (units == 0) return;
		OrderTicket ticket;
		if (units > 0) {
			if (positiveOrder == null) positiveOrder = newTicket(saleId, null);
			ticket = positiveOrder;
		} else {
			ticket = null;
			// Objects.equals lets a null source id match a ticket whose source id is also null.
			for (OrderTicket t : negativeOrders)
				if (java.util.Objects.equals(t.sourceOrderTicketId, sourceOrderTicketId)) ticket = t;
			// Reached only when no ticket matches, so each source id gets one negative ticket; two
			// returns from the same source land on the same ticket.
			if (ticket == null) negativeOrders.add(ticket = newTicket(saleId, sourceOrderTicketId));
		}
		ticket.getLines().add(new OrderTicketLine(lineNumber, units, taxes, modifiers, description, netAmount, discountReasonId, discount,
				discountAmountWithTaxes, taxesAmount));
	}

	/**
	 * The customer name is copied at creation, so setting it later leaves existing tickets
	 * unchanged; saleId comes from the first line that needed the ticket.
	 */
	private OrderTicket newTicket(UUID saleId, UUID sourceOrderTicketId) {
		OrderTicket ticket = new OrderTicket();
		ticket.orderTicketId = UUID.randomUUID();
		ticket.saleId = saleId;
		ticket.sourceOrderTicketId = sourceOrderTicketId;
		ticket.customerName = customerName;
		ticket.date = new java.util.Date();
		return ticket;
	}
}
