/*
 * Stacks a header, a list of lines and the payment summary inside a framed RelativeLayout. The
 * header is pinned to the top, the summary to the bottom, and the lines fill the space between
 * them. setDocument passes the shop, the document and the configuration to the three child views.
 * setScaledValues rescales the margins of the lines view and passes the scale to each child.
 */
package icg.android.customer.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;

public class CustomerScreenDocumentView extends RelativeLayout {

    /**
     * Ids that the relative layout rules below refer to.
     */
    private static final int DOCUMENT_HEADER = 100;
    private static final int DOCUMENT_LINES = 101;
    private static final int DOCUMENT_PAYMENT_SUMMARY = 102;

    private CustomerScreenDocumentHeaderView documentHeaderView;
    private CustomerScreenDocumentLinesView documentLinesView;
    private CustomerScreenDocumentPaymentSummaryView documentPaymentSummaryView;

    public CustomerScreenDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //settings
        setBackgroundDrawable(ImageLibrary.INSTANCE.getNinePatch(R.drawable.whiteframe));

        //document header
        documentHeaderView = new CustomerScreenDocumentHeaderView(context);
        documentHeaderView.setId(DOCUMENT_HEADER);
        addView(documentHeaderView);

        RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) documentHeaderView.getLayoutParams();
        headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headerLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        headerLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        //document lines
        documentLinesView = new CustomerScreenDocumentLinesView(context);
        documentLinesView.setId(DOCUMENT_LINES);
        addView(documentLinesView);

        RelativeLayout.LayoutParams linesLayoutParams = (RelativeLayout.LayoutParams) documentLinesView.getLayoutParams();
        linesLayoutParams.addRule(RelativeLayout.BELOW, DOCUMENT_HEADER);
        // RelativeLayout resolves these rules when it lays out its children, so the summary id can
        // be used here before the summary view is added.
        linesLayoutParams.addRule(RelativeLayout.ABOVE, DOCUMENT_PAYMENT_SUMMARY);

        linesLayoutParams.leftMargin = ScreenHelper.getScaled(10);
        linesLayoutParams.topMargin = ScreenHelper.getScaled(10);
        linesLayoutParams.rightMargin = ScreenHelper.getScaled(10);
        linesLayoutParams.bottomMargin = ScreenHelper.getScaled(10);
        linesLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT height is clipped by the BELOW and ABOVE rules, so the lines take only the
        // space left between the header and the summary.
        linesLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        //document payment summary
        documentPaymentSummaryView = new CustomerScreenDocumentPaymentSummaryView(context);
        documentPaymentSummaryView.setId(DOCUMENT_PAYMENT_SUMMARY);
        addView(documentPaymentSummaryView);

        RelativeLayout.LayoutParams paymentSummaryLayoutParams = (RelativeLayout.LayoutParams) documentPaymentSummaryView.getLayoutParams();
        paymentSummaryLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paymentSummaryLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paymentSummaryLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paymentSummaryLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

    }

    /**
     * A null document is ignored. Otherwise the configuration must not be null and must be a
     * Configuration for the cast. The configuration goes to the summary before its setDocument
     * call because discount formatting reads it.
     */
    public void setDocument(Document document, IConfiguration configuration) {
        if (document != null) {
            documentHeaderView.setShopInfo(configuration.getShop());
            documentLinesView.setDocument((Configuration)configuration, document);
            documentPaymentSummaryView.setConfiguration(configuration);
            documentPaymentSummaryView.setDocument(document);
        }
    }

    /**
     * Margins are recomputed from the base value of 10, so scale 2 gives getScaled(20) on each
     * side. Each child then rescales its own contents.
     */
    public void setScaledValues(double scale) {
        RelativeLayout.LayoutParams linesLayoutParams = (RelativeLayout.LayoutParams) documentLinesView.getLayoutParams();
        linesLayoutParams.leftMargin = ScreenHelper.getScaled((int) (10 * scale));
        linesLayoutParams.topMargin = ScreenHelper.getScaled((int) (10 * scale));
        linesLayoutParams.rightMargin = ScreenHelper.getScaled((int) (10 * scale));
        linesLayoutParams.bottomMargin = ScreenHelper.getScaled((int) (10 * scale));

        documentHeaderView.setScaledValues(scale);
        documentLinesView.setScaledValues(scale);
        documentPaymentSummaryView.setScaledValues(scale);
    }
}
