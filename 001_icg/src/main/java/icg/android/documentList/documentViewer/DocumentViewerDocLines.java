/*
 * Builds one row per document line: the units and product name, plus the unit price while costs
 * are shown, on the left, and the net amount on the right.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.ServiceType.ServiceTypeManager;

/** The document lines: units, product, price and amount. */
public class DocumentViewerDocLines extends DocumentViewerSection {

    /**
     * Costs are shown by default; only setShowCostsMode changes this.
     */
    private boolean showCosts = true;

    public DocumentViewerDocLines(Context context) {
        super(context);
    }

    public void setDocument(IConfiguration configuration, Document document, ServiceTypeManager serviceTypeManager) {
        clearRows();
        // With costs off, the price is dropped from the left and the right-hand text is empty.
        for (DocumentLine line : document.getLines())
            addRow(units(line.getUnits()) + "  " + line.getProductName() + (showCosts ? "  " + amount(document, line.getPrice()) : ""),
                    showCosts ? amount(document, line.getNetAmount()) : "");
        invalidate();
    }

    /** Without costs, lines show units and products only (from the next setDocument on). */
    public void setShowCostsMode(boolean showCosts) {
        this.showCosts = showCosts;
    }
}
