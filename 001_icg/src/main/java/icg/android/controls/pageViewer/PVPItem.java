package icg.android.controls.pageViewer;

import android.graphics.Point;
import android.graphics.Rect;

/** A place of a PageViewer page: its bounds, the object it shows, whether it is selected and which hot area was touched last. */
public class PVPItem {
    private final Rect bounds = new Rect();
    private Object dataContext;
    public boolean isSelected;
    public int areaClickId;

    public Rect getBounds() { return bounds; }

    public Point getPosition() { return new Point(bounds.left, bounds.top); }

    public Object getDataContext() { return dataContext; }

    public void setDataContext(Object dataContext) { this.dataContext = dataContext; }

    public boolean hasDataContex() { return dataContext != null; }
}
