package icg.android.controls;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A tab: id, caption, state, bounds inside its tab control, and the views that belong to it. */
public class TabItem {
    public final int id;
    public String caption;
    public boolean isSelected, isEnabled = true;
    /** The module whose dynamic fields the tab shows, for tabs that show them. */
    public int dynamicModuleId;
    public final Point position = new Point();
    private final Rect bounds = new Rect();
    private final List<View> views = new ArrayList<>();

    public TabItem(int id, String caption) {
        this.id = id;
        this.caption = caption;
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

    /** A view shown only while this tab is the selected one. */
    public void addView(View view) {
        views.add(view);
        view.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    public void showViews() {
        for (View view : views)
            view.setVisibility(View.VISIBLE);
    }

    public void hideViews() {
        for (View view : views)
            view.setVisibility(View.GONE);
    }
}
