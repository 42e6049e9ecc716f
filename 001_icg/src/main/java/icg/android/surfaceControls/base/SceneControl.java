package icg.android.surfaceControls.base;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A control painted on a scene's canvas instead of being an Android view. Bounds are screen
 * pixels; the owning SceneItemsControl draws its visible items and passes touches to the item
 * under the finger. A control can slide to a new top, animationStep pixels per frame.
 */
public abstract class SceneControl {
    private final Rect bounds = new Rect();
    private boolean visible = true;
    private SceneItemsControl owner;
    protected int animationStep = 20;
    private int targetTop;
    private boolean sliding;

    protected abstract void draw(Canvas canvas);

    protected void touchDown(int x, int y) { }

    protected void touchMove(int x, int y) { }

    protected void touchUp(int x, int y) { }

    protected void touchCancel(int x, int y) { }

    public boolean isTouched() {
        return false;
    }

    void setOwner(SceneItemsControl owner) {
        this.owner = owner;
    }

    SceneItemsControl getOwner() {
        return owner;
    }

    /** Asks the owner to paint again. */
    public void invalidate() {
        if (owner != null)
            owner.invalidate();
    }

    /** Asks the owner to paint the control given again (the whole scene is painted again). */
    public void invalidate(SceneControl control) {
        invalidate();
    }

    public Rect getBounds() { return bounds; }
    public int getLeft() { return bounds.left; }
    public int getTop() { return bounds.top; }
    public int getRight() { return bounds.right; }
    public int getBottom() { return bounds.bottom; }
    public int getWidth() { return bounds.width(); }
    public int getHeight() { return bounds.height(); }

    public void setSize(int width, int height) {
        bounds.right = bounds.left + width;
        bounds.bottom = bounds.top + height;
    }

    public void setWidth(int width) {
        setSize(width, getHeight());
    }

    public void setHeight(int height) {
        setSize(getWidth(), height);
    }

    public void setPosition(int left, int top) {
        bounds.offsetTo(left, top);
    }

    public void setTop(int top) {
        setPosition(bounds.left, top);
    }

    public void setLeft(int left) {
        setPosition(left, bounds.top);
    }

    public void moveTop(int delta) {
        setPosition(bounds.left, bounds.top + delta);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    /** Starts a slide of the control from its current top to the given one. */
    protected void slideTo(int top) {
        targetTop = top;
        sliding = top != bounds.top;
        invalidate();
    }

    protected boolean isInAnimation() {
        return sliding;
    }

    /** Moves one step of the slide; returns the area to paint again (old and new bounds), or null when nothing moved. */
    protected Rect updateAnimation() {
        if (!sliding)
            return null;
        Rect dirty = new Rect(bounds);
        int delta = targetTop - bounds.top;
        moveTop(Math.abs(delta) <= animationStep ? delta : Integer.signum(delta) * animationStep);
        sliding = bounds.top != targetTop;
        dirty.union(bounds);
        return dirty;
    }
}
