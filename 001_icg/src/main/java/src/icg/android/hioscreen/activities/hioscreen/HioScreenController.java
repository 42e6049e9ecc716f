/*
 * Coordinates a kitchen order screen. It takes live events from the shared repository (new orders,
 * table changes, sent orders, line state changes), applies them to the order list controller,
 * builds notifications and reports each result to a UI listener. The constructor registers this
 * object with the repository, configure supplies the context-bound notification controller and the
 * listener, and start loads per-order-number settings and then the orders on a background thread.
 * Local line state changes are recorded as undo actions (newest first, at most ten, dropped after
 * three minutes) and forwarded to the next client. Product and order selections and a description
 * filter are also held here.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.hioScreen.HioScreenProtocol;
import icg.android.hioScreen.classes.HioScreenAction;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.hioscreen.OrderNotificationType;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import src.icg.android.hioscreen.components.initialization_dialog.HioScreenConnectionIndicator;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;
import src.icg.android.hioscreen.connection.sockets.OnHioScreenLiveRepoListener;
import src.icg.android.hioscreen.controllers.HioScreenNotificationController;
import src.icg.android.hioscreen.controllers.Hsc__OrderListController;
import src.icg.android.hioscreen.database.DaoScreenOrderConfiguration;
import src.icg.android.hioscreen.entities.ScreenOrderConfiguration;

/**
 * Acts as the repository's event listener and the UI's single entry point for orders, selection,
 * undo and filtering.
 */
public class HioScreenController  implements OnHioScreenLiveRepoListener {

    // region definitions
    private static final int MAX_ACTIONS = 10;
    /**
     * Keyed by order number and guarded by synchronizing on the map itself, because the start
     * thread fills it while getOrderName may read it from another thread.
     */
    private final HashMap<Integer, ScreenOrderConfiguration> ordersConfiguration = new HashMap<>();
    /**
     * Live selection state that callers change directly or through the toggle and set methods
     * below.
     */
    private final Set<Integer> selectedProductIds;
    private final Set<String> selectedOrderGuids;
    /**
     * Undo history with the newest action at index 0; changeLineState trims it to MAX_ACTIONS and
     * verifyActions drops entries older than three minutes.
     */
    private final List<HioScreenAction> actions;
    /**
     * Stays null until configure runs; every handler that builds notifications goes through it.
     */
    private HioScreenNotificationController notificationController;
    /**
     * Never null: it starts as a no-op and configure replaces a null argument with another no-op.
     */
    private OnHioScreenControllerListener listener;
    private IConfiguration configuration;
    private final HioScreenService hioscreenService;
    private final DaoScreenOrderConfiguration daoScreenOrderConfiguration;
    private final Hsc__OrderListController hscOrderListController;
    private final HioScreenLiveRepository liveRepo;
    /**
     * An empty string means no filter, so loadFilteredOrders returns the full list.
     */
    private String descriptionFilter = "";
    /**
     * True while a delayed verifyActions call is pending, so only one re-check is queued at a
     * time.
     */
    private boolean verifyActionsScheduled = false;
    // endregion

    // region initialization
    @Inject
    public HioScreenController(IConfiguration configuration, DaoScreenOrderConfiguration daoScreenOrderConfiguration, Hsc__OrderListController hscOrderListController) {
        // An anonymous class with no overrides compiles only if every callback has a default body,
        // so events that arrive before configure reach a listener that does nothing.
        listener = new OnHioScreenControllerListener() {
        };
        actions = new ArrayList<>();
        selectedProductIds = new HashSet<>();
        selectedOrderGuids = new HashSet<>();

        this.configuration = configuration;
        this.daoScreenOrderConfiguration = daoScreenOrderConfiguration;
        this.hscOrderListController = hscOrderListController;
        // The service is built from the local configuration and is used only by start to fetch
        // orders.
        this.hioscreenService = new HioScreenService(configuration.getLocalConfiguration());
        this.liveRepo = HioScreenLiveRepository.getInstance();

        // From here on the repository can call back into this object; the handlers that notify
        // rely on configure having set notificationController.
        liveRepo.initialize(configuration, this);
        liveRepo.setIsSynchronized(true);
    }

