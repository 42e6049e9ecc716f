/*
 * Holds a report table's columns and rows. Rows are drawn one under another from the given top,
 * and each row draws its cells in the table's column order. The columns list is package-visible so
 * that ReportTableRow can read each column's position and style.
 */
package icg.android.bakery.controls.reportViewer.reportTable;

import android.graphics.Canvas;
import android.text.Layout;

import icg.android.bakery.controls.reportViewer.ReportLayout;

import java.util.ArrayList;
import java.util.List;

/** A table of a report: columns side by side in the order added, rows one under the other. */
public class ReportTable implements ReportLayout.ReportElement {

    /** A column: its id, place, alignment, text colour and size, and the margin of its text. */
    public static class Column {
        public int id, left, width, color, textSize, margin;
        public Layout.Alignment alignment;
    }

    final List<Column> columns = new ArrayList<>();
    private final List<ReportTableRow> rows = new ArrayList<>();

    public void addTableColumn(int id, int width, Layout.Alignment alignment, int color, int textSize, int margin) {
        Column column = new Column();
        column.id = id;
        // Columns abut, each starting where the previous one ends, e.g. widths 100 and 150 give
        // lefts 0 and 100, and a third column would start at 250.
        column.left = columns.isEmpty() ? 0 : columns.get(columns.size() - 1).left + columns.get(columns.size() - 1).width;
        column.width = width;
        column.alignment = alignment;
        column.color = color;
        column.textSize = textSize;
        column.margin = margin;
        columns.add(column);
    }

    /**
     * The row keeps this table and reads its columns at draw time, so columns added after the row
     * are still drawn.
     */
    public ReportTableRow addTableRow(int height) {
        ReportTableRow row = new ReportTableRow(this, height);
        rows.add(row);
        return row;
    }

    /**
     * Returns the first column with that id, or null when none matches.
     */
    Column getColumn(int id) {
        for (Column column : columns)
            if (column.id == id)
                return column;
        return null;
    }

    @Override
    public int getHeight() {
        int height = 0;
        // The height is the sum of the row heights; a table with no rows has height 0 and takes no
        // room.
        for (ReportTableRow row : rows)
            height += row.height;
        return height;
    }

    @Override
    public void draw(Canvas canvas, int top) {
        for (ReportTableRow row : rows) {
            row.draw(canvas, top);
            top += row.height;
        }
    }
}
