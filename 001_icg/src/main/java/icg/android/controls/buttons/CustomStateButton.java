/*
 * Draws a pill-shaped button itself, picking each colour from the pair set for it by whether the
 * view is selected. A completed tap inside the view flips the View's selected state first and only
 * then reports the command id, so the listener already sees the new state. The text, count, text
 * size and every colour setter ask for a redraw; colours left unset stay 0, which draws fully
 * transparent.
 */
package icg.android.controls.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import icg.android.distribution.command.CommandListener;

/**
 * A state filter button: a rounded box with a caption and a counter bubble at its right. A
 * release on it switches it between selected and not, then sends its command to the listener.
 * Each part has a colour for each of the two states.
 */
public class CustomStateButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String text = "";
    /**
     * textSize is in pixels, as Paint takes it; commandId is handed back unchanged to the
     * listener.
     */
    private int count, commandId, textSize = 16;
    private int backgroundColor, selectedBackgroundColor, borderColor, borderColorSelected;
    private int counterBackgroundColor, counterSelectedBackgroundColor, counterTextColor, counterTextColorSelected;
    private int textColor, textColorSelected;
    private CommandListener listener;

    public CustomStateButton(Context context) {
        super(context);
    }

    public void setListener(CommandListener listener) { this.listener = listener; }
    public void setCommandId(int commandId) { this.commandId = commandId; }
    public void setText(String text) { this.text = text == null ? "" : text; invalidate(); }
    public void setCount(int count) { this.count = count; invalidate(); }
    public void setTextSize(int size) { textSize = size; invalidate(); }
    @Override
    public void setBackgroundColor(int color) { backgroundColor = color; invalidate(); }
    public void setSelectedBackgroundColor(int color) { selectedBackgroundColor = color; invalidate(); }
    public void setBorderColor(int color) { borderColor = color; invalidate(); }
    public void setBorderColorSelected(int color) { borderColorSelected = color; invalidate(); }
    public void setCounterBackgroundColor(int color) { counterBackgroundColor = color; invalidate(); }
    public void setCounterSelectedBackgroundColor(int color) { counterSelectedBackgroundColor = color; invalidate(); }
    public void setCounterTextColor(int color) { counterTextColor = color; invalidate(); }
    public void setCounterTextColorSelected(int color) { counterTextColorSelected = color; invalidate(); }
    public void setTextColor(int color) { textColor = color; invalidate(); }
    public void setTextColorSelected(int color) { textColorSelected = color; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean selected = isSelected();
        // Half the height as corner radius rounds both ends fully; it is also the caption's left
        // inset and the counter's distance from the right edge.
        float radius = getHeight() / 2f;
        // Inset by one pixel so the stroked border is not cut off at the view's edges.
        rect.set(1, 1, getWidth() - 1, getHeight() - 1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selected ? selectedBackgroundColor : backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(selected ? borderColorSelected : borderColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(selected ? textColorSelected : textColor);
        // Centres the text vertically: ascent is negative, so with height 40, ascent -12 and
        // descent 3 the baseline is (40 + 12 - 3) / 2 = 24.5.
        float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(text, radius, baseline, paint);
        // The bubble radius is 35% of the height: at height 40 it is 14, centred 20 px from the
        // right edge, and the count reuses the caption's baseline and size.
        float bubble = getHeight() * 0.35f, cx = getWidth() - radius;
        paint.setColor(selected ? counterSelectedBackgroundColor : counterBackgroundColor);
        canvas.drawCircle(cx, getHeight() / 2f, bubble, paint);
        paint.setColor(selected ? counterTextColorSelected : counterTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(count), cx, baseline, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release inside the view counts, so sliding off before lifting leaves the state
        // unchanged.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0 && event.getY() < getHeight()) {
            setSelected(!isSelected());
            if (listener != null)
                listener.onCommand(commandId, this);
        }
        // Returning true for every event, the down included, is what lets the view receive the
        // later release.
        return true;
    }
}
