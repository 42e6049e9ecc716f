/*
 * State lives in one reused TouchInfo plus the scroll fields. Calls are expected in the order
 * touchDown, any number of touchMove, then touchUp or touchCancel. The listener is told of a
 * scroll only when the clamped offset changes.
 */
package icg.android.surfaceControls.touch;

import icg.android.controls.ScreenHelper;

/**
 * Turns touches into clicks and scrolling. A touch that moves less than the drag distance is a
 * click on the item the listener identified at touch down; a longer vertical move scrolls
 * (offsets from 0 to -range), and the scroll goes on after release, slowing down, while the owner
 * calls updateAnimation.
 */
public class TouchManager {
    private final TouchInfo touchInfo = new TouchInfo();
    private OnTouchManagerListener listener;
    private boolean verticalScroll, touched;
    /**
     * scrollY is 0 at the top and negative further down; scrollYAtDown fixes the drag's starting
     * point so the offset follows the finger.
     */
    private int scrollRange, scrollY, scrollYAtDown, lastY;
    private float velocity;

    public void setOnTouchManagerListener(OnTouchManagerListener listener) {
        this.listener = listener;
    }

    public void setVerticalScroll(boolean enabled, int range) {
        verticalScroll = enabled;
        scrollRange = Math.max(0, range);
        // Clamps the current offset into the new range: at -300, a range of 200 moves it to -200
        // and notifies the listener.
        setScroll(scrollY);
    }

    public TouchInfo getTouchInfo() {
        return touchInfo;
    }

    public boolean isTouched() {
        return touched;
    }

    private void setScroll(int value) {
        // Clamps to [-range, 0]: with range 500, -620 becomes -500 and 40 becomes 0.
        int clamped = Math.max(-scrollRange, Math.min(0, value));
        if (clamped != scrollY) {
            scrollY = clamped;
            if (listener != null)
                listener.onScrollChanged(0, scrollY);
        }
    }

    public void touchDown(int x, int y) {
        touched = true;
        velocity = 0;
        touchInfo.action = TouchAction.CLICK;
        touchInfo.xDown = x;
        touchInfo.yDown = y;
        touchInfo.touchedItem = null;
        scrollYAtDown = scrollY;
        lastY = y;
        if (listener != null)
            listener.onIdentifyItem(touchInfo);
    }

    public void touchMove(int x, int y) {
        // Only with vertical scroll on, a move of more than 10 scaled pixels up or down turns the
        // click into a vertical drag.
        if (touchInfo.action == TouchAction.CLICK && Math.abs(y - touchInfo.yDown) > ScreenHelper.getScaled(10) && verticalScroll)
            touchInfo.action = TouchAction.DRAG_VERTICAL;
        if (touchInfo.action == TouchAction.DRAG_VERTICAL) {
            // Velocity is the last move's step in pixels, which the animation after release
            // carries on.
            velocity = y - lastY;
            setScroll(scrollYAtDown + y - touchInfo.yDown);
        }
        lastY = y;
    }

    public void touchUp(int x, int y) {
        touched = false;
        // A click reports the touch-down y, not an index. A release after a drag keeps its
        // velocity so the scroll goes on; any other release clears it.
        if (touchInfo.action == TouchAction.CLICK && touchInfo.touchedItem != null && listener != null)
            listener.onItemClick(touchInfo.touchedItem, touchInfo.yDown);
        else if (touchInfo.action != TouchAction.DRAG_VERTICAL)
            velocity = 0;
        touchInfo.action = TouchAction.NONE;
        if (listener != null)
            listener.onTouchEnd(touchInfo);
    }

    public void touchCancel(int x, int y) {
        touched = false;
        velocity = 0;
        touchInfo.action = TouchAction.NONE;
        if (listener != null)
            listener.onTouchEnd(touchInfo);
    }

    public boolean isInAnimation() {
        return !touched && Math.abs(velocity) >= 1;
    }

    /** One frame of the scroll after release. */
    public void updateAnimation() {
        if (!isInAnimation())
            return;
        setScroll(scrollY + Math.round(velocity));
        // Each frame keeps 90% of the speed, so 20 pixels gives steps of 20, 18, 16…; it stops
        // below 1 pixel or at either end.
        velocity *= 0.9f;
        if (scrollY == 0 || scrollY == -scrollRange)
            velocity = 0;
    }
}
