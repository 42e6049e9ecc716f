package src.icg.android.hioscreen.components.orderItem;

/** How the order line adapter shows the lines: in an order card, zoomed, or in the summary. */
public enum OrderLineAdapterMode {
    DEFAULT, ZOOM, SUMMARY
}