    /**
     * Must run before live events that create notifications; the context is needed only by the
     * notification controller.
     */
    public void configure(Context context, OnHioScreenControllerListener listener) {
        notificationController = new HioScreenNotificationController(context, configuration);
        this.listener = Objects.requireNonNullElse(listener, new OnHioScreenControllerListener() {
        });
    }
    // endregion

    // region Live Repository event handlers
    public void calculateOrderLineHeaders(Hsc__ScreenOrderHeader order) {
    }

    /**
     * Orders that are null or have no lines are ignored; otherwise the order is upserted and its
     * line headers are recalculated even when nothing changed.
     */
    @Override
    public void onNewOrder(Hsc__ScreenOrderHeader order) {
        if (order == null || order.getLines().isEmpty()) {
            return;
        }
        OrderEditionResult result = hscOrderListController.upsertOrder(order);
        hscOrderListController.calculateOrderLineHeaders(order);

        // Notifications are built and the listener is called only when the upsert reports changes.
        if (result.hasChanges()) {
            List<OrderNotification> notifications = notificationController.handleOrderReceived(order, result);

            // add to order list
            for (OrderNotification notification : notifications) {
                // Notifications without a type, and the ORDER_RECEIVED one, are not stored on the
                // order; the others are attached under its sale id.
                if (notification.getType() != null && notification.getType() != OrderNotificationType.ORDER_RECEIVED) {
                    hscOrderListController.addNotification(order.getSaleId(), notification);
                }
            }

            listener.onOrderChanged(order, result);
        }
    }

    // add found line to existing order
    public void onNewOrderLine(Hsc__ScreenOrderLine line, OrderEditionResult result) {
        // Adds a line to an order that is already loaded and collects the change into the caller's
        // shared result; a line whose order is unknown is logged and skipped.
        Hsc__ScreenOrderHeader order = hscOrderListController.getOrder(line.getOrderId());
        if (order == null) {
            Log.e("HioScreenController", "onNewOrderLine: orden no encontrado " + line.getOrderId());
            return;
        }
        // The order is set as the result's modified order before the line is upserted into it.
        result.setModifiedOrder(order);
        hscOrderListController.upsertOrderLine(result, line.getOrderId(), line);
    }

    /**
     * changeTable returns one combined result, which is split below into an origin view (removed
     * lines, whether the order disappeared) and a target view (new order, added lines).
     */
    @Override
    public void onOrderChangeTable(String orderId, String targetOrderId, String originTableName, String targetTableName, List<KitchenScreenChangeTableLine> lines) {
        // merge order
        OrderEditionResult result = hscOrderListController.changeTable(orderId, targetOrderId, targetTableName, lines);

        // lines removed from origin order
        OrderEditionResult originResult = new OrderEditionResult();
        originResult.setModifiedOrder(result.getModifiedOrder());
        originResult.setOrderRemoved(result.isOrderRemoved());
        originResult.addDeletedOrderLines(result.getDeletedOrderLines());

        // lines added to target order
        OrderEditionResult targetResult = new OrderEditionResult();
        targetResult.setModifiedOrder(result.getModifiedOrder());
        targetResult.setNewOrder(result.getNewOrder());
        targetResult.addModifiedOrderLines(result.getModifiedOrderLines());

        // Table numbers come from getTableNumber, so a name like "T-12" gives 12 and an unparsable
        // name gives 0.
        OrderNotification tableChangeNotification = new OrderNotification(OrderNotificationType.TABLE_CHANGED, getTableNumber(originTableName), getTableNumber(targetTableName));

        // The same table-change notification is stored on both the origin and the target order.
        hscOrderListController.addNotification(orderId, tableChangeNotification);
        hscOrderListController.addNotification(targetOrderId, tableChangeNotification);

        OrderNotification targetNotification = new OrderNotification();

        // ITEM_ADDED is stored only when lines arrived at the target; its text comes from the
        // combined result's modified lines.
        if (!targetResult.getModifiedOrderLines().isEmpty()) {
            targetNotification.setType(OrderNotificationType.ITEM_ADDED);
            targetNotification.setDescription(notificationController.getNotificationText(result.getModifiedOrderLines(), targetNotification.getType()));
            hscOrderListController.addNotification(targetOrderId, targetNotification);
        }

        OrderNotification originNotification = new OrderNotification();

        // ITEM_REMOVED is stored only when the origin lost lines but still exists, so an order
        // that was fully moved gets no removal notice.
        if (!originResult.getDeletedOrderLines().isEmpty() && !originResult.isOrderRemoved()) {
            originNotification.setType(OrderNotificationType.ITEM_REMOVED);
            originNotification.setDescription(notificationController.getNotificationText(result.getDeletedOrderLines(), originNotification.getType()));
            hscOrderListController.addNotification(orderId, originNotification);
        }

        // send notification
        notificationController.handleNotificationReceived(tableChangeNotification, targetNotification, originNotification);

        // The listener receives the two split results, not the combined one.
        listener.onOrderChangeTable(orderId, targetOrderId, originResult, targetResult);
    }

