/*
 * Draws kit component rows in a grid viewer, one fixed-height row per ProductComponent. Columns
 * are built lazily on the first getColumns call, and draw uses that cached list. A row is drawn as
 * a background fill, a pressed tint when touched, an editable units cell, the measuring unit and
 * the component name. Rows holding any other kind of data are left blank.
 */
package icg.android.bakery.formulaCalculator.kitsGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.product.ProductComponent;

public class KitsGridTemplate extends GridViewerTemplateBase implements IGridViewerTemplate
{
    /**
     * Stays null until getColumns is first called; draw checks it.
     */
    private GridViewerColumnList columns;
    private int rowWidth;
    private final Rect rowBounds = new Rect();

    public KitsGridTemplate(Context context)
    {

    }

    @Override
    public GridViewerColumnList getColumns() {
        // Built once and cached, so later calls return the same list.
        if (columns == null) {
            // Column widths are 115 + 45 + 255 = 415 scaled px. Units use ALIGN_OPPOSITE so the
            // numbers line up on the far edge.
            columns = new GridViewerColumnList();

            // Units column
            columns.addColumn(0, ScreenHelper.scale(115), Layout.Alignment.ALIGN_OPPOSITE, true, true);

            // MeasuringUnit column
            columns.addColumn(1, ScreenHelper.scale(45), Layout.Alignment.ALIGN_NORMAL, false, true);

            // Name
            columns.addColumn(2, ScreenHelper.scale(255), Layout.Alignment.ALIGN_NORMAL, false, true);
        }

        return columns;
    }

    @Override
    public void setRowWidth(int width)
    {
        this.rowWidth = width;
    }

    @Override
    public int getRowWidth()
    {
        return this.rowWidth;
    }

    @Override
    public int getRowHeight(Object dataContext)
    {
        // Every row gets the same scaled 45 px height, whatever its dataContext holds.
        return ScreenHelper.scale(45);
    }

    @Override
    public void draw(Canvas canvas, GridViewerRow row, int height)
    {
        // Until getColumns has been called, draw paints nothing.
        if (columns != null)
        {
            if (row.dataContext instanceof ProductComponent)
            {
                ProductComponent component = (ProductComponent) row.dataContext;
                drawBackground(canvas, row, height, Color.WHITE);
                // Painted after the white fill so the pressed tint sits on top of it.
                if (row.isPressed)
                    drawBackground(canvas, row, height, 0x10000000);

                // Columns 0, 1 and 2 take the units, measuring unit and name, matching the indices
                // set up in getColumns.
                drawEdition(canvas, row, columns.getColumn(0), height, getUnitsAsString3decimals(component.units.doubleValue()), true, 0xBB35522A, Color.WHITE);
                drawLabel(canvas, row, columns.getColumn(1), height, component.measuringUnit, true);
                drawLabel(canvas, row, columns.getColumn(2), height, component.name);
            }
        }
    }
}
