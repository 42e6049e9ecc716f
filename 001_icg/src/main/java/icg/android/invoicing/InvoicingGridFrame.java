/*
 * Wraps an InspectorGrid that fills this white frame, and acts as the grid's listener. A new
 * datasource or any selection change re-checks the activity's invoice menu item, which stays
 * enabled only while at least one header is selected. setActivity must be called before
 * setDatasource or any grid event, since both paths read the activity's main menu.
 */
package icg.android.invoicing;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.fiscalInspector.grid.InspectorGrid;
import icg.android.fiscalInspector.grid.InspectorGridListener;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

/**
 * The documents that can be invoiced, one grid row each (serie and number, date, customer, amount);
 * the invoice action is enabled while some are selected, and a tap on a row's customer asks for
 * another customer.
 */
public class InvoicingGridFrame extends RelativeLayout implements InspectorGridListener {

    private final InspectorGrid grid;
    private InvoicingActivity activity;

    public InvoicingGridFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        grid = new InspectorGrid(context, attrs);
        grid.setOrientationMode();
        grid.setListener(this);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setActivity(InvoicingActivity activity) {
        this.activity = activity;
    }

    public InspectorGrid getGrid() {
        return grid;
    }

    public void setDatasource(List<DocumentHeader> headers) {
        grid.setDatasource(headers);
        // The call passes null only to refresh the invoice action after the rows change;
        // onRowSelectionChanged does not read its arguments.
        onRowSelectionChanged(null, false);
    }

    /**
     * The grid and each of its children are invalidated, so the row views redraw as well, not only
     * the container.
     */
    public void refreshGrid() {
        grid.invalidate();
        for (int i = 0; i < grid.getChildCount(); i++)
            grid.getChildAt(i).invalidate();
    }

    public List<DocumentHeader> getSelectedHeaders() {
        return grid.getSelectedHeaders();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onRowSelectionChanged(DocumentHeader docHeader, boolean isSelected) {
        activity.mainMenu.setItemEnabled(activity.MENU_DO_INVOICE, !getSelectedHeaders().isEmpty());
    }

    /** 1003: the customer column. */
    @Override
    public void onGridCellSelected(InspectorGrid grid, DocumentHeader docHeader, int editionId) {
        // A tap in any other cell is handled like a selection change, so the invoice action is
        // re-checked.
        if (editionId == 1003)
            activity.selectCustomerToChange(docHeader);
        else
            onRowSelectionChanged(docHeader, true);
    }
}
