/*
 * A white vertical column of two 22 sp text lines, the return above the invoice. setDocuments
 * fills both lines at once, and a null document leaves its line empty. Each line reads the
 * translated kind, the serie and number, two spaces, then the net amount in the document's
 * currency. show and hide only toggle visibility, and getInvoiceText returns the invoice line
 * exactly as displayed.
 */
package icg.android.invoicing;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

/** What invoicing made: the return that voids the invoiced documents and the invoice, each with its serie, number and total. */
public class InvoicingDocsFrame extends LinearLayout {

    private final TextView voidView, invoiceView;
    private InvoicingActivity activity;

    public InvoicingDocsFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        voidView = new TextView(context);
        voidView.setTextSize(22);
        invoiceView = new TextView(context);
        invoiceView.setTextSize(22);
        addView(voidView);
        addView(invoiceView);
    }

    public void initialize(IConfiguration configuration) {
    }

    public void setActivity(InvoicingActivity activity) {
        this.activity = activity;
    }

    public void setDocuments(Document voidDocument, Document invoiceDocument) {
        voidView.setText(text("Return", voidDocument));
        invoiceView.setText(text("Invoice", invoiceDocument));
    }

    public String getInvoiceText() {
        return invoiceView.getText().toString();
    }

    /**
     * The kind is a message key, so the line shows its translation. The amount is the header's net
     * amount.
     */
    private static String text(String kind, Document document) {
        return document == null ? "" : MsgCloud.getMessage(kind) + " " + document.getHeader().getSerieAndNumber() + "  "
                + DecimalUtils.getAmountAsString(document.getHeader().getNetAmount(), document.getHeader().getCurrency());
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
