package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.tpv.business.models.dataprovider.DataProviderReceiptLine;

import java.util.List;

/** Receipt text lines that come with the document (its own or its header's). */
public class DocumentViewerDocReceipt extends DocumentViewerSection {

    public DocumentViewerDocReceipt(Context context) {
        super(context);
    }

    public void setDocumentReceiptLines(List<DataProviderReceiptLine> lines) {
        clearRows();
        for (DataProviderReceiptLine line : lines)
            if (line.getStringValue() != null)
                addRow(line.getStringValue());
        invalidate();
    }
}
