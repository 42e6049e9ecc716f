/*
 * Keeps one cell per column id in a map; any setter creates the cell on first use, and the cells
 * are drawn when the table draws.
 */
package icg.android.bakery.controls.reportViewer.reportTable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of a report table: a value per column id, each cell with its own type, background, font
 * colour and, when set, a width narrower than its column's.
 */
public class ReportTableRow {

    /**
     * A null Integer field means the cell uses the column's font colour, has no background, and
     * takes the column's full width.
     */
    private static class Cell {
        String value = "";
        ReportTableCellType type = ReportTableCellType.TEXT;
        Integer backgroundColor, fontColor, width;
    }

    final int height;
    private final ReportTable table;
    private final Map<Integer, Cell> cells = new HashMap<>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    ReportTableRow(ReportTable table, int height) {
        this.table = table;
        this.height = height;
    }

    private Cell cell(int columnId) {
        // computeIfAbsent returns the same cell on repeated calls for an id, so separate setters
        // build up one cell.
        return cells.computeIfAbsent(columnId, id -> new Cell());
    }

    public void addValue(int columnId, String value) {
        addValue(columnId, value, ReportTableCellType.TEXT);
    }

    /**
     * Unlike setValue, this also resets the cell's type; a null value becomes an empty string.
     */
    public void addValue(int columnId, String value, ReportTableCellType type) {
        cell(columnId).value = value == null ? "" : value;
        cell(columnId).type = type;
    }

    public void setValue(int columnId, String value) {
        cell(columnId).value = value == null ? "" : value;
    }

    public void setBackgroundColor(int columnId, int color) {
        cell(columnId).backgroundColor = color;
    }

    public void setFontColor(int columnId, int color) {
        cell(columnId).fontColor = color;
    }

    public void setCellWidth(int columnId, int width) {
        cell(columnId).width = width;
    }

    void draw(Canvas canvas, int top) {
        for (ReportTable.Column column : table.columns) {
            // Only cells whose ids match the table's columns are drawn, in column order; a column
            // without a cell stays blank, and cells with other ids are never drawn.
            Cell cell = cells.get(column.id);
            if (cell == null)
                continue;
            // A cell width can only narrow the cell, e.g. 300 in a 200-wide column gives 200.
            int width = cell.width != null ? Math.min(cell.width, column.width) : column.width;
            if (cell.backgroundColor != null) {
                paint.setColor(cell.backgroundColor);
                // The background is inset 2 pixels at the top and bottom, leaving a gap between
                // rows.
                canvas.drawRect(column.left, top + 2, column.left + width, top + height - 2, paint);
            }
            paint.setColor(cell.fontColor != null ? cell.fontColor : column.color);
            paint.setTextSize(column.textSize);
            paint.setTypeface(cell.type == ReportTableCellType.BOLD_TEXT ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // The text room is the width minus the margin on both sides, at least 0.
            int room = Math.max(0, width - 2 * column.margin);
            String shown = TextUtils.ellipsize(cell.value, paint, room, TextUtils.TruncateAt.END).toString();
            float textWidth = paint.measureText(shown);
            // With left 100, margin 10, room 180 and text 60 wide, centred x is 100 + 10 + 60 =
            // 170 and opposite x is 100 + 10 + 120 = 230; any other alignment starts the text at
            // 110.
            float x = column.left + column.margin + (column.alignment == Layout.Alignment.ALIGN_CENTER ? (room - textWidth) / 2
                    : column.alignment == Layout.Alignment.ALIGN_OPPOSITE ? room - textWidth : 0);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // The baseline centres the line box in the row's height; ascent is negative, so
            // subtracting it moves the baseline down.
            canvas.drawText(shown, x, top + (height - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent, paint);
        }
    }
}
