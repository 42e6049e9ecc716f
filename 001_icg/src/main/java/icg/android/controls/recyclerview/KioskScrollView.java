package icg.android.controls.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A scroll indicator for a list: a track with a thumb whose length and place are the visible
 * fraction of the content and the scrolled fraction. Orientation 0 is horizontal, any other
 * vertical. With all the content visible (or an unknown range) the thumb fills the track.
 */
public class KioskScrollView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation = 1;
    private float extent = 1, offset;

    public KioskScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    public void adjustScrollPosition(float extent, float offset) {
        boolean known = !Float.isNaN(extent) && !Float.isInfinite(extent) && extent < 1;
        this.extent = known ? extent : 1;
        this.offset = known && !Float.isNaN(offset) && !Float.isInfinite(offset) ? Math.max(0, Math.min(offset, 1 - extent)) : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float length = orientation == 0 ? getWidth() : getHeight();
        float radius = (orientation == 0 ? getHeight() : getWidth()) / 2f;
        paint.setColor(0xFFE5E5E5);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(0xFF999999);
        float start = offset * length, end = (offset + extent) * length;
        if (orientation == 0)
            canvas.drawRoundRect(start, 0, end, getHeight(), radius, radius, paint);
        else
            canvas.drawRoundRect(0, start, getWidth(), end, radius, radius, paint);
    }
}
