package icg.android.controls.toolBar;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/** An item of a tool bar: its id and data, caption and image, bounds inside the bar, and whether it is pushed. */
public class ToolBarItem {
    public final int id;
    public final Object dataContext;
    public String caption = "";
    public Bitmap image;
    public boolean isPushed;
    public final Point position = new Point();
    private final Rect bounds = new Rect();

    public ToolBarItem(int id, Object dataContext) {
        this.id = id;
        this.dataContext = dataContext;
    }

    public void setBounds(int x, int y, int width, int height) {
        position.set(x, y);
        bounds.set(x, y, x + width, y + height);
    }

    public Rect getBounds() {
        return bounds;
    }

    public boolean isInBounds(int x, int y) {
        return bounds.contains(x, y);
    }
}
