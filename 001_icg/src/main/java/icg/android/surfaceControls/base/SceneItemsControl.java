/*
 * Items hold absolute coordinates: addItem converts offsets from the control's current corner, and
 * setPosition moves every item by the same delta so the offsets persist. Drawing advances one
 * slide step of each visible animating item before painting it, and an item's invalidate reaches
 * this control's invalidate through its owner link. touchedItem remembers where a touch began, so
 * moves and the release reach that item even outside its bounds.
 */
package icg.android.surfaceControls.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene control made of other scene controls placed relative to its top left corner: they move
 * with it, are drawn in the order they were added (backgrounds first), and a touch goes to the
 * topmost visible item under the finger until the finger is lifted.
 */
public class SceneItemsControl extends SceneControl {
    private final List<SceneControl> items = new ArrayList<>();
    private final SceneTemplate drawHelper = new SceneTemplate();
    /**
     * Null when the last touch began on no visible item; cleared on release and cancel.
     */
    private SceneControl touchedItem;

    /** A filled rectangle or a line of the control. */
    private static class SceneShape extends SceneControl {
        private final int color;
        private final boolean isLine;
        private final SceneTemplate drawHelper = new SceneTemplate();

        SceneShape(int color, boolean isLine) {
            this.color = color;
            this.isLine = isLine;
        }

        @Override
        protected void draw(Canvas canvas) {
            // A line runs along the top edge over the full width; its height is not used.
            if (isLine)
                drawHelper.drawLine(canvas, getLeft(), getTop(), getRight(), getTop(), color);
            else
                drawHelper.drawRectangle(canvas, getLeft(), getTop(), getRight(), getBottom(), color, color);
        }
    }

    public <T extends SceneControl> T addItem(int x, int y, T item) {
        // Example: with the control at (100, 50), addItem(10, 20, item) places the item at (110,
        // 70).
        item.setPosition(getLeft() + x, getTop() + y);
        item.setOwner(this);
        items.add(item);
        invalidate();
        return item;
    }

    public void removeItem(SceneControl item) {
        items.remove(item);
        invalidate();
    }

    public SceneLabel addLabel(String text, int x, int y, int width, int height, SceneTextFont font) {
        SceneLabel label = new SceneLabel(text, font);
        label.setSize(width, height);
        return addItem(x, y, label);
    }

    public SceneImage addImage(Bitmap image, int x, int y) {
        return addItem(x, y, new SceneImage(image));
    }

    public void addBackground(int x, int y, int width, int height, int color) {
        SceneShape shape = new SceneShape(color, false);
        shape.setSize(width, height);
        addItem(x, y, shape);
    }

    public void addHorizontalLine(int x1, int x2, int y, int color) {
        SceneShape line = new SceneShape(color, true);
        line.setSize(x2 - x1, 1);
        addItem(x1, y, line);
    }

    /** Called when one of the control's images is touched and released. */
    public void onImageSelected(SceneImage image) {
    }

    @Override
    public void setPosition(int left, int top) {
        // The delta is taken before the move, since super.setPosition changes getLeft and getTop;
        // nested item controls then move their own items through this override.
        int dx = left - getLeft(), dy = top - getTop();
        super.setPosition(left, top);
        for (SceneControl item : items)
            item.setPosition(item.getLeft() + dx, item.getTop() + dy);
    }

    @Override
    protected void draw(Canvas canvas) {
        for (SceneControl item : items) {
            if (!item.isVisible())
                continue;
            // The slide advances once per draw, so its speed follows the repaint rate.
            if (item.isInAnimation())
                item.updateAnimation();
            item.draw(canvas);
        }
    }

    @Override
    protected boolean isInAnimation() {
        if (super.isInAnimation())
            return true;
        for (SceneControl item : items)
            if (item.isVisible() && item.isInAnimation())
                return true;
        return false;
    }

    @Override
    protected void touchDown(int x, int y) {
        touchedItem = null;
        // Searched from the end because later items are drawn on top; the first hit wins, so a
        // button added over a background gets the touch.
        for (int i = items.size() - 1; i >= 0 && touchedItem == null; i--) {
            SceneControl item = items.get(i);
            if (item.isVisible() && item.getBounds().contains(x, y))
                touchedItem = item;
        }
        // A touch that hits nothing is dropped, and the moves and release that follow are ignored
        // too.
        if (touchedItem != null)
            touchedItem.touchDown(x, y);
    }

    @Override
    protected void touchMove(int x, int y) {
        if (touchedItem != null)
            touchedItem.touchMove(x, y);
    }

    @Override
    protected void touchUp(int x, int y) {
        if (touchedItem != null)
            touchedItem.touchUp(x, y);
        touchedItem = null;
    }

    @Override
    protected void touchCancel(int x, int y) {
        if (touchedItem != null)
            touchedItem.touchCancel(x, y);
        touchedItem = null;
    }

    @Override
    public boolean isTouched() {
        return touchedItem != null && touchedItem.isTouched();
    }
}
