package icg.android.bakery.controls.custom.customTable;

/** How a table column or row takes its size: its own, a share of what is left, or a percentage of the whole. */
public enum CustomTableSizeType {
    WRAP, FILL, PERCENTAGE
}
