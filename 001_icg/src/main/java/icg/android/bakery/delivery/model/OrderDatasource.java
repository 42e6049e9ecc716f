/*
 * Holds the current delivery day and the orders to serve on it, loaded from an order service for
 * the configured sale warehouse. Each load runs on a new thread and reports to the listener; a
 * generation counter drops the result of any load overtaken by a newer one, so quick day changes
 * end on the last day asked for. Nothing is loaded until load, setDeliveryDate or addDays is
 * called. The selection and product totals are computed on demand from the last published list.
 */
package icg.android.bakery.delivery.model;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The orders to serve on the delivery day (today at first) from the POS's sale warehouse. */
public class OrderDatasource {

    private final OrderService service = new OrderService();
    private final int warehouseId;
    private Date deliveryDate = DateUtils.getCurrentDate();
    /**
     * Volatile because a loading thread replaces it while the UI thread reads it.
     */
    private volatile List<OrderToServe> orders = new ArrayList<>();
    private final AtomicInteger loadGeneration = new AtomicInteger();
    private final Object loadLock = new Object();
    private OrderProcessorListener listener;

    public OrderDatasource(IConfiguration configuration) {
        service.setConnectionParams(configuration.getLocalConfiguration());
        warehouseId = configuration.getSaleWarehouseId();
    }

    void setListener(OrderProcessorListener listener) {
        this.listener = listener;
    }

    /** Loads on its own thread; the listener gets the orders or the exception. */
    public void load() {
        final Date date = deliveryDate;
        // Capturing the date and generation now ties the result to this request even if the day
        // changes meanwhile.
        final int generation = loadGeneration.incrementAndGet();
        new Thread(() -> {
            try {
                List<OrderToServe> loaded = service.loadOrdersToServe(date, warehouseId);
                // The check, the publish and the callback hold one lock, so two finishing loads
                // cannot interleave them.
                synchronized (loadLock) {
                    // For example, pressing next twice starts loads 1 and 2; once load 2 has
                    // begun, load 1's orders or error are dropped.
                    if (generation != loadGeneration.get())
                        return;
                    orders = loaded;
                    if (listener != null)
                        listener.onOrdersLoaded(date, loaded);
                }
            } catch (Exception ex) {
                synchronized (loadLock) {
                    if (generation == loadGeneration.get() && listener != null)
                        listener.onException(ex);
                }
            }
        }).start();
    }

    public void setDeliveryDate(Date date) {
        // Keeps only the date part before reloading.
        deliveryDate = DateUtils.getDateWithoutTime(date);
        load();
    }

    public void addDays(int days) {
        setDeliveryDate(DateUtils.addDays(deliveryDate, days));
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public List<OrderToServe> getOrders() {
        return orders;
    }

    /** The orders chosen to serve that have no delivery note yet. */
    public List<OrderToServe> getSelectedOrders() {
        List<OrderToServe> selected = new ArrayList<>();
        for (OrderToServe order : orders)
            if (order.isSelected && order.deliveryNoteId == null)
                selected.add(order);
        return selected;
    }

    /** The units of each product to take out for the chosen orders (all of them when none is chosen). */
    public List<OrderToServeLine> getDeliveryLines() {
        // For example, two chosen orders with 3 and 2 units of the same product size give one line
        // of 5; totals are keyed by productSizeId and kept in first-seen order.
        List<OrderToServe> source = getSelectedOrders().isEmpty() ? orders : getSelectedOrders();
        Map<Integer, OrderToServeLine> byProductSize = new LinkedHashMap<>();
        for (OrderToServe order : source)
            for (OrderToServeLine line : order.lines) {
                OrderToServeLine total = byProductSize.get(line.productSizeId);
                if (total == null) {
                    // A new line is built rather than reusing an order's, so the orders' own units
                    // are not changed.
                    total = new OrderToServeLine();
                    total.productId = line.productId;
                    total.productSizeId = line.productSizeId;
                    total.productName = line.productName;
                    byProductSize.put(line.productSizeId, total);
                }
                total.units += line.units;
            }
        return new ArrayList<>(byProductSize.values());
    }
}