    /**
     * Marks an order as sent under the given order number; on change it stores and raises an
     * ORDER_CHANGED notification and reports the result as a line state change.
     */
    @Override
    public void onSendOrder(String orderId, int orderNumber) {
        OrderEditionResult result = hscOrderListController.sendOrder(orderId, orderNumber);

        if (result.hasChanges()) {
            // The localized message is filled with getOrderName, so order 2 with no configured
            // name gives "Orden 2".
            OrderNotification notification = new OrderNotification(OrderNotificationType.ORDER_CHANGED,
                    String.format(MsgCloud.getMessage("SendOrderMessage"), getOrderName(orderNumber)));
            notification.setOrderDescription(result.getModifiedOrder().getDescription());

            hscOrderListController.addNotification(orderId, notification);

            notificationController.handleNotificationReceived(notification);

            listener.onOrderLineStateChanged(orderId, result);
        }
    }

    /**
     * Applies a state change that came from another screen; unlike changeLineState it neither
     * records an undo action nor forwards a message.
     */
    @Override
    public void onOrderLineStateChanged(String orderId, String lineId, int state, int orderNumber, boolean isUndo) {
        OrderEditionResult result = hscOrderListController.modifyOrderLineState(orderId, lineId, state, orderNumber, isUndo);

        if (result.hasChanges()) {
            listener.onOrderLineStateChanged(orderId, result);
        }
    }

    /**
     * Applies a batch of lines: new lines collect into one shared result, while existing lines go
     * through onOrderLineStateChanged, which notifies the listener separately for each.
     */
    @Override
    public void onUpdateModifiedLines(List<Hsc__ScreenOrderLine> lines) {
        OrderEditionResult result = new OrderEditionResult();

        for (Hsc__ScreenOrderLine line : lines) {
            if (line.isNew()) {
                onNewOrderLine(line, result);
            } else {
                onOrderLineStateChanged(line.getOrderId(), line.getSaleLineId(), line.getState(), line.getOrder(), false);
            }
        }

        if (result.hasChanges()) {
            // Set.add returns false for an order id already seen, so each order is notified once
            // even when several of its lines changed.
            HashSet<String> orderIds = new HashSet<>();

            result.getModifiedOrderLines().stream()
                    .filter(l -> orderIds.add(l.getOrderId()))  // filter duplicates
                    .forEach(l -> {
                        Hsc__ScreenOrderHeader order = hscOrderListController.getOrder(l.getOrderId());
                        // Every affected order is passed the same combined result, which covers
                        // the lines of all orders in the batch.
                        List<OrderNotification> notifications = notificationController.handleOrderReceived(order, result);

                        // add to order list
                        for (OrderNotification notification : notifications) {
                            // Here ORDER_CHANGED is the type left out, whereas onNewOrder leaves
                            // out ORDER_RECEIVED.
                            if (notification.getType() != null && notification.getType() != OrderNotificationType.ORDER_CHANGED) {
                                hscOrderListController.addNotification(order.getSaleId(), notification);
                            }
                        }

                        listener.onOrderChanged(order, result);
                    });
        }
    }

