package icg.android.bakery.controls.formLayout;

import android.view.View;

import icg.android.bakery.controls.custom.ISetLayoutView;
import icg.tpv.entities.VAlignment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A grid of fixed column widths and row heights placed in a form by its margins and vertical
 * alignment; each item (a form control by id) takes a cell, or several by its span, less the cell
 * padding.
 */
public class FormTable {

    private final List<FormTableItem> items = new ArrayList<>();
    private int[] columns = new int[0];
    private int[] rows = new int[0];
    private int marginLeft, marginTop, marginRight, marginBottom;
    private int defaultCellPadding;
    private VAlignment verticalAlignment = VAlignment.TOP;

    public FormTable setMargin(int left, int top) {
        return setMargin(left, top, 0, 0);
    }

    public FormTable setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    public FormTable setPadding(int padding) {
        return setDefaultCellPadding(padding);
    }

    public FormTable setDefaultCellPadding(int padding) {
        defaultCellPadding = padding;
        return this;
    }

    public FormTable setColumns(int... widths) {
        columns = widths;
        return this;
    }

    public FormTable setRows(int... heights) {
        rows = heights;
        return this;
    }

    public FormTable setVerticalAlignment(VAlignment alignment) {
        verticalAlignment = alignment;
        return this;
    }

    public List<FormTableItem> getItemList() {
        return items;
    }

    /** The item of the control with that id, added at cell (0, 0) when the table has none. */
    public FormTableItem getItem(int id) {
        for (FormTableItem item : items)
            if (item.id == id)
                return item;
        FormTableItem item = new FormTableItem();
        item.id = id;
        items.add(item);
        return item;
    }

    /** Places every item's view in its cells, the table taking its place in a form of that size. */
    public void updateItemsLayout(HashMap<Integer, View> views, int width, int height) {
        int tableHeight = sum(rows, 0, rows.length);
        int top = marginTop;
        if (verticalAlignment == VAlignment.BOTTOM)
            top = height - marginBottom - tableHeight;
        else if (verticalAlignment == VAlignment.CENTER)
            top = marginTop + (height - marginTop - marginBottom - tableHeight) / 2;

        for (FormTableItem item : items) {
            View view = views.get(item.id);
            if (view == null || item.column >= columns.length || item.row >= rows.length)
                continue;
            int padding = item.padding >= 0 ? item.padding : defaultCellPadding;
            int x = marginLeft + sum(columns, 0, item.column) + padding;
            int y = top + sum(rows, 0, item.row) + padding;
            int w = sum(columns, item.column, Math.min(columns.length, item.column + item.columnSpan)) - 2 * padding;
            int h = sum(rows, item.row, Math.min(rows.length, item.row + item.rowSpan)) - 2 * padding;
            if (view instanceof ISetLayoutView)
                ((ISetLayoutView) view).setLayout(x, y, w, h);
            else if (view.getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams) {
                android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(x, y, 0, 0);
                params.width = w;
                params.height = h;
                view.setLayoutParams(params);
            }
        }
    }

    private static int sum(int[] values, int from, int to) {
        int total = 0;
        for (int i = from; i < to; i++)
            total += values[i];
        return total;
    }
}
