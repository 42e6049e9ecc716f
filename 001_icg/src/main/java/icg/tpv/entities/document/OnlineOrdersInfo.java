/*
 * Bundles what a poll for online orders returns, read from XML: reports on orders to deliver,
 * their notifications and cancellations, a POS situations string, and lists of orders to process,
 * sales on hold to print and sales to subtotalize. assign takes over another instance's contents
 * and sortOrders then reorders the orders list in place.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.order.OrderToProcess;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OnlineOrdersInfo {
	@Element(required = false)
	private OrderToDeliverReport omnichannelOrderToDeliverReport;
	public OrderToDeliverReport getOmnichannelOrderToDeliverReport() { return omnichannelOrderToDeliverReport; }
	@Element(required = false)
	private String orderPosSituations;
	public String getOrderPosSituations() { return orderPosSituations; }
	@Element(required = false)
	private OrderToDeliverCanceledReport orderToDeliverCanceledReport;
	public OrderToDeliverCanceledReport getOrderToDeliverCanceledReport() { return orderToDeliverCanceledReport; }
	@Element(required = false)
	private OrderToDeliverReport orderToDeliverNotificationReport;
	public OrderToDeliverReport getOrderToDeliverNotificationReport() { return orderToDeliverNotificationReport; }
	@Element(required = false)
	private OrderToDeliverReport orderToDeliverReport;
	public OrderToDeliverReport getOrderToDeliverReport() { return orderToDeliverReport; }
	@ElementList(required = false)
	private List<OrderToProcess> orders = new ArrayList<>();
	public List<OrderToProcess> getOrders() { return orders; }
	@ElementList(required = false)
	private List<OrderToProcess> salesOnHoldToPrint = new ArrayList<>();
	public List<OrderToProcess> getSalesOnHoldToPrint() { return salesOnHoldToPrint; }
	@ElementList(required = false)
	private List<Document> salesToSubtotalize = new ArrayList<>();
	public List<Document> getSalesToSubtotalize() { return salesToSubtotalize; }

	/**
	 * Copies references, not contents: both objects then share the same lists and reports, so a
	 * change to one list is seen through the other. A null argument leaves this object unchanged.
	 */
	public void assign(OnlineOrdersInfo other) {
		if (other == null) return;
		orders = other.orders;
		salesOnHoldToPrint = other.salesOnHoldToPrint;
		salesToSubtotalize = other.salesToSubtotalize;
		orderPosSituations = other.orderPosSituations;
		orderToDeliverReport = other.orderToDeliverReport;
		orderToDeliverNotificationReport = other.orderToDeliverNotificationReport;
		orderToDeliverCanceledReport = other.orderToDeliverCanceledReport;
		omnichannelOrderToDeliverReport = other.omnichannelOrderToDeliverReport;
	}

	/** Cancellations first, so a cancelled order is handled before any order sent after it. */
	public void sortOrders() {
		// The key is the negation of isCanceled and false sorts before true, so cancelled orders
		// lead; List.sort is stable, so each group keeps its order, e.g. A, B (cancelled), C
		// becomes B, A, C.
		orders.sort(java.util.Comparator.comparing(o -> !o.isCanceled()));
	}
}
