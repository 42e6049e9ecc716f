package icg.android.controls.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/** A straight line between two points of the form; the view spans the box the two points make. */
public class FormLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int x1, y1, x2, y2;

    /** Points relative to the view's own top left corner. */
    public FormLine(Context context, int x1, int y1, int x2, int y2, int color, boolean dashed) {
        super(context);
        this.x1 = x1; this.y1 = y1; this.x2 = x2; this.y2 = y2;
        paint.setColor(color);
        paint.setStrokeWidth(1);
        if (dashed)
            paint.setPathEffect(new DashPathEffect(new float[] {6, 4}, 0));
    }

    public void setPenSize(int size) {
        paint.setStrokeWidth(size);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        canvas.drawLine(x1 + (x1 == x2 ? half : 0), y1 + (y1 == y2 ? half : 0), x2 + (x1 == x2 ? half : 0), y2 + (y1 == y2 ? half : 0), paint);
    }
}
