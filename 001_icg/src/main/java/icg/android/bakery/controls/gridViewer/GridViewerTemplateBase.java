/*
 * Draws parts of grid rows for subclasses: backgrounds, bottom lines, plain labels, and framed or
 * filled edit cells. Each part is placed in a column's horizontal span within the row's bounds,
 * shifted down by yPos. All cell helpers share one cellBounds rectangle and two paints, so each
 * call resets the paint fields it uses, and the helpers must run one at a time on one thread. Text
 * goes through drawText, which ellipsizes it and centres it vertically in the cell.
 */
package icg.android.bakery.controls.gridViewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.text.DecimalFormat;

import icg.android.controls.ScreenHelper;

/** Drawing helpers of the grid viewer templates: row backgrounds, labels and edit cells placed in a column of a row drawn at a vertical offset. */
public class GridViewerTemplateBase {
    /**
     * These sizes are in unscaled units and pass through ScreenHelper.scale at each use.
     */
    private static final int DEFAULT_TEXT_SIZE = 20;
    private static final int MARGIN = 8;

    private final Paint fillPaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cellBounds = new Rect();
    /**
     * The width set by the grid viewer on layout, kept here for subclasses.
     */
    private int rowWidth;

    public void setRowWidth(int width) {
        this.rowWidth = width;
    }

    public int getRowWidth() {
        return rowWidth;
    }

    protected String getUnitsAsString(double units) {
        // Gives up to three decimals with no trailing zeros, e.g. 2.5 gives "2.5" and 3 gives "3";
        // the separator follows the default locale, and DecimalFormat rounds half-even.
        return new DecimalFormat("0.###").format(units);
    }

    protected String getUnitsAsString3decimals(double units) {
        // Always gives three decimals, e.g. 2.5 gives "2.500".
        return new DecimalFormat("0.000").format(units);
    }

    protected void drawBackground(Canvas canvas, GridViewerRow row, int yPos, int color) {
        // The style is set here because drawEditionCell may have left the shared paint on stroke;
        // drawRowColor's bottom line relies on this.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        canvas.drawRect(row.bounds.left, row.bounds.top + yPos, row.bounds.right, row.bounds.bottom + yPos, fillPaint);
    }

    /** The row's background with a line of lineColor along its bottom. */
    protected void drawRowColor(Canvas canvas, GridViewerRow row, int yPos, int lineColor, int backgroundColor) {
        drawBackground(canvas, row, yPos, backgroundColor);
        fillPaint.setColor(lineColor);
        // The line is at least 1 pixel even where scaling rounds to zero, and it is drawn inside
        // the row's bottom edge.
        int line = Math.max(1, ScreenHelper.scale(2));
        canvas.drawRect(row.bounds.left, row.bounds.bottom + yPos - line, row.bounds.right, row.bounds.bottom + yPos, fillPaint);
    }

    protected void drawLabel(Canvas canvas, GridViewerRow row, GridViewerColumn column, int yPos, String text) {
        drawLabel(canvas, row, column, yPos, text, false);
    }

    protected void drawLabel(Canvas canvas, GridViewerRow row, GridViewerColumn column, int yPos, String text, boolean isBold) {
        drawLabel(canvas, row, column, yPos, text, ScreenHelper.scale(DEFAULT_TEXT_SIZE), Color.BLACK, isBold);
    }

    protected void drawLabel(Canvas canvas, GridViewerRow row, GridViewerColumn column, int yPos, String text, int textSize, int color, boolean isBold) {
        // A missing or hidden column draws nothing.
        if (column == null || !column.isVisible)
            return;
        setCellBounds(row, column, yPos, ScreenHelper.scale(MARGIN));
        drawText(canvas, text, cellBounds, column.alignment, color, textSize, isBold);
    }

    /** An edit-style cell: a grey frame around the text. */
    protected void drawEdition(Canvas canvas, GridViewerRow row, GridViewerColumn column, int yPos, String text, boolean isBold) {
        drawEditionCell(canvas, row, column, yPos, text, isBold, Paint.Style.STROKE, 0xff888888, Color.BLACK);
    }

    /** An edit-style cell filled with backColor, its text in textColor. */
    protected void drawEdition(Canvas canvas, GridViewerRow row, GridViewerColumn column, int yPos, String text, boolean isBold, int backColor, int textColor) {
        drawEditionCell(canvas, row, column, yPos, text, isBold, Paint.Style.FILL, backColor, textColor);
    }

    private void drawEditionCell(Canvas canvas, GridViewerRow row, GridViewerColumn column, int yPos, String text, boolean isBold, Paint.Style style, int color, int textColor) {
        if (column == null || !column.isVisible)
            return;
        // The frame is inset by a scaled 4 on every side, and the text then sits a further scaled
        // margin inside it, left and right.
        int inset = ScreenHelper.scale(4);
        setCellBounds(row, column, yPos, inset);
        cellBounds.top += inset;
        cellBounds.bottom -= inset;
        fillPaint.setStyle(style);
        fillPaint.setStrokeWidth(Math.max(1, ScreenHelper.scale(2)));
        fillPaint.setColor(color);
        canvas.drawRect(cellBounds, fillPaint);
        // Resets the paint to fill so that later background or line calls on the shared paint draw
        // solid.
        fillPaint.setStyle(Paint.Style.FILL);
        cellBounds.left += ScreenHelper.scale(MARGIN);
        cellBounds.right -= ScreenHelper.scale(MARGIN);
        drawText(canvas, text, cellBounds, column.alignment, textColor, ScreenHelper.scale(DEFAULT_TEXT_SIZE), isBold);
    }

    /** One line of text, ellipsized to the bounds' width and centred vertically in them. */
    protected void drawText(Canvas canvas, String text, Rect bounds, Layout.Alignment alignment, int color, int textSize, boolean isBold) {
        // Null text, or a cell with no width (such as a column narrower than its two margins),
        // draws nothing.
        if (text == null || bounds.width() <= 0)
            return;
        textPaint.setColor(color);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        String shown = TextUtils.ellipsize(text, textPaint, bounds.width(), TextUtils.TruncateAt.END).toString();
        float width = textPaint.measureText(shown);
        float x = bounds.left;
        // ALIGN_NORMAL and any other value keep the text at the left edge; ALIGN_OPPOSITE puts the
        // text's end on the right edge.
        if (alignment == Layout.Alignment.ALIGN_CENTER)
            x = bounds.left + (bounds.width() - width) / 2;
        else if (alignment == Layout.Alignment.ALIGN_OPPOSITE)
            x = bounds.right - width;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the line box: with height 40, ascent -19 and descent 5, the box is 24 high, its
        // top is 8 below bounds.top, and the baseline is 27 below bounds.top.
        float y = bounds.top + (bounds.height() - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
        canvas.drawText(shown, x, y, textPaint);
    }

    private void setCellBounds(GridViewerRow row, GridViewerColumn column, int yPos, int margin) {
        // Spans the column within the row, shrunk by margin on the left and right, at the row's
        // full height shifted by yPos.
        cellBounds.set(row.bounds.left + column.left + margin, row.bounds.top + yPos,
                row.bounds.left + column.left + column.width - margin, row.bounds.bottom + yPos);
    }
}
