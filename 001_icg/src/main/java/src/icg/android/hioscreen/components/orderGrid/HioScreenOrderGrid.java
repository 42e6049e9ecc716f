/*
 * Shows orders as a paged grid of cards. initialize sizes the GridLayout to columns × rows and
 * builds one reusable OrderItemView per cell. setOrders then supplies the list, and loadOrders
 * copies the current page's slice of it into those fixed views. The up/down buttons and the
 * vertical pager adapter all end in loadPage, which sets currentPage, scrolls the pager and
 * reloads the slice. The order list is kept by reference and changed in place by removeOrder,
 * notifyNewOrder and moveOrder. initialize must run before setOrders, because the page arithmetic
 * divides by ELEMENTS_PER_PAGE, which starts at zero.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.databinding.HioscreenOrderGridBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import src.icg.android.hioscreen.entities.HioScreenOrdersMovement;

public class HioScreenOrderGrid extends RelativeLayout {
    private HioscreenOrderGridBinding layout;
    /**
     * One view per grid cell; index i here shows the i-th order of the current page.
     */
    private final List<OrderItemView> orderItemList = new ArrayList<>();
    /**
     * Shared by every item view's inner list, so line views can be reused across cards; create
     * allows up to 50 recycled views of type 0.
     */
    private RecyclerView.RecycledViewPool sharedPool;

    private HioScreenGridPagerAdapter pagerAdapter;

    /**
     * Set to columns * rows by initialize; it stays zero until then.
     */
    private int ELEMENTS_PER_PAGE = 0;
    private final int ELEMENTS_SPACING = ScreenHelper.getScaled(8);
    private int pagesCount  = 0;
    /**
     * 1-based page number; the pager position for it is currentPage - 1.
     */
    private int currentPage = 1;
    private List<Hsc__ScreenOrderHeader> orderList;
    /**
     * A no-op default, so callbacks can be invoked without null checks; setListener keeps this
     * invariant.
     */
    private OnHioScreenOrderGridListener listener = new OnHioScreenOrderGridListener() {};
    /**
     * Kept by reference from setSelectedOrderGuids and read on every loadOrders to set each
     * order's selected flag.
     */
    private Set<String> selectedOrderGuids = Collections.emptySet();
    /**
     * Bound to the main looper, so updateElapsedTime runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable;


    public interface OnHioScreenOrderGridListener {

        default void onOrderClicked(Hsc__ScreenOrderHeader orderHeader) {};

        default void onOrderLineClicked(String orderId, Hsc__ScreenOrderLine orderLine) {}

        default void onOrderHeaderLabelClicked(Hsc__ScreenOrderHeader orderHeader) {}

        default void onOrderLineLongClicked(OrderItemView orderItemView, Hsc__ScreenOrderLine orderLine) {}
    }


    public HioScreenOrderGrid(Context context) {
        super(context);
        this.create();
    }

    public HioScreenOrderGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.create();
    }

    private void create() {
        this.layout = HioscreenOrderGridBinding.inflate(LayoutInflater.from(getContext()), this, true);

        ViewUtils.setViewWidth(this.layout.controlsLayout, 60);
        ViewUtils.setViewHeight(this.layout.buttonsLayout, 300);
        ViewUtils.setViewPaddings(this.layout.controlsLayout, 5, 5, true);
        ViewUtils.setDrawableRadius(this.layout.upButton.getBackground(), 10);
        ViewUtils.setDrawableRadius(this.layout.downButton.getBackground(), 10);
        this.layout.upButton.setListener(button -> previousPage());
        this.layout.downButton.setListener(button -> nextPage());

        this.sharedPool = new RecyclerView.RecycledViewPool();
        this.sharedPool.setMaxRecycledViews(0, 50);
        // The pager adapter calls loadPage when a page is picked from it.
        this.pagerAdapter = new HioScreenGridPagerAdapter(this::loadPage);
        ViewUtils.setViewMargins(this.layout.pager, 3, 4, 0, 10);
        this.layout.pager.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        this.layout.pager.setItemSeparation(0, 10);
        this.layout.pager.setAdapter(this.pagerAdapter);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Without change animations, rebinding a pager item (such as the current-page marker)
        // updates in place with no cross-fade.
        animator.setSupportsChangeAnimations(false);
        this.layout.pager.setItemAnimator(animator);
    }

    /**
     * Builds a new runnable that re-posts itself every 2000 ms, after a first run right away;
     * loadOrders calls stopOrderTimer first, so only one loop stays posted.
     */
    public void startOrderTimer() {
        this.runnable = new Runnable() {
            @Override
            public void run() {
                orderItemList.forEach(OrderItemView::updateElapsedTime);
                handler.postDelayed(this, TimeUnit.SECONDS.toMillis(2));
            }
        };
        this.handler.post(this.runnable);
    }

    public void stopOrderTimer() {
        // runnable is null until the timer has been started once.
        if (this.handler != null && this.runnable != null) {
            this.handler.removeCallbacks(this.runnable);
        }
    }

    /**
     * Builds ELEMENTS_PER_PAGE empty card views and adds them to the grid; each forwards its
     * events to the current grid listener, and line clicks also pass the sale id of the card's
     * order.
     */
    private void initializeOrderViews() {
        for (int i = 0; i < ELEMENTS_PER_PAGE ; i++) {
            OrderItemView orderItemView = new OrderItemView(getContext());
            orderItemView.initialize(this.sharedPool);
            orderItemView.setEmpty();
            orderItemView.setListener(new OrderItemView.OnOrderItemViewListener() {
                @Override
                public void onOrderItemHeaderClicked(OrderItemView orderItem, Hsc__ScreenOrderHeader order) {
                    listener.onOrderClicked(order);
                }

                @Override
                public void onOrderItemHeaderLabelClicked(OrderItemView orderItem, Hsc__ScreenOrderHeader order) {
                    listener.onOrderHeaderLabelClicked(order);
                }

                @Override
                public void onOrderLineClicked(OrderItemView orderItem, Hsc__ScreenOrderLine orderLine) {
                    listener.onOrderLineClicked(orderItem.getDataContext().getSaleId(), orderLine);
                }

                @Override
                public void onOrderLineLongClicked(OrderItemView orderItemView, Hsc__ScreenOrderLine orderLine) {
                    listener.onOrderLineLongClicked(orderItemView, orderLine);
                }
            });
            calculateElementSize(orderItemView);
            orderItemList.add(orderItemView);
            this.layout.grid.addView(orderItemView);
        }
    }

    /**
     * Fills the slots from startElement to the end of the page; slots past the end of the list are
     * cleared. Example: 3×2 grid, page 2, 8 orders: slots 0–1 get orders 6 and 7, and slots 2–5
     * are emptied.
     */
    private void loadOrders(int startElement) {
        // Runs before the null check, so the arrows are updated even when no list is set.
        controlArrowsEnabled();
        if (this.orderList == null) return;

        this.pagerAdapter.setCurrentPage(this.currentPage);

        // An out-of-range start falls back to a full reload; this catches -1 from indexOf in
        // removeOrder.
        if (startElement > ELEMENTS_PER_PAGE || startElement < 0) startElement = 0;

        for (int i = startElement; i < ELEMENTS_PER_PAGE; i++) {
            int orderIndex = ((this.currentPage - 1) * ELEMENTS_PER_PAGE) + i;

            if (orderIndex < this.orderList.size()) {
                Hsc__ScreenOrderHeader order = this.orderList.get(orderIndex);
                // Selection is recomputed from selectedOrderGuids on each load and overwrites any
                // earlier flag.
                order.setSelected(this.selectedOrderGuids.contains(order.getSaleId()));
                this.orderItemList.get(i).setOrder(order, false);
            } else {
                orderItemList.get(i).setEmpty();
                orderItemList.get(i).forceHideSelection();
                orderItemList.get(i).hideNotifications();
            }
        }

        // Restarted so the freshly bound cards get their elapsed time at once.
        stopOrderTimer();
        startOrderTimer();
    }

    private void loadPage(int page) {
        this.currentPage = page;
        this.layout.pager.smoothScrollToPosition(page - 1);

        loadOrders(0);
    }

    private boolean loadPagesCount() {
        // Ceiling division: 7 orders at 6 per page gives (7 + 5) / 6 = 2 pages; an empty list
        // gives 0. It returns true only when the count differs from the pager's.
        this.pagesCount = (this.orderList.size() + ELEMENTS_PER_PAGE - 1) / ELEMENTS_PER_PAGE;
        if (this.pagesCount != this.pagerAdapter.getPagesCount()) {
            this.pagerAdapter.setPages(pagesCount);
            controlArrowsEnabled();
            return true;
        }

        return false;
    }

    /**
     * At the first or last page it returns without reloading.
     */
    private void movePage(boolean next) {
        if (this.orderList == null ) return;

        if (next && this.currentPage < this.pagesCount) {
            this.currentPage++;
        } else {
            if (next) return;
            if (!next && this.currentPage <= 1) return;
            else this.currentPage--;
        }

        loadPage(currentPage);
    }

    private int getColumnCount() {
        return this.layout.grid.getColumnCount();
    }

    private int getRowCount() {
        return this.layout.grid.getRowCount();
    }

    private void controlArrowsEnabled() {
        // With 0 pages and currentPage 1, both arrows end up disabled.
        this.layout.upButton.setEnabled(this.currentPage > 1);
        this.layout.downButton.setEnabled(this.currentPage < this.pagesCount);
    }

    /**
     * Width and height 0 with weight 1 let the GridLayout split space equally between cells; half
     * the spacing on each side puts ELEMENTS_SPACING between neighbouring cells.
     */
    private void calculateElementSize(OrderItemView orderItemHeaderView) {
        GridLayout.LayoutParams params=new GridLayout.LayoutParams();
        params.width = 0;
        params.height = 0;
        params.rowSpec=GridLayout.spec(GridLayout.UNDEFINED,1f);
        params.columnSpec=GridLayout.spec(GridLayout.UNDEFINED,1f);
        params.setMargins(
                this.ELEMENTS_SPACING / 2,
                this.ELEMENTS_SPACING / 2,
                this.ELEMENTS_SPACING / 2,
                this.ELEMENTS_SPACING / 2);
        orderItemHeaderView.setLayoutParams(params);
    }



    /**
     * Discards the old card views and builds columns × rows new ones; no orders are loaded here,
     * so setOrders or refreshPages must follow.
     */
    public void initialize(IConfiguration configuration, int columns, int rows, @Nullable Runnable onEnd) {

        this.layout.grid.setColumnCount(columns);
        this.layout.grid.setRowCount(rows);
        this.ELEMENTS_PER_PAGE = columns * rows;
        this.orderItemList.clear();
        this.layout.grid.removeAllViews();

        initializeOrderViews();

        this.orderItemList.forEach(order -> order.setConfiguration(configuration));
        if (onEnd != null) onEnd.run();
    }

    /**
     * The caller's list is kept and changed in place later on. currentPage is kept as well; if it
     * is now past the last page, every slot is shown empty.
     */
    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        this.orderList = orders;
        loadPagesCount();
        loadPage(currentPage);
    }

    public void nextPage() {
        this.movePage(true);
    }

    public void previousPage() {
        this.movePage(false);
    }

    /**
     * Reloads only from the removed view's slot onward, because the earlier slots still hold the
     * same orders. Example: 7 orders at 6 per page, on page 2, removing the 7th drops the count to
     * 1 page, and currentPage 2 equals the old count, so the grid steps back to page 1. If the
     * list became empty (0 pages), it reloads in place instead.
     */
    public void removeOrder(OrderItemView itemView) {
        if (itemView == null || !itemView.hasDataContext()) return;
        int removePosition = orderList.indexOf(itemView.getDataContext());
        int viewIndex = this.orderItemList.indexOf(itemView);

        if (removePosition >= 0) {
            this.orderList.remove(removePosition);
            int currentPagesCount = this.pagesCount;
            if (loadPagesCount() && this.pagesCount != 0 && this.currentPage == currentPagesCount) previousPage();
            else loadOrders(viewIndex);
            itemView.setEnabled(true);
        }
    }

    /**
     * Changes only the list; the views and the page count update on the next refreshPages or
     * setOrders.
     */
    public void removeOrder(String orderId) {
        this.orderList.removeIf(order -> order.getSaleId().equals(orderId));
    }

    public void setSelectedProductIds(Set<Integer> selectedProductIds) {
        for (OrderItemView itemView : this.orderItemList) {
            itemView.setSelectedProductIds(selectedProductIds);
        }
    }

    public void updateSelectionFor(int tariffAreaId) {
        for (OrderItemView itemView : this.orderItemList) {
            itemView.getAdapter().updateSelectionProductId(tariffAreaId);
        }
    }

    public void setListener(OnHioScreenOrderGridListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnHioScreenOrderGridListener() {});

    }

    public void setConfiguration(IConfiguration configuration) {
        this.orderItemList.forEach(i -> i.setConfiguration(configuration));
    }

    /**
     * The slot is the list index modulo the page size, e.g. index 8 at 6 per page is slot 2; that
     * slot shows this order when the order is on the current page.
     */
    public void refreshOrder(Hsc__ScreenOrderHeader order) {
        int orderIndex = this.orderList.indexOf(order);
        if (orderIndex >= 0) {
            int index = orderIndex % ELEMENTS_PER_PAGE;
            if (index < orderItemList.size()) orderItemList.get(index).refreshUI(false);
        }
    }


    /**
     * Takes effect on the next loadOrders.
     */
    public void setSelectedOrderGuids(Set<String> selectedOrderGuids) {
        this.selectedOrderGuids = selectedOrderGuids;
    }

    /**
     * Appends to the list and binds the order to the first card without data, on whatever page is
     * showing; then the page count is recomputed.
     */
    public void notifyNewOrder(Hsc__ScreenOrderHeader orderHeader) {
        orderList.add(orderHeader);

        for (OrderItemView orderItem : orderItemList) {
            if (orderItem.hasDataContext()) continue;
            orderItem.setOrder(orderHeader, false);
            break;
        }

        this.loadPagesCount();
    }

    /**
     * A result that carries a new order is handled as an addition. Otherwise only a card currently
     * showing orderGuid is updated or removed; orders on other pages are not touched.
     */
    public void notifyOrderChanged(String orderGuid, OrderEditionResult result, boolean removeGroupTags) {
        if (!result.hasChanges()) return;

        if (result.getNewOrder() != null) {
            notifyNewOrder(result.getNewOrder());
            return;
        }

        for (OrderItemView orderItem : orderItemList) {
            if (orderItem.hasDataContext() && orderItem.getDataContext().getSaleId().equals(orderGuid)) {
                if (result.isOrderRemoved()) {
                    removeOrder(orderItem);
                } else {
                    orderItem.notifyOrderLinesChanged(result, removeGroupTags);
                    orderItem.checkNotifications();
                }
                return;
            }
        }
    }

    /**
     * Reorders the list, rebinds only the visible slots between the old and new index, and
     * switches page if the order left the current one. Example: 6 per page on page 1, moving index
     * 4 to first rebinds slots 0–4. previous and next are clamped to the list bounds.
     */
    public void moveOrder(Hsc__ScreenOrderHeader order, HioScreenOrdersMovement movement) {
        int orderIndex = this.orderList.indexOf(order);
        int newPosition;
        switch (movement) {
            case previous: newPosition = Math.max(orderIndex - 1, 0); break;
            case next: newPosition = Math.min(orderIndex + 1, this.orderList.size() - 1); break;
            case first: newPosition = 0; break;
            case last: newPosition = this.orderList.size() - 1; break;
            default: return;
        }

        if (newPosition != orderIndex) {
            Hsc__ScreenOrderHeader movedItem = this.orderList.remove(orderIndex);
            this.orderList.add(newPosition, movedItem);

            int pageStart = (this.currentPage - 1) * ELEMENTS_PER_PAGE;
            int pageEnd = Math.min(pageStart + ELEMENTS_PER_PAGE, this.orderList.size());

            for (int i = Math.min(orderIndex, newPosition); i <= Math.max(orderIndex, newPosition); i++) {
                if (i >= pageStart && i < pageEnd) {
                    int itemViewIndex = i - pageStart;
                    orderItemList.get(itemViewIndex).setOrder(this.orderList.get(i), false);
                }
            }

            // 1-based page of the new index, e.g. index 7 at 6 per page gives page 2.
            int newPage = newPosition / ELEMENTS_PER_PAGE + 1;
            if (newPage != this.currentPage) loadPage(newPage);
        }
    }

    public void refreshPages() {
        this.loadPagesCount();
        this.loadPage(this.currentPage);
    }

    /**
     * Example: index 13 at 6 per page is page 3. Selection is set after loadPage, so it is not
     * overwritten by the reload, and then only that slot is refreshed.
     */
    public void jumpToOrder(Hsc__ScreenOrderHeader order) {
        int orderIndex = this.orderList.indexOf(order);
        if (orderIndex < 0) return;
        int page = (orderIndex / ELEMENTS_PER_PAGE) + 1;
        if (page != currentPage) loadPage(page);
        order = this.orderList.get(orderIndex);
        order.setSelected(true);
        refreshOrder(order);
    }
}
