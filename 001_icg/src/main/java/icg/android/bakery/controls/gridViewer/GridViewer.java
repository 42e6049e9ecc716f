/*
 * Keeps one GridViewerRow per data object and stacks the rows top to bottom, with heights from the
 * template. It draws only the rows that overlap the visible window, shifted by the scroll offset.
 * Layout calls pass the width to the template and re-stack the rows, while setDatasource rebuilds
 * the rows and resets the scroll. Touch events drag the scroll, and a press that moves less than
 * 10 pixels is hit-tested for a row and column and reported to the listener as a tap.
 */
package icg.android.bakery.controls.gridViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.custom.ISetLayoutView;
import icg.android.bakery.controls.formLayout.FormTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of rows drawn by its template, one row per object of its data source, scrolled by
 * dragging. A tap on a row selects it (with selection type SINGLE) and tells the listener the
 * column tapped and the row's object.
 */
public class GridViewer extends android.view.View implements ISetLayoutView {
    public int id;

    protected IGridViewerTemplate template;
    private final List<GridViewerRow> rows = new ArrayList<>();
    private GridViewerListener listener;
    private GridViewerSelectionType selectionType = GridViewerSelectionType.NONE;
    /**
     * scrollY is the content offset shown at the top of the view; lastY follows the last touch
     * position, and downY is the press position used to tell a tap from a drag.
     */
    private int scrollY, lastY, downY;

    public GridViewer(Context context) {
        super(context);
    }

    public void setTemplate(IGridViewerTemplate template) {
        this.template = template;
        invalidate();
    }

    public GridViewer setSelectionType(GridViewerSelectionType selectionType) {
        this.selectionType = selectionType;
        return this;
    }

    public GridViewer setListener(GridViewerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Writes column and row into the table item for this view's id, so id must be set before this
     * is called.
     */
    public GridViewer setTablePosition(FormTable table, int column, int row) {
        table.getItem(id).column = column;
        table.getItem(id).row = row;
        return this;
    }

    public void setLayout(Rect bounds) {
        setLayout(bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    @Override
    public void setLayout(int x, int y, int width, int height) {
        // Existing relative-layout params are reused so that other settings on them survive; the
        // margins give the view's position.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams() : new RelativeLayout.LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        if (template != null) {
            // the templates place their columns for the row width here, and draw in the last ones placed
            template.setRowWidth(width);
            template.getColumns();
        }
        // Row bounds take the new width, so hit tests and drawing follow it.
        arrangeRows(width);
    }

    public void setDatasource(List<?> items) {
        rows.clear();
        // A new data source starts scrolled to the top.
        scrollY = 0;
        if (items != null)
            for (Object item : items) {
                GridViewerRow row = new GridViewerRow();
                row.dataContext = item;
                rows.add(row);
            }
        // Rows are stacked even before the view is laid out, using the width from its params when
        // there are any.
        arrangeRows(getLayoutParams() != null ? getLayoutParams().width : getWidth());
    }

    public void clear() {
        setDatasource(null);
    }

    /** Selects the row of that object as a tap on it does: the others lose their selection, the listener hears of it. */
    public void select(Object dataContext) {
        mark(dataContext);
        // select reports column -1 because no column was tapped.
        if (listener != null)
            listener.onCellClick(this, -1, dataContext);
    }

    /**
     * Uses an identity comparison, so only rows holding that exact object are selected; a null
     * argument deselects every row unless some row holds null.
     */
    private void mark(Object dataContext) {
        for (GridViewerRow row : rows)
            row.isSelected = row.dataContext == dataContext;
        invalidate();
    }

    /** Selects the first row as a tap on it does. */
    public void selectFirstRow() {
        if (!rows.isEmpty())
            select(rows.get(0).dataContext);
    }

    public void setSelectedColumn(int columnId) {
        // getColumn returns null for an unknown id, which clears the template's selected column.
        if (template != null)
            template.getColumns().setSelectedColumn(template.getColumns().getColumn(columnId));
        invalidate();
    }

    private void arrangeRows(int width) {
        int top = 0;
        for (GridViewerRow row : rows) {
            // Without a template each row is zero pixels high, so nothing can be tapped or drawn.
            int height = template == null ? 0 : template.getRowHeight(row.dataContext);
            row.bounds.set(0, top, width, top + height);
            top += height;
        }
        invalidate();
    }

    private int contentHeight() {
        // Rows are contiguous from 0, so the last row's bottom is the total content height.
        return rows.isEmpty() ? 0 : rows.get(rows.size() - 1).bounds.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag moves the content opposite to the finger, clamped to [0, content height −
                // view height]; e.g. 1000 px of rows in a 400 px view allows 0 to 600, and content
                // shorter than the view pins the offset at 0.
                scrollY = Math.max(0, Math.min(Math.max(0, contentHeight() - getHeight()), scrollY + lastY - y));
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Less than 10 pixels of total vertical travel counts as a tap; adding scrollY
                // turns the view position into content coordinates.
                if (Math.abs(y - downY) < 10)
                    onTap((int) event.getX(), y + scrollY);
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    private void onTap(int x, int y) {
        for (GridViewerRow row : rows)
            if (y >= row.bounds.top && y < row.bounds.bottom) {
                // With NONE, the tap still reaches the listener but the selection is left
                // unchanged.
                if (selectionType == GridViewerSelectionType.SINGLE)
                    mark(row.dataContext);
                int columnId = -1;
                // Hidden columns are skipped, and a point outside every visible column reports -1;
                // x is used unshifted, which matches rows whose left edge is 0.
                if (template != null)
                    for (GridViewerColumn column : template.getColumns())
                        if (column.isVisible && x >= column.left && x < column.left + column.width)
                            columnId = column.columnId;
                if (listener != null)
                    listener.onCellClick(this, columnId, row.dataContext);
                return;
            }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (template == null)
            return;
        for (GridViewerRow row : rows)
            if (row.bounds.bottom > scrollY && row.bounds.top < scrollY + getHeight())
                template.draw(canvas, row, -scrollY);
    }
}
