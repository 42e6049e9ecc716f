/*
 * Runs a kiosk payment through a cash-handling device and shows its progress: total, tendered and
 * remaining or change amounts, a cancel button, and an optional frame animation. initialize must
 * run before startPayment, because it stores the activity, currency and payment manager and
 * registers this frame as the manager's listener. startPayment resets the per-operation state and
 * asks the manager to start. Manager callbacks then update the labels, retry the request every two
 * seconds while the device reports busy, and end in finalizeCashdroPayment on the activity with
 * either a response or null. The fields isCanceled, amountToPay and currentOperationId are shared
 * by the cancel button, the retry timer thread and the callbacks, and most callbacks move to the
 * UI thread with runOnUiThread before touching views.
 */
package icg.android.kioskApp;

import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.android.surfaceControls.SceneGif;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.templates.BorderButtonTemplate;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.cashdro.CashdroPaymentManager;
import icg.tpv.business.models.cashdro.OnCashdroPaymentManagerEventListener;
import icg.tpv.entities.cashdro.CashDroAlertWarnings;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens both to the payment manager and to its own cancel button, so one instance follows one
 * payment at a time through its fields.
 */
public class KioskCashdroFrame extends SceneItemsControl implements OnCashdroPaymentManagerEventListener, OnSceneButtonClickListener {

