/*
 * Paints a rounded box: the setters store the colours and radius and ask for a redraw, and onDraw
 * fills, then outlines, one reused rectangle.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** A rounded rectangle filled with the back colour and outlined with the border colour. */
public class CustomBackground extends CustomControl<CustomBackground> {
    /**
     * Reused across draws so onDraw allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int backColor, borderColor, borderRadius;

    public CustomBackground(Context context) {
        super(context);
    }

    public CustomBackground setBackColor(int color) {
        backColor = color;
        invalidate();
        return this;
    }

    public CustomBackground setBorderColor(int color) {
        borderColor = color;
        invalidate();
        return this;
    }

    public CustomBackground setBorderRadius(int radius) {
        borderRadius = radius;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half a pixel so the outline, centred on the bounds, stays inside the view
        // instead of being half clipped.
        bounds.set(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backColor);
        canvas.drawRoundRect(bounds, borderRadius, borderRadius, paint);
        // The stroke is drawn after the fill so the border lies on top of it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRoundRect(bounds, borderRadius, borderRadius, paint);
    }
}
