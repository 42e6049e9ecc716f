package icg.android.bakery.controls.gridViewer;

import android.graphics.Rect;

/** A row of a grid viewer: the object it shows, its bounds and its pressed/selected state. */
public class GridViewerRow {
    public Object dataContext;
    public final Rect bounds = new Rect();
    public boolean isPressed;
    public boolean isSelected;
}
