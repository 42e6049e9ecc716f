/*
 * Tracks delivery of one order's lines at the point of sale. An order is requested by GUID through
 * OrdersToDeliverService, arrives in onOrderToDeliverLoaded and becomes the current order, which
 * the mark and unmark methods then edit in memory. Each edit stamps the line with this shop, POS
 * and seller and keeps delivered units between zero and the line's units, and menu lines are kept
 * in step with their modifiers. confirmOrderDelivering sends the edited order back to the service,
 * whose replies and errors are forwarded to the registered OnDeliverOrderEditorListener. Access to
 * the current order is guarded by this object's monitor.
 */
package icg.tpv.business.models.orderDeliver;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.orderDeliver.OrderToDeliver;
import icg.tpv.entities.orderDeliver.OrderToDeliverLine;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.services.cloud.central.OrdersToDeliverService;
import icg.tpv.services.cloud.central.events.OnOrdersToDeliverServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class OrderToDeliverEditor implements OnOrdersToDeliverServiceListener {

    private OnDeliverOrderEditorListener listener;
    private final OrdersToDeliverService service;
    private final int sellerId;
    private final String sellerName;
    private final int shopId;
    private final int posId;
    private final IConfiguration configuration;
    /**
     * Set only by onOrderToDeliverLoaded and cleared by clearCurrentOrderToDeliver; while it is
     * null, every editing method returns without effect and existsLinesToDeliver gives false.
     */
    private OrderToDeliver currentOrderToDeliver;

    /**
     * Seller and terminal identity are read once here, so every line touched later carries the
     * user and POS present at construction. The editor registers itself so that the service's
     * replies come back to the callbacks below.
     */
    @Inject
    public OrderToDeliverEditor(IConfiguration configuration, User currentUser) {
        this.configuration = configuration;
        this.sellerId = currentUser.getSellerId();
        this.sellerName = currentUser.getSellerName();

        this.shopId = configuration.getShop().shopId;
        this.posId = configuration.getPos().posId;

        this.service = new OrdersToDeliverService(configuration.getLocalConfiguration());
        this.service.setOnOrdersToDeliverServiceListener(this);
    }

    public void setOnDeliverOrderEditorListener(OnDeliverOrderEditorListener listener) {
        this.listener = listener;
    }

    /**
     * A null GUID is reported to the listener as an exception without calling the service.
     * Otherwise the order does not come back as a return value; it arrives later through
     * onOrderToDeliverLoaded.
     */
    public void loadOrderToDeliver(UUID orderToDeliverGuid) {
        if (orderToDeliverGuid == null) {
            sendException(new Exception(MsgCloud.getMessage("InvalidIdentifier")));
            return;
        }

        service.loadOrderToDeliver(orderToDeliverGuid.toString());
    }

    public OrderToDeliver getCurrentOrderToDeliver() {
        synchronized (this) {
            return currentOrderToDeliver;
        }
    }

    public void clearCurrentOrderToDeliver() {
        synchronized (this) {
            currentOrderToDeliver = null;
        }
    }

    /**
     * Top-level lines and modifiers nested in a menu take different paths. A top-level menu is
     * filled to its full units, truncated to int, and units is ignored; so is each modifier not
     * yet fully delivered. A plain line gets the absolute value of units, so -2 and 2 both deliver
     * two.
     */
    public void markLineUnitsAsDelivered(double units, OrderToDeliverLine orderToDeliverLine) {
        synchronized (this) {
            if (currentOrderToDeliver == null || orderToDeliverLine == null) {
                return;
            }

            double unitsToDeliver = Math.abs(units);
            double lineUnits;
            List<OrderToDeliverLine> modifiers;

            if (currentOrderToDeliver.getLines().contains(orderToDeliverLine)) {
                if (orderToDeliverLine.isMenu()) {
                    lineUnits = orderToDeliverLine.getLineUnits();
                    deliverLineUnits((int)lineUnits, orderToDeliverLine);

                    modifiers = orderToDeliverLine.getModifiers();
                    for (OrderToDeliverLine modifier : modifiers) {
                        if (modifier.getDeliveredUnits() < modifier.getLineUnits()) {
                            deliverLineUnits((int)modifier.getLineUnits(), modifier);
                        }
                    }
                } else {
                    deliverLineUnits(unitsToDeliver, orderToDeliverLine);
                }

                currentOrderToDeliver.setModified(true);
                orderToDeliverLine.setModified(true);
            } else {
                // The line is not top-level, so the menus are scanned for the one that holds it as
                // a modifier.
                for (OrderToDeliverLine line : currentOrderToDeliver.getLines()) {
                    if (line.isMenu() && line.getModifiers().contains(orderToDeliverLine)) {

                        deliverLineUnits(unitsToDeliver, orderToDeliverLine);

                        currentOrderToDeliver.setModified(true);
                        orderToDeliverLine.setModified(true);

                        // Once the menu reports all its lines delivered, the menu line itself is
                        // filled up too.
                        if (line.areAllMenuOrderLinesDelivered()) {
                            lineUnits = line.getLineUnits();
                            deliverLineUnits((int)lineUnits, line);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stamps shop, POS id, POS number as the POS name, seller and the current time on the line
     * before changing its delivered count.
     */
    private void deliverLineUnits(double units, OrderToDeliverLine line) {
        double lineUnits = line.getLineUnits();
        double deliveredUnits = line.getDeliveredUnits();
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());

        line.setShopId(shopId);
        line.setPosId(posId);
        line.setPosName(Integer.toString(configuration.getPos().posNumber));
        line.setSellerId(sellerId);
        line.setSellerName(sellerName);

        // Delivered units never pass the line's units: with 3 ordered and 2 delivered, adding 5
        // gives min(3, 7) = 3.
        line.setDeliveredUnits(Math.min(lineUnits, deliveredUnits + units));
        line.setDeliverDate(timestamp);
        line.setModified(true);
    }

    /**
     * Mirrors markLineUnitsAsDelivered. A top-level menu drops all its delivered units, then each
     * modifier that still has delivered units is unmarked through a recursive call, which takes
     * the modifier branch below. The recursion re-enters the monitor this thread already holds,
     * which Java's reentrant intrinsic locks allow.
     */
    public void unmarkLineUnitsAsDelivered(double units, OrderToDeliverLine orderToDeliverLine) {
        synchronized (this) {
            double unitsToUnDeliver = Math.abs(units);
            double lineUnits;
            List<OrderToDeliverLine> modifiers;

            if (currentOrderToDeliver != null && orderToDeliverLine != null) {
                if (currentOrderToDeliver.getLines().contains(orderToDeliverLine)) {
                    if (orderToDeliverLine.isMenu()) {
                        lineUnits = orderToDeliverLine.getDeliveredUnits();
                        undeliverLineUnits((int)lineUnits, orderToDeliverLine);

                        modifiers = orderToDeliverLine.getModifiers();
                        for (OrderToDeliverLine modifier : modifiers) {
                            if (modifier.getDeliveredUnits() > 0) {
                                unmarkLineUnitsAsDelivered((int)modifier.getDeliveredUnits(), modifier);
                            }
                        }
                    } else {
                        undeliverLineUnits(unitsToUnDeliver, orderToDeliverLine);
                    }

                    currentOrderToDeliver.setModified(true);
                    orderToDeliverLine.setModified(true);
                } else {
                    for (OrderToDeliverLine line : currentOrderToDeliver.getLines()) {
                        if (line.isMenu() && line.getModifiers().contains(orderToDeliverLine)) {
                            undeliverLineUnits(unitsToUnDeliver, orderToDeliverLine);

                            currentOrderToDeliver.setModified(true);
                            orderToDeliverLine.setModified(true);

                            // When the menu reports all its lines are to be delivered again, the
                            // whole menu line is unmarked as well.
                            if (line.areAllMenuOrderLinesToDeliver()) {
                                lineUnits = line.getLineUnits();
                                unmarkLineUnitsAsDelivered((int)lineUnits, line);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Delivered units never go below zero: 2 delivered minus 5 gives max(0, -3) = 0. Unlike
     * delivering, this leaves the deliver date and POS name as they were.
     */
    private void undeliverLineUnits(double units, OrderToDeliverLine line) {
        double deliveredUnits = line.getDeliveredUnits();

        line.setShopId(shopId);
        line.setPosId(posId);
        line.setSellerId(sellerId);
        line.setSellerName(sellerName);

        line.setDeliveredUnits(Math.max(0, deliveredUnits - units));
    }

    /**
     * Returns true as soon as a menu is not treated as delivered, or any line has fewer delivered
     * than ordered units.
     */
    public synchronized boolean existsLinesToDeliver() {
        if (currentOrderToDeliver == null) {
            return false;
        }

        for (OrderToDeliverLine line : currentOrderToDeliver.getLines()) {
            if (line.isMenu() && !isMenuDelivered(line, currentOrderToDeliver.getLines())) {
                return true;
            }

            if (line.getLineUnits() > line.getDeliveredUnits()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Menus whose first modifier already shows delivery are skipped. Every other line short of its
     * units goes through markLineUnitsAsDelivered with its full units, so menus there also fill
     * their modifiers.
     */
    public void markAllOrderLinesAsDelivered() {
        synchronized (this) {
            if (currentOrderToDeliver == null) {
                return;
            }

            for (OrderToDeliverLine line : currentOrderToDeliver.getLines()) {
                if (isMenuDelivered(line, currentOrderToDeliver.getLines())) {
                    continue;
                }

                if (line.getLineUnits() > line.getDeliveredUnits()) {
                    markLineUnitsAsDelivered(line.getLineUnits(), line);
                }
            }

            currentOrderToDeliver.setModified(true);
        }
    }

    /**
     * A menu counts as delivered when the top-level line sharing its first modifier's sale line
     * GUID has delivered or confirmed units. A non-menu line, a menu without modifiers, or no
     * matching line gives false, and only the first match is examined.
     */
    private boolean isMenuDelivered(OrderToDeliverLine menu, List<OrderToDeliverLine> lines) {
        boolean delivered = false;

        if (!menu.isMenu()) {
            return false;
        }

        if (menu.getModifiers().size() > 0) {
            OrderToDeliverLine firstModifier = menu.getModifiers().get(0);
            for (OrderToDeliverLine menuModifier : lines) {
                if (firstModifier.getSaleLineGuid().equals(menuModifier.getSaleLineGuid())) {

                    //Consider the items of the menu delivered if the first modifier of the Menu has been delivered
                    if (menuModifier.getDeliveredUnits() > 0 || menuModifier.getConfirmedDeliveredUnits() > 0) {
                        delivered = true;
                    }
                    break;
                }
            }
        }

        return delivered;
    }

    /**
     * Stamps the order with the current time before sending it; success comes back through
     * onOrderDelivered.
     */
    public void confirmOrderDelivering() {
        synchronized (this) {
            if (currentOrderToDeliver != null) {
                currentOrderToDeliver.setDate(new Timestamp(System.currentTimeMillis()));
                service.deliverOrder(currentOrderToDeliver);
            }
        }
    }

    /**
     * Replaces any previous current order and hands the same object to the listener, so edits made
     * here are seen by both.
     */
    @Override
    public void onOrderToDeliverLoaded(OrderToDeliver order) {
        synchronized (this) {
            currentOrderToDeliver = order;

            if (listener != null) {
                listener.onOrderToDeliverLoaded(currentOrderToDeliver);
            }
        }
    }

    @Override
    public void onOrderDelivered() {
        synchronized (this) {
            if (listener != null) {
                listener.onOrderDelivered();
            }
        }
    }

    /**
     * Only message is kept; the error type and stack elements are not passed on.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackElement, ServiceErrorType serviceErrorType, String errorMessage) {
        sendException(new Exception(message));
    }

    /**
     * Without a listener, the exception is discarded.
     */
    private void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }

    /**
     * The vehicle and handing callbacks of the service listener have no role in this editor and
     * are left empty.
     */
    @Override
    public void onModifiedDriverToOrderToDeliver() {

    }

    @Override
    public void onOrderHanded() {

    }

    @Override
    public void onVehicleSellerLoaded(VehicleSeller vehicleSeller) {

    }

    @Override
    public void onVehicleSellerCreated() {

    }

    @Override
    public void onVehicleSellerFinished() {

    }

    @Override
    public void onVehicleSellerCoordsRegistered() {

    }

    @Override
    public void onVehicleSellerHistoricalRegistered() {

    }

    @Override
    public void onVehicleSellerCoordsFailedToRegister() {

    }

    @Override
    public void onVehicleSellerVehicleChanged() {

    }
}
