/*
 * A viewer section with a single row holding the accumulated-points message and the count;
 * setAccumulatedPoints replaces whatever rows came before.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.cloud.messages.MsgCloud;

/** The loyalty points the customer has accumulated. */
public class DocumentViewerAccumulatedPoints extends DocumentViewerSection {

    public DocumentViewerAccumulatedPoints(Context context) {
        super(context);
        // A blank row holds the section's place until points are set.
        addRow("");
    }

    public void setAccumulatedPoints(int points) {
        clearRows();
        addRow(MsgCloud.getMessage("AccumulatedPoints"), String.valueOf(points));
        invalidate();
    }
}
