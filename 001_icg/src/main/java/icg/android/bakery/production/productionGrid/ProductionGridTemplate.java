/*
 * Draws the production grid's rows: group header rows show only a group name on white, and item
 * rows show units, reference, product name and start time in four columns. Item rows are coloured
 * by state: finished is green, started is orange, and otherwise white or grey. getColumns rebuilds
 * the column list and keeps it in a field. draw does nothing until getColumns has run at least
 * once. Row height depends on whether the row data is a group Production, an item Production or
 * something else.
 */
package icg.android.bakery.production.productionGrid;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.production.Production;

public class ProductionGridTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {

    private GridViewerColumnList columns;
    private final Rect rowBounds = new Rect();

    @Override
    public GridViewerColumnList getColumns() {
        // The product name column takes the space left after the three fixed columns, e.g. a
        // 900-unit row gives 900 - 130 - 120 - 70 = 580 at scale 1.
        int labelWidth = ScreenHelper.scale(130);
        int referenceWidth = ScreenHelper.scale(120);
        int statusWidth = ScreenHelper.scale(70);
        int productNameWidth = getRowWidth() - labelWidth - referenceWidth - statusWidth;

        columns = new GridViewerColumnList();
        // Column ids 2, 4, 5 and 6 are the keys that draw later passes to getColumn and compares
        // with the selected column.
        columns.addColumn(2, labelWidth, Layout.Alignment.ALIGN_CENTER, true, true);
        columns.addColumn(4, referenceWidth, Layout.Alignment.ALIGN_NORMAL, false, true);
        columns.addColumn(5, productNameWidth, Layout.Alignment.ALIGN_NORMAL, false, true);
        columns.addColumn(6, statusWidth, Layout.Alignment.ALIGN_CENTER, false, true);
        return columns;
    }

    @Override
    public int getRowHeight(Object dataContext) {
        // Group rows are 38 scaled units tall and item rows 48; data that is not a Production gets
        // 45.
        if (dataContext instanceof Production) {
            if (((Production) dataContext).isGroup)
                return ScreenHelper.scale(38);
            else
                return ScreenHelper.scale(48);
        }
        return ScreenHelper.scale(45);
    }

    @Override
    public void draw(Canvas canvas, GridViewerRow row, int yPos) {
        // The columns are built only by getColumns, so drawing before that call is skipped.
        if (columns == null)
            return;

        if (row.dataContext instanceof Production) {
            Production production = (Production) row.dataContext;

            if (production.isGroup) {
                drawBackground(canvas, row, yPos, 0xffffffff);

                // Text is inset 2 units from the left and 4 from the top. yPos is added to the
                // row's top and bottom to give the rectangle where the row is drawn.
                rowBounds.set(row.bounds.left + ScreenHelper.scale(2), row.bounds.top + yPos + ScreenHelper.scale(4), row.bounds.right, row.bounds.bottom + yPos);
                drawText(canvas, production.groupName, rowBounds, Layout.Alignment.ALIGN_NORMAL, 0xff000000, ScreenHelper.scale(20), true);
                
            } else {
                int lineColor, backgroundColor;
                int borderSpace = ScreenHelper.scale(17);

                // Finished is tested first, so a row flagged both finished and started is drawn
                // green. Selection only darkens the shade. An idle unselected row uses white for
                // both line and background.
                if (production.isFinished) {
                    backgroundColor = row.isSelected ? 0xffd5ecc0 : 0xffeef7e6;
                    lineColor = 0xff67b639;
                } else if (production.isStarted) {
                    backgroundColor = row.isSelected ? 0xfffcdebe : 0xfffdf0e0;
                    lineColor = 0xffef8521;
                } else {
                    backgroundColor = row.isSelected ? 0xffeeeeee : 0xffffffff;
                    lineColor = row.isSelected ? 0xffcccccc : 0xffffffff;
                }

                drawRowColor(canvas, row, yPos, lineColor, backgroundColor);

                // The pressed overlay is black at alpha 0x05, a faint darkening laid over the
                // state colour.
                if (row.isPressed) {
                    drawBackground(canvas, row, yPos, 0x05000000);
                }

                // The units cell becomes an editor only when the row is selected, the selected
                // column is the units column (id 2), and the production is finished or not yet
                // started. In-progress rows always show the plain label. The editor shows the bare
                // number, and the label adds the measure.
                if (row.isSelected && (production.isFinished || !production.isStarted) && columns.getSelectedColumn() != null && columns.getSelectedColumn().columnId == 2)
                    drawEdition(canvas, row, columns.getColumn(2), yPos, getUnitsAsString(production.units), true);
                else
                    drawLabel(canvas, row, columns.getColumn(2), yPos, getUnitsAsString(production.units) + " " + production.measure, borderSpace, 0xff000000, true);

                drawLabel(canvas, row, columns.getColumn(4), yPos, production.reference, borderSpace, 0xff000000, true);
                drawLabel(canvas, row, columns.getColumn(5), yPos, production.productName, borderSpace, 0xff000000, false);
                
                // The start time column stays empty unless isStarted is set, and it uses an
                // 18-unit border instead of the 17 used elsewhere.
                if (production.isStarted)
                	drawLabel(canvas, row, columns.getColumn(6), yPos, production.startTime, ScreenHelper.scale(18), 0xff000000, true);

            }
        }
    }
}
