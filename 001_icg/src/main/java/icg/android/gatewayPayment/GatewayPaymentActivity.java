/*
 * Runs one card payment as a sequence of PaymentState steps held by GatewayPaymentController.
 * onCreate builds the form, initializes the controller with the default gateway and its plug-in,
 * fills PaymentData from the intent extras, and calls execute once to enter the first step. Each
 * Continue press stores the input of the current step and runs execute on a new thread. The
 * controller reports states, data, messages and errors through the listener methods, which touch
 * views only through runOnUiThread. The SIGNATURE state is passed by executing again, PRINT runs
 * executePrint, and onPrintEnd returns the payment data as the activity's result.
 */
package icg.android.gatewayPayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.printers.PrinterGenerator;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.gateway.GatewayPaymentController;
import icg.tpv.business.models.gateway.OnGatewayPaymentListener;
import icg.tpv.business.models.gateway.PaymentData;
import icg.tpv.business.models.gateway.PaymentState;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.image.ImageInfo;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Charges a card through the POS's gateway (extra "paymentGateway", the model name): the amount
 * "netAmount" (editable with "editTotalAmount"), of "transactionType" (a Sale unless told), for the
 * document "documentId"/"serie" of "totalDocumentAmount"; a return refunds "transactionId".
 * Continue moves the payment on: the amount, the tip, then the card typed (number, month, year, code)
 * is sent; the receipt is printed on the default printer. RESULT_OK carries "transactionId",
 * "authorizationId", "token", "transactionData", "netAmount" and "ePaymentNumber"; Cancel gives
 * RESULT_CANCELED. A declined card is shown and may be typed again.
 */
public class GatewayPaymentActivity extends GuiceActivity implements OnGatewayPaymentListener {

    /**
     * Holds the current PaymentState and the PaymentData; every step is read from and advanced
     * through it.
     */
    @Inject
    GatewayPaymentController controller;

