/*
 * Draws one line with a paint whose colour is set in the constructor and can be changed by
 * setLineColor. lineType chooses between a vertical line down the middle and a horizontal line.
 * For a horizontal line, vAlignment chooses the row it is drawn on.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.tpv.entities.VAlignment;

/** A one-pixel line across the view (horizontal, at its vertical alignment) or down its middle. */
public class CustomLine extends CustomControl<CustomLine> {
    public enum LineType { HORIZONTAL, VERTICAL }

    /**
     * The paint keeps the default stroke width of 0, which draws a hairline.
     */
    private final Paint paint = new Paint();
    private LineType lineType = LineType.HORIZONTAL;
    private VAlignment vAlignment = VAlignment.CENTER;

    public CustomLine(Context context) {
        super(context);
        paint.setColor(0xff999999);
    }

    public CustomLine setLineType(LineType lineType) {
        this.lineType = lineType;
        invalidate();
        return this;
    }

    public CustomLine setVAlignment(VAlignment vAlignment) {
        this.vAlignment = vAlignment;
        invalidate();
        return this;
    }

    public CustomLine setLineColor(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lineType == LineType.VERTICAL) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
            return;
        }
        // TOP draws at y 0, and BOTTOM draws at height - 1 so the line stays on the last visible
        // pixel row. Any other value draws at the middle, so a height of 10 gives y 5.
        float y = vAlignment == VAlignment.TOP ? 0 : vAlignment == VAlignment.BOTTOM ? getHeight() - 1 : getHeight() / 2f;
        canvas.drawLine(0, y, getWidth(), y, paint);
    }
}
