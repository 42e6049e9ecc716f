/*
 * Shows screen orders either as a paged grid or as a stack of rows, and connects them to the
 * injected controller that loads and edits those orders. The grid or rows mode is read once from
 * the POS configuration in onCreate, and every later branch depends on it. Controller callbacks
 * such as onOrdersLoaded, onNewOrder and onOrderChanged wrap their view work in runOnUiThread
 * before updating the grid, rows, product summary and side menu. Touches on rows, grid cells,
 * summary lines, menu buttons and the undo snackbar go back into the controller. The controller
 * owns the order and product selection, and this activity copies it onto the views and onto which
 * menu buttons are visible. Startup runs in a fixed order: build the layout, create rows once the
 * container is measured, then call initialize, which starts the controller behind the
 * initialization dialog.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import icg.guice.GuiceActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.messageDialog.MessageDialog;
import icg.android.controls.messageDialog.MessageDialogButton;
import icg.android.controls.textInputDialog.TextInputDialogActivity;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.android.erp.dashboards.Dashboards;
import icg.android.fonts.CustomTypeFace;
import icg.android.hioScreen.classes.HioScreenAction;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.databinding.HioscreenActivityBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.HioScreenDevice;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import src.icg.android.hioscreen.activities.configuration.HioScreenConfigurationActivity;
import src.icg.android.hioscreen.components.actionList.HioScreenActionListDialog;
import src.icg.android.hioscreen.components.initialization_dialog.HioScreenConnectionIndicator;
import src.icg.android.hioscreen.components.initialization_dialog.HioScreenInitializationDialog;
import src.icg.android.hioscreen.components.menu.HioScreenMenu;
import src.icg.android.hioscreen.components.menu.HioscreenMenuListener;
import src.icg.android.hioscreen.components.orderGrid.HioScreenOrderGrid;
import src.icg.android.hioscreen.components.orderGrid.HioScreenRowView;
import src.icg.android.hioscreen.components.orderGrid.OrderItemView;
import src.icg.android.hioscreen.components.orderSummary.OnHioScreenOrderSummaryListener;
import src.icg.android.hioscreen.components.orderZoom.OrderZoomDialogFragment;
import src.icg.android.hioscreen.components.snackbar.OnHioScreenActionListener;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;
import src.icg.android.hioscreen.entities.HioScreenOrdersMode;
import src.icg.android.hioscreen.entities.HioScreenOrdersMovement;

/**
 * The activity listens to the summary, rows, grid, connection status, side menu, controller,
 * snackbar, zoom dialog and order item views. Each of those components calls back into the
 * overrides below, so the activity is the one place where their state is kept in step.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class HioScreenActivity extends Hilt_HioScreenActivity implements OnHioScreenOrderSummaryListener,
        HioScreenRowView.HioScreenRowListener, HioScreenOrderGrid.OnHioScreenOrderGridListener,
        ConnectionStatusListener, HioscreenMenuListener, OnHioScreenControllerListener, OnHioScreenActionListener,
        OrderZoomDialogFragment.Listener, OrderItemView.OnOrderItemViewListener {

    /**
     * This is injected before onCreate runs. It is configured with this activity before the UI is
     * built, because initializeUI already reads its selected products and selected order guids.
     */
    @Inject
    HioScreenController controller;

    /**
     * This is null until initializeUI inflates it. Every later view access goes through this
     * binding.
     */
    private HioscreenActivityBinding layout;
    /**
     * In rows mode, this is the row that holds the current selection and the source row for moves.
     * It is null when nothing is selected, and unselectAllOrders resets it.
     */
    private HioScreenRowView senderRow;
    /**
     * This is created in initializeUI. It shows the getting-orders and connecting-screens steps
     * and is hidden once startup finishes.
     */
    private HioScreenInitializationDialog initDialog;
    private HioScreenActionListDialog actionsDialog;
    private OrderZoomDialogFragment orderZoomDialog;

    /**
     * This is overwritten in onCreate from the configuration before any view is built. It defaults
     * to rows.
     */
    private HioScreenOrdersMode viewMode = HioScreenOrdersMode.ROWS;
    /**
     * This list is filled by the task posted in initializeUI, so it stays empty in grid mode and
     * until the container has been measured. Index 0 is the top row, the only one that receives
     * new orders.
     */
    private final List<HioScreenRowView> rows = new ArrayList<>();

    private boolean showingOrder = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mode must be known before initializeUI, because it decides whether the grid or the
        // rows container is set up.
        this.viewMode = HioScreenOrdersMode.byValue(this.configuration.getPosConfiguration().hioScreenWorkMode);
        setNewFullScreen();

        // Registered here and removed in onDestroy, so connection changes reach
        // onConnectionStatusChanged only while this screen exists.
        ConnectionStatus.INSTANCE.addStaticListener(this);
        // MessageDialog is set up with this activity's fragment manager so that the later show
        // calls in onError, showCloseDialog and the settings result have a place to appear.
        MessageDialog.initialize(null, getSupportFragmentManager(), this.globalAuditManager);

        // This must run before initializeUI, which asks the controller for its current selections.
        this.controller.configure(this, this);

        initializeUI();

        // The live repository reports discovered screen nodes and a readiness flag. Both are
        // observed with this activity as lifecycle owner, so updates stop when the activity is
        // destroyed.
        HioScreenLiveRepository liveRepository = HioScreenLiveRepository.getInstance();

        liveRepository.getNodesLiveData().observe(this, nodeMap -> {
            // Each update of the node map becomes an unmodifiable list of its values. That list is
            // pushed to both the side menu status and the initialization dialog.
            List<HioScreenDevice> nodes = nodeMap.values().stream().collect(Collectors.toUnmodifiableList());
            this.layout.mainMenuNew.updateHioScreensStatus(nodes);

            if (this.initDialog != null) {
                this.initDialog.setConnectedDevices(nodes);
            }
        });

        liveRepository.getIsReady().observe(this, isReady -> {
            // Only a true readiness value hides the dialog. A false value leaves it showing
            // whatever step it is on.
            if (this.initDialog != null && isReady) {
                this.initDialog.hide();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers run only while the activity is in the foreground; onPause stops the same set. In
        // rows mode this reaches only the rows that already exist, and rows created later by the
        // posted task are not touched here.
        this.layout.mainMenuNew.startTimer();

        if (this.viewMode == HioScreenOrdersMode.ROWS) {
            this.rows.forEach(r -> r.setOrderTimer(true));
        } else {
            this.layout.orderGrid.startOrderTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This mirrors onResume: the menu timer, plus either each row's order timer or the grid's
        // order timer, depending on the mode.
        this.layout.mainMenuNew.stopTimer();

        if (this.viewMode == HioScreenOrdersMode.ROWS) {
            this.rows.forEach(r -> r.setOrderTimer(false));
        } else {
            this.layout.orderGrid.stopOrderTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Added in onCreate: a closed screen hears no more connection changes.
        ConnectionStatus.INSTANCE.removeStaticListener(this);
        super.onDestroy();
    }

    //+--------------------------------------------------------------------+
    //|                            UI SETUP                                |
    //+--------------------------------------------------------------------+

    private void initializeUI() {
        // The content view is the inflated binding. From here on this.layout is non-null for every
        // observer and callback.
        this.layout = HioscreenActivityBinding.inflate(getLayoutInflater());
        setContentView(this.layout.getRoot());

        // Padding and sizes are given to ViewUtils as plain numbers. The summary gets a fixed
        // width and the snackbar a fixed size.
        ViewUtils.setViewPaddings(this.layout.mainContainer, 10, 10, 5, 10);
        ViewUtils.setViewWidth(this.layout.summary, 215);
        this.layout.summary.setConfiguration(this.configuration);
        this.layout.summary.setListener(this);
        // The summary starts with the controller's selected product ids, so product highlights are
        // shown from the first draw.
        this.layout.summary.setSelectedProductIds(this.controller.getSelectedProducts());

        this.layout.mainMenuNew.setConfiguration(this.configuration);
        this.layout.mainMenuNew.setListener(this);

        ViewUtils.setViewSize(this.layout.actionSnackbar, 450, 65);
        ViewUtils.setViewPaddings(this.layout.snackbarContainer, 0, 0, 5, 5);
        this.layout.actionSnackbar.setListener(this);

        // The action list, zoom and initialization dialogs share the support fragment manager. The
        // zoom dialog created here is replaced by a new one in showFullScreenOrder each time an
        // order is zoomed.
        this.actionsDialog = new HioScreenActionListDialog(getSupportFragmentManager(), this);
        this.orderZoomDialog = new OrderZoomDialogFragment(getSupportFragmentManager(), this);
        this.orderZoomDialog.setConfiguration(this.configuration);
        this.orderZoomDialog.setOrderListener(this);
        this.initDialog = new HioScreenInitializationDialog(getSupportFragmentManager());

        // In grid mode, the column and row counts come from the configuration. The callback given
        // to initialize reapplies the controller's product and order selections to the grid.
        // initialize() is then called directly, without waiting for that callback.
        if (this.viewMode == HioScreenOrdersMode.GRID) {
            int columns = this.configuration.getPosConfiguration().hioScreenColumnCount;
            int rows = this.configuration.getPosConfiguration().hioScreenRowsCount;
            this.layout.orderGrid.setVisibility(View.VISIBLE);
            this.layout.orderGrid.setListener(this);
            this.layout.orderGrid.initialize(this.configuration, columns, rows, () -> {
                this.layout.orderGrid.setSelectedProductIds(this.controller.getSelectedProducts());
                this.layout.orderGrid.setSelectedOrderGuids(this.controller.getSelectedOrdersGuids());
            });
            initialize();
        } else {
            // Crear las filas de pedidos. El tamaño corresponde al número de filas ocultas +1 (para la de arriba).
            this.layout.ordersContainer.post(() -> {
                // There are at least two rows. For example, extra rows 0 gives max(0,1)+1 = 2, and
                // extra rows 3 gives 4. With a height of 800 and 4 rows, each row gets 200, and
                // integer division drops any remainder.
                int numberOfRows = Math.max(this.configuration.getPosConfiguration().hioScreenExtraRows, 1) + 1;
                int rowHeight = this.layout.ordersContainer.getHeight() / numberOfRows;

                for (int i = 0; i < numberOfRows; i++) {
                    HioScreenRowView row = new HioScreenRowView(this);
                    // Each row gets this activity as its listener, the computed height, and the
                    // current selections before it is added to the container and to the rows list.
                    row.configure(this, rowHeight, this.configuration);
                    row.setSelectedProductIds(this.controller.getSelectedProducts());
                    row.setSelectedOrderGuids(this.controller.getSelectedOrdersGuids());
                    this.layout.ordersContainer.addView(row);
                    this.rows.add(row);
                }

                this.layout.ordersContainer.setVisibility(View.VISIBLE);

                // initialize runs only after the rows exist, so onOrdersLoaded can give the orders
                // to rows.get(0).
                initialize();
            });
        }
    }

    //+--------------------------------------------------------------------+
    //|                            INITIALIZATION                          |
    //+--------------------------------------------------------------------+

    @Override
    public void onOrdersLoaded(List<Hsc__ScreenOrderHeader> allOrders) {
        // In rows mode, only the top row receives the full order list. The other rows start empty
        // and are filled by moving selected orders into them through onRowClicked.
        runOnUiThread(() -> {
            if (this.viewMode == HioScreenOrdersMode.GRID) {
                this.layout.orderGrid.setOrders(allOrders);
            } else {
                if (!this.rows.isEmpty()) {
                    this.rows.get(0).setOrders(allOrders);
                }
            }

            this.layout.summary.setOrders(allOrders);
            this.layout.mainMenuNew.setOrders(allOrders);
            // With fewer than two configured devices there are no other screens to connect, so the
            // dialog is hidden. Otherwise the devices are passed to the menu and to the dialog,
            // together with this POS id, and the connecting step is shown.
            final List<HioScreenDevice> devices = HioScreenLiveRepository.getInstance().getConfiguredNodes();

            if (devices.size() < 2) {
                this.initDialog.hide();
            } else {
                this.layout.mainMenuNew.setDevices(devices);
                this.initDialog.setConfiguredDevices(devices, this.configuration.getPos().posId);
                this.initDialog.showStep(HioScreenInitializationDialog.InitializationState.CONNECTING_SCREENS);
            }
        });
    }

    /**
     * Se llama cada vez que se agrega un pedido al sistema.
     *
     * @param order La información del nuevo pedido.
     */
    @Override
    public void onNewOrder(Hsc__ScreenOrderHeader order) {
        // A new order goes to the grid, or to the top row in rows mode. The summary is then
        // rebuilt from the controller's full order list.
        runOnUiThread(() -> {
            if (this.viewMode == HioScreenOrdersMode.GRID) {
                this.layout.orderGrid.notifyNewOrder(order);
            } else if (this.viewMode == HioScreenOrdersMode.ROWS) {
                this.rows.get(0).notifyNewOrder(order);
            }

            this.layout.summary.setOrders(this.controller.getOrderList());

            // Disparar un filtro por si el pedido entrante encaja con el filtro seleccionado.
            this.controller.loadFilteredOrders(false);
        });
    }

    /**
     * Cada vez que se modifica un pedido se llama a este método.
     *
     * @param order  La información necesaria de la orden.
     * @param result El resultado de la modificación. Contiene el ID del pedido.
     */
    @Override
    public void onOrderChanged(Hsc__ScreenOrderHeader order, OrderEditionResult result) {
        runOnUiThread(() -> {
            // In rows mode, a result that carries a new order goes only to the top row, so the
            // order appears once. Other changes go to every row, because the order may sit in any
            // of them.
            switch (this.viewMode) {
                case GRID:
                    this.layout.orderGrid.notifyOrderChanged(result.getOrderUUID(), result, true);
                    break;
                case ROWS:
                    if (result.getNewOrder() != null) {
                        this.rows.get(0).notifyOrderChanges(result.getOrderUUID(), result);
                    } else {
                        this.rows.forEach(r -> r.notifyOrderChanges(result.getOrderUUID(), result));
                    }
                    break;
                default:
                    break;
            }

            this.layout.summary.setOrders(this.controller.getOrderList());

            // Disparar un filtro por si el pedido entrante encaja con el filtro seleccionado.
            this.controller.loadFilteredOrders(false);
        });
    }

    /**
     * Cada vez que una línea de pedido cambia su estado, se llama a este método.
     *
     * @param orderId  El identificador del pedido.
     * @param changes La información necesaria de la línea del pedido que cambió su estado.
     */
    @Override
    public void onOrderLineStateChanged(String orderId, OrderEditionResult changes) {
        // Line state changes share the same refresh path as local line clicks and undo.
        runOnUiThread(() -> refreshOrderLines(orderId, changes));
    }

    /**
     * Hubo un cambio en las acciones de deshacer.
     */
    @Override
    public void onActionsChanged() {
        runOnUiThread(() -> {
            // The action list dialog reloads, and the menu's action list button is shown only
            // while the controller still holds undo actions.
            this.actionsDialog.notifyActionsChanged();
            this.layout.mainMenuNew.setActionListVisibility(!this.controller.getActions().isEmpty());
        });
    }

    @Override
    public void onOrderChangeTable(String fromOrderId, String toOrderId, OrderEditionResult changesToFrom, OrderEditionResult changesToTo) {
        runOnUiThread(() -> {
            if (this.viewMode == HioScreenOrdersMode.GRID) {

                // In grid mode, both orders are refreshed. The source order is removed and the
                // pages are rebuilt only when its result says the order was removed.
                this.layout.orderGrid.notifyOrderChanged(toOrderId, changesToTo, true);
                this.layout.orderGrid.notifyOrderChanged(fromOrderId, changesToFrom, true);

                if (changesToFrom.isOrderRemoved()) {
                    this.layout.orderGrid.removeOrder(fromOrderId);
                    this.layout.orderGrid.refreshPages();
                }
            } else {
                // In rows mode, the first row sees the new order carried by changesToTo. From the
                // second row on, setNewOrder(null) clears it on that same result object, so with 3
                // rows only row 0 can add it and rows 1 and 2 apply only line changes.
                boolean isFirst = true;

                for (HioScreenRowView row : this.rows) {
                    // Sólo la primera fila recibe el pedido nuevo.
                    if (!isFirst && changesToTo.getNewOrder() != null) {
                        changesToTo.setNewOrder(null);
                    }

                    row.notifyOrderChanges(toOrderId, changesToTo);
                    row.notifyOrderChanges(fromOrderId, changesToFrom);
                    isFirst = false;
                }
            }

            // Disparar un filtro por si el pedido entrante encaja con el filtro seleccionado.
            this.controller.loadFilteredOrders(false);
        });
    }

    @Override
    public void onActionUndo(OrderEditionResult result, boolean closeMenu) {
        // A null result only updates the menu button. When closeMenu is false, the action list
        // stays open and the undone item is removed from it before the order lines are refreshed.
        runOnUiThread(() -> {
            if (result != null) {
                if (!closeMenu) {
                    this.actionsDialog.notifyItemRemoved();
                }

                refreshOrderLines(result.getOrderUUID(), result);
            }

            this.layout.mainMenuNew.setActionListVisibility(!this.controller.getActions().isEmpty());
        });
    }

    /**
     * Cuando se toca un botón del menú lateral de Hioscreen.
     *
     * @param button El botón seleccionado.
     */
    @Override
    public void onHioScreenMenuButtonPressed(int button) {
        Intent settingsIntent;

        // Menu button codes come from HioScreenMenu constants. Codes that are not listed are
        // ignored.
        switch (button) {
            case HioScreenMenu.EXIT_APP:
                showCloseDialog();
                break;
            case HioScreenMenu.CONFIGURATION_ICON:
                settingsIntent = new Intent(this, HioScreenConfigurationActivity.class);
                // The settings activity returns a ConfigurationChanged flag. When it is true, a
                // warning is shown whose single button shuts the application down, as the joined
                // "ConfigurationChanged" and "MustShutdownApp" messages tell the user.
                startActivityForResult(settingsIntent, result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Intent returnData = result.getData();
                        boolean changingConfiguration = returnData.getBooleanExtra("ConfigurationChanged", false);

                        if (changingConfiguration) {
                            // The "%s. %s." format joins the two localized messages into one
                            // sentence pair.
                            String message = String.format("%s. %s.", MsgCloud.getMessage("ConfigurationChanged"), MsgCloud.getMessage("MustShutdownApp"));
                            MessageDialog.show(MsgCloud.getMessage("Warning"), message,
                                    new MessageDialogButton(0, MsgCloud.getMessage("Ok"), Color.LTGRAY, Color.BLACK, true),
                                    false, clickedButton -> shutDownApplication());
                        }
                    }
                });
                break;
            case HioScreenMenu.ZOOM_ORDER:
                zoomSelectedItem();
                break;
            case HioScreenMenu.UNSELECT_ORDERS:
                unselectAllOrders();
                break;
            case HioScreenMenu.MOVE_ORDER_PREVIOUS:
                // The four movement buttons share moveOrders and differ only in the movement
                // value. They are visible only when exactly one order is selected.
                moveOrders(HioScreenOrdersMovement.previous);
                break;
            case HioScreenMenu.MOVE_ORDER_NEXT:
                moveOrders(HioScreenOrdersMovement.next);
                break;
            case HioScreenMenu.MOVE_ORDER_FIRST:
                moveOrders(HioScreenOrdersMovement.first);
                break;
            case HioScreenMenu.MOVE_ORDER_LAST:
                moveOrders(HioScreenOrdersMovement.last);
                break;
            case HioScreenMenu.ACTION_LIST:
                this.actionsDialog.show(this.controller.getActions());
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrdersFiltered(List<Hsc__ScreenOrderHeader> filteredOrders) {
        runOnUiThread(() -> {
            // This closes the progress dialog opened by showFilterDialog. The menu then lists only
            // the filtered orders.
            hideProgressDialog();
            this.layout.mainMenuNew.setOrders(filteredOrders);

            if (this.controller.hasFilter()) {
                this.layout.mainMenuNew.setFilterActive(true);

                // When a filter is active and exactly one order matches, that order is selected
                // and scrolled to, as if its table had been pressed in the menu.
                if (filteredOrders.size() == 1) {
                    onHioScreenMenuTablePressed(filteredOrders.get(0).getSaleId());
                }
            }
        });
    }

    @Override
    public void onError(String error) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Errors are shown with a single accept button and no click handler, after any
            // progress dialog is closed.
            List<MessageDialogButton> buttons = new ArrayList<>();
            buttons.add(new MessageDialogButton(0, MsgCloud.getMessage("Accept"), Color.LTGRAY, Color.BLACK, false));
            MessageDialog.show(MsgCloud.getMessage("Warning"), error, buttons, true, CustomTypeFace.getOpenSansTypeFace(), null);
        });
    }

    //+--------------------------------------------------------------------+
    //|                               CALLBACKS                            |
    //+--------------------------------------------------------------------+

    @Override
    public void onConnectionStatusChanged(boolean online, boolean allowAutoLogin) {
        // Connection changes may arrive on any thread, so the menu's connection display is
        // refreshed on the UI thread.
        runOnUiThread(this.layout.mainMenuNew::refreshConnectionDisplay);
    }

    /**
     * Scrolear a una mesa. En el modo Grid no hay scroll; esto focaliza la mesa.
     *
     * @param table La información de la mesa.
     */
    @Override
    public void onHioScreenMenuTablePressed(String table) {
        // La mesa se selecciona igual que cuando se pulsa un pedido individualmente.

        unselectAllOrders();
        // After all orders are cleared, toggling the table's guid selects it. This matches the
        // selection made when an order is tapped directly.
        alterOrderGuidSelection(table);
        Hsc__ScreenOrderHeader order = this.controller.getFirstOrderSelected();

        if (order != null) {
            // In rows mode, the row whose scrollTo finds the table becomes senderRow. Every other
            // row is dimmed and has its empty placeholder hidden, the same look used during
            // multi-selection.
            if (this.viewMode == HioScreenOrdersMode.ROWS) {
                for (HioScreenRowView r : this.rows) {
                    if (!r.scrollTo(table)) {
                        r.enableOverlay(true);
                        r.setEmptyVisibility(false);
                    } else {
                        this.senderRow = r;
                    }
                }
            } else {
                this.layout.orderGrid.jumpToOrder(order);
            }
        }
    }

    /**
     * Pulsar el botón de buscar en el menú lateral.
     * Muestra un cuadro en el que se puede escribir un filtro, o quita el filtro actual.
     */
    @Override
    public void onHioScreenMenuSearchPressed(boolean unfilter) {
        // Unfiltering restores the controller's full list in the menu, clears the active-filter
        // mark and empties the description filter.
        if (unfilter) {
            this.layout.mainMenuNew.setOrders(this.controller.getOrderList());
            this.layout.mainMenuNew.setFilterActive(false);
            this.controller.setDescriptionFilter("");
        } else {
            showFilterDialog();
        }
    }

    /**
     * Cuando se toca un pedido individual en una fila.
     * Al hacer clic, los pedidos seleccionados también deben mantener su selección.
     * Se permite seleccionar más de un pedido, pero sólo mientras sean de la misma fila.
     */
    @Override
    public void onRowOrderItemClicked(HioScreenRowView row, OrderItemView view, Hsc__ScreenOrderHeader order) {
        // The first tapped row becomes the sender. A tap in another row is ignored while the
        // sender row still has selected orders, so a selection never spans two rows.
        if (this.senderRow == null) {
            this.senderRow = row;
        }

        if (this.senderRow != row) {
            if (!this.senderRow.getAdapter().getSelectedOrders(this.controller.getSelectedOrdersGuids()).isEmpty()) {
                return;
            }
        }

        this.senderRow = row;
        String guid = order.getSaleId();
        // The selection is toggled in the controller first, and the item view then shows whatever
        // the controller reports for that guid.
        alterOrderGuidSelection(guid);
        boolean selected = this.controller.isOrderSelected(guid);
        view.setOrderSelected(selected);

        // While this row has any selection, the other rows show an overlay as move targets. When
        // it has none, the overlays are removed and empty placeholders return only for rows with
        // zero items.
        boolean sameRowSelected = !row.getAdapter().getSelectedOrders(controller.getSelectedOrdersGuids()).isEmpty();

        this.rows.stream()
                .filter(r -> r != row)
                .forEach(r -> {
                    r.enableOverlay(sameRowSelected);
                    r.setEmptyVisibility(!sameRowSelected && r.getAdapter().getItemCount() == 0);
                });
    }

    @Override
    public void onRowOrderLineLongClicked(String orderGuid, Hsc__ScreenOrderLine line) {
        showProductDashboard(line.getProductId());
    }

    @Override
    public void onRowClicked(HioScreenRowView destination) {
        if (this.senderRow != null) {
            // The orders selected in the sender row are moved into the tapped destination row.
            List<Hsc__ScreenOrderHeader> orders = this.senderRow.getAdapter().getSelectedOrders(this.controller.getSelectedOrdersGuids());

            if (orders != null) {
                // Quitar la selección de los pedidos que se mueven.
                for (Hsc__ScreenOrderHeader order : orders) {
                    // The moved orders are deselected before the move, so
                    // notifyOrdersSelectionChanged hides the zoom and move buttons if nothing else
                    // stays selected.
                    this.controller.setOrderSelected(order.getSaleId(), false);
                }

                notifyOrdersSelectionChanged();
                this.rows.forEach(row -> row.enableOverlay(false));
                // The orders are removed from the sender adapter before being added to the
                // destination. Then every row rechecks whether it is empty.
                this.senderRow.getAdapter().removeItems(orders);
                destination.getAdapter().addItems(orders);
                this.rows.forEach(row -> row.setEmptyVisibility(row.getAdapter().getItemCount() == 0));
            }
        }
    }

    /**
     * Selecciona o deselecciona un producto en el resumen y en los pedidos.
     *
     * @param line El producto.
     */
    @Override
    public void onSummaryOrderLineClicked(Hsc__ScreenOrderLine line) {
        // The controller toggles the product, and then the summary plus every row or the grid
        // recolor that product id.
        int productId = line.getProductId();
        this.controller.alterProductSelection(productId);

        this.layout.summary.updateSelectionFor(productId);

        if (this.viewMode == HioScreenOrdersMode.ROWS) {
            this.rows.forEach(r -> r.updateSelectionFor(productId));
        } else if (this.viewMode == HioScreenOrdersMode.GRID) {
            this.layout.orderGrid.updateSelectionFor(productId);
        }
    }

    @Override
    public void onSummaryFilterChanged() {
        // A summary filter change only needs the summary rebuilt from the controller's current
        // list.
        this.layout.summary.setOrders(this.controller.getOrderList());
    }

    @Override
    public void onUndoAction(HioScreenAction action) {
        // Undo from the snackbar passes false for closeMenu. onActionUndo then tells the action
        // list dialog to remove the item.
        this.controller.undoAction(action, false);
    }


    /**
     * Cuando se selecciona un pedido en modo Grid.
     * No abre la vista de zoom, sólo selecciona y des-selecciona.
     *
     * @param order El pedido
     */
    @Override
    public void onOrderClicked(Hsc__ScreenOrderHeader order) {
        // In grid mode, the order's own selected flag is set from the controller after toggling,
        // and only that cell is redrawn.
        String guid = order.getSaleId();
        alterOrderGuidSelection(guid);
        boolean selected = this.controller.isOrderSelected(guid);
        order.setSelected(selected);
        this.layout.orderGrid.refreshOrder(order);
    }

    @Override
    public void onOrderHeaderLabelClicked(Hsc__ScreenOrderHeader order) {
        showFullScreenOrder(order);
    }

    @Override
    public void onOrderLineClicked(String orderGuid, Hsc__ScreenOrderLine line) {
        // The controller applies the line state change and returns what changed. The snackbar
        // offers undo only when something changed, and the menu's action list button follows
        // whether any actions remain.
        OrderEditionResult changes = this.controller.changeLineState(orderGuid, line);

        if (changes.hasChanges()) {
            this.layout.actionSnackbar.show(this.controller.getLastAction());
        }

        this.layout.mainMenuNew.setActionListVisibility(!this.controller.getActions().isEmpty());

        refreshOrderLines(orderGuid, changes);
    }

    @Override public void onOrderLineClicked(OrderItemView view, Hsc__ScreenOrderLine line) {
        // The item view's bound order gives the sale id needed by the guid-based overload.
        onOrderLineClicked(view.getDataContext().getSaleId(), line);
    }

    @Override
    public void onOrderLineLongClicked(OrderItemView view, Hsc__ScreenOrderLine line) {
        showProductDashboard(line.getProductId());
    }

    @Override
    public void onZoomClosed(Hsc__ScreenOrderHeader order) {
        // Si el pedido se quedó sin líneas, quitar la selección.
        if (order.getLines().isEmpty()) {
            unselectAllOrders();
        }
    }

    //+--------------------------------------------------------------------+
    //|                                ACTIONS                             |
    //+--------------------------------------------------------------------+

    // Comienza la inicialización de la aplicación
    private void initialize() {
        // The dialog shows the getting-orders step while the controller starts. Its results return
        // through onOrdersLoaded.
        this.initDialog.showStep(HioScreenInitializationDialog.InitializationState.GETTING_ORDERS);
        this.controller.start();
    }

    /**
     * Los botones de zoom y movimiento aparecen sólo si hay 1 pedido seleccionado;
     * el de deseleccionar, si hay alguno.
     */
    private void notifyOrdersSelectionChanged() {
        // For example, with 2 orders selected, zoom and movement are hidden and unselect-all is
        // shown. With 0 orders, all three are hidden.
        Set<String> selectedOrders = this.controller.getSelectedOrdersGuids();
        this.layout.mainMenuNew.setZoomVisibility(selectedOrders.size() == 1);
        this.layout.mainMenuNew.setMovementButtonsVisibility(selectedOrders.size() == 1);
        this.layout.mainMenuNew.setUnselectAllVisibility(!selectedOrders.isEmpty());
    }


    /**
     * Every selection toggle goes through here, so the menu buttons always follow the controller's
     * selection.
     */
    private void alterOrderGuidSelection(String guid) {
        this.controller.alterOrderSelection(guid);
        notifyOrdersSelectionChanged();
    }

    /**
     * Remueve la selección de todos los pedidos actualmente seleccionados.
     **/
    public void unselectAllOrders() {
        // In grid mode, each selected order's flag is cleared and its cell redrawn. This must
        // happen before controller.unselectAllOrders, which empties the list being read.
        if (this.viewMode == HioScreenOrdersMode.GRID) {
            for (Hsc__ScreenOrderHeader o : this.controller.getSelectedOrders()) {
                o.setSelected(false);
                this.layout.orderGrid.refreshOrder(o);
            }
        } else if (this.viewMode == HioScreenOrdersMode.ROWS) {
            for (HioScreenRowView r : this.rows) {
                // In rows mode, only senderRow can hold selected orders, so only its adapter
                // redraws them. All rows then lose their overlay and recheck their empty state,
                // and senderRow is reset.
                if (r == this.senderRow) {
                    for (Hsc__ScreenOrderHeader o : this.controller.getSelectedOrders()) {
                        o.setSelected(false);
                        r.getAdapter().refreshOrder(o);
                    }
                }

                r.enableOverlay(false);
                r.setEmptyVisibility(r.getAdapter().getItemCount() == 0);
            }

            this.senderRow = null;
        }

        this.controller.unselectAllOrders();
        notifyOrdersSelectionChanged();
    }

    /**
     * Muestra un cuadro con todos los detalles del pedido seleccionado.
     */
    private void zoomSelectedItem() {
        // Zoom uses the first selected order and does nothing when none is selected.
        Hsc__ScreenOrderHeader order = this.controller.getFirstOrderSelected();

        if (order == null) {
            return;
        }

        showFullScreenOrder(order);
    }

    private void showFullScreenOrder(Hsc__ScreenOrderHeader order) {
        // Si el pedido es nulo, no mostrar nada.
        if (order == null) {
            return;
        }

        // A zoom dialog that is still open is dismissed. A new fragment is then built and
        // configured the same way as in initializeUI, so each zoom starts fresh.
        if (this.orderZoomDialog != null && this.orderZoomDialog.isAdded()) {
            // Cerrar el diálogo anterior si sigue abierto.
            this.orderZoomDialog.dismiss();
            this.orderZoomDialog = null;
        }

        this.orderZoomDialog = new OrderZoomDialogFragment(getSupportFragmentManager(), this);
        this.orderZoomDialog.setConfiguration(this.configuration);
        this.orderZoomDialog.setOrderListener(this);
        this.orderZoomDialog.show(order);
    }

    private void showCloseDialog() {
        List<MessageDialogButton> buttons = new ArrayList<>();
        buttons.add(new MessageDialogButton(0, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
        // Cancel has id 0 and Exit has id 100. The callback shuts down the application only when
        // the clicked id is 100.
        buttons.add(new MessageDialogButton(100, MsgCloud.getMessage("Exit"), Color.BLUE, Color.WHITE, true));

        MessageDialog.show(MsgCloud.getMessage("ConfirmExit"), MsgCloud.getMessage("AskWantToExit"), buttons, false, CustomTypeFace.getOpenSansTypeFace(),
                clickedButton -> {
                    if (clickedButton == 100) {
                        shutDownApplication();
                    }
                });
    }

    /**
     * Refresca un pedido en pantalla luego de que alguna de sus líneas cambiara.
     * También, se encarga de supervisar las líneas que se quitaron.
     *
     * @param changes El conjunto de líneas modificadas para el pedido.
     */
    private void refreshOrderLines(String orderGuid, OrderEditionResult changes) {
        // This is shared by line clicks, remote line changes and undo. It updates the grid or
        // rows, the zoom dialog, the summary and the side menu from one change result.
        if (this.viewMode == HioScreenOrdersMode.GRID) {
            this.layout.orderGrid.notifyOrderChanged(orderGuid, changes, true);
        } else if (this.viewMode == HioScreenOrdersMode.ROWS) {
            boolean isFirst = true;
            for (HioScreenRowView r : this.rows) {
                // Sólo la primera fila recibe el pedido nuevo.
                if (!isFirst && changes.getNewOrder() != null) {
                    changes.setNewOrder(null);
                }

                r.notifyOrderChanges(orderGuid, changes);
                isFirst = false;
            }
        }

        // The zoom dialog is refreshed even when not showing, so an open zoom view follows line
        // changes.
        this.orderZoomDialog.refresh(changes);

        // The product summary is rebuilt only when lines were deleted or modified.
        if (!changes.getDeletedOrderLines().isEmpty() || !changes.getModifiedOrderLines().isEmpty()) {
            // Ajustar el resumen de productos.
            this.layout.summary.setOrders(this.controller.getOrderList());
        }

        // Volver a cargar el menú lateral si hay un pedido nuevo o eliminado.
        if (changes.getNewOrder() != null || changes.isOrderRemoved()) {
            // Esto recarga el filtro actual.
            this.controller.loadFilteredOrders(false);
        } else {
            // Sólo actualizar uno.
            this.layout.mainMenuNew.updateOrder(this.controller.getOrder(orderGuid));
        }
    }

    /**
     * Mueve el pedido seleccionado según el movimiento indicado.
     */
    private void moveOrders(HioScreenOrdersMovement movement) {
        Hsc__ScreenOrderHeader order = this.controller.getFirstOrderSelected();

        if (order == null) {
            return;
        }

        if (this.viewMode == HioScreenOrdersMode.ROWS) {
            // In rows mode, the move happens inside the sender row's adapter. A returned value of
            // zero or more is passed to scrollTo, and a negative one skips scrolling.
            int remainingItems = this.senderRow.getAdapter().moveOrder(order, movement);

            if (remainingItems >= 0) {
                // Desplazarse a la nueva posición del pedido.
                this.senderRow.scrollTo(remainingItems);
            }
        } else if (this.viewMode == HioScreenOrdersMode.GRID) {
            // In grid mode, the grid itself applies the movement to the order.
            this.layout.orderGrid.moveOrder(order, movement);
        }
    }

    //+--------------------------------------------------------------------+
    //|                         CALLBACK IMPLEMENTATION                    |
    //+--------------------------------------------------------------------+

    /**
     * Ha ocurrido un cambio en el estado actual de la HioScreen.
     *
     * @param state El nuevo estado.
     */
    @Override
    public void onChangeCurrentHioscreenStatus(HioScreenConnectionIndicator.HioScreenStatus state) {
        // The initialization dialog's connection indicator state is forwarded to the side menu.
        this.layout.mainMenuNew.changeCurrentState(state);
    }

    // Muestra un diálogo para escribir un filtro.
    private void showFilterDialog() {
        // The text input activity is opened with a localized title, and its answer is read from
        // the "value" extra.
        Intent textDialog = new Intent(this, TextInputDialogActivity.class);
        textDialog.putExtra("title", MsgCloud.getMessage("Search"));

        startActivityForResult(textDialog, result -> {
            if (result.getResultCode() == RESULT_OK) {
                if (result.getData() != null) {
                    Intent returnData = result.getData();
                    String filterText = returnData.getStringExtra("value");

                    // A null or empty text leaves the current filter unchanged. Otherwise the
                    // progress dialog is shown, and onOrdersFiltered or onError closes it after
                    // loadFilteredOrders(true) reports back.
                    if (filterText != null && !filterText.isEmpty()) {
                        showProgressDialog();
                        this.controller.setDescriptionFilter(filterText);
                        this.controller.loadFilteredOrders(true);
                    }
                }
            }
        });
    }

    //+--------------------------------------------------------------------+
    //|                      ANALYTICS                                     |
    //+--------------------------------------------------------------------+

    private void showProductDashboard(int productId) {
        // A product id of 0 opens no dashboard.
        if (productId == 0) {
            return;
        }

        // The three lists are parallel: one entry each, matched by index, giving a parameter name,
        // its value as text and its type name.
        ArrayList<String> paramNames = new ArrayList<>();
        ArrayList<String> paramValues = new ArrayList<>();
        ArrayList<String> paramTypes = new ArrayList<>();
        paramNames.add("109");
        paramValues.add(String.valueOf(productId));
        paramTypes.add("Integer");
        // The dashboard is opened with this activity, a fixed dashboard number, the configuration,
        // true, and the three parameter lists.
        Dashboards.openDashboard(this, 1607914, configuration, true, paramNames, paramValues, paramTypes);
    }
}
