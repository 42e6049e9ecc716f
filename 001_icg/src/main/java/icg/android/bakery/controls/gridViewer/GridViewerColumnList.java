/*
 * Holds a template's columns and one selected column. Each added column's left position is fixed
 * at the moment it is added.
 */
package icg.android.bakery.controls.gridViewer;

import android.text.Layout;

import java.util.ArrayList;

/** The columns of a grid viewer, laid out left to right in the order they are added (hidden ones take no room). */
public class GridViewerColumnList extends ArrayList<GridViewerColumn> {
    private GridViewerColumn selectedColumn;

    public GridViewerColumn addColumn(int columnId, int width, Layout.Alignment alignment, boolean isEditable, boolean isVisible) {
        GridViewerColumn column = new GridViewerColumn();
        column.columnId = columnId;
        column.width = width;
        column.alignment = alignment;
        column.isEditable = isEditable;
        column.isVisible = isVisible;
        // left is the sum of the visible widths before the column, e.g. visible 100, hidden 50,
        // visible 80 gives lefts 0, 100, 100; changing a width or isVisible later moves no left.
        int left = 0;
        for (GridViewerColumn c : this)
            if (c.isVisible)
                left += c.width;
        column.left = left;
        add(column);
        return column;
    }

    /**
     * Returns the first column with that id, or null when none matches.
     */
    public GridViewerColumn getColumn(int columnId) {
        for (GridViewerColumn column : this)
            if (column.columnId == columnId)
                return column;
        return null;
    }

    public GridViewerColumn getSelectedColumn() {
        return selectedColumn;
    }

    public void setSelectedColumn(GridViewerColumn column) {
        this.selectedColumn = column;
    }
}