    @Override
    public List<Hsc__ScreenOrderHeader> getAllOrders() {
        // Answers the repository with orders as returned by getOrdersWithoutHeaders.
        return hscOrderListController.getOrdersWithoutHeaders();
    }

    @Override
    public void changeCurrentHioscreenStatus(HioScreenConnectionIndicator.HioScreenStatus newStatus) {
        // Connection status changes are passed straight to the listener.
        listener.onChangeCurrentHioscreenStatus(newStatus);
    }

    @Override
    public void onUndoAction(HioScreenAction action) {
        // A remote undo is treated as external, so local history is untouched and the action is
        // not sent on again.
        undoAction(action, true);
    }
    // endregion

    // region Order list management
    public List<Hsc__ScreenOrderHeader> getOrderList() {
        // Unlike getAllOrders, this uses getOrders.
        return hscOrderListController.getOrders();
    }

    /**
     * Returns the field itself, so changes made by callers change the selection.
     */
    public Set<Integer> getSelectedProducts() { return selectedProductIds; }

    public Set<String> getSelectedOrdersGuids() { return selectedOrderGuids; }

    public void setProductSelected(int productId, boolean isSelected) {
        if (isSelected) {
            selectedProductIds.add(productId);
        } else {
            selectedProductIds.remove(productId);
        }
    }

    public void setOrderSelected(String orderGuid, boolean isSelected) {
        if (isSelected) {
            selectedOrderGuids.add(orderGuid);
        } else {
            selectedOrderGuids.remove(orderGuid);
        }
    }

    public void unselectAllOrders() {
        selectedOrderGuids.clear();
    }

    /**
     * The set is a HashSet, so when several orders are selected, which one comes first is not
     * specified.
     */
    public Hsc__ScreenOrderHeader getFirstOrderSelected() {
        if (getSelectedOrdersGuids().isEmpty()) {
            return null;
        }

        String selectedOrderId = getSelectedOrdersGuids().iterator().next();
        return hscOrderListController.getOrder(selectedOrderId);
    }

    /**
     * Toggles selection: remove returns false when the id was absent, and then it is added.
     */
    public void alterProductSelection(int productId) {
        if (!getSelectedProducts().remove(productId)) {
            getSelectedProducts().add(productId);
        }
    }

    public void alterOrderSelection(String orderGuid) {
        if (!getSelectedOrdersGuids().remove(orderGuid)) {
            getSelectedOrdersGuids().add(orderGuid);
        }
    }

    public boolean isOrderSelected(String guid) {
        return getSelectedOrdersGuids().contains(guid);
    }

    public List<Hsc__ScreenOrderHeader> getSelectedOrders() {
        return hscOrderListController.getSelectedOrders();
    }
    // endregion

    // region order names & numbers
    private String getOrderName(int orderNumber) {
        // Fallback used when the order number has no configuration or its name is blank.
        String defaultName = String.format("Orden %s", orderNumber);

        // Shares the lock with the start thread, so a reload in progress cannot be read halfway.
        synchronized (ordersConfiguration) {
            if(ordersConfiguration.containsKey(orderNumber)){
                ScreenOrderConfiguration config = ordersConfiguration.get(orderNumber);

                // A name that is only whitespace counts as missing.
                if(config != null && !config.getName().trim().isEmpty()){
                    return config.getName();
                }
            }
        }

        return defaultName;
    }

