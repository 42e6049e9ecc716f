package icg.android.controls;

import android.graphics.Point;

/** A cell of a ListViewer: where it is drawn, the object it shows (none for an empty cell) and whether it is selected. */
public class ListViewerItem {
    public final Point position = new Point();
    public Object dataContext;
    public boolean isSelected;

    public boolean hasDataContex() {
        return dataContext != null;
    }
}
