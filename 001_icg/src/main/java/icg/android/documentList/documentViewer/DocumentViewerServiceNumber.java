/*
 * Shows the service number in bold as a single row, after the localized "ServiceNumber" label.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.cloud.messages.MsgCloud;

/** The service (order) number, when the document has one. */
public class DocumentViewerServiceNumber extends DocumentViewerSection {

    public DocumentViewerServiceNumber(Context context) {
        super(context);
        bold = true;
    }

    public void setServiceNumber(int serviceNumber) {
        clearRows();
        // A zero or negative number leaves the section empty, with a height of 0.
        if (serviceNumber > 0)
            addRow(MsgCloud.getMessage("ServiceNumber") + " " + serviceNumber);
        invalidate();
    }
}
