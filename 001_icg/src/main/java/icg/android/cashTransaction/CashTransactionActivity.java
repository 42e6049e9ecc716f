/*
 * Builds its form in code, asks CashTransactionController to start a cash out or a cash in
 * according to documentKind, and lists the matching cash box movements in a spinner. For a cash
 * out, the reasons arrive later through CashOutReasonLoader's listener and fill a second spinner.
 * accept copies the form into the controller (movement, amount, comment, reason) and then calls
 * totalize. Controller events come back through the listener methods, which post their screen
 * updates with runOnUiThread.
 */
package icg.android.cashTransaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.cashOutReason.CashOutReasonLoader;
import icg.tpv.business.models.cashOutReason.OnCashOutReasonLoaderListener;
import icg.tpv.business.models.cashTransaction.CashTransactionController;
import icg.tpv.business.models.cashTransaction.OnCashTransactionEventListener;
import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.entities.cashOutReason.CashOutReasonFilter;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.shop.CashBoxTransaction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A cash in (documentKind 6, the default), cash out (7; a payment to a provider with the extra
 * isPayment) or deposit (8): the cash box movement, the amount, a comment and, for a cash out, its
 * reason (the central server's cash out reasons). Accept saves it through
 * CashTransactionController and returns RESULT_OK with hasDeposit (an amount was taken); cancel
 * returns RESULT_CANCELED.
 */
public class CashTransactionActivity extends GuiceActivity implements OnCashTransactionEventListener, OnCashOutReasonLoaderListener {

    @Inject
    CashTransactionController controller;
    @Inject
    CashOutReasonLoader reasonLoader;

    private TextView paymentMeanView;
    private TextView errorView;
    private EditText amountEdit;
    private EditText commentEdit;
    private Spinner movementSpinner;
    private Spinner reasonSpinner;
    /**
     * Kept in the same order as the movement spinner's entries, so a spinner position indexes
     * straight into it.
     */
    private List<CashBoxTransaction> movements;
    /**
     * Final and refilled in place by onCashOutReasonsPageLoaded together with the spinner's
     * adapter, so its indexes match the reason spinner's entries.
     */
    private final List<CashOutReason> reasons = new ArrayList<>();
    private int documentKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited isKilledByOS check is true, the screen closes before the controller
        // or the layout is touched.
        if (isKilledByOS()) {
            finish();
            return;
        }
        documentKind = getIntent().getIntExtra("documentKind", 6);
        controller.setOnCashTransactionEventListener(this);
        // The payment flag is set here so that the movement list chosen for a cash out below can
        // read it through controller.isPayment.
        controller.setIsPayment(getIntent().getBooleanExtra("isPayment", false));

        // The layout is built before anything is loaded, because showMovements and the reason
        // callback write into its spinners.
        setContentView(buildLayout());

        if (documentKind == 7) {
            controller.newCashOut();
            movements = controller.isPayment() ? controller.getCashBoxTransactionsForPayment() : controller.getCashBoxTransactionsForCashOut();
            reasonLoader.setOnCashOutReasonLoaderListener(this);
            // Asks for the first page of up to 100 reasons with an empty filter; the reason
            // spinner stays empty until onCashOutReasonsPageLoaded runs.
            reasonLoader.loadCashOutReasonsPage(new CashOutReasonFilter(), 1, 100);
        } else {
            // The flag is true only for kind 6, so a deposit (8), or any kind other than 6 and 7,
            // starts a cash in with false.
            controller.newCashIn(documentKind == 6);
            movements = controller.getCashBoxTransactionsForCashIn();
        }
        showMovements();
        // Called directly once so the current payment mean shows without waiting for a controller
        // event.
        onPaymentMeanChange(false);
    }

    private ViewGroup buildLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(MsgCloud.getMessage(documentKind == 7 ? "CashOut" : documentKind == 8 ? "Deposit" : "CashIn"));
        layout.addView(title);

        movementSpinner = new Spinner(this);
        layout.addView(movementSpinner);

        paymentMeanView = new TextView(this);
        layout.addView(paymentMeanView);

        amountEdit = new EditText(this);
        amountEdit.setHint(MsgCloud.getMessage("Amount"));
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        layout.addView(amountEdit);

        commentEdit = new EditText(this);
        commentEdit.setHint(MsgCloud.getMessage("Comment"));
        layout.addView(commentEdit);

        reasonSpinner = new Spinner(this);
        layout.addView(reasonSpinner);

        errorView = new TextView(this);
        errorView.setTextColor(0xFFC62828);
        layout.addView(errorView);

        LinearLayout buttons = new LinearLayout(this);
        Button accept = new Button(this);
        accept.setText(MsgCloud.getMessage("Accept"));
        accept.setOnClickListener(v -> accept());
        buttons.addView(accept);
        Button cancel = new Button(this);
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> cancel());
        buttons.addView(cancel);
        layout.addView(buttons);
        return layout;
    }

    private void showMovements() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        for (CashBoxTransaction movement : movements)
            adapter.add(movement.getDescription());
        movementSpinner.setAdapter(adapter);
    }

    /** Saves the movement chosen, with the amount and comment typed; a wrong amount is shown. */
    public void accept() {
        BigDecimal amount;
        try {
            // Spaces are trimmed and a comma becomes the decimal point, so "12,50" parses as
            // 12.50; an empty field or text such as "12a" throws and shows the error.
            amount = new BigDecimal(amountEdit.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            errorView.setText(MsgCloud.getMessage("Amount"));
            return;
        }
        // Zero and negative amounts, such as "0" or "-5", are refused the same way.
        if (amount.signum() <= 0) {
            errorView.setText(MsgCloud.getMessage("Amount"));
            return;
        }
        int position = movementSpinner.getSelectedItemPosition();
        // With no movement selected (position -1), setCashBoxTransaction is not called.
        if (position >= 0 && position < movements.size())
            controller.setCashBoxTransaction(movements.get(position));
        controller.setTransactionAmount(amount);
        controller.setComment(commentEdit.getText().toString());
        int reason = reasonSpinner.getSelectedItemPosition();
        // A reason is passed only for a cash out and only when the spinner has one selected;
        // before the reasons arrive, none is passed.
        if (documentKind == 7 && reason >= 0 && reason < reasons.size())
            controller.setCashOutReasonId(reasons.get(reason).cashOutReasonId, reasons.get(reason).getName());
        // Only when totalize returns true does the screen set RESULT_OK with hasDeposit and close;
        // otherwise it stays open with the entered values.
        if (controller.totalize()) {
            Intent result = new Intent();
            result.putExtra("hasDeposit", true);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    public void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through cancel, so leaving this way sets RESULT_CANCELED explicitly.
        cancel();
    }

    @Override
    public void onPaymentMeanChange(boolean showAddSerialNumber) {
        // Without a payment mean, the label keeps its previous text.
        if (controller.getPaymentMean() != null)
            runOnUiThread(() -> paymentMeanView.setText(MsgCloud.getMessage("PaymentMean") + ": " + controller.getPaymentMean().getName()));
    }

    @Override
    public void onCurrencyChange(Currency currency) {
    }

    @Override
    public void onCashBoxTransactionChanged(CashBoxTransaction transaction) {
    }

    @Override
    public void onDocumentChange(Document document) {
    }

    @Override
    public void onCashOutReasonsPageLoaded(List<CashOutReason> page, int count, int pageNumber, int pageSize) {
        // Each page replaces the list and the spinner's adapter together, keeping positions
        // aligned for accept.
        runOnUiThread(() -> {
            reasons.clear();
            reasons.addAll(page);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            for (CashOutReason reason : page)
                adapter.add(reason.getName());
            reasonSpinner.setAdapter(adapter);
        });
    }

    @Override
    public void onException(Exception exception) {
        // An exception without a message shows its toString instead, so a null message never ends
        // up as the error text.
        runOnUiThread(() -> errorView.setText(exception.getMessage() == null ? exception.toString() : exception.getMessage()));
    }
}
