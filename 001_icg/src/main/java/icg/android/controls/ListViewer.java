/*
 * A view that keeps one ListViewerItem per cell and rebuilds them in layoutCells whenever the item
 * size, the source or the view's size changes. Cells holding an item come first, in source order,
 * followed by empty cells that fill the visible rows. onDraw hands each cell to the subclass's
 * drawItem. onTouchEvent tracks the cell under the finger from ACTION_DOWN to ACTION_UP and keeps
 * or restores isSelected on it.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of equal cells filling the view left to right and top to bottom, one per item of the
 * source and empty ones up to the visible area; the subclass draws each cell. A touch released on a
 * cell with an item selects it and tells the listener (position and item); unless keepSelection is
 * set, the cell is shown selected only while it is pressed.
 */
public abstract class ListViewer extends View {
    protected int itemWidth, itemHeight, itemMargin;
    public boolean keepSelection;
    private final List<ListViewerItem> cells = new ArrayList<>();
    private List<?> source = new ArrayList<>();
    private OnItemSelectedListener listener;
    private ListViewerItem pressed;
    private boolean pressedWasSelected;

    public ListViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void drawItem(Canvas canvas, ListViewerItem item);

    /** A size in dp as pixels of this screen. */
    public int getdpi(int dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 11 dp at density 1.5 is
        // 16.5 + 0.5, so 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            params = new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setItemSize(int width, int height, int margin) {
        itemWidth = width;
        itemHeight = height;
        itemMargin = margin;
        layoutCells();
    }

    public void setItemsSource(List<?> source) {
        // A null source becomes an empty list, so layoutCells can always read size().
        this.source = source == null ? new ArrayList<>() : source;
        layoutCells();
    }

    private void layoutCells() {
        cells.clear();
        // Without an item size no cells are made, which also covers the case of setItemsSource
        // being called before setItemSize.
        if (itemWidth <= 0 || itemHeight <= 0)
            return;
        // Before the first layout the view's size is 0, so the size is taken from the layout
        // params. A MATCH_PARENT or WRAP_CONTENT value there is negative and leads to one column.
        int width = getWidth() > 0 ? getWidth() : getLayoutParams() != null ? getLayoutParams().width : 0;
        int height = getHeight() > 0 ? getHeight() : getLayoutParams() != null ? getLayoutParams().height : 0;
        // The margin is added once to the width because n cells need only n - 1 gaps. Width 500
        // with 100-wide cells and a margin of 10 gives 510 / 110 = 4 columns; height 230 with
        // 100-high cells gives 2 rows, so 8 visible cells.
        int columns = Math.max(1, (width + itemMargin) / (itemWidth + itemMargin));
        int visible = columns * Math.max(0, (height + itemMargin) / (itemHeight + itemMargin));
        // With 5 items and 8 visible cells, the last 3 cells are empty. With 10 items there are 10
        // cells, and the last two rows extend below the view.
        for (int i = 0; i < Math.max(source.size(), visible); i++) {
            ListViewerItem cell = new ListViewerItem();
            cell.position.set((i % columns) * (itemWidth + itemMargin), (i / columns) * (itemHeight + itemMargin));
            cell.dataContext = i < source.size() ? source.get(i) : null;
            cells.add(cell);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCells();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ListViewerItem cell : cells)
            drawItem(canvas, cell);
    }

    private ListViewerItem cellAt(float x, float y) {
        // Empty cells never match, so touching them neither selects anything nor calls the
        // listener.
        for (ListViewerItem cell : cells)
            if (cell.hasDataContex() && x >= cell.position.x && x < cell.position.x + itemWidth && y >= cell.position.y && y < cell.position.y + itemHeight)
                return cell;
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = cellAt(event.getX(), event.getY());
            // The earlier selection is remembered so that a press that is dragged away or
            // cancelled can put it back.
            pressedWasSelected = pressed != null && pressed.isSelected;
            if (pressed != null && !pressed.isSelected) {
                pressed.isSelected = true;
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
            ListViewerItem released = cellAt(event.getX(), event.getY());
            if (pressed != null && released == pressed) {
                // A release on the pressed cell leaves at most that one cell selected, and only
                // when keepSelection is set. The position passed to the listener equals the item's
                // index in the source, because item cells come first.
                for (ListViewerItem cell : cells)
                    cell.isSelected = keepSelection && cell == pressed;
                invalidate();
                if (listener != null)
                    listener.onItemSelected(this, cells.indexOf(pressed), pressed.dataContext);
            } else {
                clearPressed();
            }
            pressed = null;
            return true;
        case MotionEvent.ACTION_CANCEL:
            clearPressed();
            pressed = null;
            return true;
        }
        return true;
    }

    private void clearPressed() {
        if (pressed != null) {
            // Restores only the pressed cell; the other cells were not changed on ACTION_DOWN.
            pressed.isSelected = pressedWasSelected;
            invalidate();
        }
    }
}
