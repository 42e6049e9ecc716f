/*
 * Builds the top menu bar for the screen. It inflates a bound layout and styles its buttons, then
 * forwards each press as an integer id, or as a table or search event, to a single
 * HioscreenMenuListener. That listener defaults to a no-op implementation, so calls to it never
 * need a null check. A main-looper Handler drives a clock label refreshed at minute boundaries
 * between startTimer and stopTimer. The devices map is keyed by screenId; setDevices seeds it,
 * updateHioScreensStatus rewrites it through handler posts, and showPopup hands it to a connection
 * indicator opened from the wifi icon. setConfiguration must run before the wifi icon is tapped or
 * refreshConnectionDisplay is called, since both read configuration.
 */
package src.icg.android.hioscreen.components.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenMenuBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.HioScreenDevice;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import src.icg.android.hioscreen.components.initialization_dialog.HioScreenConnectionIndicator;
import src.icg.android.hioscreen.components.menu.tableFilter.HioScreenTableFilter;
import src.icg.android.hioscreen.components.menu.tableFilter.OnHioScreenMenuTablesListener;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;

public class HioScreenMenu extends RelativeLayout implements HioScreenTableFilter.OnHioScreenMenuFilterListener, OnHioScreenMenuTablesListener {
    /**
     * Ids passed to onHioScreenMenuButtonPressed; receivers tell buttons apart only by these
     * values, so they must stay distinct.
     */
    public static final int EXIT_APP = 1;
    public static final int CONFIGURATION_ICON = 2;
    public static final int ZOOM_ORDER = 3;
    public static final int UNSELECT_ORDERS = 4;
    public static final int MOVE_ORDER_PREVIOUS = 5;
    public static final int MOVE_ORDER_NEXT = 6;
    public static final int MOVE_ORDER_FIRST = 7;
    public static final int MOVE_ORDER_LAST = 8;
    public static final int ACTION_LIST = 9;
    private static final int WIFI_RED = 0xFFCC3232;
    private static final int WIFI_ORANGE = 0xFFFF8C00;
    private static final int WIFI_GREEN = 0xFF9ABF58;
    /**
     * Last value given to setFilterActive; it is reported back to the listener with each search
     * press.
     */
    private boolean isFilterActive;
    private HioscreenMenuBinding layout;
    private PopupWindow connectionsPopup;
    private HioscreenMenuListener listener = new HioscreenMenuListener() {
    };
    private HioScreenConnectionIndicator connectionIndicator;
    protected IConfiguration configuration;
    /**
     * Status per screenId; the TreeMap keeps ids in ascending order when the map is handed to the
     * indicator.
     */
    private final Map<Integer, HioScreenConnectionIndicator.HioScreenStatus> devices = new TreeMap<>();
    /**
     * Bound to the main looper so clock ticks and status updates run on the UI thread whatever
     * thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            layout.currentTime.setText(DateUtils.getCurrentTimeAsString());
            long TIME_INTERVAL = TimeUnit.MINUTES.toMillis(1);
            long now = System.currentTimeMillis();
            // Schedule the next update at the start of the next minute
            long next = TIME_INTERVAL - (now % TIME_INTERVAL);
            // Example: if now % 60000 is 42300, next is 17700 ms, so the next tick lands exactly
            // on the following minute of epoch time.
            handler.postDelayed(this, next);
        }
    };

    public HioScreenMenu(Context context) {
        super(context);
        create();
    }

    public HioScreenMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    public HioScreenMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create();
    }

    /**
     * Called by every constructor; the binding is inflated and attached to this view before any
     * layout field is touched.
     */
    private void create() {
        layout = HioscreenMenuBinding.inflate(LayoutInflater.from(getContext()), this, true);

        View rootView = layout.getRoot();
        ViewUtils.setViewHeight(rootView, 45);
        ViewUtils.setViewPaddings(rootView, 15, 0, 0, 0);

        String currentTime = DateUtils.getCurrentTimeAsString();
        layout.currentTime.setText(currentTime);
        layout.currentTime.setTextColor(Color.DKGRAY);
        ViewUtils.setViewMargins(layout.currentTime, 5);

        layout.wifiIcon.setImageResource(R.drawable.img_online_status_green);
        ViewUtils.setViewSize(layout.wifiIcon, 26, 26);
        ViewUtils.setViewMargins(layout.wifiIcon, 8);
        // Opening the popup reads configuration, so setConfiguration must have been called first.
        layout.wifiIcon.setOnClickListener((button) -> showPopup(layout.wifiIcon, layout.getRoot()));

        // Exit and configuration go through sendButtonClicked; the zoom, unselect, action-list and
        // movement buttons call the listener directly.
        layout.closeAppButton.setListener(button -> sendButtonClicked(button, EXIT_APP));
        ViewUtils.setViewMargins(layout.closeAppButton, 8);
        layout.configButton.setListener(button -> sendButtonClicked(button, CONFIGURATION_ICON));
        ViewUtils.setViewMargins(layout.configButton, 8);

        layout.tablesFilter.setItemsListener(this);
        layout.tablesFilter.setListener(this);
        ViewUtils.setViewPaddings(layout.tablesFilter, 0, 8, 3, 8);

        layout.zoomInButton.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        layout.zoomInButton.setPadding(0, 15);
        layout.zoomInButton.setListener(button -> listener.onHioScreenMenuButtonPressed(ZOOM_ORDER));
        layout.zoomInButton.setBackgroundCorners(0, 0, 0, 0);

        layout.unselectAllButton.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        layout.unselectAllButton.setPadding(0, 15);
        layout.unselectAllButton.setListener(button -> listener.onHioScreenMenuButtonPressed(UNSELECT_ORDERS));
        layout.unselectAllButton.setBackgroundCorners(0, 0, 0, 0);

        layout.actionListButton.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        layout.actionListButton.setPadding(0, 15);
        layout.actionListButton.setListener(button -> listener.onHioScreenMenuButtonPressed(ACTION_LIST));
        layout.actionListButton.setBackgroundCorners(0, 0, 0, 0);

        layout.leftAllButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.leftAllButton.setPadding(0, 20);
        // Only the two end buttons of the movement strip get non-zero corners, in opposite
        // argument positions, while the inner two use 0.
        layout.leftAllButton.setBackgroundCorners(8, 0, 8, 0);
        layout.leftAllButton.setListener(button -> listener.onHioScreenMenuButtonPressed(MOVE_ORDER_FIRST));
        layout.leftAllButton.adjustBaseline(-3);
        layout.leftAllButton.setText("|<");

        layout.leftButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.leftButton.setPadding(0, 20);
        layout.leftButton.setBackgroundCorners(0, 0, 0, 0);
        layout.leftButton.setListener(button -> listener.onHioScreenMenuButtonPressed(MOVE_ORDER_PREVIOUS));
        layout.leftButton.adjustBaseline(-3);
        layout.leftButton.setText("<");

        layout.rightButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.rightButton.setPadding(0, 20);
        layout.rightButton.setBackgroundCorners(0, 0, 0, 0);
        layout.rightButton.setListener(button -> listener.onHioScreenMenuButtonPressed(MOVE_ORDER_NEXT));
        layout.rightButton.adjustBaseline(-3);
        layout.rightButton.setText(">");

        layout.rightAllButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.rightAllButton.setPadding(0, 20);
        layout.rightAllButton.setBackgroundCorners(0, 8, 0, 8);
        layout.rightAllButton.setListener(button -> listener.onHioScreenMenuButtonPressed(MOVE_ORDER_LAST));
        layout.rightAllButton.adjustBaseline(-3);
        layout.rightAllButton.setText(">|");
    }

