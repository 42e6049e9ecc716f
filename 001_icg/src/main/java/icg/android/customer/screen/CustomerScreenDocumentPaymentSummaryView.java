/*
 * Builds the totals block shown under a document on the customer screen and refills it each time
 * setDocument is called. The constructor adds a grey separator and nine fixed rows. Each row is a
 * RelativeLayout with a right-aligned caption and amount, made by buildPaymentSummaryLine and
 * later reached through the shared child ids. setDocument shows or hides the tax, subtotal,
 * discount, tip and change rows, rebuilds the tendered payment rows just above the change row, and
 * formats amounts with the currency of the document or of each payment. Showing a discount needs
 * setConfiguration to have been called first, because formatDiscountAmount reads the
 * configuration.
 */
package icg.android.customer.screen;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomerScreenDocumentPaymentSummaryView extends LinearLayout{

    /**
     * Ids for the row layouts; they only need to differ from each other among this view's
     * children.
     */
    private final int TOTAL_NET = 100;
    private final int TOTAL_TIPS = 101;
    private final int TOTAL_CHANGE = 103;
    /**
     * Every row reuses these two ids for its own caption and amount, so lookups must go through
     * the row's findViewById rather than this view's.
     */
    private final int PAYMENT_SUMMARY_LITERAL = 104;
    private final int PAYMENT_SUMMARY_VALUE = 105;

    private final int TAX_1_VALUE = 110;
    private final int TAX_2_VALUE = 111;
    private final int TAX_3_VALUE = 112;
    private final int TAX_4_VALUE = 113;
    private final int SUBTOTAL = 114;
    private final int DISCOUNT = 115;
    /**
     * Payment rows take ids counting up from here: the tendered header row gets 1000 and each
     * tender row gets the next number.
     */
    private final int PAYMENT_MEAN_START = 1000;

    private IConfiguration configuration;
    /**
     * Pixel sizes computed at construction; setScaledValues overwrites them, and rows built
     * afterwards, such as the payment rows, use the new values.
     */
    private int RIGHT_OFFSET = ScreenHelper.getScaled(200);
    private int LEFT_MARGIN = ScreenHelper.getScaled(10);
    private int RIGHT_MARGIN = ScreenHelper.getScaled(10);
    private int TOP_MARGIN = ScreenHelper.getScaled(10);
    private int BOTTOM_MARGIN = ScreenHelper.getScaled(10);
    /**
     * Text sizes are kept unscaled and pass through ScreenHelper.getScaled each time a text size
     * is set.
     */
    private int TEXT_SIZE = 21;
    private int TITLE_SIZE = 30;

    /**
     * Payment rows created by the last setDocument call, kept so they can be removed before the
     * next document's rows are added.
     */
    private List<RelativeLayout> paymentMeanLayouts;
    private RelativeLayout totalTax1, totalTax2, totalTax3, totalTax4;
    private RelativeLayout subTotalView, totalDiscountView;
    private RelativeLayout totalNetView, totalTipsView, totalChangeView;
    /**
     * Prints a discount percentage with at most one decimal, so 10 shows as "10" and 12.5 as
     * "12.5".
     */
    private DecimalFormat discountFormat;

    public CustomerScreenDocumentPaymentSummaryView(Context context) {
        super(context);

        paymentMeanLayouts = new ArrayList<>();
        discountFormat = new DecimalFormat("0.#");

        setOrientation(LinearLayout.VERTICAL);
        setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        setDividerPadding(0);

        View separator = new View(context);
        separator.setBackgroundColor(Color.GRAY);
        addView(separator);

        // The cast holds because addView on a LinearLayout gives the child
        // LinearLayout.LayoutParams; the separator is one scaled pixel high and spans the full
        // width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) separator.getLayoutParams();
        params.leftMargin = LEFT_MARGIN;
        params.rightMargin = RIGHT_MARGIN;
        params.bottomMargin = BOTTOM_MARGIN;
        params.height = ScreenHelper.getScaled(1);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;

        // The four tax rows start with a placeholder caption that setDocument overwrites with the
        // tax name before it shows them.
        totalTax1 = buildPaymentSummaryLine(TAX_1_VALUE, MsgCloud.getMessage(""));
        addView(totalTax1);

        totalTax2 = buildPaymentSummaryLine(TAX_2_VALUE, MsgCloud.getMessage(""));
        addView(totalTax2);

        totalTax3 = buildPaymentSummaryLine(TAX_3_VALUE, MsgCloud.getMessage(""));
        addView(totalTax3);

        totalTax4 = buildPaymentSummaryLine(TAX_4_VALUE, MsgCloud.getMessage(""));
        addView(totalTax4);

        subTotalView = buildPaymentSummaryLine(SUBTOTAL, MsgCloud.getMessage("Subtotal"), false);
        addView(subTotalView);

        totalDiscountView = buildPaymentSummaryLine(DISCOUNT, MsgCloud.getMessage("Discount"), false);
        addView(totalDiscountView);

        // The total row is the only fixed row built in the larger bold style.
        totalNetView = buildPaymentSummaryLine(TOTAL_NET, MsgCloud.getMessage("Total"), true);
        addView(totalNetView);

        totalTipsView = buildPaymentSummaryLine(TOTAL_TIPS, MsgCloud.getMessage("Tip"));
        addView(totalTipsView);

        totalChangeView = buildPaymentSummaryLine(TOTAL_CHANGE, MsgCloud.getMessage("Change"));
        addView(totalChangeView);
    }


    private RelativeLayout buildPaymentSummaryLine(int viewId, String text) {
        return buildPaymentSummaryLine(viewId, text, false);
    }


    /**
     * The caption is pinned to the right edge with RIGHT_OFFSET as its right margin, which leaves
     * a column of that width for the amount. The amount is also right-aligned, with RIGHT_MARGIN,
     * and sits on the caption's baseline. With bold, both texts switch to TITLE_SIZE and fake-bold
     * paint.
     */
    private RelativeLayout buildPaymentSummaryLine(int viewId, String text, boolean bold) {
        RelativeLayout.LayoutParams params;

        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setId(viewId);

        TextView amountLiteral = new TextView(getContext());
        amountLiteral.setId(PAYMENT_SUMMARY_LITERAL);
        amountLiteral.setTextColor(0xFF666666);
        amountLiteral.setText(text);
        amountLiteral.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
        layout.addView(amountLiteral);

        params = (RelativeLayout.LayoutParams) amountLiteral.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = RIGHT_OFFSET;

        TextView amountValue = new TextView(getContext());
        amountValue.setId(PAYMENT_SUMMARY_VALUE);
        amountValue.setTextColor(0xFF666666);
        amountValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
        layout.addView(amountValue);

        params = (RelativeLayout.LayoutParams) amountValue.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // This refers to the sibling caption id, which is why both children of a row must keep
        // these ids.
        params.addRule(RelativeLayout.ALIGN_BASELINE, PAYMENT_SUMMARY_LITERAL);
        params.rightMargin = RIGHT_MARGIN;

        if (bold){
            amountLiteral.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TITLE_SIZE));
            amountLiteral.getPaint().setFakeBoldText(true);

            amountValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TITLE_SIZE));
            amountValue.getPaint().setFakeBoldText(true);
        }

        return layout;
    }

    private void updatePaymentSummaryLine(RelativeLayout layout){
        updatePaymentSummaryLine(layout, false);
    }

    /**
     * Reapplies the current sizes and margins to an existing row after setScaledValues. It only
     * changes text size and margins, so the fake-bold paint set when the row was built stays as it
     * was.
     */
    private void updatePaymentSummaryLine(RelativeLayout layout, boolean bold){
        RelativeLayout.LayoutParams params;
        TextView amountLiteral = (TextView) layout.findViewById(PAYMENT_SUMMARY_LITERAL);
        amountLiteral.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
        params = (RelativeLayout.LayoutParams) amountLiteral.getLayoutParams();
        params.rightMargin = RIGHT_OFFSET;

        TextView amountValue = (TextView) layout.findViewById(PAYMENT_SUMMARY_VALUE);
        amountValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
        params = (RelativeLayout.LayoutParams) amountValue.getLayoutParams();
        params.rightMargin = RIGHT_MARGIN;

        if (bold){
            amountLiteral.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TITLE_SIZE));
            amountValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TITLE_SIZE));
        }
    }

    private void assignPaymentSummaryLineLiteral(RelativeLayout layout, String literal){
        TextView amountLiteral = (TextView) layout.findViewById(PAYMENT_SUMMARY_LITERAL);
        amountLiteral.setText(literal);
    }

    private void assignPaymentSummaryLineValue(RelativeLayout layout, String value){
        TextView amountValue = (TextView) layout.findViewById(PAYMENT_SUMMARY_VALUE);
        amountValue.setText(value);
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setDocument(Document document) {

        //Shows the payment summary
        Currency currency = document.getHeader().getCurrency();
        String amountStr;

        BigDecimal netAmount = document.getHeader().getNetAmount();
        BigDecimal totalTips = document.getPaymentMeans().getTipAmount();
        // The total to pay includes tips; it is compared with the amount tendered to decide
        // whether change is shown.
        BigDecimal totalToPay = netAmount.add(totalTips);
        BigDecimal totalTendered = document.getPaymentMeans().getTotalTendered();
        BigDecimal changeTotal = document.getPaymentMeans().getChangeAmount();
        RelativeLayout taxLayout;

        // Separate tax rows appear only when prices exclude tax. Row k is visible when the
        // document has at least k taxes.
        if (!document.getHeader().isTaxIncluded) {
            totalTax1.setVisibility(document.getTaxes().size() > 0 ? View.VISIBLE : View.GONE);
            totalTax2.setVisibility(document.getTaxes().size() > 1 ? View.VISIBLE : View.GONE);
            totalTax3.setVisibility(document.getTaxes().size() > 2 ? View.VISIBLE : View.GONE);
            totalTax4.setVisibility(document.getTaxes().size() > 3 ? View.VISIBLE : View.GONE);

            // Any taxes beyond the fourth have no row, so taxLayout stays null and they are
            // skipped.
            for (int i=0; i < document.getTaxes().size(); i++) {
                DocumentTax taxInfo = document.getTaxes().get(i);

                amountStr = formatAmount(taxInfo.getTaxAmount(), currency);

                taxLayout = null;
                if (i == 0)
                    taxLayout = totalTax1;
                else if (i == 1)
                    taxLayout = totalTax2;
                else if (i == 2)
                    taxLayout = totalTax3;
                else if (i == 3)
                    taxLayout = totalTax4;

                if (taxLayout != null) {
                    String name = getTaxName(taxInfo.taxId);
                    // The percentage is appended only when the configured name has no percent
                    // sign, so a tax named "VAT" with percentage p becomes "VAT  ( p% )". An
                    // unknown taxId gives an empty name, so only the bracketed part is shown.
                    if (!name.contains("%"))
                        name += "  ( " + String.valueOf(taxInfo.percentage)+"% )";

                    assignPaymentSummaryLineLiteral(taxLayout, name);
                    assignPaymentSummaryLineValue(taxLayout, amountStr);
                }
            }
        }
        else {
            totalTax1.setVisibility(View.GONE);
            totalTax2.setVisibility(View.GONE);
            totalTax3.setVisibility(View.GONE);
            totalTax4.setVisibility(View.GONE);
        }

         //net amount
        amountStr = formatAmount(netAmount, currency);
        assignPaymentSummaryLineValue(totalNetView, amountStr);
        totalNetView.setVisibility(View.VISIBLE);

        boolean showDiscountLine = false;
        DocumentHeader header = document.getHeader();
        // The subtotal and discount rows appear only when the header has a discount with a nonzero
        // percentage or a nonzero amount.
        if (header.getDiscount() != null && (header.getDiscount().discountPercentage != 0 || header.getDiscount().discountByAmount != 0))
            showDiscountLine = true;

        if (showDiscountLine) {
            //subtotal
            amountStr = formatAmount(document.getSubTotal(), currency);
            assignPaymentSummaryLineValue(subTotalView, amountStr);
            subTotalView.setVisibility(View.VISIBLE);

            // The reason name, when present, replaces the generic caption in both discount
            // branches below.
            boolean showDescription = false;
            //the discount reason is shown when the discount has the property mustBePrinted set to true
            if (header.getDiscount().mustBePrinted)
                if (header.getDiscount().discountReasonName != null && !header.getDiscount().discountReasonName.equals("")) {
                    assignPaymentSummaryLineLiteral(totalDiscountView, header.getDiscount().discountReasonName);
                    showDescription = true;
                }

            amountStr = "";
            // A percentage discount takes priority over an amount discount. Its value includes
            // taxes when prices include tax, so it matches the net total; a 10% discount is
            // captioned "Discount 10%".
            if (header.getDiscount().discountPercentage != 0) {
                if (!showDescription)
                    assignPaymentSummaryLineLiteral(totalDiscountView, MsgCloud.getMessage("Discount") + " " + discountFormat.format(header.getDiscount().discountPercentage) + "%");

                if (header.isTaxIncluded)
                    amountStr = formatDiscountAmount(header.getDiscount().getDiscountAmountWithTaxes(), currency);
                else
                    amountStr = formatDiscountAmount(header.getDiscount().getDiscountAmount(), currency);
            } else if (header.getDiscount().discountByAmount != 0) {
                if (!showDescription)
                    assignPaymentSummaryLineLiteral(totalDiscountView, MsgCloud.getMessage("Discount"));
                amountStr = formatDiscountAmount(header.getDiscountByAmount(), currency);
            }

            // The value can be empty when formatDiscountAmount gets a null amount or currency.
            assignPaymentSummaryLineValue(totalDiscountView, amountStr);
            totalDiscountView.setVisibility(View.VISIBLE);
        }
        else{
            subTotalView.setVisibility(View.GONE);
            totalDiscountView.setVisibility(View.GONE);
        }

        //tip amount
        if (totalTips.compareTo(BigDecimal.ZERO) > 0) {
            amountStr = formatAmount(totalTips, currency);
            assignPaymentSummaryLineValue(totalTipsView, amountStr);
            totalTipsView.setVisibility(View.VISIBLE);
        }
        else {
            totalTipsView.setVisibility(View.GONE);
        }

        // Old payment rows are removed before new ones are built, so repeated calls do not stack
        // duplicates.
        for (RelativeLayout oldLayout : paymentMeanLayouts)
            removeView(oldLayout);
        paymentMeanLayouts.clear();

        // Change is shown when more was tendered than the total to pay, or when the document is
        // closed. For example, net 20 plus tip 2 gives 22, and tendering 25 shows the change row.
        if ((totalTendered.compareTo(totalToPay) > 0) || (document.getHeader().isClosed)) { //when tendered exceeds total to pay or the document is closed we show change
            RelativeLayout tenderedLayout;
            int paymentMeanControlId = PAYMENT_MEAN_START + 0;
            // The header row has an empty caption and puts the "Tendered" text in the amount
            // column.
            tenderedLayout = buildPaymentSummaryLine(paymentMeanControlId, "");
            assignPaymentSummaryLineValue(tenderedLayout, MsgCloud.getMessage("Tendered"));
            tenderedLayout.setPadding(0, TOP_MARGIN, 0, 0);
            // Each new row is inserted at the change row's current index, which places it just
            // above the change row, so the rows keep the order they are added in.
            addView(tenderedLayout, indexOfChild(totalChangeView));
            paymentMeanLayouts.add(tenderedLayout);

            //tendered amount
            for (DocumentPaymentMean payment : document.getPaymentMeans()) {
                if (payment.type != DocumentPaymentMeans.TENDER) continue; //only show payments of type 0
                paymentMeanControlId ++;
                RelativeLayout paymentMeanLayout = buildPaymentSummaryLine(paymentMeanControlId, payment.getPaymentMeanName());
                addView(paymentMeanLayout, indexOfChild(totalChangeView));
                // Each payment is formatted in its own currency, which may differ from the
                // document's.
                amountStr = formatAmount(payment.getAmount(), payment.getCurrency());
                assignPaymentSummaryLineValue(paymentMeanLayout, amountStr);
                paymentMeanLayouts.add(paymentMeanLayout);
            }

            //change amount
            Currency changeCurrency = document.getPaymentMeans().getChangeCurrency();
            // Change falls back to the document currency when the payment means name none.
            if (changeCurrency == null)
                changeCurrency = currency;
            amountStr = formatAmount(changeTotal, changeCurrency);
            assignPaymentSummaryLineValue(totalChangeView, amountStr);
            totalChangeView.setVisibility(View.VISIBLE);
        }
        else
            totalChangeView.setVisibility(View.GONE);

        // With totalizing on, the change and payment rows are hidden after they are built, leaving
        // only the totals visible.
        if (configuration != null) {
            if (configuration.getPosTypeConfiguration().totalizeOnCustomerScreen) {
                totalChangeView.setVisibility(View.GONE);
                for (RelativeLayout paymentMeanView : paymentMeanLayouts)
                    paymentMeanView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns "" for a null amount or currency. Outside Portugal and Angola, a positive discount
     * gets "-" and zero or a negative discount gets "+", so 5 becomes "-" plus the formatted 5. In
     * those two countries no sign is added.
     */
    private String formatDiscountAmount(BigDecimal discountToShow, Currency currency) {
        if (discountToShow == null || currency == null)
            return "";

        String sign = "";

        if (!configuration.isPortugal() && !configuration.isAngola()) {
            if (discountToShow.compareTo(BigDecimal.ZERO) > 0)
                sign = "-";
            else
                sign = "+";
        }

        return sign + DecimalUtils.getAmountAsString(discountToShow, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
    }

    /**
     * Returns "" when the amount or currency is null; otherwise it uses the currency's decimal
     * count and places its initials before or after the number.
     */
    private String formatAmount(BigDecimal tipAmount, Currency currency) {
        String amountStr;

        if (tipAmount != null && currency != null) {
            int digits = currency.decimalCount;
            amountStr = DecimalUtils.getAmountAsString(tipAmount, digits, currency.getInitials(), currency.initialsBefore);
        } else
            amountStr = "";

        return amountStr;
    }

    /**
     * Returns "" when there is no configuration, no tax map, or no entry for the id.
     */
    private String getTaxName(int taxId) {
        if (configuration != null && configuration.getTaxMap() != null) {
            if (configuration.getTaxMap().containsKey(taxId))
                return configuration.getTaxMap().get(taxId).getName();
        }
        return "";
    }

    /**
     * The scale multiplies the base values before getScaled, with truncation to int. For example,
     * scale 1.5 gives RIGHT_OFFSET getScaled(300) and TEXT_SIZE 31. Only the fixed rows are
     * updated here; payment rows take the new values the next time setDocument builds them.
     */
    public void setScaledValues(double scale) {
        RIGHT_OFFSET = ScreenHelper.getScaled((int) (200 * scale));
        LEFT_MARGIN = ScreenHelper.getScaled((int) (10 * scale));
        RIGHT_MARGIN = ScreenHelper.getScaled((int) (10 * scale));
        TOP_MARGIN = ScreenHelper.getScaled((int) (10 * scale));
        BOTTOM_MARGIN = ScreenHelper.getScaled((int) (10 * scale));
        TEXT_SIZE = (int) (21*scale);
        TITLE_SIZE = (int) (30*scale);

        updatePaymentSummaryLine(totalTax1);
        updatePaymentSummaryLine(totalTax2);
        updatePaymentSummaryLine(totalTax3);
        updatePaymentSummaryLine(totalTax4);
        updatePaymentSummaryLine(subTotalView);
        updatePaymentSummaryLine(totalDiscountView);
        // The total row keeps TITLE_SIZE, matching how it was built.
        updatePaymentSummaryLine(totalNetView, true);
        updatePaymentSummaryLine(totalTipsView);
        updatePaymentSummaryLine(totalChangeView);
    }
}
