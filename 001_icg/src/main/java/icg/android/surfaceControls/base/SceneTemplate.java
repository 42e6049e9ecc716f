/*
 * Every call reconfigures one shared TextPaint or Paint and reuses one Rect, so a call's colour,
 * style and stroke width carry over until the next call sets them; drawDotLineRectangle and
 * drawImage put back the dash and alpha they change.
 */
package icg.android.surfaceControls.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;

/** Drawing helpers of the scene controls: texts in a box, lines, rectangles, nine-patches and images. */
public class SceneTemplate {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rectangle: drawRoundRect with ints fills it and then passes it on, and the next call
     * overwrites it.
     */
    private final Rect rect = new Rect();

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void initializeTextPaint(SceneTextFont font) {
        textPaint.setTypeface(font.typeface);
        textPaint.setTextSize(font.textSize);
        textPaint.setColor(font.textColor);
        // Boldness is simulated on the paint rather than taken from a bold typeface.
        textPaint.setFakeBoldText(font.isBold);
    }

    public int getTextWidth(String text, SceneTextFont font) {
        initializeTextPaint(font);
        // The paint is set up even for null text, which measures as 0; the width is truncated to
        // whole pixels.
        return text == null ? 0 : (int) textPaint.measureText(text);
    }

    /** Text broken in lines to the width, aligned as the font says; lines beyond the height are cut. */
    public void drawText(Canvas canvas, String text, int x, int y, int width, int height, SceneTextFont font) {
        if (text == null || width <= 0)
            return;
        initializeTextPaint(font);
        // A new StaticLayout is built on each call, breaking the text into lines no wider than
        // width.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).setAlignment(font.alignment).build();
        canvas.save();
        // The clip cuts lines past the box height; save and restore undo the clip and translate
        // for later drawing.
        canvas.clipRect(x, y, x + width, y + height);
        // The layout draws from (0, 0), so the canvas is moved to the box corner.
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }

    public void drawLine(Canvas canvas, int x1, int y1, int x2, int y2, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawRectangle(Canvas canvas, int left, int top, int right, int bottom, int strokeColor, int fillColor) {
        rect.set(left, top, right, bottom);
        // Fill first, outline second; the same colour for both, as SceneShape passes, gives a
        // plain block.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(strokeColor);
        canvas.drawRect(rect, paint);
    }

    public void drawRoundRect(Canvas canvas, Rect bounds, int strokeColor, int fillColor) {
        RectF r = new RectF(bounds);
        float radius = ScreenHelper.getScaled(6);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawRoundRect(r, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(strokeColor);
        canvas.drawRoundRect(r, radius, radius, paint);
    }

    public void drawRoundRect(Canvas canvas, int left, int top, int right, int bottom, int strokeColor, int fillColor) {
        rect.set(left, top, right, bottom);
        drawRoundRect(canvas, rect, strokeColor, fillColor);
    }

    public void drawDotLineRectangle(Canvas canvas, int left, int top, int right, int bottom, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(color);
        paint.setPathEffect(new DashPathEffect(new float[] {3, 3}, 0));
        canvas.drawRect(left, top, right, bottom, paint);
        // The dash is removed so later calls on the shared paint draw solid lines.
        paint.setPathEffect(null);
    }

    /** The image scaled to the width given, keeping its proportions. */
    public void drawScaledImage(Canvas canvas, int x, int y, int width, Bitmap image) {
        // A zero-width image is skipped, which also avoids dividing by zero; example: 300 × 150 at
        // width 100 is drawn 100 × 50.
        if (image != null && image.getWidth() > 0) {
            rect.set(x, y, x + width, y + image.getHeight() * width / image.getWidth());
            canvas.drawBitmap(image, null, rect, null);
        }
    }

    public void drawNinePatch(Canvas canvas, Rect bounds, NinePatchDrawable ninePatch) {
        if (ninePatch != null) {
            ninePatch.setBounds(bounds);
            ninePatch.draw(canvas);
        }
    }

    public void drawImage(Canvas canvas, int x, int y, Bitmap image, int alpha) {
        if (image != null) {
            paint.setAlpha(alpha);
            canvas.drawBitmap(image, x, y, paint);
            // Alpha is restored to opaque because the paint is shared.
            paint.setAlpha(255);
        }
    }
}
