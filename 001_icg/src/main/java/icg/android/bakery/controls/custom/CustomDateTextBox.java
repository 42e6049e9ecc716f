package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;

import icg.tpv.entities.Alignment;

/**
 * A date box with a previous-day arrow at its left end and a next-day arrow at its right end. A tap
 * on an arrow asks the listener for that day; a tap on the date asks it to pick one.
 */
public class CustomDateTextBox extends CustomTextBox {

    public interface DateSelectionListener {
        void onDateSelection(int commandId, boolean nextDate, boolean previousDate);
    }

    private DateSelectionListener dateSelectionListener;

    public CustomDateTextBox(Context context) {
        super(context);
    }

    public void setDateSelectionListener(DateSelectionListener listener) {
        this.dateSelectionListener = listener;
    }

    @Override
    protected void onTap(float x) {
        if (dateSelectionListener != null)
            dateSelectionListener.onDateSelection(commandId, x > getWidth() - getHeight(), x < getHeight());
    }

    @Override
    protected void drawContent(Canvas canvas, boolean dark) {
        int color = dark ? 0xffffffff : 0xff444444;
        textBounds.set(0, 0, getHeight(), getHeight());
        drawText(canvas, "<", textBounds, Alignment.CENTER, color, getHeight() / 2, Typeface.DEFAULT_BOLD);
        textBounds.set(getWidth() - getHeight(), 0, getWidth(), getHeight());
        drawText(canvas, ">", textBounds, Alignment.CENTER, color, getHeight() / 2, Typeface.DEFAULT_BOLD);
        textBounds.set(getHeight(), 0, getWidth() - getHeight(), getHeight());
        super.drawContent(canvas, dark);
    }
}
