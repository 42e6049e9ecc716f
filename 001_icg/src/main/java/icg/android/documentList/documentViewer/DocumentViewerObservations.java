/*
 * Shows each observation string as its own row, in list order, replacing any earlier rows.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import java.util.List;

/** The document's observations, one row a line. */
public class DocumentViewerObservations extends DocumentViewerSection {

    public DocumentViewerObservations(Context context) {
        super(context);
    }

    public void setObservations(List<String> lines) {
        clearRows();
        for (String line : lines)
            addRow(line);
        invalidate();
    }

    /**
     * Returns the height of all rows, as measured by the section after setObservations.
     */
    public int getLinesHeight() {
        return getTotalHeight();
    }
}