    private TextView stateView, messageView;
    private EditText amountField, tipField, cardField, monthField, yearField, cvvField;
    /**
     * Disabled while a step runs on a worker thread. onPaymentStateChanged enables it again in
     * every state except PAYMENT and PRINT.
     */
    private Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isKilledByOS()) {
            finish();
            return;
        }
        Intent intent = getIntent();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(intent.getStringExtra("paymentGateway"));
        layout.addView(title);
        stateView = new TextView(this);
        layout.addView(stateView);
        // The amount and tip fields accept decimals; the card, month, year and CVV fields accept
        // digits only.
        amountField = field(layout, MsgCloud.getMessage("Amount"), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tipField = field(layout, MsgCloud.getMessage("Tip"), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        cardField = field(layout, MsgCloud.getMessage("CardNumber"), InputType.TYPE_CLASS_NUMBER);
        monthField = field(layout, "MM", InputType.TYPE_CLASS_NUMBER);
        yearField = field(layout, "YY", InputType.TYPE_CLASS_NUMBER);
        cvvField = field(layout, "CVV", InputType.TYPE_CLASS_NUMBER);
        messageView = new TextView(this);
        layout.addView(messageView);
        continueButton = new Button(this);
        continueButton.setText(MsgCloud.getMessage("Accept"));
        continueButton.setOnClickListener(v -> next());
        layout.addView(continueButton);
        Button cancelButton = new Button(this);
        cancelButton.setText(MsgCloud.getMessage("Cancel"));
        cancelButton.setOnClickListener(v -> cancel());
        layout.addView(cancelButton);
        setContentView(layout);

        GatewayDevice gateway = configuration.getDefaultGateway();
        controller.setOnGatewayPaymentListener(this);
        // With no default gateway, both the device and its plug-in are passed as null. Otherwise
        // the plug-in is looked up by the gateway's model name.
        controller.initializeGateway(gateway, gateway == null ? null : ElectronicPaymentProvider.getElectronicPayment(gateway.getModel()));
        // When the extra is absent, the amount may be edited.
        controller.setModifyTotalAmount(intent.getBooleanExtra("editTotalAmount", true));
        PaymentData data = controller.getPaymentData();
        Object type = intent.getSerializableExtra("transactionType");
        // A transactionType that is missing or is not a TransactionType falls back to Sale.
        data.setTransactionType(type instanceof TransactionType ? (TransactionType) type : TransactionType.Sale);
        // The document totals are read through amount(), so a missing or non-numeric total becomes
        // 0.
        data.setDocument(intent.getStringExtra("documentId"), intent.getStringExtra("serie"), amount(intent, "totalDocumentAmount"), amount(intent, "totalTaxesAmount"));
        // The ePaymentNumber defaults to 0. The POS id becomes 0 and the shop name empty when the
        // configuration has no POS or shop.
        data.setTerminalData(intent.getIntExtra("ePaymentNumber", 0), null, 0, configuration.getPos() == null ? 0 : configuration.getPos().posId,
                configuration.getShop() == null ? "" : configuration.getShop().getName());
        data.setTransactionId(intent.getStringExtra("transactionId"));
        data.setAuthorizationId(intent.getStringExtra("authorizationId"));
        data.setToken(intent.getStringExtra("token"));
        // transactionData is set only when the extra is present, so PaymentData keeps its own
        // value otherwise.
        if (intent.getStringExtra("transactionData") != null)
            data.setTransactionData(intent.getStringExtra("transactionData"));
        // The net amount becomes the starting amount. The field shows it without an exponent; for
        // example, 12.5 shows as "12.5".
        controller.setAmount(BigDecimal.valueOf(amount(intent, "netAmount")));
        amountField.setText(data.getAmount().toPlainString());
        // The first step runs here on the UI thread; every later step runs from next() or
        // onPaymentStateChanged on a new thread.
        controller.execute();
    }

    /** An amount extra, whole or not. */
    private static double amount(Intent intent, String name) {
        // Accepts any Number: an Integer 12 gives 12.0 and a Double 12.5 gives 12.5. No extras
        // bundle, a missing name, or a non-number such as a String gives 0.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(name);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private EditText field(LinearLayout layout, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    /**
     * The trimmed text is parsed exactly, so "3.50" keeps its scale. Empty or unparsable text such
     * as "" or "abc" gives zero rather than an error.
     */
    private static BigDecimal number(EditText field) {
        try {
            return new BigDecimal(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * The trimmed text is parsed as a whole number, so "07" gives 7. Empty or unparsable text
     * gives 0.
     */
    private static int integer(EditText field) {
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** What Continue does in the payment's current step. */
    public void next() {
        // Clears the message left by the previous step, such as a refused card.
        messageView.setText("");
        switch (controller.getPaymentState()) {
            case EDIT_AMOUNT:
                // The typed amount replaces the amount from the intent; unparsable text sets it to
                // zero.
                controller.setAmount(number(amountField));
                break;
            case PREPAYMENT_TIP:
            case POSPAYMENT_TIP:
                // The same tip field serves both the tip before the payment and the tip after it.
                controller.setManualTip(number(tipField));
                break;
            case CARD_NUMBER_INPUT:
                // The number goes in four sections of four digits, the last one taking the rest.
                String number = cardField.getText().toString().replace(" ", "");
                // Spaces are removed and each bound is clamped to the number's length. For
                // "123456", the sections are "1234", "56", "" and "". For 19 digits, the last
                // section takes the final 7.
                for (int i = 0; i < 4; i++)
                    controller.setCardNumberSection(i, number.substring(Math.min(number.length(), 4 * i), i == 3 ? number.length() : Math.min(number.length(), 4 * i + 4)));
                controller.setCardExpirationMonth(integer(monthField));
                controller.setCardExpirationYear(integer(yearField));
                controller.setCVV(cvvField.getText().toString());
                // An invalid card returns before the button is disabled, so the user can correct
                // the fields and press Continue again.
                if (!controller.validateCreditCard()) {
                    messageView.setText(MsgCloud.getMessage("InvalidCreditCard"));
                    return;
                }
                break;
            case PAYMENT:
            case PRINT:
                return; // waiting for the gateway or the printer
            default:
                break;
        }
        // Disabled before the thread starts, so a second press cannot launch another execute while
        // this one runs.
        continueButton.setEnabled(false);
        // The controller advances on its own thread, which keeps the UI thread free while it
        // works.
        new Thread(controller::execute, "gateway payment").start();
    }

    public void cancel() {
        if (controller.getPaymentState() == PaymentState.PRINT)
            return; // the card is charged: the result is given when the receipt is printed
        // During PAYMENT the controller is told to cancel only if it supports cancelling. In every
        // state but PRINT, the activity then closes with RESULT_CANCELED.
        if (controller.getPaymentState() == PaymentState.PAYMENT && controller.supportsCancel())
            controller.cancel();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like Cancel, so it is also ignored while printing.
        cancel();
    }

    @Override
    public void onPaymentStateChanged(PaymentState paymentState) {
        // The state can change on a worker thread, so the views are updated on the UI thread.
        runOnUiThread(() -> {
            stateView.setText(stateText(paymentState));
            continueButton.setEnabled(paymentState != PaymentState.PAYMENT && paymentState != PaymentState.PRINT);
        });
        // No signature pad here: the customer signs the printed receipt.
        if (paymentState == PaymentState.SIGNATURE)
            new Thread(controller::execute, "gateway payment").start();
        else if (paymentState == PaymentState.PRINT)
            new Thread(controller::executePrint, "gateway receipt").start();
    }

    /** What the step asks the user for, or what it waits for. */
    private static String stateText(PaymentState paymentState) {
        // States without a case of their own, such as PAYMENT or SIGNATURE, show the wait message.
        switch (paymentState) {
            case EDIT_AMOUNT:
                return MsgCloud.getMessage("Amount");
            case PREPAYMENT_TIP:
            case POSPAYMENT_TIP:
                return MsgCloud.getMessage("Tip");
            case CARD_NUMBER_INPUT:
                return MsgCloud.getMessage("CardNumber");
            case PRINT:
                return MsgCloud.getMessage("Printing");
            default:
                return MsgCloud.getMessage("WaitPlease");
        }
    }

    @Override
    public void onPaymentDataChanged(PaymentData paymentData) {
        // The tip hint shows the controller's current tip, for example "Tip 2.50".
        runOnUiThread(() -> tipField.setHint(MsgCloud.getMessage("Tip") + " " + paymentData.getTip().toPlainString()));
    }

    @Override
    public void onException(String message, boolean isFatal) {
        // A fatal error shows its message, then ends the activity with RESULT_CANCELED. A
        // non-fatal error only shows the message.
        runOnUiThread(() -> {
            messageView.setText(message);
            if (isFatal) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /** A refused card: shown, and the card may be typed again. */
    @Override
    public void onElectronicPaymentGatewayException(ElectronicPaymentException e) {
        // The state is set back before Continue is re-enabled, so the next press goes to the card
        // branch of next() and re-reads the card fields.
        controller.setPaymentState(PaymentState.CARD_NUMBER_INPUT);
        runOnUiThread(() -> {
            messageView.setText(e.getMessage());
            stateView.setText(stateText(PaymentState.CARD_NUMBER_INPUT));
            continueButton.setEnabled(true);
        });
    }

    @Override
    public void onShowMessage(String message, NotificationType notificationType) {
        // Every message is shown in the same view, whatever its notification type.
        runOnUiThread(() -> messageView.setText(message));
    }

    @Override
    public void onCardDataReaded() {
        // A card read by the gateway fills the card field with the number held in PaymentData.
        runOnUiThread(() -> cardField.setText(controller.getPaymentData().getCreditCard().cardNumber));
    }

    @Override
    public void requestPrinter() {
        // A printer is handed to the controller only when a default printer is configured. Its
        // locale comes from the shop's country ISO code.
        if (configuration.getDefaultPrinter() != null)
            controller.setPrinter(PrinterGenerator.generatePrinter(this, configuration.getDefaultPrinter(),
                    Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode())));
    }

    @Override
    public void onPrintEnd() {
        // The result is built from PaymentData. tipAmount is the tip plus the added tip, so 2.00
        // and 0.50 give 2.5; netAmount is sent as a double.
        PaymentData data = controller.getPaymentData();
        Intent result = new Intent();
        result.putExtra("transactionId", data.getTransactionId());
        result.putExtra("authorizationId", data.getAuthorizationId());
        result.putExtra("token", data.getToken());
        result.putExtra("transactionData", data.getTransactionData());
        result.putExtra("netAmount", data.getAmount().doubleValue());
        result.putExtra("tipAmount", data.getTip().add(data.getAddTip()).doubleValue());
        result.putExtra("ePaymentNumber", data.getEPaymentNumber());
        // onPrintEnd may be called from the receipt thread, so the result is set and the activity
        // finished on the UI thread.
        runOnUiThread(() -> {
            setResult(Activity.RESULT_OK, result);
            finish();
        });
    }

    /**
     * Receipt lines need no handling here.
     */
    @Override
    public void onReceiptLinesSaved() {
    }

    @Override
    public ImageInfo buildTaxFreeBarcode(String invoiceNumber) {
        // No tax-free barcode is built; null is returned for every invoice.
        return null;
    }
}