    /**
     * The listener runs synchronously, so the button is disabled only for the duration of that
     * call. The finally block re-enables it even when the listener throws.
     */
    private void sendButtonClicked(CustomImageButton button, int id) {
        button.setEnabled(false);
        try {
            listener.onHioScreenMenuButtonPressed(id);
        } finally {
            button.setEnabled(true);
        }
    }

    /**
     * Each call builds a new indicator and popup and replaces the fields, so later status pushes
     * reach only the most recent popup.
     */
    private void showPopup(View anchorView, View parentLayout) {
        refreshFromRepository();
        connectionIndicator = new HioScreenConnectionIndicator(getContext());
        connectionIndicator.updateHioScreensStatus(devices);
        connectionIndicator.setCurrentPosId(configuration.getPos().posId);
        connectionIndicator.setBackgroundResource(R.drawable.rounded_white_rectangle);
        connectionsPopup = new PopupWindow(connectionIndicator, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        connectionsPopup.setOutsideTouchable(true);
        connectionsPopup.setOnDismissListener(() -> {
            // The icon is disabled for 200 ms after dismissal, so the outside tap that closes the
            // popup does not reopen it at once.
            layout.wifiIcon.setEnabled(false);
            layout.wifiIcon.postDelayed(() -> layout.wifiIcon.setEnabled(true), 200);
        });
        connectionsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Measuring with unspecified specs gives the indicator its wrap-content size before the
        // popup is shown.
        connectionIndicator.measure(0, 0);
        // Posted so that screen positions are read after the anchor and parent have been laid out.
        anchorView.post(() -> {
            int[] location = new int[2];
            int[] dimensions = new int[2];
            anchorView.getLocationOnScreen(location);
            parentLayout.getLocationOnScreen(dimensions);

            int xOffset = location[0];
            int parentHeight = parentLayout.getMeasuredHeight();
            // The popup is placed one bar-height above the parent's top; for a parent at screen y
            // 700 with measured height 45, yOffset is 655.
            int yOffset = dimensions[1] - parentHeight;

            connectionsPopup.showAtLocation(parentLayout, Gravity.NO_GRAVITY, xOffset, yOffset);
        });
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setDevices(List<HioScreenDevice> devices) {
        // Each listed screen is set OFFLINE, overwriting any entry with the same screenId; ids not
        // in the list keep their current status.
        for (var device : devices)
            this.devices.put(device.screenId, HioScreenConnectionIndicator.HioScreenStatus.OFFLINE);
    }

    public void refreshConnectionDisplay() {
        // With hubModel 1 the icon has three colours: green needs both cloud and net servers
        // online, orange means cloud only, and net alone still gives red. Any other model checks
        // only the cloud server.
        int hubConfigMode = configuration.getHubConfig().hubModel;
        if (hubConfigMode == 1) {
            ConnectionStatus connectionStatus = ConnectionStatus.INSTANCE;
            if (connectionStatus.isCloudServerOnLine() && connectionStatus.isNetServerOnLine()) {
                ViewUtils.setDrawableColor(layout.wifiIcon.getDrawable(), WIFI_GREEN);
            } else if (connectionStatus.isCloudServerOnLine()) {
                ViewUtils.setDrawableColor(layout.wifiIcon.getDrawable(), WIFI_ORANGE);
            } else {
                ViewUtils.setDrawableColor(layout.wifiIcon.getDrawable(), WIFI_RED);
            }
        } else {
            ConnectionStatus connectionStatus = ConnectionStatus.INSTANCE;
            if (connectionStatus.isCloudServerOnLine()) {
                ViewUtils.setDrawableColor(layout.wifiIcon.getDrawable(), WIFI_GREEN);
            } else {
                ViewUtils.setDrawableColor(layout.wifiIcon.getDrawable(), WIFI_RED);
            }
        }
    }

    public void setZoomVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the remaining bar items reflow into the freed space.
        layout.zoomGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUnselectAllVisibility(boolean visible) {
        layout.unselectAllGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMovementButtonsVisibility(boolean visible) {
        layout.movementGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionListVisibility(boolean visible) {
        layout.actionList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(HioscreenMenuListener listener) {
        // Null is replaced by a fresh no-op listener, keeping the field non-null for every
        // callback.
        this.listener = Objects.requireNonNullElse(listener, new HioscreenMenuListener() {
        });
    }

    public void startTimer() {
        // Runs one tick immediately, which also schedules the next tick, so the clock stays
        // self-rescheduling from then on.
        clockUpdater.run();
    }

    public void stopTimer() {
        // Removes every pending post of clockUpdater, ending the chain.
        handler.removeCallbacks(clockUpdater);
    }

    public void refreshFromRepository() {
        // Replaces the statuses with the repository's current node list; the work is posted, not
        // done inline.
        updateHioScreensStatus(HioScreenLiveRepository.getInstance().getNodesAsList());
    }

    public void updateHioScreensStatus(List<HioScreenDevice> devices) {
        // Every known id is reset to OFFLINE, then each listed device is set ONLINE, adding new
        // ids. Example: known {1, 2} and list [2, 5] give 1 OFFLINE, 2 ONLINE, 5 ONLINE.
        handler.post(() -> {
            for (var key : this.devices.keySet())
                this.devices.put(key, HioScreenConnectionIndicator.HioScreenStatus.OFFLINE);

            for (var device : devices)
                this.devices.put(device.screenId, HioScreenConnectionIndicator.HioScreenStatus.ONLINE);

            refreshConnectionPopUp();
        });
    }

    private void refreshConnectionPopUp() {
        // Pushes to the indicator only while the popup is visible; otherwise the map is read when
        // showPopup next builds one.
        if (connectionsPopup != null && connectionsPopup.isShowing())
            if (connectionIndicator != null)
                connectionIndicator.updateHioScreensStatus(devices);
    }

    public void changeCurrentState(HioScreenConnectionIndicator.HioScreenStatus currentState) {
        handler.post(() -> {
            // A state change arriving while the popup is closed is dropped, because each opening
            // creates a new indicator.
            if (connectionsPopup != null && connectionsPopup.isShowing())
                if (connectionIndicator != null) {
                    connectionIndicator.changeCurrentState(currentState);
                    refreshConnectionPopUp();
                }
        });
    }

    /**
     * Establece la lista de cuentas (pedidos) disponibles para le filtro.
     *
     * @param orders Lista de pedidos.
     */
    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        // Passed straight to the table filter, which owns the order list.
        layout.tablesFilter.setOrders(orders);
    }

    /**
     * Indica si el filtro esta activo o no.
     *
     * @param active Estado del filtro.
     */
    public void setFilterActive(boolean active) {
        isFilterActive = active;
        // The stored flag is the one later sent with onHioScreenMenuSearchPressed.
        layout.tablesFilter.updateFilterButtonIcon(isFilterActive);
    }

    /**
     * Actualiza una cuenta (pedido)
     *
     * @param order La cuenta (pedido) de referencia.
     */
    public void updateOrder(Hsc__ScreenOrderHeader order) {
        // Null orders are ignored instead of reaching the table filter.
        if (order == null)
            return;

        layout.tablesFilter.updateOrder(order);
    }

    @Override
    public void onHioScreenMenuTablesPressed(String tableId) {
        // Table and search events from tablesFilter are relayed to the listener; search also
        // carries isFilterActive.
        listener.onHioScreenMenuTablePressed(tableId);
    }

    @Override
    public void onHioScreenMenuSearchPressed() {
        listener.onHioScreenMenuSearchPressed(isFilterActive);
    }

}
