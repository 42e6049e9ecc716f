package icg.android.bakery.controls.gridViewer;

import android.graphics.Canvas;

/** Draws the rows of a grid viewer: its columns, each row's height, and a row at a vertical offset. */
public interface IGridViewerTemplate {
    GridViewerColumnList getColumns();

    void setRowWidth(int width);

    int getRowWidth();

    int getRowHeight(Object dataContext);

    void draw(Canvas canvas, GridViewerRow row, int yPos);
}
