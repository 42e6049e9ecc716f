package icg.android.roomEditor.roomSurface.toolbar;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A control of the room surface's toolbar, drawn by the surface itself within its bounds; a touch
 * inside the bounds of an enabled control hits it.
 */
public abstract class ToolbarControl {
    private final Rect bounds = new Rect();
    private boolean enabled = true;

    public Rect getBounds() {
        return bounds;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public abstract void draw(Canvas canvas);

    public boolean testHit(int px, int py) {
        return enabled && bounds.contains(px, py);
    }
}
