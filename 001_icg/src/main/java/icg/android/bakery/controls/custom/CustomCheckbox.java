/*
 * A tap toggles the state, redraws and sends the new state as the command's data; onDraw outlines
 * a square box and adds a tick when checked.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/** A square box ticked or not on each tap; the tap sends its command with the new state. */
public class CustomCheckbox extends CustomControl<CustomCheckbox> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isChecked;

    public CustomCheckbox(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            isChecked = !isChecked;
            invalidate();
            sendCommand(commandId, isChecked);
        }
        // Consuming every event while enabled is what lets the up event arrive after the down.
        return isEnabled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A square of the smaller side less 2, 1 pixel in from the left and centred vertically. A
        // 40 by 30 view gives side 28, top 1 and a stroke width of max(2, 2.8) = 2.8.
        int side = Math.min(getWidth(), getHeight()) - 2, top = (getHeight() - side) / 2;
        paint.setStrokeWidth(Math.max(2, side / 10f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff666666);
        canvas.drawRect(1, top, 1 + side, top + side, paint);
        if (isChecked) {
            canvas.drawLine(1 + side * 0.2f, top + side * 0.5f, 1 + side * 0.4f, top + side * 0.75f, paint);
            canvas.drawLine(1 + side * 0.4f, top + side * 0.75f, 1 + side * 0.8f, top + side * 0.25f, paint);
        }
    }
}
