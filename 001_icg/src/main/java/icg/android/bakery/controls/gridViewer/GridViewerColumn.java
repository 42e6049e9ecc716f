package icg.android.bakery.controls.gridViewer;

import android.text.Layout;

/** A column of a grid viewer row: its id, horizontal place and alignment. */
public class GridViewerColumn {
    public int columnId;
    public int left;
    public int width;
    public Layout.Alignment alignment;
    public boolean isEditable;
    public boolean isVisible;
}
