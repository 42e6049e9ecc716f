/*
 * Shows one row, the carriers message followed by the carriers text, or no rows when the text is
 * null or empty.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.cloud.messages.MsgCloud;

/** The carriers of a transport document. */
public class DocumentViewerCarriers extends DocumentViewerSection {

    public DocumentViewerCarriers(Context context) {
        super(context);
    }

    public void setCarriers(String carriers) {
        clearRows();
        if (carriers != null && !carriers.isEmpty())
            addRow(MsgCloud.getMessage("Carriers") + ": " + carriers);
        invalidate();
    }
}
