package icg.android.sale.layoutAPI;

import android.graphics.Rect;

/** One row of a RowsLayout; its bounds are set by RowsLayout.calculateLayout. */
public class LayoutRow {
    public final LayoutAlignment alignment;
    public final int height;
    public Rect bounds = new Rect();

    public LayoutRow(LayoutAlignment alignment, int height) {
        this.alignment = alignment;
        this.height = height;
    }

    public Rect getBounds() {
        return bounds;
    }
}
