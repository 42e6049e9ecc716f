/*
 * Rebuilds the rows from a document header. The first row is the number, as serie-number, with the
 * date beside it; then come the seller, the room and table text, and, for document types 3 and 4,
 * returnDocName.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.services.ServiceType.ServiceTypeManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The document header: serie and number, date and time, seller, room and table. A return names its source. */
public class DocumentViewerDocHeader extends DocumentViewerSection {

    /** The name a return document is shown under. */
    public String returnDocName = "";

    public DocumentViewerDocHeader(Context context) {
        super(context);
    }

    public void setDocumentHeader(IConfiguration configuration, DocumentHeader header, String roomAndTable, ServiceTypeManager serviceTypeManager) {
        clearRows();
        // The serie and number join with a dash, so serie A and number 15 give "A-15"; a null date
        // leaves the right-hand text empty.
        addRow(MsgCloud.getMessage("Number") + " " + header.getSerie() + "-" + header.getNumber(),
                header.getDate() == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(header.getDate()));
        if (header.seller != null && header.seller.getName() != null)
            addRow(MsgCloud.getMessage("Seller") + ": " + header.seller.getName());
        if (roomAndTable != null && !roomAndTable.isEmpty())
            addRow(roomAndTable);
        // returnDocName is read here, so it must be set before this call.
        if (header.documentTypeId == 3 || header.documentTypeId == 4)
            addRow(returnDocName);
        invalidate();
    }
}
