/*
 * Computes a grid of cell rectangles from column and row definitions. Columns and rows are
 * described through chainable add methods: each has a fixed (WRAP), fill or percentage size plus
 * per-side margins, and is held in the column and row lists. calculateLayout fixes the total size,
 * then walks the columns to set each cell's left and right edges and the rows to set top and
 * bottom, storing the results in boundsMatrix. getCellBounds only reads that matrix, so
 * calculateLayout must run again after any definition change.
 */
package icg.android.bakery.controls.custom.customTable;

import android.graphics.Rect;

public class CustomTable {

    private final CustomTableRowList rows;
    private final CustomTableColumnList columns;
    private int width, height;
    /**
     * Pixel offset of the first column's left edge; calculateLayout(Rect) overwrites it with
     * bounds.left.
     */
    private int leftMargin;
    private int topMargin;

    /**
     * Cell rectangles indexed [column][row] as filled by calculateLayout; null until that method
     * has run, and rebuilt on every call.
     */
    private Rect[][] boundsMatrix;

    public CustomTable() {

        rows = new CustomTableRowList();
        columns = new CustomTableColumnList();
    }

    public CustomTable setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public CustomTable setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    //Columns definition

    public CustomTable clearColumns() {
        columns.clear();
        return this;
    }

    public CustomTable addColumns(int... widthLst) {
        for (int width : widthLst) {
            columns.addColumn(width);
        }
        return this;
    }

    public CustomTable addColumn(int width, int leftMargin, int rightMargin) {
        columns.addColumn(width, leftMargin, rightMargin);
        return this;
    }

    public CustomTable addFillColumn(int leftMargin, int rightMargin) {
        columns.addFillColumn(leftMargin, rightMargin);
        return this;
    }

    public CustomTable addPercentageColumn(double percentage, int leftMargin, int rightMargin) {
        columns.addPercentageColumn(percentage, leftMargin, rightMargin);
        return this;
    }

    //Row difinition

    public CustomTable clearRows() {
        rows.clear();
        return this;
    }

    /**
     * Each height becomes a row with zero top and bottom margin, unlike addRow, which takes
     * explicit margins.
     */
    public CustomTable addRows(int... heightsLst) {
        for (int height : heightsLst) {
            rows.addRow(height, 0, 0);
        }
        return this;
    }

    public CustomTable addRow(int height, int topMargin, int bottomMargin) {
        rows.addRow(height, topMargin, bottomMargin);
        return this;
    }

    public CustomTable addFillRow(int topMargin, int bottomMargin) {
        rows.addFillRow(topMargin, bottomMargin);
        return this;
    }

    public CustomTable addPercentageRow(double percentage, int topMargin, int bottomMargin) {
        rows.addPercentageRow(percentage, topMargin, bottomMargin);
        return this;
    }

    //Layout calculation.

    public CustomTable calculateLayout(Rect bounds) {

        // Replaces any values from setLeftMargin and setTopMargin, so the grid starts at the
        // rectangle's own corner.
        this.leftMargin = bounds.left;
        this.topMargin = bounds.top;

        return calculateLayout(bounds.width(), bounds.height());
    }

    public CustomTable calculateLayout(int width, int height) {

        this.width = width;
        this.height = height;

        // The totals are set before any size lookup because the lists compute fill and percentage
        // sizes from them.
        columns.totalWidth = width;
        rows.totalHeight = height;

        // Outer index is the column and inner index is the row; a fresh matrix per call means no
        // rectangle from an earlier layout survives.
        boundsMatrix = new Rect[columns.size()][rows.size()];

        int currentCellHorizontalPosition = leftMargin;

        for (int x = 0; x < columns.size(); x++) {

            int cellWidth = 0;
            CustomTableColumn column = columns.get(x);

            // If the size type matches none of the cases, cellWidth stays 0 and the column takes
            // no space.
            switch (column.sizeType) {
                case WRAP:
                    cellWidth = column.width;
                    break;
                case FILL:
                    cellWidth = columns.getFillColumnWidth();
                    break;
                case PERCENTAGE:
                    cellWidth = columns.getPercentageColumnWidth(column);
                    break;
            }

            // Margins shrink the cell inside its slot, but the cursor still advances by the full
            // width. For example, start 10, width 100 and margins 5 and 5 give left 15 and right
            // 105, and the next column starts at 110.
            for (int y = 0; y < rows.size(); y++) {
                boundsMatrix[x][y] = new Rect();
                boundsMatrix[x][y].left = currentCellHorizontalPosition + column.leftMargin;
                boundsMatrix[x][y].right = currentCellHorizontalPosition + cellWidth - column.rightMargin;
            }

            currentCellHorizontalPosition += cellWidth;
        }

        // Rows only set top and bottom on the Rects created in the column pass, so the column loop
        // has to run first.
        int currentCellVerticalPosition = topMargin;

        for (int y = 0; y < rows.size(); y++) {

            int cellHeight = 0;
            CustomTableRow row = rows.get(y);

            switch (row.sizeType) {
                case WRAP:
                    cellHeight = row.height;
                    break;
                case FILL:
                    cellHeight = rows.getFillRowHeight();
                    break;
                case PERCENTAGE:
                    cellHeight = rows.getPercentageRowHeight(row);
                    break;
            }

            for (int x = 0; x < columns.size(); x++) {
                boundsMatrix[x][y].top = currentCellVerticalPosition + row.topMargin;
                boundsMatrix[x][y].bottom = currentCellVerticalPosition + cellHeight - row.bottomMargin;
            }

            currentCellVerticalPosition += cellHeight;
        }


        return this;
    }

    /**
     * Copies the cell at [row][column] of boundsMatrix and unions it with the following cells.
     * verticalCell extends along the first index and horizontalCells along the second, each
     * clipped at the matrix end. For example, row 1, column 0 and verticalCell 3 on a matrix of
     * outer length 3 unions [1][0] and [2][0]. Span values of 1 or less add nothing.
     */
    public Rect getCellBounds(int row, int column, int verticalCell, int horizontalCells) {

        Rect cellBounds;

        // Out-of-range indices give an empty Rect instead of throwing; boundsMatrix must already
        // exist, which means calculateLayout has run.
        if (row < 0 || column < 0 || row >= boundsMatrix.length || column >= boundsMatrix[0].length) {
            return new Rect();
        }

        // Works on a copy so the unions never alter the stored layout.
        cellBounds = new Rect(boundsMatrix[row][column]);

        int rows = boundsMatrix.length;
        int columns = boundsMatrix[0].length;
        int indexCell;
        int last_index;

        if (verticalCell > 1) {
            last_index = Math.min(row + verticalCell - 1, rows - 1);
            indexCell = row + 1;
            while (indexCell <= last_index) {
                cellBounds.union(boundsMatrix[indexCell][column]);
                indexCell++;
            }
        }

        if (horizontalCells > 1) {
            last_index = Math.min(column + horizontalCells - 1, columns - 1);
            indexCell = column + 1;
            while (indexCell <= last_index) {
                cellBounds.union(boundsMatrix[row][indexCell]);
                indexCell++;
            }
        }

        return cellBounds;
    }
}
