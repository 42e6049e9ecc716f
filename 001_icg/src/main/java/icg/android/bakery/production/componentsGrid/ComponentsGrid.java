/*
 * Shows production lines in a four-column grid whose name column takes whatever width the three
 * fixed-width columns leave. The inner template builds its column list on demand and draws each
 * row from a ProductionLine. The grid's inProductionMode flag, read by the template on every
 * paint, decides per row whether the batch cell is an edit cell or a plain label.
 * ComponentsGridHeader builds its titles with the same column ids and widths, so header and rows
 * stay aligned.
 */
package icg.android.bakery.production.componentsGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.production.ProductionLine;


/**
 * The components of a production: name, units, batch (column 4) and expiry. While the production
 * runs or is finished, the batch of a component that uses batches is an edit cell.
 */
public class ComponentsGrid extends GridViewer {

    /**
     * ComponentsGridHeader adds its titles under these same ids, so any change here must match
     * there.
     */
    public static final int COLUMN_NAME = 2, COLUMN_UNITS = 3, COLUMN_BATCH = 4, COLUMN_EXPIRATION = 5;

    /**
     * Read by the template on each draw and changed only through setInProductionMode.
     */
    private boolean inProductionMode;

    public ComponentsGrid(Context context) {
        super(context);
        setTemplate(new ComponentsTemplate());
        setSelectionType(GridViewerSelectionType.SINGLE);
    }

    public void setInProductionMode(boolean inProductionMode) {
        this.inProductionMode = inProductionMode;
        // Forces a repaint so every visible batch cell switches between edit cell and label at
        // once.
        invalidate();
    }

    /**
     * An inner, non-static class, so draw can read the enclosing grid's inProductionMode directly.
     */
    private class ComponentsTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {
        /**
         * Replaced by a fresh list on every getColumns call; draw only fills it when it is still
         * null.
         */
        private GridViewerColumnList columns;

        @Override
        public GridViewerColumnList getColumns() {
            // Fixed widths are scaled design sizes, and the name column gets the rest: with a row
            // width of 800 at scale 1, the name column is 800 - 70 - 145 - 140 = 445, and Math.max
            // keeps it at 0 on rows narrower than 355.
            int units = ScreenHelper.scale(70), batch = ScreenHelper.scale(145), expiration = ScreenHelper.scale(140);
            columns = new GridViewerColumnList();
            columns.addColumn(COLUMN_NAME, Math.max(0, getRowWidth() - units - batch - expiration), Layout.Alignment.ALIGN_NORMAL, false, true);
            columns.addColumn(COLUMN_UNITS, units, Layout.Alignment.ALIGN_OPPOSITE, false, true);
            columns.addColumn(COLUMN_BATCH, batch, Layout.Alignment.ALIGN_NORMAL, true, true);
            columns.addColumn(COLUMN_EXPIRATION, expiration, Layout.Alignment.ALIGN_CENTER, false, true);
            return columns;
        }

        @Override
        public int getRowHeight(Object dataContext) {
            // Every row has the same height, whatever its data.
            return ScreenHelper.scale(45);
        }

        @Override
        public void draw(Canvas canvas, GridViewerRow row, int yPos) {
            // Rows holding anything else draw nothing, not even their background.
            if (!(row.dataContext instanceof ProductionLine))
                return;
            // The base class may draw before it has asked for the columns, so they are built here
            // on first need.
            if (columns == null)
                getColumns();
            ProductionLine line = (ProductionLine) row.dataContext;
            // Selected rows get their own fill colour; the rest are white.
            drawRowColor(canvas, row, yPos, 0xFFDDDDDD, row.isSelected ? 0xFFE0E4EA : 0xFFFFFFFF);
            drawLabel(canvas, row, columns.getColumn(COLUMN_NAME), yPos, line.productName);
            drawLabel(canvas, row, columns.getColumn(COLUMN_UNITS), yPos, getUnitsAsString(line.units), true);
            // A missing batch is drawn as an empty string, in both the edit cell and the label.
            String batch = line.batch == null ? "" : line.batch;
            // Both conditions are needed: outside production mode, or for a line that does not use
            // batches, the batch is only shown.
            if (inProductionMode && line.useBatch)
                drawEdition(canvas, row, columns.getColumn(COLUMN_BATCH), yPos, batch, false);
            else
                drawLabel(canvas, row, columns.getColumn(COLUMN_BATCH), yPos, batch);
            // A missing expiry date leaves the cell blank.
            drawLabel(canvas, row, columns.getColumn(COLUMN_EXPIRATION), yPos, line.expirationDate == null ? "" : line.expirationDate);
        }
    }
}
