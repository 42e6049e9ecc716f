/*
 * A plain tab record: public id, caption, flags and position, a hit rectangle, and views switched
 * between VISIBLE and GONE when the tab is shown or hidden.
 */
package icg.android.surfaceControls.tabControl;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A tab of a SceneTabControl: bounds relative to the control, and the views shown while it is selected. */
public class SceneTabItem {
    public int id;
    public String caption;
    public boolean isSelected, isFirst;
    /**
     * Repeats the top-left corner of bounds; only setBounds keeps the two in step.
     */
    public final Point position = new Point();
    public final List<View> views = new ArrayList<>();
    private final Rect bounds = new Rect();

    public SceneTabItem(int id, String caption) {
        this.id = id;
        this.caption = caption;
    }

    public void setBounds(int left, int top, int width, int height) {
        position.set(left, top);
        bounds.set(left, top, left + width, top + height);
    }

    public Rect getBounds() {
        return bounds;
    }

    public boolean isInBounds(int x, int y) {
        return bounds.contains(x, y);
    }

    public void showViews() {
        for (View view : views)
            view.setVisibility(View.VISIBLE);
    }

    public void hideViews() {
        // Uses GONE rather than INVISIBLE, so hidden views take no space in their layout.
        for (View view : views)
            view.setVisibility(View.GONE);
    }
}
