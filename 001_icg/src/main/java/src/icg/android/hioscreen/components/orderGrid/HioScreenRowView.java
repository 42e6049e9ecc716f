/*
 * Shows one horizontal row of order cards backed by a HioScreenOrderAdapter. The view listens to
 * the adapter and forwards its clicks to a HioScreenRowListener, adding itself where the callback
 * takes the row. A drag-and-drop RecyclerView, an "empty" label and a tappable overlay share the
 * row. enableOverlay fades the overlay in and out, and a tap on it is reported as onRowClicked.
 * The empty label shows only when the adapter has no items and the overlay is hidden; order
 * updates go to the adapter, after which the label is checked again.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import icg.android.controls.recyclerview.DragDropListener;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenOrderAdapterBinding;
import icg.android.start.databinding.HioscreenRowBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.Objects;

import java.util.List;
import java.util.Set;

public class HioScreenRowView extends RelativeLayout implements HioScreenOrderAdapter.OnOrderAdapterListener, DragDropListener {
    private HioscreenRowBinding layout;
    /**
     * A no-op default; setListener keeps it non-null so forwarding needs no checks.
     */
    private HioScreenRowListener listener = new HioScreenRowListener() {};
    private HioScreenOrderAdapter adapter;

    public interface HioScreenRowListener {
        default void onRowClicked(HioScreenRowView rowView) {};
        default void onRowOrderItemClicked(HioScreenRowView row, OrderItemView orderItemView, Hsc__ScreenOrderHeader orderHeader) {};
        default void onOrderHeaderLabelClicked(Hsc__ScreenOrderHeader orderHeader) {};
        default void onOrderLineClicked(String orderId, Hsc__ScreenOrderLine orderLine) {};
        default void onRowOrderLineLongClicked(String orderId, Hsc__ScreenOrderLine orderLineDTO) {};
    }

    public HioScreenRowView(Context context) {
        super(context);
        initializeUI(context);
    }

    public HioScreenRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeUI(context);
    }

    public HioScreenRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeUI(context);
    }

    private void initializeUI(Context context) {
        layout = HioscreenRowBinding.inflate(LayoutInflater.from(context), this);

        setBackgroundResource(R.drawable.whiteframe);
        RecyclerView.ItemAnimator itemAnimator = layout.rowRecycler.getItemAnimator();
        // Change animations are turned off only if the animator is a SimpleItemAnimator, so
        // notifyItemChanged in scrollTo rebinds in place.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        adapter = new HioScreenOrderAdapter();
        adapter.setListener(this);

        layout.rowRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
        layout.rowRecycler.disableDragOnPlace(true);
        layout.rowRecycler.setItemSeparation(6, 0);
        // This row receives the drag-and-drop callbacks.
        layout.rowRecycler.enableDragAndDrop(this, 12);
        layout.rowRecycler.setHorizontalFadingEdgeEnabled(true);

        layout.rowRecycler.setAdapter(adapter);

        ViewUtils.setViewPaddings(this.layout.rowRecycler, 2);

        layout.rowOverlay.setBackgroundImage(R.drawable.button_background_rounded, Color.parseColor("#E8E8E8"));
        ViewUtils.setDrawableRadius(layout.rowOverlay.getBackground(), 6);
        layout.rowOverlay.setBackgroundStroke(1, Color.DKGRAY);
        layout.rowOverlay.setTextColor(Color.DKGRAY);
        layout.rowOverlay.setTextSize(24);
        layout.rowOverlay.setImage(R.drawable.click_gesture, 50, 50);
        layout.rowOverlay.setImageColor(Color.DKGRAY);
        layout.rowOverlay.setVerticalMode();
        // A tap on the overlay reports the whole row, not a single order.
        layout.rowOverlay.setListener(button -> listener.onRowClicked(this));
        layout.rowOverlay.setButtonAlpha(0.85f, false);
        layout.rowOverlay.setImageTextMargin(15);
        layout.empty.setText(MsgCloud.getMessage("EmptyRow"));
    }

    /**
     * A null listener falls back to the no-op; the row fills its parent's width and takes the
     * given height.
     */
    public void configure(HioScreenRowListener listener, int height, IConfiguration configuration) {
        this.setListener(listener);
        adapter.setConfiguration(configuration);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public HioScreenOrderAdapter getAdapter() {
        return adapter;
    }

    /**
     * The label is set from the list alone, unlike checkEmptyVisibility, which also considers the
     * overlay.
     */
    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        adapter.setItems(orders);

        layout.empty.setVisibility(orders.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * Pending animations and their end action are cleared first, so the GONE from an unfinished
     * fade-out cannot hide an overlay that is being shown again.
     */
    public void enableOverlay(boolean enabled) {
        final View overlay = layout.rowOverlay;
        overlay.animate().cancel();
        overlay.clearAnimation();
        overlay.animate().withEndAction(null);

        if (enabled) {
            // An overlay already fully visible is left as it is, with no new fade-in.
            if (overlay.getVisibility() == VISIBLE && overlay.getAlpha() == 1f) return;
            // A hidden overlay fades in from transparent; one caught mid-fade resumes from its
            // current alpha.
            if (overlay.getVisibility() != VISIBLE) overlay.setAlpha(0f);
            overlay.setVisibility(VISIBLE);
            overlay.animate()
                    .alpha(1f)
                    .setDuration(125)
                    .start();
        } else {
            // After fading out over 100 ms it becomes GONE, so it stops taking taps and
            // checkEmptyVisibility counts it as hidden.
            overlay.animate()
                    .alpha(0f)
                    .setDuration(100)
                    .withEndAction(() -> overlay.setVisibility(GONE))
                    .start();
        }
    }

    public void setEmptyVisibility(boolean visible) {
        layout.empty.setVisibility(visible ? VISIBLE : GONE);
    }

    public void checkEmptyVisibility() {
        setEmptyVisibility(this.getAdapter().getItemCount() == 0 && layout.rowOverlay.getVisibility() != VISIBLE);
    }


    public void setSelectedProductIds(Set<Integer> selectedProductIds) {
        this.getAdapter().setSelectedProductIds(selectedProductIds);
    }

    public void updateSelectionFor(int tariffAreaId) {
        // Only the currently attached child views are visited, through the adapter binding stored
        // in each child's tag.
        for (int i = 0; i < layout.rowRecycler.getChildCount(); i++) {
            HioscreenOrderAdapterBinding adapterBinding = (HioscreenOrderAdapterBinding) layout.rowRecycler.getChildAt(i).getTag();
            adapterBinding.orderItem.getAdapter().updateSelectionProductId(tariffAreaId);
        }
    }

    public void setSelectedOrderGuids(Set<String> selectedOrderGuids) {
        this.getAdapter().setSelectedOrderGuids(selectedOrderGuids);
    }

    public void notifyNewOrder(Hsc__ScreenOrderHeader orderHeader) {
        this.getAdapter().notifyNewOrder(orderHeader);
        this.checkEmptyVisibility();
    }

    /**
     * A result that carries a new order is added to the row; any other change goes to the adapter
     * by order id.
     */
    public void notifyOrderChanges(String orderId, OrderEditionResult result) {
        if (!result.hasChanges()) return;

        if (result.getNewOrder() != null) this.getAdapter().notifyNewOrder(result.getNewOrder());
        else this.getAdapter().notifyOrderChanged(orderId, result);
        this.checkEmptyVisibility();
    }

    public void scrollTo(int index) {
        layout.rowRecycler.scrollToPosition(index);
    }

    public void setOrderTimer(boolean running) {
        if (this.getAdapter() == null) return;

        if (running) this.getAdapter().startOrderTimer();
        else this.getAdapter().stopOrderTimer();
    }

    /**
     * Returns false when the id is not in the adapter; otherwise it scrolls there and rebinds that
     * item.
     */
    public boolean scrollTo(String orderGuid) {
        int index = adapter.getPositionById(orderGuid);
        if (index >= 0) {
            scrollTo(index);
            adapter.notifyItemChanged(index);
            return true;
        }
        return false;
    }

    public void setListener(HioScreenRowListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new HioScreenRowListener() {});
    }



    // OrderAdapter Listener
    @Override
    public void onOrderItemClicked(OrderItemView orderItem, Hsc__ScreenOrderHeader orderHeader) {
        this.listener.onRowOrderItemClicked(this, orderItem, orderHeader);
    }

    @Override
    public void onOrderHeaderLabelClicked(Hsc__ScreenOrderHeader orderHeader) {
        this.listener.onOrderHeaderLabelClicked(orderHeader);
    }

    @Override
    public void onOrderLineClicked(String orderId, Hsc__ScreenOrderLine orderLine) {
        this.listener.onOrderLineClicked(orderId, orderLine);
    }

    @Override
    public void onOrderLineLongClicked(Hsc__ScreenOrderLine orderLineDTO) {
        // The adapter's long-click callback gives no order id, so null is passed on.
        this.listener.onRowOrderLineLongClicked(null, orderLineDTO);
    }


}
