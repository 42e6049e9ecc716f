package icg.android.totalization;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.device.DevicesProvider;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.kitchenPrinterErrorPopup.KitchenPrinterErrorPopup;
import icg.android.document.kitchenPrinterErrorPopup.OnKitchenPrinterErrorPopupListener;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.totalization.totalViewer.OnTotalViewerListener;
import icg.android.totalization.totalViewer.TVDiscount;
import icg.android.totalization.totalViewer.TVHeader;
import icg.android.totalization.totalViewer.TVServiceCharge;
import icg.android.totalization.totalViewer.TVSubtotal;
import icg.android.totalization.totalViewer.TotalViewer;
import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.document.DocumentPrinting;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.tpv.business.models.total.OnTotalControllerListener;
import icg.tpv.business.models.currency.CurrencyLoader;
import icg.tpv.business.models.total.TotalController;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Totalization of the sale the document screen hands over (LargeIntentData), through the total
 * controller: its total, the payment lines (the first covers the total in the default payment mean;
 * a payment mean button changes the current line's, Amount types its amount and the rest goes to a
 * new line, cash over the total gives change), and Close, which closes the sale with its serie and
 * number (as two documents where the POS splits sold and returned lines), prints it on the POS's
 * printer and returns RESULT_OK with the "documentId" extra. A line of the CashDro payment mean is
 * first paid through the POS's CashDro (CashdroPaymentActivity; the popup chooses the device when
 * the POS has several, or none): what it took and gave back locks the line.
 */
