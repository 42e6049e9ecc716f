/*
 * Draws a filter's value inside a grey frame with an optional icon at its right edge, and turns a
 * released touch into an area number for the listener. Setters store state and invalidate so
 * onDraw repaints. iconLeft is shared by drawing and hit testing, so the icon's drawn place and
 * its touch area match.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnAreaClickListener;
import icg.android.fonts.CustomTypeFace;

/**
 * A filter's value in a box, with an icon at its right (the clear icon). A touch on the icon
 * reports area 1, elsewhere area 0; a fixed filter is greyed and reports nothing.
 */
public class ChartFilterLabel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String value = "";
    private Bitmap bitmap;
    private boolean fixed;
    private boolean greyText;
    private OnAreaClickListener listener;

    public ChartFilterLabel(Context context) {
        super(context);
        paint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        paint.setTextSize(20 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
        invalidate();
    }

    public void setTextAlign(Paint.Align align) {
        paint.setTextAlign(align);
        invalidate();
    }

    /** Shows the value in grey (the filter holds no value of its own). */
    public void setDisabledTextColor(boolean grey) {
        greyText = grey;
        invalidate();
    }

    private int iconLeft() {
        // Left edge of the icon, 4 px in from its right side. With no bitmap it is the full width,
        // so text placement uses the whole box and no touch maps to area 1. For example, width 200
        // and a bitmap 24 wide give 172.
        return bitmap == null ? getWidth() : getWidth() - bitmap.getWidth() - 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFAAAAAA);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fixed || greyText ? 0xFFAAAAAA : 0xFF333333);
        // The text x follows the paint's alignment: 8 px from the left, the middle of the space
        // before the icon, or 8 px before the icon for right alignment.
        float x = paint.getTextAlign() == Paint.Align.LEFT ? 8 : paint.getTextAlign() == Paint.Align.CENTER ? iconLeft() / 2f : iconLeft() - 8;
        // Baseline that centres the text vertically. The ascent is negative, so (height - ascent -
        // descent) / 2 puts the glyph box in the middle.
        canvas.drawText(value, x, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
        // A fixed filter hides the icon as well as greying its text.
        if (bitmap != null && !fixed)
            canvas.drawBitmap(bitmap, iconLeft(), (getHeight() - bitmap.getHeight()) / 2f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves a fixed filter's touches to the views behind it.
        if (fixed)
            return false;
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
            listener.onAreaClick(this, bitmap != null && event.getX() >= iconLeft() ? 1 : 0);
        // Consuming ACTION_DOWN too is what lets the matching ACTION_UP reach this view.
        return true;
    }
}
