/*
 * Runs one cash payment on a CashDro device. onCreate reads the amount and device id from the
 * intent, builds a plain column of title, state line, message line and cancel button, registers
 * itself as the manager's listener, selects the device and starts the payment. From then on the
 * manager drives the screen through the listener methods, and each one moves its view or result
 * work onto the UI thread. Apart from the restore check in onCreate, the screen closes only from
 * cancel when the manager refuses to cancel, or from the finalized or cancelled callbacks. Device
 * and error events only replace the message line.
 */
package icg.android.cashdro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.cashdro.CashdroPaymentManager;
import icg.tpv.business.models.cashdro.OnCashdroPaymentManagerEventListener;
import icg.tpv.entities.cashdro.CashDroAlertWarnings;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Pays amountToPay through the CashDro deviceId: shows what the customer has put in and the
 * change given. When the device ends the payment, returns RESULT_OK with "response" (a
 * CashdroPaymentResponse: what was paid and given back, and what is still pending) and "operationId"
 * (the device's operation); a cancelled
 * payment returns RESULT_CANCELED.
 */
public class CashdroPaymentActivity extends GuiceActivity implements OnCashdroPaymentManagerEventListener {

    @Inject
    CashdroPaymentManager manager;

    private TextView stateView;
    private TextView messageView;
    private Button cancelButton;
    private BigDecimal amountToPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is being recreated after the process was killed, it closes at once and
        // sets no result, so the caller receives Activity's default RESULT_CANCELED.
        if (isKilledByOS()) {
            finish();
            return;
        }
        // A missing extra gives 0. The amount is rounded half up to the default currency's
        // decimals, so 12.345 with two decimals becomes 12.35, and that rounded figure is what the
        // device is asked to collect.
        amountToPay = BigDecimal.valueOf(getIntent().getDoubleExtra("amountToPay", 0)).setScale(configuration.getDefaultCurrency().decimalCount, java.math.RoundingMode.HALF_UP);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText("CashDro - " + MsgCloud.getMessage("Amount") + ": " + amount(amountToPay));
        layout.addView(title);
        stateView = new TextView(this);
        layout.addView(stateView);
        messageView = new TextView(this);
        layout.addView(messageView);
        cancelButton = new Button(this);
        cancelButton.setText(MsgCloud.getMessage("Cancel"));
        cancelButton.setOnClickListener(v -> cancel());
        layout.addView(cancelButton);
        setContentView(layout);

        // The listener is set before setCashdro and startPayment so that events those calls raise
        // reach this screen.
        manager.setOnCashdroPaymentManagerListener(this);
        try {
            // A failing device selection is shown on the message line and the payment is not
            // started; the screen stays open, and the user can only leave through cancel.
            manager.setCashdro(getIntent().getIntExtra("deviceId", 0));
        } catch (Exception e) {
            onException(e);
            return;
        }
        manager.operationHasStarted = false;
        manager.startPayment(amountToPay);
    }

    private String amount(BigDecimal value) {
        return DecimalUtils.getAmountAsString(value, configuration.getDefaultCurrency());
    }

    /**
     * When the manager's cancel returns true the screen stays open and closes later, when
     * onPaymentCancelled or onPaymentFinalized arrives. When it returns false the screen closes
     * here as cancelled.
     */
    public void cancel() {
        if (!manager.cancel()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Back does not close the screen directly; it goes through cancel, so it follows the same rule
     * about what the manager's cancel returns.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onPaymentStarted(long currentOperationId) {
        runOnUiThread(() -> stateView.setText(MsgCloud.getMessage("WaitPlease")));
    }

    @Override
    public void onPaymentCurrentState(ECashdroOperationState state, BigDecimal amount, BigDecimal totalIn, BigDecimal totalOut,
                                      ECashdroDeviceState coinBoxState, ECashdroDeviceState billBoxState, boolean isPaused, boolean isComplete) {
        // Shows what has been inserted against the amount asked, for example "5.00 / 12.35"; the
        // other state values are not shown.
        runOnUiThread(() -> stateView.setText(amount(totalIn) + " / " + amount(amount)));
    }

    @Override
    public void onPaymentFinalized(long operationId, BigDecimal amountPendingToPay, List<CashdroPaymentSummary> paymentSummary, Document notAvailableChangeDocument) {
        // With no device left in the manager, the response carries device id 0. The result intent
        // is built on the callback's thread, and only setResult and finish are posted to the UI
        // thread.
        int deviceId = manager.getCashdro() == null ? 0 : manager.getCashdro().deviceId;
        Intent result = new Intent();
        result.putExtra("response", new CashdroPaymentResponse(amountPendingToPay, paymentSummary, deviceId));
        result.putExtra("operationId", operationId);
        runOnUiThread(() -> {
            setResult(Activity.RESULT_OK, result);
            finish();
        });
    }

    @Override
    public void onPaymentCancelled(long operationId, String reason) {
        runOnUiThread(() -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }

    @Override
    public void onCashdroBusy() {
        showMessage(MsgCloud.getMessage("OperationNotEnqueued"));
    }

    @Override
    public void onCashdroOutOfService() {
        showMessage(MsgCloud.getMessage("CashdroOutOfService"));
    }

    @Override
    public void onNoPermissionsException(String message) {
        showMessage(message);
    }

    @Override
    public void onCashdroConnectionLost(String message) {
        showMessage(message);
    }

    @Override
    public void onException(Exception exception) {
        showMessage(exception.getMessage());
    }

    /**
     * Alerts and the end of POS operations have no effect on this screen.
     */
    @Override
    public void onAlertsLoaded(CashDroAlertWarnings alerts) {
    }

    @Override
    public void onPosOperationsFinished() {
    }

    @Override
    public void onMustPrintNotAvailableChange(Document notAvailableChange) {
        // Uses the net amount of the document's first payment mean, so the document must carry at
        // least one.
        showMessage(MsgCloud.getMessage("CashDroCannotReturnAmount") + " " + amount(notAvailableChange.getPaymentMeans().get(0).getNetAmount()));
    }

    /**
     * Every error and device message ends here; each new one replaces the previous text.
     */
    private void showMessage(String message) {
        runOnUiThread(() -> messageView.setText(message));
    }
}
