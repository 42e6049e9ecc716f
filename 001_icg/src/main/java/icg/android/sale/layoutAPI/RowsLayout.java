package icg.android.sale.layoutAPI;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a rectangle into rows: TOP rows are stacked from the top and BOTTOM rows from the bottom,
 * each with its own height, and FILL rows share what is left between them.
 */
public class RowsLayout {
    private final List<LayoutRow> rows = new ArrayList<>();

    public LayoutRow addRow(LayoutAlignment alignment, int height) {
        LayoutRow row = new LayoutRow(alignment, height);
        rows.add(row);
        return row;
    }

    public LayoutRow addRow(LayoutAlignment alignment) {
        return addRow(alignment, 0);
    }

    public void calculateLayout(Rect bounds) {
        int top = bounds.top, bottom = bounds.bottom, fillCount = 0;
        for (LayoutRow row : rows) {
            if (row.alignment == LayoutAlignment.TOP) {
                row.bounds = new Rect(bounds.left, top, bounds.right, top + row.height);
                top += row.height;
            } else if (row.alignment == LayoutAlignment.BOTTOM) {
                row.bounds = new Rect(bounds.left, bottom - row.height, bounds.right, bottom);
                bottom -= row.height;
            } else
                fillCount++;
        }
        if (fillCount == 0)
            return;
        int fillHeight = Math.max(0, bottom - top) / fillCount;
        for (LayoutRow row : rows)
            if (row.alignment == LayoutAlignment.FILL) {
                row.bounds = new Rect(bounds.left, top, bounds.right, top + fillHeight);
                top += fillHeight;
            }
    }
}
