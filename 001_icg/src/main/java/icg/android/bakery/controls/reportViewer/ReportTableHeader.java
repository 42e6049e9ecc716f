/*
 * Draws column titles left to right from x = 0, each ellipsized to its own width, with an
 * underline across the element's whole width.
 */
package icg.android.bakery.controls.reportViewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The column titles of a table, side by side in their widths, over a line lineMargin above the bottom. */
public class ReportTableHeader implements ReportLayout.ReportElement {
    /**
     * The distance from the element's bottom to the underline.
     */
    public int lineMargin;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> titles = new ArrayList<>();
    /**
     * Kept parallel to titles: index i in each list belongs to the same column.
     */
    private final List<Integer> widths = new ArrayList<>();
    private int height, width;

    public ReportTableHeader() {
        paint.setColor(Color.DKGRAY);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void addTitle(String title, int width) {
        titles.add(title);
        widths.add(width);
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas, int top) {
        // The text size follows the height, e.g. a height of 50 gives a size of 18.
        paint.setTextSize(height * 0.36f);
        int x = 0;
        // Places the baseline so that descenders end 2 pixels above the underline.
        int baseline = top + height - lineMargin - (int) paint.getFontMetrics().descent - 2;
        for (int i = 0; i < titles.size(); i++) {
            canvas.drawText(TextUtils.ellipsize(titles.get(i), paint, widths.get(i), TextUtils.TruncateAt.END).toString(), x, baseline, paint);
            x += widths.get(i);
        }
        canvas.drawLine(0, top + height - lineMargin, width, top + height - lineMargin, paint);
    }
}