    private KioskAppActivity activity;
    private CashdroPaymentManager cashdroController;
    private SceneLabel totalLabel, totalAmountLabel, tenderedLabel, tenderedAmountLabel, remainLabel, remainAmountLabel;
    private SceneButton cancelButton;
    /**
     * Kept so that timer retries and resumed operations resend the same amount that startPayment
     * received.
     */
    private BigDecimal amountToPay;
    private SceneTextFont captionFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(31), 0xFF666666, Layout.Alignment.ALIGN_OPPOSITE, false);
    private SceneTextFont amountFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(48), 0xFF555555, Layout.Alignment.ALIGN_OPPOSITE, true);
    private Currency currency;
    /**
     * Zero means the device has not yet acknowledged the current operation.
     * onCashdroConnectionLost uses this to choose between the disconnection screen and a plain
     * error.
     */
    private long currentOperationId;
    private Timer timerOnQueue;
    /**
     * Volatile because the Timer thread reads it in checkOnQueueTimerTask while the UI thread
     * writes it when a cancel is accepted.
     */
    private volatile boolean isCanceled = false;
    private SceneGif cashdroAnimation = new SceneGif();
    /**
     * Makes the busy message appear once per payment instead of on every retry; startPayment
     * clears it.
     */
    private boolean isCashdroBusyMessageShown = false;

    public KioskCashdroFrame() {
        // The cancel button sits 330 scaled units above the bottom of screen plus bar. For
        // example, with screenHeight 1000, barHeight 50 and scale 1, Y is 1050 - 330 = 720.
        int pxCancelButtonY = ScreenHelper.screenHeight + ScreenHelper.barHeight
                - (ScreenHelper.getScaled(220) + ScreenHelper.getScaled(110));
        // Captions sit in a left column (x 10, width 300) and amounts in a right column (x 320,
        // width 260), with rows 70 scaled units apart. Each amount label starts 18 units higher
        // than its caption so the larger amount font lines up with it.
        totalLabel = addLabel(MsgCloud.getMessage("Total"), ScreenHelper.getScaled(10), ScreenHelper.getScaled(260),
                ScreenHelper.getScaled(300), ScreenHelper.getScaled(50), captionFont);
        totalAmountLabel = addLabel("", ScreenHelper.getScaled(320), ScreenHelper.getScaled(242), ScreenHelper.getScaled(260),
                ScreenHelper.getScaled(60), amountFont);
        tenderedLabel = addLabel(MsgCloud.getMessage("Tendered"), ScreenHelper.getScaled(10), ScreenHelper.getScaled(330),
                ScreenHelper.getScaled(300), ScreenHelper.getScaled(50), captionFont);
        tenderedLabel.setTextColor(0xFF999999);
        tenderedAmountLabel = addLabel("", ScreenHelper.getScaled(320), ScreenHelper.getScaled(312), ScreenHelper.getScaled(260),
                ScreenHelper.getScaled(60), amountFont);
        remainLabel = addLabel(MsgCloud.getMessage("RemainingToPay"), ScreenHelper.getScaled(10), ScreenHelper.getScaled(400),
                ScreenHelper.getScaled(300), ScreenHelper.getScaled(50), captionFont);
        remainLabel.setTextColor(0xFF999999);
        remainAmountLabel = addLabel("", ScreenHelper.getScaled(320), ScreenHelper.getScaled(382), ScreenHelper.getScaled(260),
                ScreenHelper.getScaled(60), amountFont);

        cancelButton = new SceneButton();
        cancelButton.setSize(ScreenHelper.getScaled(310), ScreenHelper.getScaled(60));
        cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
        cancelButton.setFont(new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(23), 0xFFFFFFFF, Layout.Alignment.ALIGN_CENTER, false));
        cancelButton.setPyText(ScreenHelper.getScaled(12));
        cancelButton.setTemplate(new BorderButtonTemplate());
        // Background and text colors swap between the normal and the selected state.
        cancelButton.setBackgroundColor(0xFFFFFFFF);
        cancelButton.setSelectedBackgroundColor(0xFFB54B4B);
        cancelButton.setTextColor(0xFFB54B4B);
        cancelButton.setSelectedTextColor(0xFFFFFFFF);
        cancelButton.setOnSceneButtonClickListener(this);

        addItem(ScreenHelper.getScaled(60), pxCancelButtonY, cancelButton);

        // Passing true makes the timer thread a daemon, so pending retries do not keep the process
        // alive. A single thread runs every scheduled retry in order.
        timerOnQueue = new java.util.Timer(true);
    }

    //<editor-fold ="General functions of KioskCashdroFrame class">

    public void initialize(KioskAppActivity activity, CashdroPaymentManager cashdroController, Currency currency) {
        // All later code dereferences activity, currency and cashdroController without checks, so
        // this call must come first.
        this.activity = activity;
        this.currency = currency;
        this.cashdroController = cashdroController;
        // From here on, every manager event for this payment is delivered to this frame.
        this.cashdroController.setOnCashdroPaymentManagerListener(this);
        // Frames are loaded only under this license; without them draw still calls the gif
        // whenever it reports itself visible.
        if(activity.getConfiguration().isRKioskLicense()) {
            configureCashdroPaymentGif(activity);
        }
    }

    //Configuration of cashdro animation gif
    public void configureCashdroPaymentGif(KioskAppActivity activity){
        // Adds 64 frames in order, cashdro_1 through cashdro_64, which the gif cycles through at
        // the given interval.
        cashdroAnimation.setVisible(true);
        cashdroAnimation.setInterval(150);
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_1));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_2));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_3));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_4));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_5));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_6));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_7));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_8));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_9));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_10));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_11));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_12));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_13));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_14));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_15));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_16));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_17));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_18));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_19));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_20));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_21));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_22));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_23));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_24));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_25));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_26));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_27));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_28));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_29));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_30));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_31));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_32));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_33));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_34));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_35));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_36));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_37));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_38));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_39));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_40));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_41));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_42));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_43));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_44));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_45));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_46));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_47));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_48));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_49));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_50));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_51));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_52));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_53));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_54));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_55));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_56));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_57));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_58));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_59));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_60));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_61));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_62));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_63));
        cashdroAnimation.addImage(activity.getResources().getDrawable(R.drawable.cashdro_64));
    }

    /**
     * Only the caption texts are re-read for the new language. The amount labels keep their
     * already formatted values.
     */
    public void refreshLanguage() {
        totalLabel.setText(MsgCloud.getMessage("Total"));
        tenderedLabel.setText(MsgCloud.getMessage("Tendered"));
        remainLabel.setText(MsgCloud.getMessage("RemainingToPay"));
        cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
    }

    public void startPayment(BigDecimal amountToPay) {
        // Per-operation state is reset first, so nothing from a previous payment affects the busy
        // message or disconnection handling.
        isCashdroBusyMessageShown = false;
        currentOperationId = 0L;
        cancelButton.setVisible(true);
        cancelButton.setEnabled(true);
        // Formatted once and shown as both total and remaining, since nothing has been tendered
        // yet.
        String sAmountToPay = DecimalUtils.getAmountAsString(amountToPay, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        totalAmountLabel.setText(sAmountToPay);
        if (currency != null) {
            tenderedAmountLabel.setText(DecimalUtils.getAmountAsString(BigDecimal.ZERO, currency.decimalCount, currency.getInitials(), currency.initialsBefore));
        }
        // Amount labels start in a lighter color; setCurrentState switches them once money is
        // inserted.
        tenderedAmountLabel.setTextColor(0xFFDDDDDD);
        // Restores the caption, which a previous payment may have changed to TakeYourChange.
        remainLabel.setText(MsgCloud.getMessage("RemainingToPay"));
        remainAmountLabel.setText(sAmountToPay);
        remainAmountLabel.setTextColor(0xFFDDDDDD);

        this.amountToPay = amountToPay;
        // Cleared so that busy retries and manager-side cancellations are handled as part of a
        // live payment again.
        isCanceled = false;

        // The audit always rounds to two places HALF_UP, whatever the currency's decimal count.
        // For example, 12.345 is logged as 12.35.
        activity.globalAuditManager.audit("CASHDRO - START OPERATION", "Amount: " + amountToPay.setScale(2, RoundingMode.HALF_UP));

        // Cleared on the manager before each new start request.
        cashdroController.operationHasStarted = false;
        cashdroController.startPayment(amountToPay);
    }

    //</editor-fold>

    //<editor-fold desc="CashdroPaymentManger events implementation">

    @Override
    public void onPaymentStarted(long currentOperationId) {
        // Runs on the caller's thread, not through runOnUiThread, and only stores the id and
        // enables the button.
        activity.globalAuditManager.audit("CASHDRO - AKNOWLEDGE", "OperationId: " + String.valueOf(currentOperationId));

        // Stored for retryOldOperation and for onCashdroConnectionLost.
        this.currentOperationId = currentOperationId;

        cancelButton.setEnabled(true);
    }

    @Override
    public void onCashdroBusy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cancel accepted while this runnable was queued stops further retries and
                // suppresses the message.
                if (!isCanceled) {
                    if (!isCashdroBusyMessageShown) {
                        isCashdroBusyMessageShown = true;
                        activity.showErrorMessage(MsgCloud.getMessage("OperationNotEnqueued") + ". " + MsgCloud.getMessage("WaitPlease"));
                    }
                    // Each busy report schedules exactly one retry, so retries continue for as
                    // long as the manager keeps answering busy.
                    startOnQueueTimer();
                }
            }
        });
    }

    public void startOnQueueTimer() {
        if (timerOnQueue != null) {
            // One-shot schedule; without a later busy callback there is no further attempt.
            timerOnQueue.schedule(new checkOnQueueTimerTask(), 2000); // retry the payment after 2 seconds
        }
    }

    /**
     * Runs on the Timer thread and calls the manager directly. It re-checks isCanceled because a
     * cancel may arrive during the two-second wait.
     */
    private class checkOnQueueTimerTask extends TimerTask {
        public void run() {
            if (!isCanceled) {
                cashdroController.startPayment(amountToPay);
            }
        }
    }

    @Override
    public void onCashdroOutOfService() {
        // Device and permission problems become exceptions with localized messages, so they follow
        // the same finalize-then-report path.
        onException(new Exception(MsgCloud.getMessage("OutOfServiceDevice")));
    }

    @Override
    public void onNoPermissionsException(String message) {
        onException(new Exception(MsgCloud.getMessage("NotEnoughPermissions")));
    }

    @Override
    public void onException(final Exception ex) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payment is closed with a null response and operation id 0 before the error
                // is reported to the activity.
                activity.finalizeCashdroPayment(null, 0, null);
                activity.onException(ex);
            }
        });
    }

    @Override
    public void onPaymentCurrentState(final ECashdroOperationState state, final BigDecimal amount, final BigDecimal totalIn, final BigDecimal totalOut, final ECashdroDeviceState coinBoxState, final ECashdroDeviceState billBoxState, final boolean isPaused, final boolean isComplete) {
        // Hands the values to the UI thread. isPaused and isComplete are not passed on.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                setCurrentState(state, amount, totalIn, totalOut, coinBoxState, billBoxState);
            }
        });
    }

    /**
     * Trace: amount 10, totalIn 4, totalOut 0 gives totalPaid 4 < 10, so it shows remaining 6.
     * Amount 10, totalIn 20 gives 20 > 10, so it shows TakeYourChange with -(10 - 20) = 10. A paid
     * total equal to the amount hides the remaining row.
     */
    public void setCurrentState(ECashdroOperationState state, BigDecimal amount, BigDecimal totalIn, BigDecimal totalOut, ECashdroDeviceState coinBoxState, ECashdroDeviceState billBoxState) {

        BigDecimal totalPaid = totalIn.add(totalOut);
        // Nothing changes until money has actually been inserted, so the initial zero and
        // full-amount display stays.
        if (totalIn.compareTo(BigDecimal.ZERO) > 0) {

            tenderedAmountLabel.setTextColor(0xFF999999);
            String sTotalIn = DecimalUtils.getAmountAsString(totalIn, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
            tenderedAmountLabel.setText(sTotalIn);

            if (totalPaid.compareTo(amount) < 0) {
                remainLabel.setText(MsgCloud.getMessage("RemainingToPay"));
                remainAmountLabel.setTextColor(0xFF999999);
                remainAmountLabel.setText(DecimalUtils.getAmountAsString(amount.subtract(totalIn), currency.decimalCount, currency.getInitials(), currency.initialsBefore));
                remainLabel.setVisible(true);
                remainAmountLabel.setVisible(true);
            } else if (totalPaid.compareTo(amount) == 0) {
                remainLabel.setVisible(false);
                remainAmountLabel.setVisible(false);
            } else { //total paid > amount
                remainLabel.setVisible(true);
                remainAmountLabel.setVisible(true);
                remainLabel.setText(MsgCloud.getMessage("TakeYourChange"));
                remainAmountLabel.setTextColor(0xFF70A965);
                remainAmountLabel.setText(DecimalUtils.getAmountAsString(amount.subtract(totalIn).negate(), currency.decimalCount, currency.getInitials(), currency.initialsBefore));
            }
        }
    }

    /**
     * isCanceled follows the manager's answer. If the manager refuses, the flag stays false, busy
     * retries keep running and a manager-side cancellation will resume the operation.
     */
    private boolean cancelPayment() {
        boolean result;

        if (cashdroController.cancel()) {
            isCanceled = true;
            result = true;
        } else {
            isCanceled = false;
            result = false;
        }

        return result;
    }

    @Override
    public void onPaymentCancelled(final long operationId, String reason) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                activity.globalAuditManager.audit("CASHDRO - PAYMENT CANCELED", "OperationId: " + String.valueOf(operationId));

                // Re-enabled because onButtonClick disabled it after an accepted cancel.
                cancelButton.setEnabled(true);

                // Only a cancel the user started ends the payment. Any other cancellation resumes
                // the same operation id with the stored amount.
                if (isCanceled) {
                    activity.finalizeCashdroPayment(null, 0, null);
                } else {
                    cashdroController.continueOldOperation(amountToPay, operationId);
                }
            }
        });
    }

    @Override
    public void onPaymentFinalized(final long operationId, BigDecimal amountPendingToPay, final List<CashdroPaymentSummary> paymentSummary, final Document notAvailableChangeDocument) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Hidden so that nothing can be cancelled once the payment is finalized.
                cancelButton.setVisible(false);

                // The device id stays 0 when the manager has no device object.
                int deviceId = 0;
                if (cashdroController.getCashdro() != null)
                    deviceId = cashdroController.getCashdro().deviceId;
                CashdroPaymentResponse response = new CashdroPaymentResponse(amountPendingToPay, paymentSummary, deviceId);
                // Only the first summary entry is written to the audit, and an empty list skips
                // the audit entirely.
                if (response.getPaymentSummaryList().size() > 0) {
                    CashdroPaymentSummary summary = response.getPaymentSummaryList().get(0);
                    activity.globalAuditManager.audit("CASHDRO - PAYMENT FINALIZED OK",
                            "OperationId: " + String.valueOf(operationId) +
                                    "  Amount: " + DecimalUtils.getBigDecimalAsString(summary.getAmount(), "0") +
                                    "  Change: " + DecimalUtils.getBigDecimalAsString(summary.getChange(), "0") +
                                    "  Pending: " + DecimalUtils.getBigDecimalAsString(amountPendingToPay, "0"));
                }
                // The response, operation id and any not-available-change document all go back to
                // the activity, which completes the sale.
                activity.finalizeCashdroPayment(response, operationId, notAvailableChangeDocument);
            }
        });
    }

    @Override
    public void onCashdroConnectionLost(String message) {
        // A connection loss after the device acknowledged an operation opens the disconnection
        // screen. Before acknowledgment it is handled as an ordinary failure that closes the
        // payment.
        if (currentOperationId != 0) {
            activity.globalAuditManager.audit("CASHDRO - DISCONNECTED", message);
            activity.showCashdroDisconnection(message);
        } else {
            onException(new Exception(message));
        }
    }

    /**
     * Resumes the stored operation only if the manager's checkOldOperation approves that id. With
     * id 0 the outcome is up to that check.
     */
    public void retryOldOperation() {

        activity.globalAuditManager.audit("CASHDRO - RETRY OLD OPERATION", "OperationId : " + currentOperationId);
        if (cashdroController.checkOldOperation(currentOperationId)) {
            cashdroController.continueOldOperation(amountToPay, currentOperationId);
        }
    }

    //</editor-fold>

    //<editor-fold desc="OnSceneButtonClickListener implementation">

    @Override
    public void onButtonClick(Object sender) {
        // Clicks from any other sender are ignored.
        if (sender == cancelButton) {
            activity.globalAuditManager.audit("CASHDRO - CANCEL BUTTON CLICK", "");
            // The button is disabled only when the manager accepts the cancel, which prevents
            // duplicate requests. After a refusal it stays enabled so the user can try again.
            if (cancelPayment()) {
                cancelButton.setEnabled(false);
            }
        }
    }

    //</editor-fold>

    //<editor-fold ="Unused CashdroPaymentManager events">

    @Override
    public void onAlertsLoaded(CashDroAlertWarnings alerts) {
    }

    /**
     * Required by the listener interface; both events are ignored here.
     */
    @Override
    public void onPosOperationsFinished() {
    }

    //</editor-fold>

    //<editor-fold ="Event function to print not available change">

    @Override
    public void onMustPrintNotAvailableChange(Document notAvailableChange) {
        // Printing is handed straight to the activity on the calling thread, without
        // runOnUiThread.
        activity.globalAuditManager.audit("CASHDRO - PRINTING NOT AVAILABLE CHANGE", "");
        activity.printNotAvailableChangeDocument(notAvailableChange);
    }

    //</editor-fold>

    @Override
    public void draw(Canvas canvas) {
        // Scene items are drawn first so the animation is painted over them.
        super.draw(canvas);
        if(cashdroAnimation.isVisible()) {
            int width = ScreenHelper.getScaled(468);
            int height = ScreenHelper.getScaled(312);
            // The animation is centered horizontally, with its bottom edge 180 scaled units above
            // the screen bottom. With screenWidth 1080, screenHeight 1920 and scale 1, that gives
            // x = 540 - 234 = 306 and y = 1920 - 180 - 312 = 1428.
            int x = ScreenHelper.screenWidth / 2 - width / 2;
            int y = ScreenHelper.screenHeight - ScreenHelper.getScaled(180) - height;
            cashdroAnimation.updateBounds(x, y, width, height);
            cashdroAnimation.draw(canvas);
        }
    }

}