public class TotalizationActivity extends GuiceActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener,
        OnTotalControllerListener, OnKitchenPrinterErrorPopupListener, OnCashdroPopupListener, OnTotalViewerListener,
        OnOptionsPopupListener, OnMessageBoxEventListener {

    public static final int MENU_AMOUNT = 20;
    public static final int MENU_CLOSE = 21;
    public static final int MENU_TIP = 22;
    public static final int REQUEST_CUSTOMER = 203;
    private static final int MSG_DELETE_PAYMENT_LINE = 30;
    /** What the keypad's value goes to. */
    private enum KeypadTarget { AMOUNT, DISCOUNT, SERVICE_CHARGE, TIP }

    @Inject
    public TotalController controller;
    @Inject
    public DaoPaymentMean daoPaymentMean;
    @Inject
    public DaoDiscountReasons daoDiscountReasons;
    @Inject
    public CurrencyLoader currencyLoader;

    public Document document;
    public MainMenuBase mainMenu;
    public TotalViewer totalViewer;
    public TextView totalView;
    public LinearLayout paymentsView;
    public LinearLayout paymentMeansView;
    public KeyboardPopup keyboardPopup;
    /** The keypad whose keys feed the keyboard popup, shown with it. */
    public NumericKeyboard keyboard;
    public MessageBox messageBox;
    public KitchenPrinterErrorPopup kitchenPrinterErrorPopup;
    /** The kitchen screens' failure shown in the kitchen error popup (else the printers'). */
    private boolean kitchenScreenError;
    public CashdroPopup cashdroPopup;
    public DiscountReasonsPopup discountReasonsPopup;
    /** The currencies a payment line (or the change) may take. */
    public OptionsPopup currencySelector;
    private KeypadTarget keypadTarget = KeypadTarget.AMOUNT;
    private DiscountReason discountReason;
    /** The payment line whose currency is being chosen. */
    private DocumentPaymentMean currencyLine;

    private final DecimalFormat amountFormat = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        document = (Document) LargeIntentData.getLargeData();
        if (isKilledByOS() || document == null) {
            finish();
            return;
        }
        ScreenHelper.Initialize(this);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("forzeInvoice", false))
            controller.forzeInvoice();
        else if (intent.getBooleanExtra("forzeTicket", false))
            controller.forzeTicket();
        else if (intent.getBooleanExtra("forzeDeliveryNote", false))
            controller.forzeDeliveryNote();
        controller.setOnTotalControllerListener(this);
        controller.registerKitchenListener();
        controller.getSaleEditor().setDocument(document);
        controller.checkPaymentMeans();
        buildLayout();
        // the sale's loyalty card, which the sale screen caches: its points are added as the sale closes
        if (intent.getBooleanExtra("loyaltyCardInstance", false))
            controller.setLoyaltyCard(LoyaltyCardCacheManager.obtainLoyaltyCardFromCache(this));
        refresh();
    }

    public PaymentMeanEditor getPaymentMeanEditor() {
        return controller.getSaleEditor().getPaymentMeanEditor();
    }

    private void buildLayout() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.rgb(235, 235, 235));
        mainMenu = new MainMenuBase(this, null);
        mainMenu.setCloseStyle();
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.addItem(MENU_AMOUNT, MsgCloud.getMessage("Amount"), null);
        mainMenu.addItem(MENU_CLOSE, MsgCloud.getMessage("Close"), null);
        if (configuration.getPosTypeConfiguration().useTip)
            mainMenu.addItem(MENU_TIP, MsgCloud.getMessage("Tip"), null);
        layout.addView(mainMenu);
        mainMenu.setDefaultLayout();

        int top = ScreenHelper.getScaled(60);
        int half = ScreenHelper.screenWidth / 2;
        LinearLayout left = new LinearLayout(this);
        left.setOrientation(LinearLayout.VERTICAL);
        // the totals viewer: document type and customer, subtotal, discount, and the service charge where the POS type has one
        totalViewer = new TotalViewer(this, null);
        totalViewer.setOnTotalViewerListener(this);
        totalViewer.addViewerPart(new TVHeader(this), 130);
        totalViewer.addViewerPart(new TVSubtotal(this), 52);
        totalViewer.addViewerPart(new TVDiscount(this), 52);
        if (configuration.getPosTypeConfiguration().getServiceCharge() != null && configuration.getPosTypeConfiguration().getServiceCharge().isEnabled
                || document.getHeader().serviceCharge != null)
            totalViewer.addViewerPart(new TVServiceCharge(this), 52);
        totalViewer.setDocument(document);
        left.addView(totalViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        totalView = new TextView(this);
        totalView.setTextSize(26);
        totalView.setTextColor(Color.BLACK);
        left.addView(totalView);
        paymentsView = new LinearLayout(this);
        paymentsView.setOrientation(LinearLayout.VERTICAL);
        left.addView(paymentsView);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(half, ScreenHelper.screenHeight - top);
        leftParams.topMargin = top;
        layout.addView(left, leftParams);

        paymentMeansView = new LinearLayout(this);
        paymentMeansView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(half, ScreenHelper.screenHeight - top);
        rightParams.topMargin = top;
        rightParams.leftMargin = half;
        layout.addView(paymentMeansView, rightParams);
        try {
            for (PaymentMean paymentMean : daoPaymentMean.getVisiblePaymentMeanList()) {
                Button button = new Button(this);
                button.setText(paymentMean.getName());
                button.setTag(paymentMean);
                button.setOnClickListener(v -> selectPaymentMean((PaymentMean) v.getTag()));
                paymentMeansView.addView(button);
            }
        } catch (Exception e) {
            onException(e);
        }

        keyboardPopup = new KeyboardPopup(this, null);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        layout.addView(keyboardPopup);
        keyboardPopup.setLayout(new Rect(half / 2, top, half / 2 + ScreenHelper.getScaled(400), top + ScreenHelper.getScaled(500)));
        keyboardPopup.hide();
        keyboard = new NumericKeyboard(this, null);
        keyboard.setOnSoftKeyClickedListener(key -> {
            if (keyboardPopup.isVisible())
                keyboardPopup.handleSoftKey(key);
        });
        layout.addView(keyboard);
        keyboard.setMargins(half / 2 + ScreenHelper.getScaled(400), top);
        keyboard.hide();
        kitchenPrinterErrorPopup = new KitchenPrinterErrorPopup(this, null);
        kitchenPrinterErrorPopup.setOnKitchenPrinterErrorPopupListener(this);
        layout.addView(kitchenPrinterErrorPopup);
        kitchenPrinterErrorPopup.setLayout();
        kitchenPrinterErrorPopup.hide();
        cashdroPopup = new CashdroPopup(this, null);
        cashdroPopup.setOnCashdroPopupListener(this);
        cashdroPopup.addBackgroundCashdroPopup(layout);
        layout.addView(cashdroPopup);
        cashdroPopup.centerInScreen();
        cashdroPopup.hideCashdroPopup();
        discountReasonsPopup = new DiscountReasonsPopup(this, null);
        discountReasonsPopup.setOnOptionsPopupListener(this);
        discountReasonsPopup.setTitle(MsgCloud.getMessage("DiscountReasons"));
        layout.addView(discountReasonsPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        discountReasonsPopup.centerInScreen();
        currencySelector = new OptionsPopup(this, null);
        currencySelector.setOnOptionsPopupListener(this);
        currencySelector.setTitle(MsgCloud.getMessage("SelectACurrency"));
        for (Currency currency : currencyLoader.getCurrencyListFromLocal())
            currencySelector.addOption(currency.currencyId, currency.getInitials() + "  " + currency.getIsoCode(), currency);
        layout.addView(currencySelector, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        currencySelector.centerInScreen();
        messageBox = new MessageBox(this, null);
        messageBox.setOnMessageBoxEventListener(this);
        layout.addView(messageBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        messageBox.hide();
        setContentView(layout);
    }

    /** The current payment line is paid with paymentMean. */
    public void selectPaymentMean(PaymentMean paymentMean) {
        getPaymentMeanEditor().setPaymentMean(paymentMean);
        refresh();
    }

    public void selectPaymentLine(DocumentPaymentMean paymentLine) {
        getPaymentMeanEditor().changeCurrentPaymentMean(paymentLine);
        refresh();
    }

    /** The amount given for the current payment line. */
    public void setAmount(BigDecimal amount) {
        getPaymentMeanEditor().changeAmount(amount);
        refresh();
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        if (itemId == 1) {
            setResult(RESULT_CANCELED, new Intent().putExtra("loyaltyCardInstance", getIntent().getBooleanExtra("loyaltyCardInstance", false)));
            finish();
        } else if (itemId == MENU_AMOUNT) {
            DocumentPaymentMean current = getPaymentMeanEditor().getCurrentPaymentMean();
            showKeypad(KeypadTarget.AMOUNT, MsgCloud.getMessage("Amount"), current == null ? null : current.getNetAmount());
        } else if (itemId == MENU_TIP) {
            DocumentPaymentMean current = getPaymentMeanEditor().getCurrentPaymentMean();
            showKeypad(KeypadTarget.TIP, MsgCloud.getMessage("Tip"), current == null ? null : current.getTipAmount());
        } else if (itemId == MENU_CLOSE) {
            closeSale();
        }
    }

    private void showKeypad(KeypadTarget target, String title, BigDecimal value) {
        keypadTarget = target;
        keyboardPopup.show(KeyboardPopupType.AMOUNT);
        keyboardPopup.setTitle(title);
        if (value != null)
            keyboardPopup.setDefaultValue(value);
        keyboard.show();
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean flag) {
        keyboard.hide();
        if (resultType != KeyboardPopupResultType.AMOUNT)
            return;
        switch (keypadTarget) {
        case DISCOUNT: setDiscount(discountReason, result.decimalValue); break;
        case SERVICE_CHARGE: setServiceCharge(result.decimalValue); break;
        case TIP: setTip(result.decimalValue); break;
        default: setAmount(result.decimalValue);
        }
    }

    /**
     * The sale's discount of that reason (a percentage, or an amount where the reason discounts by amount), to every
     * line where the reason must be applied to lines; 0 removes it. A value out of the reason's limits is refused
     * with the controller's message.
     */
    public void setDiscount(DiscountReason reason, BigDecimal value) {
        if (value == null || value.signum() == 0)
            controller.removeHeaderDiscount();
        else if (reason.mustBeAppliedToLines)
            controller.setDiscountToAllLines(reason, value.doubleValue());
        else
            controller.setHeaderDiscount(reason, value.doubleValue());
        controller.checkPaymentMeans();
        refresh();
    }

    /** The service charge's percentage; 0 removes it. */
    public void setServiceCharge(BigDecimal percentage) {
        if (percentage == null || percentage.signum() == 0)
            controller.removeServiceCharge();
        else
            controller.editServiceCharge(percentage.doubleValue());
        controller.checkPaymentMeans();
        refresh();
    }

    /** The current payment line's tip; 0 removes it. */
    public void setTip(BigDecimal tip) {
        DocumentPaymentMean current = getPaymentMeanEditor().getCurrentPaymentMean();
        if (tip == null || tip.signum() == 0) {
            if (current != null)
                controller.removeTip(current);
        } else
            controller.changeTip(tip);
        refresh();
    }

    /**
     * The discount fields ask the reason among the shop's discount reasons, then its value; the service charge's
     * percentage field adds the POS type's service charge to a sale without one, else asks its percentage.
     */
    @Override
    public void onTotalViewerEditionSelected(int editionId) {
        if (editionId == 103 || editionId == 104) {
            discountReasonsPopup.clearOptions();
            try {
                for (DiscountReason reason : daoDiscountReasons.getDiscountReasons())
                    discountReasonsPopup.addOption(reason.productId, reason.getName(), reason);
            } catch (Exception e) {
                onException(e);
                return;
            }
            discountReasonsPopup.show();
        } else if (editionId == 100 || editionId == 101) {
            if (document.getHeader().serviceCharge == null || document.getHeader().getServiceChargePercentage().signum() == 0) {
                controller.addServiceCharge();
                controller.checkPaymentMeans();
                refresh();
            } else
                showKeypad(KeypadTarget.SERVICE_CHARGE, MsgCloud.getMessage("ServiceCharge") + " %", document.getHeader().getServiceChargePercentage());
        }
    }

    /** The customer box opens the customer selection. */
    @Override
    public void onTotalViewerButtonClick(int buttonId) {
        if (buttonId == 133)
            startActivityForResult(new Intent(this, CustomerSelectionActivity.class), REQUEST_CUSTOMER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUSTOMER && resultCode == RESULT_OK && data != null && data.getIntExtra("customerId", 0) > 0)
            controller.loadCustomer(data.getIntExtra("customerId", 0));
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int id, String caption, Object data) {
        if (sender == discountReasonsPopup && data instanceof DiscountReason) {
            discountReason = controller.getDiscountReason(id);
            if (discountReason == null)
                return;
            showKeypad(KeypadTarget.DISCOUNT, discountReason.getName() + (discountReason.isDiscountByAmount ? "" : " %"),
                    discountReason.isDiscountByAmount ? document.getHeader().getDiscountAmount() : new BigDecimal(document.getHeader().getDiscountPercentageAsString()));
        } else if (sender == currencySelector && data instanceof Currency) {
            setCurrency(currencyLine, (Currency) data);
        }
    }

    /** A payment line paid in that currency (its amount converted at the currency's rate); the change line given in it. */
    public void setCurrency(DocumentPaymentMean paymentLine, Currency currency) {
        if (paymentLine.type == DocumentPaymentMeans.CHANGE)
            controller.changeCurrencyOfChange(currency);
        else {
            getPaymentMeanEditor().changeCurrentPaymentMean(paymentLine);
            controller.changeCurrency(currency);
        }
        refresh();
    }

    private void chooseCurrency(DocumentPaymentMean paymentLine) {
        currencyLine = paymentLine;
        currencySelector.show();
    }

    /** Delete on a payment line asks first; yes deletes it and its amount goes back to the lines left. */
    private void askDeletePaymentLine(DocumentPaymentMean paymentLine) {
        controller.markPaymentLineToDelete(paymentLine);
        messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDeletePaymentMean"), MSG_DELETE_PAYMENT_LINE, MsgCloud.getMessage("Delete"), 1,
                0, MsgCloud.getMessage("Cancel"), 2);
    }

    public void deletePaymentLine(DocumentPaymentMean paymentLine) {
        controller.markPaymentLineToDelete(paymentLine);
        controller.deletePaymentMeanToDelete();
        controller.checkPaymentMeans();
        refresh();
    }

    @Override
    public void onMessageBoxResult(int messageBoxId, boolean result, int option) {
        if (messageBoxId == MSG_DELETE_PAYMENT_LINE && result)
            deletePaymentLine(controller.getPaymentLineToDelete());
    }

    /**
     * The controller closes the sale (a sale with sold and returned lines as two documents, in
     * Portugal or when the POS type asks for it); the result comes back in onTotalStateChanged or
     * onTotalizeSplitFinished, or onTotalFailed.
     */
    public void closeSale() {
        if (controller.isCustomerMandatory() && controller.getCustomer() == null) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
            return;
        }
        DocumentPaymentMean cashdroLine = getCashdroLineToPay();
        if (cashdroLine != null) {
            startCashdroPayment(cashdroLine);
            return;
        }
        showProgressDialog(MsgCloud.getMessage("Total"));
        controller.totalize();
    }

    /** The first payment line of the CashDro payment mean not paid yet. */
    private DocumentPaymentMean getCashdroLineToPay() {
        for (DocumentPaymentMean paymentLine : getPaymentMeanEditor().getPaymentMeans())
            if (paymentLine.type == DocumentPaymentMeans.TENDER && paymentLine.paymentMeanId == 1000000 && !paymentLine.isLocked)
                return paymentLine;
        return null;
    }

    /** With one CashDro the line is paid through it; with several the popup asks which. */
    private void startCashdroPayment(DocumentPaymentMean paymentLine) {
        getPaymentMeanEditor().changeCurrentPaymentMean(paymentLine);
        refresh();
        if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
            showCashdroPayment(paymentLine, configuration.getCashdroConfiguration().getList().get(0).deviceId);
        } else {
            cashdroPopup.setDataSource(configuration.getCashdroConfiguration().getList());
            cashdroPopup.showCashdroPopup();
        }
    }

    @Override
    public void onCashdroSelected(CashdroDevice selectedCashdro) {
        if (selectedCashdro != null)
            showCashdroPayment(getPaymentMeanEditor().getCurrentPaymentMean(), selectedCashdro.deviceId);
    }

    private void showCashdroPayment(DocumentPaymentMean paymentLine, int deviceId) {
        Intent intent = new Intent(this, CashdroPaymentActivity.class);
        intent.putExtra("amountToPay", paymentLine.getNetAmount().add(paymentLine.getTipAmount()).doubleValue());
        intent.putExtra("allowContinue", true);
        intent.putExtra("deviceId", deviceId);
        startActivityForResult(intent, result -> onCashdroPaymentResult(result.getResultCode(), result.getData()));
    }

    /**
     * The CashDro's summary locks the line (what it took, the change it gave as the change line, of that
     * device and operation); a line paid in full closes the sale, a shortfall leaves the rest on a new line.
     */
    private void onCashdroPaymentResult(int resultCode, Intent data) {
        CashdroPaymentResponse response = resultCode == RESULT_OK && data != null ? (CashdroPaymentResponse) data.getSerializableExtra("response") : null;
        if (response == null || response.getPaymentSummaryList().isEmpty()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashDroPaymentNotAvailable"));
            return;
        }
        long operationId = data.getLongExtra("operationId", 0);
        boolean paid = controller.updateAndLockCashDroPaymentMeans(response.getPaymentSummaryList().get(0), response.cashdroId, operationId);
        refresh();
        if (paid) {
            controller.updateChangeDeliveredByCashdro(response.cashdroId, operationId);
            closeSale();
        }
    }

    /** The sale is closed (40; 41 and 42 when its copy on hold could not be removed): printed, and the screen returns. */
    @Override
    public void onTotalStateChanged(int state, String message) {
        document = controller.getDocument();
        print();
        openCashDrawer();
        closed();
    }

    /**
     * Where a payment line's mean opens the cash drawer and the POS has one: the drawer wired to the receipt printer
     * (connection 6) gets the printer's kick, another the drawer's own; the opening is registered.
     */
    private void openCashDrawer() {
        CashDrawerDevice cashDrawer = configuration.getDefaultCashDrawer();
        if (cashDrawer == null || !controller.mustOpenCashDrawer())
            return;
        if (cashDrawer.connection == 6) {
            if (configuration.getDefaultPrinter() == null)
                return;
            PrinterManager printer = DevicesProvider.getPrinter(this);
            if (printer == null)
                return;
            OpenCashDrawer.openCashDrawer(printer);
        } else {
            if (DevicesProvider.getCashDrawerDevice() != cashDrawer)
                DevicesProvider.instantiateCashdrawer(cashDrawer);
            if (!DevicesProvider.getCashDrawer(this).isInitialized())
                return;
            DevicesProvider.getCashDrawer(this).openDrawer();
        }
        controller.registerCashdrawerOpening(false);
    }

    /** The sold lines' document is printed, then the returned lines' one, which the screen returns. */
    @Override
    public void onTotalizeSplitFinished(Document positiveDocument) {
        print(positiveDocument);
        document = controller.negativeDocOfSplit;
        print();
        openCashDrawer();
        closed();
    }

    private void closed() {
        runOnUiThread(() -> {
            hideProgressDialog();
            setResult(RESULT_OK, new Intent().putExtra("documentId", document.getHeader().getDocumentId().toString()));
            finish();
        });
    }

    @Override
    public void onTotalFailed(int result, String errorMessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
        });
    }

    /** The closed sale on the POS's default printer, when it has one. */
    public void print() {
        print(document);
    }

    private void print(Document document) {
        if (configuration.getDefaultPrinter() == null)
            return;
        if (DevicesProvider.getPrinterDevice() != configuration.getDefaultPrinter())
            DevicesProvider.instantiatePrinter(configuration.getDefaultPrinter(), Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
        PrinterManager printer = DevicesProvider.getPrinter(this);
        if (printer == null)
            return;
        dataProvider.extractDataFromDocument(configuration, document);
        new DocumentPrinting().printDocumentSync(dataProvider, configuration, document, printer, true, 0);
    }

    @Override
    public void onDocumentLoaded(boolean loaded, Document document, String errorMessage) {
    }

    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        runOnUiThread(this::refreshShown);
    }

    @Override
    public void onPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean paymentMean) {
        runOnUiThread(this::refreshShown);
    }

    @Override
    public void onPaymentMeanLocked(boolean locked) {
    }

    @Override
    public void onFiscalPrinterTotalizationStarted(Document document, String expectedSerieNumber) {
    }

    @Override
    public void onMessage(int messageId, String message) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message));
    }

    /** The customer chosen is on the sale: the customer box shows it. */
    @Override
    public void onCustomerLoaded(Customer customer) {
        runOnUiThread(this::refreshShown);
    }

    @Override
    public void onKitchenPrinterException(Map<Integer, KitchenTaskError> printerError) {
        Map<Integer, String> printers = new LinkedHashMap<>();
        for (Map.Entry<Integer, KitchenTaskError> entry : printerError.entrySet())
            printers.put(entry.getKey(), entry.getValue().errorMessage);
        runOnUiThread(() -> {
            kitchenScreenError = false;
            kitchenPrinterErrorPopup.setDataSource(printers);
            kitchenPrinterErrorPopup.show();
        });
    }

    /**
     * Retry (Accept when every printer is marked off line) disables the marked printers and runs the kitchen
     * print again; No print drops the kitchen documents still pending. For the kitchen screens, Retry ships the
     * order to them again and No print drops it.
     */
    @Override
    public void onKitchenErrorResult(Map<Integer, Boolean> result, boolean retry) {
        if (kitchenScreenError) {
            if (retry)
                controller.retryShipToKitchenScreens();
            else
                controller.deleteAllKitchenScreenDocuments();
        } else if (retry)
            controller.retryKitchenPrint(result);
        else
            controller.deleteAllKitchenPrintDocuments();
    }

    /** The kitchen screens that did not take the order, in the kitchen error popup: Retry ships it again, No print drops it. */
    @Override
    public void onKitchenScreenException(Map<Integer, KitchenTaskError> screenError) {
        Map<Integer, String> screens = new LinkedHashMap<>();
        for (Map.Entry<Integer, KitchenTaskError> entry : screenError.entrySet())
            screens.put(entry.getKey(), entry.getValue().errorMessage);
        runOnUiThread(() -> {
            kitchenScreenError = true;
            kitchenPrinterErrorPopup.setDataSource(screens);
            kitchenPrinterErrorPopup.show();
        });
    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
    }

    @Override
    public void onLoyaltyCardsLoaded(List<LoyaltyCard> loyaltyCards) {
    }

    @Override
    public void onLoyaltyCardNotExists(String alias) {
    }

    @Override
    public void onLoyaltyCardRegistered(String alias) {
    }

    @Override
    public void onVoucherException(Exception exception) {
    }

    @Override
    public void onVoucherNeedsBalance(Exception exception, LoyaltyCard loyaltyCard) {
    }

    @Override
    public void onVoucherNotExists(String voucherAlias) {
    }

    @Override
    public void onUnableToLoadVoucher() {
    }

    @Override
    public void onBonusApplied() {
    }

    @Override
    public void onBonusReverted() {
    }

    @Override
    public void onBonusServicesCleared() {
    }

    @Override
    public void onException(Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    /** The controller's events refresh the screen once it is laid out. */
    private void refreshShown() {
        if (totalViewer != null)
            refresh();
    }

    /**
     * The totals viewer, the total and the payment lines: each with its amount, its currency (a tap chooses another)
     * and, for a payment not yet locked, Delete.
     */
    public void refresh() {
        totalViewer.setDocument(document);
        totalView.setText(MsgCloud.getMessage("Total") + "  " + format(document.getHeader().getNetAmount()));
        paymentsView.removeAllViews();
        for (DocumentPaymentMean paymentLine : getPaymentMeanEditor().getPaymentMeans()) {
            LinearLayout line = new LinearLayout(this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            TextView row = new TextView(this);
            row.setTextSize(20);
            boolean current = paymentLine == getPaymentMeanEditor().getCurrentPaymentMean();
            row.setTextColor(current ? Color.WHITE : Color.BLACK);
            row.setBackgroundColor(current ? Color.rgb(40, 110, 180) : Color.TRANSPARENT);
            row.setGravity(Gravity.CENTER_VERTICAL);
            String name = paymentLine.type == DocumentPaymentMeans.CHANGE ? MsgCloud.getMessage("Change") : paymentLine.getPaymentMeanName();
            String tip = paymentLine.getTipAmount() != null && paymentLine.getTipAmount().signum() != 0 ? "  (" + MsgCloud.getMessage("Tip") + " " + format(paymentLine.getTipAmount()) + ")" : "";
            row.setText(name + "  " + format(paymentLine.getAmount()) + tip);
            row.setOnClickListener(v -> selectPaymentLine(paymentLine));
            line.addView(row, new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(44), 1));
            TextView currency = new TextView(this);
            currency.setTextSize(20);
            currency.setTextColor(Color.BLACK);
            currency.setGravity(Gravity.CENTER);
            currency.setBackgroundColor(Color.WHITE);
            currency.setText(paymentLine.getCurrency() == null ? "" : paymentLine.getCurrency().getInitials());
            currency.setOnClickListener(v -> chooseCurrency(paymentLine));
            line.addView(currency, new LinearLayout.LayoutParams(ScreenHelper.getScaled(70), ScreenHelper.getScaled(44)));
            if (paymentLine.type != DocumentPaymentMeans.CHANGE && !paymentLine.isLocked) {
                Button delete = new Button(this);
                delete.setText(MsgCloud.getMessage("Delete"));
                delete.setOnClickListener(v -> askDeletePaymentLine(paymentLine));
                line.addView(delete, new LinearLayout.LayoutParams(ScreenHelper.getScaled(120), ScreenHelper.getScaled(44)));
            } else
                line.addView(new TextView(this), new LinearLayout.LayoutParams(ScreenHelper.getScaled(120), ScreenHelper.getScaled(44)));
            paymentsView.addView(line);
        }
    }

    private String format(BigDecimal amount) {
        return amountFormat.format(amount == null ? BigDecimal.ZERO : amount);
    }
}
