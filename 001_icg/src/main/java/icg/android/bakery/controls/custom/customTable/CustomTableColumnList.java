/*
 * Builds columns of the three size types and derives the percentage and fill widths from
 * totalWidth. totalWidth must be set before the width getters are called. The column margins are
 * only stored here.
 */
package icg.android.bakery.controls.custom.customTable;

import java.util.ArrayList;

/** The columns of a CustomTable. Fill columns share equally the width that fixed and percentage columns leave of totalWidth. */
public class CustomTableColumnList extends ArrayList<CustomTableColumn> {
    /**
     * totalWidth stays at 0 until it is set, which makes every percentage and fill width 0.
     */
    public int totalWidth;

    public void addColumn(int width) {
        addColumn(width, 0, 0);
    }

    public void addColumn(int width, int leftMargin, int rightMargin) {
        add(column(CustomTableSizeType.WRAP, width, 0, leftMargin, rightMargin));
    }

    public void addFillColumn(int leftMargin, int rightMargin) {
        add(column(CustomTableSizeType.FILL, 0, 0, leftMargin, rightMargin));
    }

    public void addPercentageColumn(double percentage, int leftMargin, int rightMargin) {
        add(column(CustomTableSizeType.PERCENTAGE, 0, percentage, leftMargin, rightMargin));
    }

    public int getPercentageColumnWidth(CustomTableColumn column) {
        // The result is truncated toward zero: a totalWidth of 333 at 25% gives 83.25, stored as
        // 83.
        return (int) (totalWidth * column.percentage / 100d);
    }

    public int getFillColumnWidth() {
        int used = 0, fills = 0;
        for (CustomTableColumn column : this) {
            if (column.sizeType == CustomTableSizeType.WRAP)
                used += column.width;
            else if (column.sizeType == CustomTableSizeType.PERCENTAGE)
                used += getPercentageColumnWidth(column);
            else
                fills++;
        }
        // With a totalWidth of 500, a fixed 100 and a 20% column (100), two fill columns get 150
        // each. When the used width exceeds the total, fill columns get 0, and any remainder of
        // the division is dropped, so 301 over 2 gives 150.
        return fills == 0 ? 0 : Math.max(0, totalWidth - used) / fills;
    }

    /**
     * Fields that do not apply to the chosen type are left at zero.
     */
    private static CustomTableColumn column(CustomTableSizeType type, int width, double percentage, int leftMargin, int rightMargin) {
        CustomTableColumn column = new CustomTableColumn();
        column.sizeType = type;
        column.width = width;
        column.percentage = percentage;
        column.leftMargin = leftMargin;
        column.rightMargin = rightMargin;
        return column;
    }
}