    /**
     * Spaces are removed and the text after the first '-' is parsed: "A - 7" becomes "A-7" and
     * gives 7, and "12" gives 12. Null, blank or non-numeric names give 0, and so does "B-1-2",
     * because "1-2" fails to parse.
     */
    private int getTableNumber(String tableName) {
        if (tableName == null || tableName.isBlank()) {
            return 0;
        }

        String name = tableName.replace(" ", "");

        try {
            if (name.contains("-")) {
                int separatorIndex = name.indexOf('-');
                return Integer.parseInt(name.substring(separatorIndex + 1));
            } else {
                return Integer.parseInt(name);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    // endregion

    // region loading
    public void start() {
        // load screen configurations
        new Thread(() -> {
            // The configuration reload runs under the map's lock; the finally block means orders
            // are fetched even when loading the configurations throws.
            try {
                synchronized (ordersConfiguration) {
                    ordersConfiguration.clear();

                    List<ScreenOrderConfiguration> configurations = daoScreenOrderConfiguration.loadScreenOrderConfigurations(12);

                    if (configurations != null) { // map according to order number
                        for(ScreenOrderConfiguration orderConfiguration: configurations){
                            // If several configurations share an order number, the first one
                            // loaded is kept and the rest are ignored.
                            if(!ordersConfiguration.containsKey(orderConfiguration.getOrderNumber())){
                                ordersConfiguration.put(orderConfiguration.getOrderNumber(), orderConfiguration);
                            }
                        }
                    }
                }
            } catch (ConnectionException exception) {
                Log.e("HioScreenActivity", "Loading screens configuration exception: ", exception);
            } finally {
                // The fetch gets GET_ORDERS_RETRIES attempts; a failure is logged and treated as
                // an empty list, so onOrdersLoaded and the listener still run.
                hioscreenService.getOrders(
                        this::onOrdersLoaded,
                        (e) -> {
                            Log.e("ERROR", "Failed to get orders", e);
                            onOrdersLoaded(Collections.emptyList());
                        }, GET_ORDERS_RETRIES);
            }
        }).start();
    }

    private static final int GET_ORDERS_RETRIES = 3;

    /**
     * Orders stored in the database are loaded first and the fetched orders are upserted on top of
     * them, with headers recalculated; a database ConnectionException is ignored so the fetched
     * orders are still applied.
     */
    private void onOrdersLoaded(List<Hsc__ScreenOrderHeader> orders) {
        try {
            hscOrderListController.loadOrdersFromDatabase();
        } catch (ConnectionException ignored) {

        }

        if (orders != null) {
            for (Hsc__ScreenOrderHeader order : orders) {
                hscOrderListController.upsertOrder(order);
                hscOrderListController.calculateOrderLineHeaders(order);
            }
        }

        // The listener always gets the full merged list, even when both sources gave nothing.
        listener.onOrdersLoaded(hscOrderListController.getOrders());
    }
    // endregion

    // region line state
    public OrderEditionResult changeLineState(String orderId, Hsc__ScreenOrderLine line) {
        // The next state depends on the current state and on a flag that is true when the line's
        // units are negative.
        return changeLineState(orderId, line, HioScreenOrderLineState.nextState(line.getState(), line.getUnits() < 0), false);
    }

    public OrderEditionResult changeLineState(String orderId, Hsc__ScreenOrderLine line, int newState, boolean isUndoAction) {
        Hsc__ScreenOrderHeader order = hscOrderListController.getOrder(orderId);
        // Built before the change is applied, so the undo action receives the order as it stood at
        // this point.
        Hsc__ScreenOrderHeader orderBefore = order != null ? new Hsc__ScreenOrderHeader(order) : null;
        // Read before modifyOrderLineState, because the later getState call reads the line after
        // the change.
        int prevState = line.getState();

        OrderEditionResult result = hscOrderListController.modifyOrderLineState(orderId, line, newState, isUndoAction);

        if (result.hasChanges()) {
            // Undo replays do not record a new action, otherwise undoing would refill the history.
            if (!isUndoAction) {
                // With ten actions stored, the oldest, at the last index, is dropped before the
                // new one goes in at index 0, so the list never grows past MAX_ACTIONS.
                if (this.actions.size() >= MAX_ACTIONS) {
                    this.actions.remove(actions.size() - 1);
                }

                HioScreenAction action = new HioScreenAction();
                if(orderBefore != null){
                    action.setOrder(orderBefore);
                    action.setOrderDescription(orderBefore.getDescription());
                }
                action.setOrderLines(new HashSet<>(result.getModifiedOrderLines()));
                action.setPreviousState(prevState);
                action.setNewState(line.getState());
                action.setTimestamp(System.currentTimeMillis());
                this.actions.add(0, action);

                // Prunes expired actions and, while any remain, schedules a re-check through a
                // Handler, which needs a Looper on the calling thread.
                verifyActions();
            }

            // send changes to other layout screens
            new Thread(() -> {
                String lineId = line.getSaleLineId();

                // For the order's header line a null line id is sent instead of its sale line id.
                if (line.getProductId() == Hsc__ScreenOrderHeader.HEADER_LINE_ID) {
                    lineId = null;
                }

                // Receivers apply this through onOrderLineStateChanged with the same state, order
                // number and undo flag.
                liveRepo.sendToNextClient(new HioScreenProtocol.LineStateMessage(orderId, lineId, newState, line.getOrder(), isUndoAction));
            }).start();
        }

        return result;
    }

    /**
     * Returns the live history list, not a copy.
     */
    public List<HioScreenAction> getActions() {
        return actions;
    }

    public HioScreenAction getLastAction() {
        return actions.isEmpty() ? null : actions.get(0);
    }

    /**
     * A null action is ignored; a local undo removes the newest entry, while an external one
     * leaves the history unchanged.
     */
    public void undoAction(HioScreenAction action, boolean isExternal) {
        if (action == null) {
            return;
        }

        if (!isExternal && !actions.isEmpty()) {
            actions.remove(0);
        }

        OrderEditionResult result = hscOrderListController.undoAction(action);

        // The listener is told only when the undo changed something, and only local undos are sent
        // to other screens, so a received undo is not echoed back.
        if (result.hasChanges()) {
            listener.onActionUndo(result, isExternal);

            // send action to other screens
            if (!isExternal) {
                new Thread(() -> liveRepo.sendToNextClient(new HioScreenProtocol.UndoActionMessage(action))).start();
            }
        }
    }

    public Hsc__ScreenOrderHeader getOrder(String orderId) {
        return hscOrderListController.getOrder(orderId);
    }

    // clear actions older than 3 mins
    private void verifyActions() {
        // Removes actions older than three minutes; for example, one stamped 180,001 ms ago is
        // removed and one stamped 180,000 ms ago stays.
        if (!actions.isEmpty()) {
            long now = System.currentTimeMillis();

            boolean clear = actions.removeIf(a -> (now - a.getTimestamp()) > TimeUnit.MINUTES.toMillis(3));

            // The listener hears about it only when something was actually removed.
            if (clear) {
                listener.onActionsChanged();
            }
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread.
        // A single re-check is kept pending every 31 s while actions remain.
        if (!actions.isEmpty() && !verifyActionsScheduled) {
            // The flag is set before posting, so adding several actions in a row still leaves a
            // single pending check every 31 seconds.
            verifyActionsScheduled = true;
            new Handler().postDelayed(() -> {
                verifyActionsScheduled = false;
                verifyActions();
            }, TimeUnit.SECONDS.toMillis(31));
        }
    }
    // endregion

    // region filters
    public void loadFilteredOrders(boolean reportEmpty) {
        // Runs on a new thread, so listener callbacks from here arrive off the calling thread.
        new Thread(() -> {
            // With no filter the full list is returned and an empty result is never reported.
            if(descriptionFilter.isEmpty()) {
                listener.onOrdersFiltered(hscOrderListController.getOrders());
                return;
            }

            List<Hsc__ScreenOrderHeader> filteredOrders = hscOrderListController.getFilteredOrders(descriptionFilter);

            // When the filter matches nothing, an error is reported only if reportEmpty is set;
            // otherwise the listener receives the empty list.
            if (filteredOrders.isEmpty() && (reportEmpty || descriptionFilter.isEmpty())) {
                listener.onError(MsgCloud.getMessage("NoResultsFound"));
            } else {
                listener.onOrdersFiltered(filteredOrders);
            }
        }).start();
    }

    /**
     * Only stores the text; the list changes when loadFilteredOrders is called next.
     */
    public void setDescriptionFilter(String description) {
        this.descriptionFilter = description;
    }

    /**
     * True for any non-empty filter, including one made only of spaces.
     */
    public boolean hasFilter() {
        return !this.descriptionFilter.isEmpty();
    }
    // endregion
}
