/*
 * Keeps one slot per page, filled on demand, and a list of positioned PVPItem places for the page
 * on screen. layoutPage rebuilds that list from the current page whenever the data, the page, the
 * size or the item width changes, and onDraw passes each place to the subclass's drawItem. On
 * touch release the gesture is read either as a swipe, which moves to a neighbouring page, or as a
 * tap or long press, which goes to touchItem for selection. Because layoutPage creates new places,
 * selection flags do not survive a relayout.
 */
package icg.android.controls.pageViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Items shown a page at a time in a grid of equal places (getItemWidth / getItemHeight /
 * getMargin); the subclass draws each place. Pages are given one by one: the first with the number
 * of pages (setItemsSource), the others when the viewer asks for them (onPageLoadRequested ->
 * setPageSource). A horizontal swipe turns the page. A touched item is selected (the hot area it
 * was touched in, if any, goes with it); with multiple selection allowed, a long press starts
 * multiple selection, where touches add and remove items until clearSelection.
 */
public abstract class PageViewer extends View {
    public enum SelectionMode { NONE, SINGLE, MULTIPLE }

    /**
     * A touchable region of an item, with the id reported when a touch lands in it.
     */
    private static class HotArea {
        final int id;
        final Rect bounds;

        HotArea(int id, Rect bounds) {
            this.id = id;
            // Copied, so later changes to the caller's Rect do not move the area.
            this.bounds = new Rect(bounds);
        }
    }

    protected int itemWidth = 200, itemHeight = 100, fontSize = 20;
    public boolean isMultipleSelectionAllowed;
    private final List<PVPItem> items = new ArrayList<>();
    private final List<HotArea> hotAreas = new ArrayList<>();
    private boolean hotAreasEnabled;
    /**
     * One slot per page; a null slot is a page not loaded yet.
     */
    private List<?>[] pages;
    private int pageIndex;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    /**
     * True while long-press multiple selection is on, whatever selectionMode is.
     */
    private boolean multipleSelection;
    private OnPageViewerEventListener listener;
    private MultipleSelectionListener multipleSelectionListener;
    /**
     * Where and when the last touch went down, read at release to tell a swipe, a tap and a long
     * press apart.
     */
    private float downX, downY;
    private long downTime;

    public PageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void drawItem(Canvas canvas, PVPItem item);

    protected int getItemWidth() { return itemWidth; }

    protected int getItemHeight() { return itemHeight; }

    /**
     * The gap between places, both across and down; subclasses may override it.
     */
    protected int getMargin() { return 0; }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // Relays out because the column count depends on the item width.
        layoutPage();
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setSelectionMode(SelectionMode mode) {
        selectionMode = mode;
    }

    public void setOnPageViewerEventListener(OnPageViewerEventListener listener) {
        this.listener = listener;
    }

    public void setMultipleSelectionListener(MultipleSelectionListener listener) {
        multipleSelectionListener = listener;
    }

