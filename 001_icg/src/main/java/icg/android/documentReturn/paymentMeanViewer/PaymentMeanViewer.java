/*
 * Rebuilds one row for each visible payment mean of the document given to setDatasource. Each row
 * has a fixed-width name and amount text and, when editable and not locked, buttons whose taps go
 * to the listener. The configuration, currency flag, widths and listener are read only while rows
 * are built, so they must be set before setDatasource or be followed by refresh. The Return button
 * appears only for means that needsTransaction accepts, and Delete only while more than one mean
 * is visible.
 */
package icg.android.documentReturn.paymentMeanViewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;

/**
 * The payment means a return refunds, one row each: its name (a tap changes the mean), amount (a
 * tap types another), currency, a Return button that runs the refund of a mean that needs a
 * transaction (card, CashDro, voucher, credit) and, while the return has several, Delete. A
 * refunded (locked) row shows no buttons.
 */
public class PaymentMeanViewer extends RelativeLayout {
    private final LinearLayout rows;
    private OnPaymentMeanViewerListener listener;
    private IConfiguration configuration;
    private PaymentGatewayUtils paymentGatewayUtils;
    private Document document;
    private boolean editable, currencyButtonEnabled;
    /**
     * Column widths in pixels for the name and amount texts of each row.
     */
    private int nameWidth = 300, amountWidth = 150;

    public PaymentMeanViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setConfiguration(IConfiguration configuration, PaymentGatewayUtils paymentGatewayUtils) {
        this.configuration = configuration;
        this.paymentGatewayUtils = paymentGatewayUtils;
    }

    public void setOnPaymenMeanViewerListener(OnPaymentMeanViewerListener listener) {
        this.listener = listener;
    }

    public void enableCurrencyButton(boolean enabled) {
        currencyButtonEnabled = enabled;
    }

    public void setInternalSizes(int nameWidth, int amountWidth) {
        // New widths apply only to the rows built by the next refresh.
        this.nameWidth = nameWidth;
        this.amountWidth = amountWidth;
    }

    public void setMargins(int left, int top) {
        // Existing RelativeLayout params are reused and changed; otherwise new wrap-content params
        // are made.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, 0, 0);
        setLayoutParams(params);
    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /** The return's payment means; editable shows the buttons of the rows not yet refunded. */
    public void setDatasource(Document document, boolean editable) {
        this.document = document;
        this.editable = editable;
        refreshAll();
    }

    public void refresh() {
        refreshAll();
    }

    public void refreshAll() {
        rows.removeAllViews();
        // With no document set, the viewer stays empty.
        if (document == null)
            return;
        // Counted once before the loop; with a single visible mean no row gets Delete, so the last
        // mean cannot be removed from here.
        boolean several = document.getPaymentMeans().getVisiblePaymentMeans().size() > 1;
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans().getVisiblePaymentMeans()) {
            LinearLayout row = new LinearLayout(getContext());
            TextView name = text(paymentMean.getPaymentMeanName(), nameWidth);
            TextView amount = text(paymentMean.getAmountAsString(true), amountWidth);
            row.addView(name);
            row.addView(amount);
            // A locked mean, or any mean of a non-editable viewer, gets plain texts with no tap
            // handlers and no buttons.
            boolean open = editable && !paymentMean.isLocked;
            if (open) {
                // Taps call the listener directly, so setOnPaymenMeanViewerListener must be called
                // before an editable datasource is shown.
                name.setOnClickListener(v -> listener.onPaymentMeanClick(paymentMean));
                amount.setOnClickListener(v -> listener.onAmountClick(paymentMean));
                if (currencyButtonEnabled)
                    row.addView(button(paymentMean.getCurrencyInitials(), () -> listener.onCurrencyClicked(paymentMean)));
                if (needsTransaction(paymentMean))
                    row.addView(button(MsgCloud.getMessage("Return"), () -> listener.onReturnButtonClicked(paymentMean)));
                if (several)
                    row.addView(button(MsgCloud.getMessage("Delete"), () -> listener.onPaymentMeanDeleteClick(paymentMean)));
            }
            rows.addView(row);
        }
    }

    private boolean needsTransaction(DocumentPaymentMean paymentMean) {
        // True when gateway utils were set and the gateway can run for the mean, when its id is
        // 1000000, 1000003 or the loyalty card mean, or when it is a credit mean.
        return (paymentGatewayUtils != null && paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) || paymentMean.paymentMeanId == 1000000
                || paymentMean.paymentMeanId == LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN || paymentMean.paymentMeanId == 1000003 || paymentMean.isCreditPaymentMean;
    }

    private TextView text(String value, int width) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(Color.BLACK);
        view.setPadding(10, 10, 10, 10);
        // A fixed width with wrapped height keeps names and amounts lined up in columns across
        // rows.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private Button button(String caption, Runnable action) {
        Button button = new Button(getContext());
        button.setText(caption);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
