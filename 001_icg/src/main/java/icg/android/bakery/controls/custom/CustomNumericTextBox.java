package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;

import icg.tpv.entities.Alignment;

/**
 * A text box with a "-" and a "+" at its ends: a tap on them sends the box's command with -1 or
 * +1, a tap on the value sends it with 0 (the owner then asks for a value).
 */
public class CustomNumericTextBox extends CustomTextBox {

    public CustomNumericTextBox(Context context) {
        super(context);
        setTextAlignment(Alignment.CENTER);
    }

    @Override
    protected void onTap(float x) {
        int step = getHeight();
        sendCommand(commandId, x < step ? -1 : x > getWidth() - step ? 1 : 0);
    }

    @Override
    protected void drawContent(Canvas canvas, boolean dark) {
        int step = getHeight();
        int color = dark ? 0xffffffff : 0xff444444;
        textBounds.set(0, 0, step, getHeight());
        drawText(canvas, "-", textBounds, Alignment.CENTER, color, getHeight() / 2, android.graphics.Typeface.DEFAULT_BOLD);
        textBounds.set(getWidth() - step, 0, getWidth(), getHeight());
        drawText(canvas, "+", textBounds, Alignment.CENTER, color, getHeight() / 2, android.graphics.Typeface.DEFAULT_BOLD);
        textBounds.set(step, 0, getWidth() - step, getHeight());
        super.drawContent(canvas, dark);
    }
}