    /** Hot areas are relative to an item's top left corner. */
    public void addHotArea(int id, Rect bounds) {
        hotAreas.add(new HotArea(id, bounds));
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<?> getHotAreas() {
        return hotAreas;
    }

    public void setHotAreasEnabled(boolean enabled) {
        hotAreasEnabled = enabled;
    }

    private int columns() {
        // Counts the columns that fit the width, allowing a margin between places but not after
        // the last one. For example, width 650, item 200 and margin 10 give (650+10)/(200+10) = 3.
        // The result is never below 1, so the modulo and division in layoutPage stay defined.
        return Math.max(1, (placedWidth() + getMargin()) / (getItemWidth() + getMargin()));
    }

    /** The laid-out size, or before the first layout the size the layout helper placed it at. */
    private int placedWidth() {
        // A negative layout width such as MATCH_PARENT or WRAP_CONTENT counts as 0 until the view
        // is measured.
        return getWidth() > 0 || getLayoutParams() == null ? getWidth() : Math.max(0, getLayoutParams().width);
    }

    private int placedHeight() {
        return getHeight() > 0 || getLayoutParams() == null ? getHeight() : Math.max(0, getLayoutParams().height);
    }

    /** Rows of items a page holds. */
    public int getRowCount() {
        // Gives zero rows for a non-positive item height, which also keeps the divisor from
        // reaching zero when the margin is 0.
        return getItemHeight() <= 0 ? 0 : (placedHeight() + getMargin()) / (getItemHeight() + getMargin());
    }

    public int getRecordsPerPage() {
        return columns() * getRowCount();
    }

    public boolean hasDataSource() {
        return pages != null;
    }

    public void setItemsSource(List<?> firstPage, int totalPages) {
        // Creates at least one slot, even for a total of 0 or less. Every slot but the first
        // starts empty and is asked for when shown.
        pages = new List<?>[Math.max(1, totalPages)];
        pages[0] = firstPage;
        pageIndex = 0;
        layoutPage();
    }

    public void setPageSource(List<?> page, int index) {
        // Pages for a missing data source or an out-of-range index are ignored, and only the page
        // on screen is relaid out.
        if (pages != null && index >= 0 && index < pages.length) {
            pages[index] = page;
            if (index == pageIndex)
                layoutPage();
        }
    }

    protected int getPageIndex() {
        return pageIndex;
    }

    public void clearDataSource() {
        pages = null;
        pageIndex = 0;
        layoutPage();
    }

    public void clear() {
        clearDataSource();
    }

    public void refresh() {
        layoutPage();
    }

    protected int getPageCount() {
        return pages == null ? 0 : pages.length;
    }

    /** The items of a page, or null when they are not there yet (then they are asked for). */
    protected List<?> getPageItems(int index) {
        // Asks the listener for a missing page, then returns the slot as read after the request;
        // it stays null unless the page was given meanwhile.
        if (pages[index] == null && listener != null)
            listener.onPageLoadRequested(this, index);
        return pages[index];
    }

    protected void sendPageChanged(int index) {
        if (listener != null)
            listener.onPageChanged(this, index);
    }

    protected void sendItemSelected(Object item, int area, boolean selected) {
        if (listener != null) {
            if (selected)
                listener.onItemSelected(this, item, area);
            else
                listener.onItemDeselected(this, item, area);
        }
    }

    public void moveToPageIndex(int index) {
        // Out-of-range requests are ignored, so swiping past either end does nothing and sends no
        // page change.
        if (index < 0 || index >= getPageCount())
            return;
        pageIndex = index;
        layoutPage();
        sendPageChanged(index);
    }

    public void clearSelection() {
        for (PVPItem item : items)
            item.isSelected = false;
        // The listener hears about leaving multiple selection only if it was on.
        if (multipleSelection) {
            multipleSelection = false;
            if (multipleSelectionListener != null)
                multipleSelectionListener.onMultipleSelectionEnabled(false);
        }
        invalidate();
    }

    protected void layoutPage() {
        items.clear();
        // Without a data source getPageCount is 0, so no page is asked for and the view is
        // emptied.
        List<?> page = pageIndex < getPageCount() ? getPageItems(pageIndex) : null;
        if (page != null) {
            int columns = columns(), width = getItemWidth(), height = getItemHeight(), margin = getMargin();
            for (int i = 0; i < page.size(); i++) {
                PVPItem item = new PVPItem();
                // Fills row by row. With 3 columns, width 200, height 100 and margin 10, index 4
                // sits in column 1, row 1, at x 210, y 110.
                int x = (i % columns) * (width + margin), y = (i / columns) * (height + margin);
                item.getBounds().set(x, y, x + width, y + height);
                item.setDataContext(page.get(i));
                items.add(item);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Relays out because the column count follows the width.
        layoutPage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (PVPItem item : items)
            drawItem(canvas, item);
    }

    private void touchItem(int x, int y, boolean longPress) {
        for (PVPItem item : items) {
            // Places without a data object ignore touches.
            if (!item.getBounds().contains(x, y) || !item.hasDataContex())
                continue;
            item.areaClickId = 0;
            // Area bounds are tested relative to the item's corner. When areas overlap, the last
            // added one that matches wins, and 0 means no area was hit.
            if (hotAreasEnabled)
                for (HotArea area : hotAreas)
                    if (area.bounds.contains(x - item.getBounds().left, y - item.getBounds().top))
                        item.areaClickId = area.id;
            // A long press on an item starts multiple selection once, only if it is allowed, and
            // before the selection-mode check below.
            if (longPress && isMultipleSelectionAllowed && !multipleSelection) {
                multipleSelection = true;
                if (multipleSelectionListener != null)
                    multipleSelectionListener.onMultipleSelectionEnabled(true);
            }
            if (selectionMode == SelectionMode.NONE)
                break;
            // In multiple selection or MULTIPLE mode, a second touch on a selected item deselects
            // it and reports the deselection.
            if ((multipleSelection || selectionMode == SelectionMode.MULTIPLE) && item.isSelected) {
                item.isSelected = false;
                sendItemSelected(item.getDataContext(), item.areaClickId, false);
            } else {
                // Single mode outside multiple selection clears every other place first, so at
                // most one stays selected.
                if (!multipleSelection && selectionMode == SelectionMode.SINGLE)
                    for (PVPItem other : items)
                        other.isSelected = false;
                item.isSelected = true;
                sendItemSelected(item.getDataContext(), item.areaClickId, true);
            }
            // Only the first place containing the point is handled.
            break;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up are handled; moves are not tracked, so the gesture is judged from its
        // end points alone.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            downTime = event.getEventTime();
            break;
        case MotionEvent.ACTION_UP:
            float dx = event.getX() - downX;
            // A swipe needs horizontal travel over a third of the item width and greater than the
            // vertical travel. With width 200, a release 100 left of the down point goes to the
            // next page and 100 right goes to the previous one. Anything else is a touch, counted
            // as long when held at least the system long-press timeout.
            if (Math.abs(dx) > getItemWidth() / 3f && Math.abs(dx) > Math.abs(event.getY() - downY))
                moveToPageIndex(pageIndex + (dx < 0 ? 1 : -1));
            else
                touchItem((int) event.getX(), (int) event.getY(), event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout());
            break;
        }
        // Claims every event so the up event always arrives here.
        return true;
    }
}
