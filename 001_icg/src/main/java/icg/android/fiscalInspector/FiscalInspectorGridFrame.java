/*
 * Wraps an InspectorGrid that fills this white frame and passes the activity's calls through to
 * it. setDatasource fills the rows, refreshGrid redraws one document after it changes, and
 * getSelectedHeaders returns the headers the user ticked.
 */
package icg.android.fiscalInspector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.fiscalInspector.grid.InspectorGrid;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

/** The fiscal inspector's list: one grid row per document header, several of them selectable to fiscalize. */
public class FiscalInspectorGridFrame extends RelativeLayout {

    private final InspectorGrid grid;
    private FiscalInspectorActivity activity;

    public FiscalInspectorGridFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // The frame's own attributes are passed on to the grid.
        grid = new InspectorGrid(context, attrs);
        grid.setOrientationMode();
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setActivity(FiscalInspectorActivity activity) {
        this.activity = activity;
    }

    /**
     * Exposed so the activity can reach grid calls that this frame does not wrap.
     */
    public InspectorGrid getGrid() {
        return grid;
    }

    public void setDatasource(List<DocumentHeader> headers) {
        grid.setDatasource(headers);
    }

    /** A fiscalized document shows its signature. */
    public void refreshGrid(Document document) {
        grid.refreshDocument(document);
    }

    public List<DocumentHeader> getSelectedHeaders() {
        return grid.getSelectedHeaders();
    }
}
