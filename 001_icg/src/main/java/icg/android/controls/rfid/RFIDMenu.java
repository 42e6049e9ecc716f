/*
 * Draws a column of buttons, each as tall as its own height, and turns touches into clicks. A
 * press remembers the enabled button under the finger. The listener hears that button's id only
 * when the release lands on the same button; a cancel, or a release elsewhere, drops the press.
 * Every touch event redraws, so the shading follows the pressed field.
 */
package icg.android.controls.rfid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import icg.android.fonts.CustomTypeFace;

/**
 * A menu of full-width buttons stacked top to bottom. A release on an enabled button tells the
 * listener its id; a pressed button is shaded.
 */
public class RFIDMenu extends View {
    protected static class MenuButton {
        final int id, width, height;
        final String caption;
        final boolean enabled;

        MenuButton(int id, int width, int height, String caption, boolean enabled) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.caption = caption;
            this.enabled = enabled;
        }
    }

    protected final List<MenuButton> buttons = new ArrayList<>();
    protected int buttonWidth, buttonHeight;
    protected RFIDMenuListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MenuButton pressed;

    public RFIDMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTypeface(CustomTypeFace.getSegoeTypeface());
    }

    public void setListener(RFIDMenuListener listener) {
        this.listener = listener;
    }

    /** Places the menu (pixels) and sets the size of its buttons. */
    public void initialize(int x, int y, int width, int buttonHeight) {
        this.buttonWidth = width;
        this.buttonHeight = buttonHeight;
        ViewGroup.LayoutParams params = getLayoutParams();
        RelativeLayout.LayoutParams lp = params instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) params
                : new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        lp.width = width;
        setLayoutParams(lp);
    }

    public void addButton(int id, int width, int height, String caption, boolean enabled) {
        buttons.add(new MenuButton(id, width, height, caption, enabled));
        // A new button changes the measured height, so a new layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is the sum of the button heights by the widest button: buttons of 60 and
        // 80 pixels ask for 140 high. resolveSize then fits this to the parent's limits.
        int height = 0, width = 0;
        for (MenuButton button : buttons) {
            height += button.height;
            width = Math.max(width, button.width);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = 0;
        for (MenuButton button : buttons) {
            paint.setColor(button == pressed ? 0xFFD0E6CC : 0xFFFFFFFF);
            canvas.drawRect(0, top, button.width, top + button.height, paint);
            paint.setColor(0xFFCCCCCC);
            canvas.drawLine(0, top + button.height - 1, button.width, top + button.height - 1, paint);
            paint.setColor(button.enabled ? 0xFF333333 : 0xFFAAAAAA);
            paint.setTextSize(button.height * 0.35f);
            // Ascent is negative, so this baseline centres the text. With a 60 pixel button,
            // ascent -20 and descent 5, the baseline sits 37.5 below the button's top. The text
            // starts 30% of the button height in from the left.
            canvas.drawText(button.caption, button.height * 0.3f, top + (button.height - paint.ascent() - paint.descent()) / 2, paint);
            top += button.height;
        }
    }

    private MenuButton buttonAt(float y) {
        int top = 0;
        for (MenuButton button : buttons) {
            // Rows are tested in the order they are drawn. A touch on a disabled button, or below
            // the last one, gives null, so it can't be pressed.
            if (y >= top && y < top + button.height)
                return button.enabled ? button : null;
            top += button.height;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MenuButton button = buttonAt(event.getY());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = button;
            break;
        case MotionEvent.ACTION_UP:
            // A release counts only over the button that was pressed; sliding off it and letting
            // go yields no click.
            if (pressed != null && button == pressed && listener != null)
                listener.onMenuButtonClick(this, pressed.id);
            pressed = null;
            break;
        case MotionEvent.ACTION_CANCEL:
            pressed = null;
            break;
        }
        invalidate();
        // Returning true for every event, including the down, keeps the later moves and the
        // release coming to this view.
        return true;
    }
}
