package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.cloud.messages.MsgCloud;

/** Whether the document has been fiscalized; a tap asks the listener to show its fiscal XML. */
public class DocumentViewerFiscalXml extends DocumentViewerSection {

    private boolean isFiscalized;

    public DocumentViewerFiscalXml(Context context) {
        super(context);
        setFiscalized(false);
    }

    public void setFiscalized(boolean isFiscalized) {
        this.isFiscalized = isFiscalized;
        clearRows();
        addRow(MsgCloud.getMessage(isFiscalized ? "Fiscalized" : "NotFiscalized"));
        invalidate();
    }

    public boolean isFiscalized() {
        return isFiscalized;
    }
}
