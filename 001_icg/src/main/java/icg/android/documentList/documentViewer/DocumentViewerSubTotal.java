/*
 * Lists one row per document tax, then a Total row with the header's net amount, all amounts
 * rounded to the document currency's decimals.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentTax;

/** The totals: each tax with its base and amount, then the document total. */
public class DocumentViewerSubTotal extends DocumentViewerSection {

    private String countryIsoCode;

    public DocumentViewerSubTotal(Context context) {
        super(context);
    }

    public void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }

    public void setDocument(IConfiguration configuration, Document document) {
        clearRows();
        if (document.getTaxes() != null)
            for (DocumentTax tax : document.getTaxes())
                addRow(MsgCloud.getMessage("Tax") + " " + units(tax.getPercentage()) + "%  " + amount(document, tax.getTaxBase()), amount(document, tax.getTaxAmount()));
        // The Total row is added even when there are no taxes, so the section is never empty after
        // setDocument.
        addRow(MsgCloud.getMessage("Total"), amount(document, document.getHeader().getNetAmount()));
        invalidate();
    }
}
