/*
 * Shows one screen order as a rounded card: a colored header with the order description, cover
 * count and elapsed minutes:seconds, a list of order lines, a selection overlay, and two
 * notification panels that slide in over the card. One of the initialize overloads must run before
 * setOrder, setEmpty, setConfiguration or notifyOrderLinesChanged, because those use the line
 * adapter it creates. setOrder stores the header as shared state and setOrderInfo paints it and
 * starts the notification queue. The queue shows its first item, drops it when the panel is
 * tapped, then slides in the next one until the list is empty. Header touches and clicks and line
 * clicks go out to an OnOrderItemViewListener.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenOrderBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.OrderNotification;
import icg.tpv.entities.hioscreen.OrderNotificationType;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import src.icg.android.hioscreen.components.orderItem.HioScreenOrderLineAdapter;
import src.icg.android.hioscreen.components.orderItem.OnHioScreenOrderLineListener;
import src.icg.android.hioscreen.components.orderItem.OrderLineAdapterMode;
import src.icg.android.hioscreen.entities.OrderColor;

public class OrderItemView extends RelativeLayout implements OnHioScreenOrderLineListener
{
    /**
     * Binding inflated into this view; every child view is reached through it.
     */
    private HioscreenOrderBinding layout;
    /**
     * Null until one of the initialize overloads runs.
     */
    private HioScreenOrderLineAdapter adapter;
    /**
     * Never null: the constructors and setListener put in an empty implementation whose default
     * methods do nothing.
     */
    private OnOrderItemViewListener listener;
    /**
     * Current order, or null when the card is empty; its notification list is the queue that is
     * read and shortened here.
     */
    private Hsc__ScreenOrderHeader dataContext;

    public OrderItemView(Context context)
    {
        super(context);
        // Set before create so the header lambdas registered there always find a listener.
        this.listener = new OnOrderItemViewListener() {};
        create();
    }

    public OrderItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.listener = new OnOrderItemViewListener() {};
        create();
    }

    private void create()
    {
        initializeUI();
    }

    private void initializeUI()
    {
        // Attached to this view as root, so the binding's root becomes this layout's child.
        layout = HioscreenOrderBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // Clipping to the background outline makes the header and list corners follow the rounded
        // background.
        layout.getRoot().setClipToOutline(true);
        layout.getRoot().setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        layout.getRoot().setBackgroundResource(R.drawable.background_rounded);
        ViewUtils.setDrawableRadius(layout.getRoot().getBackground(), 8);
        ViewUtils.setDrawableColor(layout.getRoot().getBackground(), Color.parseColor("#f4f4f2"));

        ViewUtils.setViewMargins(layout.labelCustomers, 3, 0, 0, 0);
        ViewUtils.setViewMargins(layout.labelTime, 20, 0, 0, 0);

        // Only the header's top corners are rounded and only the list's bottom corners (below), so
        // the two join into one rounded card.
        ViewUtils.setDrawableRadius(layout.headerLayout.getBackground(), 8, 8, 0, 0);
        ViewUtils.setViewPaddings(layout.headerLayout, 8, 5, 8, 5);

        // The touch result comes from onHeaderTouch; the default returns false, which leaves the
        // touch unconsumed so the click listener below still fires.
        layout.headerLayout.setOnTouchListener((v, e) -> listener.onHeaderTouch(v, e));
        layout.headerLayout.setOnClickListener(v -> listener.onOrderItemHeaderClicked(this, dataContext));
        layout.labelOrder.setOnTouchListener((v, e) -> listener.onHeaderTouch(v, e));
        layout.labelOrder.setOnClickListener(v -> listener.onOrderItemHeaderLabelClicked(this, dataContext));

        layout.orderList.setLayoutManager(new LinearLayoutManager(layout.getRoot().getContext(), LinearLayoutManager.VERTICAL, false));
        layout.orderList.setHasFixedSize(true);

        // Clears any earlier decorations so the separator below is added only once.
        while(layout.orderList.getItemDecorationCount() > 0)
            layout.orderList.removeItemDecorationAt(0);

        CustomRecyclerView.ItemDecoratorConfiguration decoratorConfiguration = new CustomRecyclerView.ItemDecoratorConfiguration();
        decoratorConfiguration.setMarginVertical(1);
        decoratorConfiguration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.hs_dish_separation, null));
        decoratorConfiguration.setDrawableOffset(10);
        // Only line items of view type 2 get a divider
        decoratorConfiguration.getViewTypesWithDivider().add(2);

        layout.orderList.setItemSeparation(decoratorConfiguration);
        ViewUtils.setDrawableRadius(layout.orderList.getBackground(), 0, 0, 8, 8);
        ViewUtils.setDrawableColor(layout.orderList.getBackground(), Color.WHITE);

        // Keeps the selection frame drawn above the header and the list.
        layout.selectedOverlay.bringToFront();
        layout.selectionCheck.setImageResource(R.drawable.check_selected);
        ViewUtils.setViewSize(layout.selectionCheck, 25, 25);
        ViewUtils.setViewMargins(layout.selectionCheck, 0, 10, 8, 0);
        ViewUtils.setDrawableRadius(layout.selectedOverlay.getBackground(), 6);
        ViewUtils.setDrawableStroke(layout.selectedOverlay.getBackground(), 3, Color.parseColor("#93BE3E"));

        initializeNotificationsUI();
        initializeTableNotificationsUI();
    }

    private void initializeNotificationsUI()
    {
        ViewUtils.setDrawableRadius(layout.layoutNotify.getRoot().getBackground(), 8);
        ViewUtils.setDrawableColor(layout.layoutNotify.icon.getDrawable(), Color.WHITE);
        ViewUtils.setViewSize(layout.layoutNotify.icon, 45, 45);
        ViewUtils.setViewMargins(layout.layoutNotify.detail, 0, 10, 0, 0);
        // Raised here, then layoutNotify is raised at the end of initializeTableNotificationsUI,
        // so the generic panel ends up on top of the table panel; this call order sets the
        // stacking.
        layout.layoutNotifyTable.getRoot().bringToFront();
    }

    private void initializeTableNotificationsUI()
    {
        // The table-change panel always uses the TABLE_CHANGED colors, so they are set once here
        // and not for each notification.
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.getRoot().getBackground(), OrderColor.byType(OrderNotificationType.TABLE_CHANGED).mainColor);
        ViewUtils.setDrawableRadius(layout.layoutNotifyTable.getRoot().getBackground(), 8);

        int labelColor = OrderColor.byType(OrderNotificationType.TABLE_CHANGED).secondaryColor;

        layout.layoutNotifyTable.origin.setTextColor(labelColor);
        layout.layoutNotifyTable.target.setTextColor(labelColor);
        layout.layoutNotifyTable.transitionArrow.getDrawable().setTint(labelColor);
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.originIcon.getDrawable(), labelColor);
        ViewUtils.setDrawableColor(layout.layoutNotifyTable.targetIcon.getDrawable(), labelColor);

        ViewUtils.setViewMargins(layout.layoutNotifyTable.transitionArrow, 22, 0, 22, 0);
        ViewUtils.setViewSize(layout.layoutNotifyTable.originIcon, 55, 55);
        ViewUtils.setViewSize(layout.layoutNotifyTable.targetIcon, 55, 55);
        ViewUtils.setViewSize(layout.layoutNotifyTable.transitionArrow, 24, 55);

        layout.layoutNotify.getRoot().bringToFront();
    }

    /**
     * Icon for the generic panel; any type not listed, including TABLE_CHANGED, gives 0.
     */
    private int getResourceByNotificationType(OrderNotificationType type)
    {
        switch(type)
        {
            case ITEM_ADDED:
                return R.drawable.hs_new_lines_icon;
            case ORDER_CHANGED:
                return R.drawable.hs_order_icon;
            case ITEM_REMOVED:
                return R.drawable.hs_remove_lines_icon;
        }

        return 0;
    }

    /**
     * Shows the first queued notification without removing it; it is removed only in
     * processNotificationClick when the panel is tapped.
     */
    private void showNextNotification(Hsc__ScreenOrderHeader dataContext)
    {
        // An empty queue or a cleared order ends the notification chain.
        if (dataContext == null || dataContext.getOrderNotificationList().isEmpty())
        {
            layout.orderList.setEnabled(true);
            return;
        }

        OrderNotification orderNotification = dataContext.getOrderNotificationList().get(0);

        // Table changes use their own panel with origin and target tables; every other type uses
        // the generic panel colored by OrderColor.byType.
        if(orderNotification.getType() == OrderNotificationType.TABLE_CHANGED)
        {
            layout.layoutNotifyTable.origin.setText(String.valueOf(orderNotification.getOriginTable()));
            layout.layoutNotifyTable.target.setText(String.valueOf(orderNotification.getTargetTable()));
            showNotificationLayout(layout.layoutNotifyTable.getRoot());
        }
        else
        {
            ViewUtils.setDrawableColor(layout.layoutNotify.getRoot().getBackground(), OrderColor.byType(orderNotification.getType()).mainColor);
            int labelColor = OrderColor.byType(orderNotification.getType()).secondaryColor;

            layout.layoutNotify.detail.setTextColor(labelColor);
            layout.layoutNotify.orderNumber.setTextColor(labelColor);

            layout.layoutNotify.icon.setImageResource(getResourceByNotificationType(orderNotification.getType()));
            ViewUtils.setDrawableColor(layout.layoutNotify.icon.getDrawable(), labelColor);

            layout.layoutNotify.detail.setText(orderNotification.getDescription());
            // The order number label shows the header's description.
            layout.layoutNotify.orderNumber.setText(dataContext.getDescription());
            showNotificationLayout(layout.layoutNotify.getRoot());
        }
    }

    /**
     * Disabling the panel stops further taps during the slide-out from removing more items;
     * showNotificationLayout enables it again once the next panel has slid in.
     */
    private void processNotificationClick(RelativeLayout notifyLayout)
    {
        try
        {
            notifyLayout.setEnabled(false);

            if (!dataContext.getOrderNotificationList().isEmpty())
                dataContext.getOrderNotificationList().remove(0);
        }
        catch (Exception e) { Log.d("ERROR", "OrderItemView process notification: " + e.getMessage()); }
        finally { hideNotificationLayout(notifyLayout, true); }
    }

    /**
     * Does nothing if the panel is not visible. With nextAnimation it slides the panel down by its
     * own height over 220 ms, then hides it and shows the next notification; without it, the panel
     * hides at once and the queue does not move on.
     */
    private void hideNotificationLayout(RelativeLayout layout, boolean nextAnimation)
    {
        if(layout.getVisibility() != VISIBLE)
            return;

        if(nextAnimation)
        {
            layout
            .animate()
            .translationY(layout.getHeight())
            .setDuration(220)
            .setInterpolator(new DecelerateInterpolator())
            .withEndAction(() ->
            {
                layout.setVisibility(GONE);
                // Resets the offset so the next show starts from a known position.
                layout.setTranslationY(0);

                showNextNotification(dataContext);
            })
            .start();
        }
        else
        {
            layout.setVisibility(GONE);
            layout.setTranslationY(0);
        }
    }

    private void showNotificationLayout(RelativeLayout notifyLayout)
    {
        // The order list stays disabled while any notification is on screen. showNextNotification
        // re-enables it on an empty queue, setNotifications when a selected order hides them.
        layout.orderList.setEnabled(false);

        notifyLayout.setVisibility(VISIBLE);

        // The height is only known after layout, so a one-time pre-draw listener reads it, places
        // the panel one height above, and slides it down to 0 over 220 ms.
        notifyLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                notifyLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                notifyLayout.setTranslationY(-notifyLayout.getHeight());

                notifyLayout
                .animate()
                .translationY(0)
                .setDuration(220)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() ->
                {
                    // Taps are accepted only after the slide-in, so a panel cannot be dismissed
                    // mid-animation.
                    notifyLayout.setEnabled(true);
                })
                .start();

                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    /**
     * Returns on null, which also covers an async setOrder call that runs after setEmpty. Colors
     * the header from OrderColor.byOrder, fills the labels, replaces the adapter lines only when
     * updateLines is true, and then reapplies the time, selection and notifications.
     */
    private void setOrderInfo(boolean updateLines)
    {
        if(dataContext == null) //safety check
            return;

        OrderColor colorByOrder = OrderColor.byOrder(dataContext.getCurrentOrder());

        ViewUtils.setDrawableColor(layout.headerLayout.getBackground(), colorByOrder.mainColor);

        layout.labelOrder.setText(dataContext.getDescription());
        layout.labelCustomers.setText(String.valueOf(dataContext.getCoverCount()));

        if(updateLines)
            adapter.setOrderLines(dataContext.getLines());

        updateElapsedTime();
        // Reapplies the stored flag, which replays the overlay fade for that state.
        setOrderSelected(dataContext.isSelected());
        setNotifications();

        this.setEnabled(true);
    }

    /**
     * Both panels are first hidden at once without moving the queue on, so a repaint never leaves
     * an old panel on screen. Selected orders show no notification and keep the list enabled.
     */
    private void setNotifications()
    {
        hideNotificationLayout(layout.layoutNotify.getRoot(), false);
        hideNotificationLayout(layout.layoutNotifyTable.getRoot(), false);

        if (!dataContext.isSelected())
            showNextNotification(dataContext);
        else
            layout.orderList.setEnabled(true);

        // Click listeners are replaced on each repaint and point at the current panels.
        layout.layoutNotify.getRoot().setOnClickListener(view -> processNotificationClick(layout.layoutNotify.getRoot()));
        layout.layoutNotifyTable.getRoot().setOnClickListener(view -> processNotificationClick(layout.layoutNotifyTable.getRoot()));
    }

    /**
     * ZOOM widens the header's side padding to 40; DEFAULT and any other mode leave the padding as
     * it is.
     */
    private void updateUI(OrderLineAdapterMode mode)
    {
        switch (mode)
        {
            case ZOOM:
                ViewUtils.setViewPaddings(layout.headerLayout, 40, 5, 40, 5);
                break;

            case DEFAULT:
            default:
                break;
        }
    }

    /**
     * Initialization
     */
    //region Initialization

    public void initialize()
    {
        // ZOOM-mode adapter with the list's own view pool.
        adapter = new HioScreenOrderLineAdapter(OrderLineAdapterMode.ZOOM);
        adapter.setListener(this);
        layout.orderList.setAdapter(adapter);
    }

    /**
     * DEFAULT-mode adapter whose list shares the given pool, so line views can be reused across
     * several cards.
     */
    public void initialize(RecyclerView.RecycledViewPool viewPool)
    {
        this.adapter = new HioScreenOrderLineAdapter(OrderLineAdapterMode.DEFAULT);
        adapter.setListener(this);
        layout.orderList.setRecycledViewPool(viewPool);
        layout.orderList.setAdapter(adapter);
    }

    //endregion

    /**
     * Public methods
     */
    //region Public methods

    public void setConfiguration(IConfiguration configuration)
    {
        // A null configuration changes nothing. The customers and time labels use the header font
        // size minus 5.
        if(configuration != null)
        {
            layout.labelOrder.setTextSize(configuration.getPosConfiguration().hioScreenHeaderFontSize);
            layout.labelCustomers.setTextSize(configuration.getPosConfiguration().hioScreenHeaderFontSize - 5);
            layout.labelTime.setTextSize(configuration.getPosConfiguration().hioScreenHeaderFontSize - 5);

            // getTextSize is in pixels; the icon uses that value with a floor of 20, e.g. 18 gives
            // 20 by 20 and 30 gives 30 by 30.
            int iconSize = Math.max((int) layout.labelCustomers.getTextSize(), 20);
            ViewUtils.setViewSize(layout.customerIcon, iconSize, iconSize);

            adapter.setConfiguration(configuration);
        }
    }

    public void setListener(OnOrderItemViewListener listener)
    {
        this.listener = Objects.requireNonNullElse(listener, new OnOrderItemViewListener() {});
    }

    /**
     * Header and list are made visible first; setEmpty hides them again when the order is null.
     */
    public void setOrder(@Nullable Hsc__ScreenOrderHeader dataContext, boolean async)
    {
        this.dataContext = dataContext;

        layout.headerLayout.setVisibility(VISIBLE);
        layout.orderList.setVisibility(VISIBLE);

        if (dataContext == null)
        {
            setEmpty();
            return;
        }

        // The async path repaints 50 ms later; setOrderInfo reads the field then, so a later
        // setOrder or setEmpty in between decides what is drawn.
        if(async)
            postDelayed(() -> setOrderInfo(true), 50);
        else
            setOrderInfo(true);
    }

    /**
     * Shows the current head of the queue for unselected orders, without hiding a panel that is
     * already showing.
     */
    public void checkNotifications()
    {
        if(dataContext != null && !dataContext.isSelected())
            showNextNotification(dataContext);
    }

    /**
     * The adapter applies the edit itself; fullUpdate also reloads every line from the header.
     */
    public void notifyOrderLinesChanged(OrderEditionResult editionResult, boolean fullUpdate)
    {
        adapter.notifyOrderLinesChanged(editionResult);
        refreshUI(fullUpdate);
    }

    /**
     * Panels are hidden at once without animation. INVISIBLE rather than GONE keeps the card's
     * space in its parent.
     */
    public void setEmpty()
    {
        this.dataContext = null;

        adapter.setOrderLines(new ArrayList<>());
        hideNotifications();

        layout.headerLayout.setVisibility(INVISIBLE);
        layout.orderList.setVisibility(INVISIBLE);
    }

    public Hsc__ScreenOrderHeader getDataContext()
    {
        return dataContext;
    }

    /**
     * Writes the flag into the order, so dataContext must not be null. Selecting fades the overlay
     * in from 0 over 120 ms; deselecting fades it out and then sets it to GONE.
     */
    public void setOrderSelected(boolean selected)
    {
        this.dataContext.setSelected(selected);

        if (selected)
        {
            layout.selectedOverlay.setAlpha(0f);
            layout.selectedOverlay.setVisibility(View.VISIBLE);

            layout.selectedOverlay
            .animate()
            .alpha(1f)
            .setDuration(120)
            .start();
        }
        else
        {
            layout.selectedOverlay
            .animate()
            .alpha(0f)
            .setDuration(120)
            .withEndAction(() ->
            {
                layout.selectedOverlay.setVisibility(View.GONE);
            })
            .start();
        }
    }

    public void setSelectedProductIds(Set<Integer> selectedProductIds)
    {
        adapter.setSelectedProductIds(selectedProductIds);
    }

    public HioScreenOrderLineAdapter getAdapter() {
        return adapter;
    }

    /**
     * The argument is passed as updateLines, so the lines are reloaded only when it is true.
     */
    public void refreshUI(boolean animated)
    {
        setOrderInfo(animated);
    }

    public void setFullScreenWidth()
    {
        ViewUtils.setViewWidth(layout.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Hides the overlay at once and leaves the order's selected flag unchanged.
     */
    public void forceHideSelection()
    {
        layout.selectedOverlay.setVisibility(GONE);
    }

    public boolean hasDataContext()
    {
        return dataContext != null;
    }

    public void hideNotifications()
    {
        layout.layoutNotify.getRoot().setVisibility(GONE);
        layout.layoutNotifyTable.getRoot().setVisibility(GONE);
    }

    /**
     * Formats the time since getOrderTicks as minutes and seconds, each taken modulo 60, so hours
     * are dropped: 3,725,000 ms is 3725 s, which gives 5 seconds and 62 % 60 = 2 minutes, shown as
     * "02:05".
     */
    public void updateElapsedTime()
    {
        if(!hasDataContext())
            return;

        long diff = System.currentTimeMillis() - getDataContext().getOrderTicks();

        long seconds = (diff / 1000) % 60;
        long minutes = (diff / (1000 * 60)) % 60;

        String timeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        layout.labelTime.setText(timeText);
    }

    /**
     * Adapter callbacks are passed on with this card added, so the listener knows which order the
     * line belongs to.
     */
    @Override
    public void onOrderLineClicked(Hsc__ScreenOrderLine line)
    {
        listener.onOrderLineClicked(this, line);
    }

    @Override
    public void onOrderLineLongClicked(Hsc__ScreenOrderLine line)
    {
        listener.onOrderLineLongClicked(this, line);
    }

    /**
     * Changes the adapter's line layout and applies the matching header padding.
     */
    public void setAdapterMode(OrderLineAdapterMode mode)
    {
        adapter.setMode(mode);
        updateUI(mode);
    }

    //endregion

    /**
     * Public classes
     */
    //region Public classes

    public interface OnOrderItemViewListener
    {
        /**
         * Every method has a default, so an empty anonymous implementation does nothing;
         * onHeaderTouch returning false leaves touches unconsumed so header clicks still fire.
         */
        default boolean onHeaderTouch(View view, MotionEvent event) { return false; }
        default void onOrderItemHeaderClicked(OrderItemView orderItemView, Hsc__ScreenOrderHeader header) {}
        default void onOrderItemHeaderLabelClicked(OrderItemView orderItemView, Hsc__ScreenOrderHeader header) {}
        default void onOrderLineClicked(OrderItemView orderItemView, Hsc__ScreenOrderLine line) {}
        default void onOrderLineLongClicked(OrderItemView orderItemView, Hsc__ScreenOrderLine line) {}
    }

    //endregion
}
