/*
 * Draws a report title in a single line, with the text sized from the element's height.
 */
package icg.android.bakery.controls.reportViewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

/** The title of a report: one bold line, vertically centred in its height, from its left margin. */
public class ReportTitleLine implements ReportLayout.ReportElement {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int height, width, marginX;
    /**
     * Never null, because setTitle turns null into an empty string, so ellipsize always gets text.
     */
    private String title = "";

    public ReportTitleLine() {
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMarginX(int marginX) {
        this.marginX = marginX;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas, int top) {
        // The text size is half the height, e.g. a height of 40 gives a size of 20.
        paint.setTextSize(height * 0.5f);
        // The title is cut with an ellipsis to the width less the margin on both sides, never
        // below zero.
        String shown = TextUtils.ellipsize(title, paint, Math.max(0, width - 2 * marginX), TextUtils.TruncateAt.END).toString();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline centres the line box in the height; ascent is negative, so subtracting it
        // moves the baseline down.
        canvas.drawText(shown, marginX, top + (height - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent, paint);
    }
}
