/*
 * Draws a fixed-height strip of header columns laid side by side from x = 0. Each column is drawn
 * as the image for its current check state when it has one, or else as its text. Columns are added
 * through ColumnList, which asks the owning view for a new layout on each add. onMeasure then sums
 * the widths again, and onDraw walks the columns in the same order.
 */
package icg.android.bakery.controls.gridHeaderViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.Alignment;

/** The header of a grid: the columns its subclass adds, left to right, as titles or a check image. */
public class GridHeaderViewer extends View {

    /**
     * Holds fields for both kinds of column: a label column uses text and alignment, a check
     * column uses its two images, margin and size, and isChecked picks which image is drawn.
     */
    public static class Column {
        public int id;
        public int width;
        public String text;
        public Alignment alignment;
        public Bitmap uncheckedImage, checkedImage;
        public int imageMargin, imageSize;
        public boolean isChecked;
    }

    public static class ColumnList extends ArrayList<Column> {
        private final View owner;

        /**
         * owner is the header view that is asked to lay out again each time a column is added.
         */
        ColumnList(View owner) {
            this.owner = owner;
        }

        public void addLabelColumn(int id, int width, String text, Alignment alignment) {
            Column column = new Column();
            column.id = id;
            column.width = width;
            column.text = text;
            column.alignment = alignment;
            add(column);
            owner.requestLayout();
        }

        public void addCheckColumn(int id, int width, Bitmap uncheckedImage, Bitmap checkedImage, int imageMargin, int imageSize) {
            Column column = new Column();
            column.id = id;
            column.width = width;
            column.uncheckedImage = uncheckedImage;
            column.checkedImage = checkedImage;
            column.imageMargin = imageMargin;
            column.imageSize = imageSize;
            add(column);
            owner.requestLayout();
        }
    }

    public int id;
    protected final ColumnList columns = new ColumnList(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridHeaderViewer(Context context) {
        super(context);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(ScreenHelper.scale(18));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (Column column : columns)
            width += column.width;
        // Width is the sum of the column widths, e.g. 120 + 40 + 200 = 360, bounded by the
        // parent's spec through resolveSize; height is a scaled 40.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(ScreenHelper.scale(40), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        int margin = ScreenHelper.scale(8);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // This baseline centres the text line vertically; ascent is negative, so subtracting it
        // moves the baseline down from the top of the centred line box.
        float baseline = (getHeight() - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
        for (Column column : columns) {
            // If isChecked is set but checkedImage is null, the column falls back to its text;
            // with neither image nor text nothing is drawn, but left still advances.
            Bitmap image = column.isChecked ? column.checkedImage : column.uncheckedImage;
            if (image != null) {
                // The image is scaled into an imageSize square, placed imageMargin in from the
                // column's left edge and centred in the header's height.
                int top = (getHeight() - column.imageSize) / 2;
                android.graphics.Rect dest = new android.graphics.Rect(left + column.imageMargin, top, left + column.imageMargin + column.imageSize, top + column.imageSize);
                canvas.drawBitmap(image, null, dest, paint);
            } else if (column.text != null) {
                // The text is cut with an ellipsis to the column width less a margin on each side,
                // clamped at zero.
                String text = TextUtils.ellipsize(column.text, new android.text.TextPaint(paint), Math.max(0, column.width - 2 * margin), TextUtils.TruncateAt.END).toString();
                float textWidth = paint.measureText(text);
                float x = left + margin;
                // Left is the default for any other alignment, including null; right alignment
                // ends the text a margin before the column's right edge.
                if (column.alignment == Alignment.RIGHT)
                    x = left + column.width - margin - textWidth;
                else if (column.alignment == Alignment.CENTER)
                    x = left + (column.width - textWidth) / 2;
                canvas.drawText(text, x, baseline, paint);
            }
            // Columns abut: each one starts where the previous one's width ends.
            left += column.width;
        }
    }
}
