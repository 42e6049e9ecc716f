/*
 * Builds its bold rows from the last shop and document name set: trade name, or the name when the
 * trade name is empty; fiscal id; then address, postal code with city, and phone when present; and
 * last the document name. Each setter rebuilds every row through refreshRows.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.tpv.entities.shop.Shop;

/** The shop that issued the document: name, fiscal id, address and phone; then the document name. */
public class DocumentViewerShopHeader extends DocumentViewerSection {

    private Shop shop;
    private String documentName;
    private boolean isDelivered = true;

    public DocumentViewerShopHeader(Context context) {
        super(context);
        bold = true;
    }

    public void setShopInfo(Shop shop) {
        this.shop = shop;
        refreshRows();
    }

    public void clearShopInfo() {
        shop = null;
        refreshRows();
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
        // The rebuild is posted to the view's message queue, so the rows show the new name only
        // after the current UI work finishes.
        post(this::refreshRows);
    }

    public void setDocumentAsDelivered(boolean isDelivered) {
        this.isDelivered = isDelivered;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    private void refreshRows() {
        clearRows();
        if (shop != null) {
            addRow(shop.getTradeName() != null && !shop.getTradeName().isEmpty() ? shop.getTradeName() : shop.getName());
            addRow(shop.getFiscalId());
            if (shop.getAddress() != null && !shop.getAddress().isEmpty())
                addRow(shop.getAddress());
            if (shop.getCity() != null && !shop.getCity().isEmpty())
                addRow((shop.getPostalCode() == null ? "" : shop.getPostalCode() + " ") + shop.getCity());
            if (shop.getPhone() != null && !shop.getPhone().isEmpty())
                addRow(shop.getPhone());
        }
        if (documentName != null && !documentName.isEmpty())
            addRow(documentName);
        invalidate();
    }
}
