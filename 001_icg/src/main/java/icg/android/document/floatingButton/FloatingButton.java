/*
 * Places a bitmap button through the left and top margins of RelativeLayout parameters, so it
 * moves only under a RelativeLayout parent. setConfiguration must run first to size and place it;
 * onTouchEvent then makes each touch either a drag that rewrites the margins or a click.
 */
package icg.android.document.floatingButton;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;

/**
 * A round button that floats over a screen: it can be dragged and stays where it was left (its
 * position kept under its key in the program's preferences); a tap that does not drag clicks it.
 * A negative default x counts from the right edge.
 */
public class FloatingButton extends View {

    private static final String PREFERENCES = "floatingButtons";
    /**
     * Raw pixels, not scaled: a finger that drifts 8 px stays a tap, one that moves 12 px on
     * either axis starts a drag.
     */
    private static final int DRAG_SLOP = 10;

    private String positionKey;
    private Bitmap image, pressedImage;
    private boolean pressed, dragged;
    private float downX, downY;
    private int startLeft, startTop;

    public FloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfiguration(String positionKey, Bitmap image, Bitmap pressedImage, int x, int y) {
        this.positionKey = positionKey;
        this.image = image;
        this.pressedImage = pressedImage;
        // Without an image the button is a square of 100 scaled units; with one, it takes the
        // image's own size.
        int size = image == null ? ScreenHelper.getScaled(100) : image.getWidth();
        SharedPreferences preferences = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // A saved position always wins over the given one; with none saved, x = -150 on a 1280 px
        // wide screen gives left 1130.
        int left = preferences.getInt(positionKey + ".x", x < 0 ? ScreenHelper.screenWidth + x : x);
        int top = preferences.getInt(positionKey + ".y", y);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, image == null ? size : image.getHeight());
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap current = pressed && pressedImage != null ? pressedImage : image;
        if (current != null)
            canvas.drawBitmap(current, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Null when the layout parameters are not RelativeLayout ones; the button still presses
        // and clicks then, but never moves.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams() : null;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            dragged = false;
            downX = event.getRawX();
            downY = event.getRawY();
            if (params != null) {
                startLeft = params.leftMargin;
                startTop = params.topMargin;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
            // Once set, dragged stays true until the next down, so sliding back near the start
            // does not turn the touch into a click.
            if (Math.abs(dx) > DRAG_SLOP || Math.abs(dy) > DRAG_SLOP)
                dragged = true;
            if (dragged && params != null) {
                // Raw screen coordinates keep the offset steady while the view itself moves: a
                // start of 100 and a 30 px move give 130.
                params.leftMargin = startLeft + (int) dx;
                params.topMargin = startTop + (int) dy;
                setLayoutParams(params);
            }
            break;
        case MotionEvent.ACTION_UP:
            pressed = false;
            if (dragged && params != null && positionKey != null)
                getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                        .putInt(positionKey + ".x", params.leftMargin).putInt(positionKey + ".y", params.topMargin).apply();
            else
                performClick();
            break;
        case MotionEvent.ACTION_CANCEL:
            pressed = false;
            break;
        }
        invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
