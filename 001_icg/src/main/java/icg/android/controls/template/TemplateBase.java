package icg.android.controls.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.text.TextUtils;

import icg.android.surfaceControls.base.SceneTemplate;

/** Drawing helpers of the page viewers' item templates (the scene helpers plus texts with line spacing or cut with an ellipsis). */
public class TemplateBase extends SceneTemplate {
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect rect = new Rect();

    public void drawRectangle(Canvas canvas, Rect bounds, int strokeColor, int fillColor) {
        drawRectangle(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom, strokeColor, fillColor);
    }

    public void drawText(Canvas canvas, String text, int x, int y, int width, int height, TemplateFont font) {
        if (text == null || width <= 0)
            return;
        initializeTextPaint(font);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), getTextPaint(), width).setAlignment(font.alignment).setLineSpacing(0, font.spacing).build();
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }

    /** The text on one line, cut with an ellipsis where it does not fit. */
    public void drawTextEllipsize(Canvas canvas, String text, int x, int y, int width, int height, TemplateFont font) {
        if (text == null || width <= 0)
            return;
        initializeTextPaint(font);
        drawText(canvas, TextUtils.ellipsize(text, getTextPaint(), width, TextUtils.TruncateAt.END).toString(), x, y, width, height, font);
    }

    /** The image scaled to a square of the size given, with the alpha given. */
    public void drawScaledImage(Canvas canvas, int x, int y, int size, Bitmap image, int alpha) {
        if (image == null)
            return;
        rect.set(x, y, x + size, y + size);
        imagePaint.setAlpha(alpha);
        canvas.drawBitmap(image, null, rect, imagePaint);
    }
}
