/*
 * Lists label designs in a one-column grid, one row per LabelDesign showing its description. The
 * template builds the column once, gives every row the same scaled height, and draws each row,
 * tinting the selected one.
 */
package icg.android.bakery.labelDesign.labelListPanel;

import static icg.android.controls.ScreenHelper.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.tpv.entities.label.LabelDesign;

/** The label designs by name, the one selected highlighted. */
public class LabelListGrid extends GridViewer {

    public LabelListGrid(Context context) {
        super(context);
        setTemplate(new Template());
    }

    private static class Template extends GridViewerTemplateBase implements IGridViewerTemplate {
        private GridViewerColumnList columns;

        @Override
        public GridViewerColumnList getColumns() {
            // The column list is built on first use and kept, so every row shares one column list.
            if (columns == null) {
                columns = new GridViewerColumnList();
                columns.addColumn(0, scale(255), Layout.Alignment.ALIGN_NORMAL, false, true);
            }
            return columns;
        }

        @Override
        public int getRowHeight(Object dataContext) {
            return scale(40);
        }

        @Override
        public void draw(Canvas canvas, GridViewerRow row, int yPos) {
            // This makes sure columns is built, since the lines below read the field directly.
            getColumns();
            // Rows holding anything other than a LabelDesign are left undrawn.
            if (row.dataContext instanceof LabelDesign) {
                drawBackground(canvas, row, yPos, row.isSelected ? 0xffd6e4c0 : Color.WHITE);
                drawLabel(canvas, row, columns.getColumn(0), yPos, ((LabelDesign) row.dataContext).getDescription(), row.isSelected);
            }
        }
    }
}
