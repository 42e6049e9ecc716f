/*
 * Draws a rounded dark panel filling the view, plus a button whose place is recomputed from the
 * current size on every draw and touch. A press counts only when both the down and the up events
 * fall inside the button; then the overridable buttonClick hook runs.
 */
package icg.android.controls.popupWindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.fonts.CustomTypeFace;

/** The background of a popup: a dark rounded window with one button centred at its bottom; pressing the button calls buttonClick. */
public class PopupWindow extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final RectF button = new RectF();
    private String buttonCaption = "";
    private boolean pressed;

    public PopupWindow(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Creates layout params when the view has none yet, so setSize works before the view is
        // added to a parent.
        if (params == null)
            params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setButtonCaption(String caption) {
        buttonCaption = caption == null ? "" : caption;
        invalidate();
    }

    /**
     * Empty hook; subclasses override it to act on the button.
     */
    protected void buttonClick() { }

    private RectF buttonBounds() {
        // The button is 40% of the width wide and a tenth of the height tall, placed from 1.5 to
        // 0.5 heights above the bottom. For example, a 500 by 300 view gives x 150 to 350 and y
        // 255 to 285.
        float width = getWidth() * 0.4f, height = Math.max(1, getHeight() / 10f);
        button.set((getWidth() - width) / 2, getHeight() - height * 1.5f, (getWidth() + width) / 2, getHeight() - height * 0.5f);
        return button;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xF0333333);
        canvas.drawRoundRect(rect, 8, 8, paint);
        RectF b = buttonBounds();
        paint.setColor(pressed ? 0xFF4E8A45 : 0xFF70A965);
        canvas.drawRect(b, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTypeface(CustomTypeFace.getSegoeTypeface());
        paint.setTextSize(b.height() * 0.45f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of ascent plus descent centres the text vertically in the
        // button.
        canvas.drawText(buttonCaption, b.centerX(), b.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inside = buttonBounds().contains(event.getX(), event.getY());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A press starts only when the down event lands on the button.
            pressed = inside;
            break;
        case MotionEvent.ACTION_UP:
            if (pressed && inside)
                buttonClick();
            // Clears the pressed look whether or not the click fired. Since moves are ignored,
            // sliding off and back before release still clicks.
            pressed = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            pressed = false;
            break;
        }
        invalidate();
        // Consumes every event so the up and cancel events reach this view.
        return true;
    }
}
