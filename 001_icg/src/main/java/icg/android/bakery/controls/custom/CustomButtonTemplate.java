package icg.android.bakery.controls.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws a CustomButton; the paints are shared by the subclasses' drawing. */
public abstract class CustomButtonTemplate {
    protected final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint commentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect imageBounds = new Rect();

    protected CustomButtonTemplate() {
        backPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public abstract void draw(Canvas canvas, Rect viewLayout, CustomButton button);

    /** The image drawn width pixels wide at (x, y), its height kept in proportion. */
    protected void drawScaledImage(Canvas canvas, Bitmap image, int x, int y, int width) {
        int height = image.getWidth() == 0 ? 0 : width * image.getHeight() / image.getWidth();
        imageBounds.set(x, y, x + width, y + height);
        canvas.drawBitmap(image, null, imageBounds, backPaint);
    }
}
