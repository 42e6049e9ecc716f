/*
 * Builds the title row of the components grid with the same column ids and fixed widths as
 * ComponentsGrid, the name column taking the width left over. The whole column list is rebuilt by
 * the constructor, by setLayout and by setInProductionMode, so titles and widths follow the latest
 * width and mode. Until setLayout has run, width is 0 and the name column is zero wide.
 */
package icg.android.bakery.production.componentsGrid;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.gridHeaderViewer.GridHeaderViewer;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

/**
 * The titles over the components grid, column for column: component, units, batch and expiry; the
 * units title reads "used" while the production runs or is finished.
 */
public class ComponentsGridHeader extends GridHeaderViewer {

    /**
     * The width last given by setLayout; 0 before that.
     */
    private int width;
    /**
     * Only decides which title the units column shows.
     */
    private boolean inProductionMode;

    public ComponentsGridHeader(Context context) {
        super(context);
        setColumns();
    }

    public void setInProductionMode(boolean inProductionMode) {
        this.inProductionMode = inProductionMode;
        // Rebuilding the columns is what swaps the units title between its two texts.
        setColumns();
        invalidate();
    }

    public void setLayout(Rect bounds) {
        // Keeps existing RelativeLayout params, with any rules already on them, and creates new
        // ones only when the view has none of that type.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams() : new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        // Only the left and top margins place the view; its size comes from width and height
        // below.
        params.setMargins(bounds.left, bounds.top, 0, 0);
        params.width = bounds.width();
        params.height = bounds.height();
        setLayoutParams(params);
        // Stored before setColumns, which derives the name column's width from it.
        width = bounds.width();
        setColumns();
    }

    private void setColumns() {
        int units = ScreenHelper.scale(70), batch = ScreenHelper.scale(145), expiration = ScreenHelper.scale(140);
        // Cleared first so each rebuild replaces the columns instead of appending a second set.
        columns.clear();
        // For a width of 600 at scale 1, the name column is 600 - 355 = 245.
        columns.addLabelColumn(ComponentsGrid.COLUMN_NAME, Math.max(0, width - units - batch - expiration), MsgCloud.getMessage("Component"), Alignment.LEFT);
        columns.addLabelColumn(ComponentsGrid.COLUMN_UNITS, units, MsgCloud.getMessage(inProductionMode ? "Used" : "Units"), Alignment.RIGHT);
        columns.addLabelColumn(ComponentsGrid.COLUMN_BATCH, batch, MsgCloud.getMessage("Batch"), Alignment.LEFT);
        columns.addLabelColumn(ComponentsGrid.COLUMN_EXPIRATION, expiration, MsgCloud.getMessage("Caducity"), Alignment.CENTER);
    }
}
