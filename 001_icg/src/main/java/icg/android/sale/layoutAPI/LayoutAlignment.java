package icg.android.sale.layoutAPI;

/** Where a row of a RowsLayout sits: at the top, at the bottom, or over the height left between them. */
public enum LayoutAlignment {
    TOP, BOTTOM, FILL
}
