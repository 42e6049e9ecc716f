/*
 * Builds rows of the three size types and derives the percentage and fill heights from
 * totalHeight. totalHeight must be set before the height getters are called. The row margins are
 * only stored here.
 */
package icg.android.bakery.controls.custom.customTable;

import java.util.ArrayList;

/** The rows of a CustomTable. Fill rows share equally the height that fixed and percentage rows leave of totalHeight. */
public class CustomTableRowList extends ArrayList<CustomTableRow> {
    /**
     * totalHeight stays at 0 until it is set, which makes every percentage and fill height 0.
     */
    public int totalHeight;

    public void addRow(int height, int topMargin, int bottomMargin) {
        add(row(CustomTableSizeType.WRAP, height, 0, topMargin, bottomMargin));
    }

    public void addFillRow(int topMargin, int bottomMargin) {
        add(row(CustomTableSizeType.FILL, 0, 0, topMargin, bottomMargin));
    }

    public void addPercentageRow(double percentage, int topMargin, int bottomMargin) {
        add(row(CustomTableSizeType.PERCENTAGE, 0, percentage, topMargin, bottomMargin));
    }

    public int getPercentageRowHeight(CustomTableRow row) {
        // The result is truncated toward zero: a totalHeight of 250 at 15% gives 37.5, stored as
        // 37.
        return (int) (totalHeight * row.percentage / 100d);
    }

    public int getFillRowHeight() {
        int used = 0, fills = 0;
        for (CustomTableRow row : this) {
            if (row.sizeType == CustomTableSizeType.WRAP)
                used += row.height;
            else if (row.sizeType == CustomTableSizeType.PERCENTAGE)
                used += getPercentageRowHeight(row);
            else
                fills++;
        }
        // With a totalHeight of 400, a fixed 40 and a 10% row (40), one fill row gets 320. When
        // the used height exceeds the total, fill rows get 0, and any remainder of the division is
        // dropped.
        return fills == 0 ? 0 : Math.max(0, totalHeight - used) / fills;
    }

    private static CustomTableRow row(CustomTableSizeType type, int height, double percentage, int topMargin, int bottomMargin) {
        CustomTableRow row = new CustomTableRow();
        row.sizeType = type;
        row.height = height;
        row.percentage = percentage;
        row.topMargin = topMargin;
        row.bottomMargin = bottomMargin;
        return row;
    }
}
