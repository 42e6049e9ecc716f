package icg.android.bakery.controls.gridViewer;

/** Whether a tap on a grid viewer row selects it (one row at a time) or leaves the selection alone. */
public enum GridViewerSelectionType {
    NONE, SINGLE
}
