/*
 * Draws a rounded rectangle with centred text in either normal or pressed colours. It sends its
 * command when a release follows a press that stayed inside. onTouchEvent recomputes isPressed on
 * every event, and onDraw reads it to pick the colours.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import icg.tpv.entities.Alignment;

/** A rounded button with centred text, in its pressed colours while held; a release inside sends its command. */
public class CustomTextButton extends CustomControl<CustomTextButton> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final Rect bounds = new Rect();
    private String text = "";
    private int backColor = 0xffdddddd, textColor = 0xff000000;
    private int pressedBackColor = 0xff999999, pressedTextColor = 0xffffffff;
    private boolean isPressed;

    public CustomTextButton(Context context) {
        super(context);
    }

    public CustomTextButton setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
        return this;
    }

    public CustomTextButton setBackColor(int color) {
        backColor = color;
        invalidate();
        return this;
    }

    public CustomTextButton setTextColor(int color) {
        textColor = color;
        invalidate();
        return this;
    }

    public CustomTextButton setPressedBackColor(int color) {
        // Neither pressed colour setter repaints the button, so a new colour shows at the next
        // draw while pressed.
        pressedBackColor = color;
        return this;
    }

    public CustomTextButton setPressedTextColor(int color) {
        pressedTextColor = color;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() < getWidth() && event.getY() < getHeight();
        boolean wasPressed = isPressed;
        // The button counts as pressed only during a down or move inside it. Up and cancel always
        // clear the state, so the button returns to its normal colours.
        isPressed = inside && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE);
        invalidate();
        // wasPressed holds the state from the previous event, so a release fires only if the last
        // down or move was inside and the release is inside too.
        if (event.getAction() == MotionEvent.ACTION_UP && wasPressed && inside)
            sendCommand(commandId, this);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is an eighth of the height, so a height of 48 gives 6.
        float radius = getHeight() / 8f;
        frame.set(0, 0, getWidth(), getHeight());
        paint.setColor(isPressed ? pressedBackColor : backColor);
        canvas.drawRoundRect(frame, radius, radius, paint);
        // The text is inset by height/5 on each side and drawn at two fifths of the height, so a
        // height of 50 gives an inset of 10 and a text size of 20.
        bounds.set(getHeight() / 5, 0, getWidth() - getHeight() / 5, getHeight());
        drawText(canvas, text, bounds, Alignment.CENTER, isPressed ? pressedTextColor : textColor, getHeight() * 2 / 5, Typeface.DEFAULT);
    }
}
