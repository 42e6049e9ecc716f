/*
 * Stacks every screen of a kiosk sale as a full-size child of one RelativeLayout and switches
 * between them only by visibility, so frames added later lie over earlier ones. Customer touches
 * and reader input drive KioskSaleController and KioskModifierSelectionController, whose listener
 * callbacks come back here to redraw the ticket, the modifier panel or the message line.
 * Keyboard-wedge keys are taken in dispatchKeyEvent and gathered by KeyboardHelper until
 * OnKeyboardReaded gets the whole code. Child screens (keyboard input, card gateway, CashDro)
 * report through onActivityResult, told apart by request code and, for the keyboard, by
 * keyboardInputType.
 */
package icg.android.kioskApp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.documentList.documentViewer.generator.DocumentGenerator;
import icg.android.imageutil.ImageUtil;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.print.ImageProvider;
import icg.android.print.PrintManagement;
import icg.android.kioskApp.frame_kioskCheckoutFinal.KioskCheckoutFinalFrame;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.assistancePopup.AssitancePopup;
import icg.android.surfaceControls.base.SceneView;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.tpv.business.models.cashdro.CashdroPaymentManager;
import icg.tpv.business.models.kiosk.KioskSelectLanguageEditor;
import icg.tpv.business.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.productLocator.ProductLocatorResult;
import icg.tpv.business.models.ePayment.EPaymentNumberFactory;
import icg.tpv.business.models.kioskSale.KioskSaleController;
import icg.tpv.business.models.kioskSale.OnKioskSaleControllerListener;
import icg.tpv.entities.Page;
import icg.tpv.entities.cloud.CashdroDeviceList;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.creditcard.CreditCardPaymentResponse;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.hioscreen.OrderStatus;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.services.mailing.EMailService;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.business.models.ServiceType.ServiceTypeLoader;
import icg.tpv.entities.kiosk.KioskServiceType;
import icg.tpv.entities.serviceType.ServiceTypeRecord;

/**
 * The kiosk's main screen, where the start sends a kiosk licence: the customer touches the start
 * screen, picks products (and the modifiers a product asks for), chooses a payment mean and pays
 * (cash through the CashDro when one is configured), then sees the final screen, which returns to
 * the start screen after the configured time. Assistance opens the assistance popup.
 * On a self-checkout licence the screen works in self-checkout mode: the customer reads the products
 * (SelfCheckoutFrame over SelfCheckoutController), chooses a payment mean and gets SelfCheckoutFinalFrame.
 */
public class KioskAppActivity extends GuiceActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener,
        AssitancePopup.AssistancePopupListener, KeyboardHelper.OnKeyboardListener {

    /**
     * CASHDRO_PAYMENT and GATEWAY_PAYMENT are request codes for startActivityForResult.
     * ASSISTANCE_* are option ids in the assistance popup.
     */
    public static final int CASHDRO_PAYMENT = 1;
    public static final int ASSISTANCE_CANCEL_SALE = 1;
    public static final int ASSISTANCE_CALL = 2;
    /**
     * Every keyboard screen is started with this one request code. KEYBOARD_EMAIL, KEYBOARD_PRICE,
     * KEYBOARD_CODE and KEYBOARD_TABLE are values of keyboardInputType that tell the results
     * apart.
     */
    public static final int KEYBOARD_INPUT = 2;
    public static final int KEYBOARD_EMAIL = 5;
    public static final int KEYBOARD_PRICE = 3;
    public static final int KEYBOARD_CODE = 4;
    public static final int GATEWAY_PAYMENT = 6;
    public static final int KEYBOARD_TABLE = 7;
    /** The action the loyalty service's connection check is made for: paying with the card read. */
    public static final int LOYALTY_CARD_PAYMENT = 1;

    @Inject
    public KioskSaleController controller;
    @Inject
    public KioskModifierSelectionController modifierController;
    @Inject
    public DaoProduct daoProduct;
    @Inject
    public DaoPaymentMean daoPaymentMean;
    @Inject
    public DocumentDataProvider dataProvider;
    @Inject
    public EMailService eMailService;
    @Inject
    public SelfCheckoutController selfCheckoutController;
    @Inject
    public PaymentGatewayUtils paymentGatewayUtils;
    @Inject
    public EPaymentNumberFactory epaymentNumberFactory;
    @Inject
    public CashdroPaymentManager cashdroController;
    @Inject
    public KioskSelectLanguageEditor kioskLanguageEditor;
    @Inject
    public ServiceTypeLoader serviceTypeLoader;

    public RelativeLayoutForm selfCheckoutStartFrame;
    public SelfCheckoutFrame selfCheckOutFrame;
    private LinearLayout selfCheckoutPaymentPanel;
    private KioskPaymentMeanSelectFrame paymentMeanSelectFrame;
    private final List<PaymentMean> selfCheckoutPaymentMeans = new ArrayList<>();
    private LinearLayout selfCheckoutCashdroPanel;
    private KioskCashdroFrame cashdroFrame;
    private Button cashdroRetryButton;
    private final KeyboardHelper keyboardHelper = new KeyboardHelper();
    /**
     * Set by showKeyboardInput just before the keyboard screen starts and read back when its
     * result arrives. Only one keyboard screen is expected to be open at a time.
     */
    private int keyboardInputType;

    private RelativeLayout root;
    private View startFrame;
    private LinearLayout serviceTypePanel;
    private Button startButton, assistanceButton, payButton;
    private KioskLanguageDropDown languageDropDown;
    private LinearLayout saleFrame, productPanel, linesPanel, modifierPanel, paymentPanel;
    private TextView totalLabel, messageLabel, modifierTitle, outOfServiceLabel;
    private KioskCheckoutFinalFrame finalFrame;
    private AssitancePopup assistancePopup;
    /**
     * The sale line whose modifiers are being chosen; it is null when none is. finishModifiers
     * clears it before applying the packet.
     */
    private DocumentLine modifierLine;
    /**
     * Bound to the main looper, so the delayed return to the start frame runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A process the system recreated cannot resume a sale here, so the screen closes before
        // building anything.
        if (isKilledByOS()) {
            finish();
            return;
        }
        ScreenHelper.Initialize(this);
        controller.setOnKioskSaleControllerListener(this);
        keyboardHelper.setOnKeyboardListener(this);
        modifierController.setOnKioskModifierSelectionListener(this);
        // Modifier names are first shown in the shop's language; initializeLanguage changes this
        // later.
        modifierController.setLanguageId(configuration.getShop().languageId);

        root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);
        setContentView(root);

        // Touching the start button leads to the service type choice, not straight to a sale.
        startButton = button(MsgCloud.getMessage("TouchToStart"), v -> chooseServiceType());
        startButton.setTextSize(40);
        RelativeLayout start = new RelativeLayout(this);
        start.addView(startButton, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays hidden until chooseServiceType has two or more types to offer; it fills the same
        // area as the start button.
        serviceTypePanel = new LinearLayout(this);
        serviceTypePanel.setVisibility(View.GONE);
        start.addView(serviceTypePanel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addLanguageDropDown(start);
        startFrame = start;
        root.addView(start, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        saleFrame = new LinearLayout(this);
        saleFrame.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(this);
        messageLabel = text("", 20);
        top.addView(messageLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        assistanceButton = button(MsgCloud.getMessage("Assistance"), v -> showAssistance());
        top.addView(assistanceButton);
        saleFrame.addView(top);

        LinearLayout body = new LinearLayout(this);
        productPanel = column();
        // The layout weights 2:2:1 split the body into products, modifiers and the ticket column.
        body.addView(scroll(productPanel), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        modifierPanel = column();
        modifierTitle = text("", 24);
        body.addView(scroll(modifierPanel), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        LinearLayout ticket = column();
        linesPanel = column();
        ticket.addView(scroll(linesPanel), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        totalLabel = text("", 28);
        ticket.addView(totalLabel);
        payButton = button(MsgCloud.getMessage("Pay"), v -> showPaymentMeans());
        ticket.addView(payButton);
        paymentPanel = column();
        // The payment panel also shows size choices (onSizeSelectionRequired), under the Pay
        // button.
        ticket.addView(paymentPanel);
        body.addView(ticket, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        saleFrame.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(saleFrame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The self-checkout frames are added after the sale frame, so they cover it.
        if (configuration.isSelfCheckoutLicense())
            createSelfCheckoutFrames();

        // The licence picks the final frame, with RKiosk checked before self-checkout and the
        // plain kiosk frame as the default.
        finalFrame = configuration.isRKioskLicense() ? new RKioskCheckoutFinalFrame(this, null)
                : configuration.isSelfCheckoutLicense() ? new SelfCheckoutFinalFrame(this, null) : new KioskCheckoutFinalFrame(this, null);
        finalFrame.setActivity(this);
        finalFrame.setConfiguration(configuration);
        root.addView(finalFrame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        outOfServiceLabel = text("", 40);
        outOfServiceLabel.setGravity(Gravity.CENTER);
        outOfServiceLabel.setBackgroundColor(Color.WHITE);
        outOfServiceLabel.setVisibility(View.GONE);
        // Added after the final frame, so once visible it covers every sale screen; only the
        // assistance popup lies above it.
        root.addView(outOfServiceLabel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        assistancePopup = new AssitancePopup(this, null);
        assistancePopup.setListener(this);
        root.addView(assistancePopup);

        if (configuration.isSelfCheckoutLicense())
            showSelfCheckoutStartFrame();
        else
            showStartFrame();
    }

    /** With two or more kiosk languages, their flags (KioskLanguageDropDown) at the start frame's top right: a flag chosen goes to the top and its language to the screen. */
    private void addLanguageDropDown(RelativeLayout start) {
        List<Integer> languages = kioskLanguageEditor.getKioskLanguages();
        // Self-checkout has no language drop-down here; its frame receives the languages itself.
        // With fewer than two languages there is nothing to choose.
        if (configuration.isSelfCheckoutLicense() || languages.size() < 2)
            return;
        SceneView languageScene = new SceneView(this);
        languageDropDown = languageScene.addItem(0, 0, new KioskLanguageDropDown());
        languageDropDown.initialize(languages, configuration);
        languageDropDown.setOnItemSelectedListener((sender, languageId, item) -> {
            // The chosen flag is moved to the top before the texts change, and the scene is
            // redrawn afterwards to show the new order.
            languageDropDown.reorderFlags(languageId);
            initializeLanguage(languageId);
            languageScene.invalidate();
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(languageDropDown.getWidth(), languageDropDown.getHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, ScreenHelper.getScaled(20), ScreenHelper.getScaled(20), 0);
        // over the start button, which a theme raises
        languageScene.setElevation(ScreenHelper.getScaled(20));
        start.addView(languageScene, params);
    }

    // ---------------- self-checkout mode
    private void createSelfCheckoutFrames() {
        keyboardHelper.setOnKeyboardListener(this);
        selfCheckoutStartFrame = new RelativeLayoutForm(this, null);
        selfCheckoutStartFrame.setBackgroundColor(Color.WHITE);
        selfCheckoutStartFrame.addCenteredTextScaled(1, MsgCloud.getMessage("ScanAProduct"), 0, ScreenHelper.screenHeight / 3, ScreenHelper.screenWidth, ScreenHelper.getScaled(120), RelativeLayoutForm.FontType.SEGOE, ScreenHelper.getScaled(40), Color.BLACK);
        Button start = button(MsgCloud.getMessage("TouchToStart"), v -> startSelfCheckoutSale());
        selfCheckoutStartFrame.addCustomView(2, ScreenHelper.screenWidth / 2 - ScreenHelper.getScaled(200), ScreenHelper.screenHeight / 2, ScreenHelper.getScaled(400), ScreenHelper.getScaled(100), start);
        root.addView(selfCheckoutStartFrame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        selfCheckOutFrame = new SelfCheckoutFrame(this, null);
        selfCheckOutFrame.setActivity(this);
        selfCheckOutFrame.setConfiguration(configuration);
        selfCheckOutFrame.setLanguages(kioskLanguageEditor.getKioskLanguages());
        selfCheckoutController.initialize(controller, selfCheckOutFrame);
        root.addView(selfCheckOutFrame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // the payment means as the kiosk's scene shows them, and Back to the sale
        selfCheckoutPaymentPanel = column();
        selfCheckoutPaymentPanel.setBackgroundColor(Color.WHITE);
        SceneView paymentScene = new SceneView(this);
        paymentMeanSelectFrame = paymentScene.addItem(0, 0, new KioskPaymentMeanSelectFrame());
        paymentMeanSelectFrame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        paymentMeanSelectFrame.setPaymentGatewayUtils(paymentGatewayUtils);
        // The area is the payment mean id. Each loaded mean with that id is paid with.
        paymentMeanSelectFrame.setOnAreaClickListener((sender, area) -> {
            for (PaymentMean paymentMean : selfCheckoutPaymentMeans)
                if (paymentMean.paymentMeanId == (Integer) area)
                    pay(paymentMean);
        });
        // The payment means are read once, when the frames are built. A failure shows the error
        // and leaves the list empty, so no mean is offered.
        try {
            selfCheckoutPaymentMeans.addAll(daoPaymentMean.getVisiblePaymentMeanList());
        } catch (Exception e) {
            onException(e);
        }
        paymentMeanSelectFrame.setTQuioskConfiguredPaymentMeans(selfCheckoutPaymentMeans);
        selfCheckoutPaymentPanel.addView(paymentScene, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        selfCheckoutPaymentPanel.addView(button(MsgCloud.getMessage("Back"), v -> selfCheckoutPaymentPanel.setVisibility(View.GONE)));
        root.addView(selfCheckoutPaymentPanel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // cash through the CashDro: the amounts and Cancel on the kiosk's scene; Retry after a lost connection
        selfCheckoutCashdroPanel = column();
        selfCheckoutCashdroPanel.setBackgroundColor(Color.WHITE);
        SceneView cashdroScene = new SceneView(this);
        cashdroFrame = cashdroScene.addItem(0, 0, new KioskCashdroFrame());
        // The CashDro frame is sized to the screen plus the bar height.
        cashdroFrame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
        selfCheckoutCashdroPanel.addView(cashdroScene, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Retry hides itself before resuming, so a second touch cannot resume the operation twice.
        cashdroRetryButton = button(MsgCloud.getMessage("Retry"), v -> {
            cashdroRetryButton.setVisibility(View.GONE);
            cashdroFrame.retryOldOperation();
        });
        cashdroRetryButton.setVisibility(View.GONE);
        selfCheckoutCashdroPanel.addView(cashdroRetryButton);
        selfCheckoutCashdroPanel.setVisibility(View.GONE);
        root.addView(selfCheckoutCashdroPanel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The self-checkout's cash payment in the CashDro, shown on KioskCashdroFrame. */
    private void startSelfCheckoutCashdroPayment(int deviceId) {
        Document document = controller.getCurrentDocument();
        try {
            // When the device cannot be set, the error is shown and the panel never opens.
            cashdroController.setCashdro(deviceId);
        } catch (Exception e) {
            onException(e);
            return;
        }
        // The document's currency is used, or the configured default when the document has none.
        cashdroFrame.initialize(this, cashdroController, document.getHeader().getCurrency() != null ? document.getHeader().getCurrency() : configuration.getDefaultCurrency());
        selfCheckoutCashdroPanel.setVisibility(View.VISIBLE);
        cashdroFrame.startPayment(document.getHeader().getNetAmount());
    }

    /** The CashDro frame's end: the panel closes and the payment goes on as the CashDro screen's would. */
    public void finalizeCashdroPayment(CashdroPaymentResponse response, long operationId, Document notAvailableChangeDocument) {
        // Hides the panel and Retry, then lets the one-argument overload decide between the final
        // frame and PaymentCanceled.
        selfCheckoutCashdroPanel.setVisibility(View.GONE);
        cashdroRetryButton.setVisibility(View.GONE);
        finalizeCashdroPayment(response);
    }

    /** The CashDro stopped answering during an operation: Retry takes the operation up again. */
    public void showCashdroDisconnection(String message) {
        // Posted to the UI thread so this can be called from any thread; the message is put on the
        // Retry button itself.
        runOnUiThread(() -> {
            cashdroRetryButton.setText(message + "\n" + MsgCloud.getMessage("Retry"));
            cashdroRetryButton.setVisibility(View.VISIBLE);
        });
    }

    /** The document of the change the CashDro could not give, on the default printer. */
    public void printNotAvailableChangeDocument(Document document) {
        PrintManagement.printDocument(this::getApplicationContext, document, configuration, true);
    }

    public void showSelfCheckoutStartFrame() {
        // Uses self-checkout fields that only createSelfCheckoutFrames sets, so this must only run
        // under a self-checkout licence.
        startFrame.setVisibility(View.GONE);
        saleFrame.setVisibility(View.GONE);
        finalFrame.setVisibility(View.GONE);
        selfCheckOutFrame.setVisibility(View.GONE);
        selfCheckoutPaymentPanel.setVisibility(View.GONE);
        assistancePopup.hide();
        selfCheckoutStartFrame.show();
    }

    /** A new self-checkout sale: the products read go on it. */
    public void startSelfCheckoutSale() {
        selfCheckoutStartFrame.hide();
        selfCheckOutFrame.setVisibility(View.VISIBLE);
        // The frame is made visible before the controller starts the sale.
        selfCheckoutController.newSale();
    }

    /**
     * A code typed by the reader: on the start frame it also starts the sale. At the kiosk the product of that
     * reference or bar code joins the sale (KioskSaleController.searchProductByReference).
     */
    @Override
    public void OnKeyboardReaded(byte[] data, String value) {
        // Outside self-checkout, a code read on the start frame first starts an eat-in sale with
        // no service type choice, and then the code is handled in that sale.
        if (!configuration.isSelfCheckoutLicense()) {
            if (startFrame.getVisibility() == View.VISIBLE)
                startSale();
            // RKIOSK: the code is read as a loyalty card first; one that is none is searched as a product (onSearchProductByReferenceOrBarcode)
            if (configuration.isRKioskLicense())
                controller.loadLoyaltyCard(value.trim());
            else
                controller.searchProductByReference(value.trim());
            return;
        }
        // In self-checkout, the same read both starts the sale and, now that the frame is visible,
        // goes to the controller.
        if (selfCheckoutStartFrame.isVisible())
            startSelfCheckoutSale();
        if (selfCheckOutFrame.getVisibility() == View.VISIBLE)
            selfCheckoutController.onCodeRead(value);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Operator precedence makes this (no kiosk, RKiosk or self-checkout licence) or Back.
        // Those keys follow normal handling; every other key is taken by the reader path.
        if (!configuration.isSelfCheckoutLicense() && !configuration.isKioskLicense() && !configuration.isRKioskLicense() || event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return super.dispatchKeyEvent(event);
        // Only key-down events are fed, so each key counts once. Enter becomes the newline that
        // ends a read, and keys without a character give 0, which KeyboardHelper drops. Returning
        // true means no view gets these keys.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            keyboardHelper.addChar(event.getKeyCode() == KeyEvent.KEYCODE_ENTER ? '\n' : (char) event.getUnicodeChar());
        return true;
    }

    /** Loyalty applies where the POS works with a loyalty module. */
    public boolean canApplyLoyalty() {
        return configuration.useHioPosCloudLoyaltyModule() || configuration.useHiOfficeLoyaltyModule();
    }

    /** The screen's texts in the language chosen (-1: the one in use stays). */
    public void initializeLanguage(int languageId) {
        // A non-positive id, or the language already in use, changes nothing.
        if (languageId <= 0 || languageId == MsgCloud.getLanguageId())
            return;
        // The messages are reloaded first so that the captions set below come from the new
        // language. Product buttons keep the captions they were built with.
        MsgCloud.initialize(languageId);
        modifierController.setLanguageId(languageId);
        startButton.setText(MsgCloud.getMessage("TouchToStart"));
        assistanceButton.setText(MsgCloud.getMessage("Assistance"));
        payButton.setText(MsgCloud.getMessage("Pay"));
        // The self-checkout frame exists only under that licence.
        if (selfCheckOutFrame != null)
            selfCheckOutFrame.refreshLanguage();
        finalFrame.refreshLanguage();
    }

    public void selfCheckoutCancelSale() {
        globalAuditManager.audit("SELF QUIOSK - SALE CANCELED", "");
        // The document is cleared before the start frame returns, so the next customer starts
        // empty.
        controller.clearDocument();
        showSelfCheckoutStartFrame();
    }

    /** An assistant types the new price of the line chosen on the receipt. */
    public void selfCheckoutEnterPrice() {
        showKeyboardInput(KEYBOARD_PRICE);
    }

    /** The sale's total and the visible payment means (KioskPaymentMeanSelectFrame) over the self-checkout frame; a mean chosen pays. */
    public void showSelfCheckoutPaymentSelection() {
        Document document = controller.getCurrentDocument();
        // The panel shows the sale's net amount in the document's currency, or the default one.
        paymentMeanSelectFrame.initialize(document.getHeader().getCurrency() != null ? document.getHeader().getCurrency() : configuration.getDefaultCurrency());
        paymentMeanSelectFrame.setAmount(document.getHeader().getNetAmount());
        // Every payment mean loaded at creation is offered by its id.
        List<Integer> paymentMeanIds = new ArrayList<>();
        for (PaymentMean paymentMean : selfCheckoutPaymentMeans)
            paymentMeanIds.add(paymentMean.paymentMeanId);
        paymentMeanSelectFrame.updatePaymentMeans(false, false, false, paymentMeanIds, false);
        paymentMeanSelectFrame.enableControls();
        selfCheckoutPaymentPanel.setVisibility(View.VISIBLE);
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    public void showStartFrame() {
        startFrame.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
        // The service type choice from a previous customer is hidden again, and the start button
        // is shown in its place.
        serviceTypePanel.setVisibility(View.GONE);
        saleFrame.setVisibility(View.GONE);
        finalFrame.setVisibility(View.GONE);
        assistancePopup.hide();
    }

    /**
     * Touch to start: with two or more of eat in (1), take away (2) and table service (5) active on the kiosk
     * (PosConfiguration.kioskServiceTypes), the customer chooses one, each shown under the shop's name for it in the
     * screen's language (ServiceTypeLoader, else its default name) with its image; with one of them active the sale
     * starts in it, with none to eat in. Table service first asks the table's number.
     */
    private void chooseServiceType() {
        // Collects the active types in a fixed order: eat in, take away, table. For example, take
        // away alone gives [2] and the sale starts in it; eat in and table give [1, 5] and two
        // buttons; none gives an eat-in sale.
        int serviceTypes = configuration.getPosConfiguration().kioskServiceTypes;
        List<Integer> types = new ArrayList<>();
        if (KioskServiceType.isLocalServiceActive(serviceTypes))
            types.add(1);
        if (KioskServiceType.isTakeawayServiceActive(serviceTypes))
            types.add(2);
        if (KioskServiceType.isTableServiceActive(serviceTypes))
            types.add(5);
        if (types.size() < 2) {
            startSale(types.isEmpty() ? 1 : types.get(0));
            return;
        }
        serviceTypePanel.removeAllViews();
        for (int type : types) {
            // Each type's name comes from the loader in the screen's current language.
            ServiceTypeRecord serviceType = serviceTypeLoader.getServiceType(type, MsgCloud.getLanguageId());
            Button choice = button(serviceType.name, v -> startSale(type));
            choice.setTextSize(40);
            if (serviceType.image != null && serviceType.image.length > 0) {
                // Bytes that do not decode leave the button without an image.
                Bitmap image = BitmapFactory.decodeByteArray(serviceType.image, 0, serviceType.image.length);
                if (image != null)
                    choice.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), image), null, null);
            }
            serviceTypePanel.addView(choice, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        startButton.setVisibility(View.GONE);
        serviceTypePanel.setVisibility(View.VISIBLE);
    }

    /** A new sale to eat in. */
    public void startSale() {
        startSale(1);
    }

    /** A new sale of that service type; table service asks the table's number first. */
    public void startSale(int serviceTypeId) {
        // Table service waits for the keyboard; onActivityResult then calls startSale(5, number).
        if (serviceTypeId == 5)
            showKeyboardInput(KEYBOARD_TABLE);
        else
            startSale(serviceTypeId, 0);
    }

    /** A new sale of that service type (and table number), on the shop's default price list, and the products to choose from. */
    public void startSale(int serviceTypeId, int number) {
        // The previous customer's loyalty card is dropped before the new sale starts.
        controller.setCurrentLoyaltyCard(null);
        // Every new sale starts on the configured default price list.
        controller.newSale(serviceTypeId, number, configuration.getDefaultPriceList().priceListId);
        startFrame.setVisibility(View.GONE);
        saleFrame.setVisibility(View.VISIBLE);
        paymentPanel.removeAllViews();
        modifierPanel.removeAllViews();
        messageLabel.setText("");
        loadProducts();
        refreshTicket();
    }

    private void loadProducts() {
        productPanel.removeAllViews();
        try {
            // Products are read in pages of 100. Each one is reloaded with its sizes and prices in
            // the sale's price list, and products without sizes are skipped. A failure stops the
            // rest of the list and shows its message.
            for (Page<Product> page : daoProduct.getProductPages(new ProductFilter(), 100, false))
                for (Product product : page.elements) {
                    Product full = daoProduct.getProductWithSizesAndPrices(product.productId, controller.getCurrentPriceListId());
                    if (full == null || full.getSizes().isEmpty())
                        continue;
                    ProductSize size = full.getSizes().get(0);
                    // The first size's price is shown rounded half-up to two decimals, e.g. 2.5
                    // becomes 2.50; with no price only the name is shown.
                    String price = size.price != null && size.price.getPrice() != null ? "  " + size.price.getPrice().setScale(2, java.math.RoundingMode.HALF_UP) : "";
                    // A button adds the product in its first size.
                    productPanel.addView(button(full.getName() + price, v -> controller.addProduct(full.productId, size.productSizeId)));
                }
        } catch (Exception e) {
            onException(e);
        }
    }

    private void refreshTicket() {
        linesPanel.removeAllViews();
        Document document = controller.getCurrentDocument();
        // With no document the lines are cleared and nothing else changes.
        if (document == null)
            return;
        for (DocumentLine line : document.getLines()) {
            StringBuilder caption = new StringBuilder();
            // Units are shown without trailing zeros: 2.0 shows as 2 and 1.50 as 1.5.
            caption.append(BigDecimal.valueOf(line.getUnits()).stripTrailingZeros().toPlainString()).append(" x ").append(line.getProductName());
            for (DocumentLine modifier : line.getModifiers())
                caption.append("\n   + ").append(modifier.getProductName());
            // a unit more or less of the line (the line goes at its last unit)
            linesPanel.addView(text(caption.toString(), 18));
            LinearLayout row = new LinearLayout(this);
            row.addView(button("+", v -> controller.addUnitsToLine(line)));
            row.addView(button("\u2212", v -> controller.removeUnitsFromLine(line)));
            linesPanel.addView(row);
        }
        // The total is the document's net amount, formatted by the header.
        totalLabel.setText(MsgCloud.getMessage("Total") + ": " + document.getHeader().getAmountAsString(document.getHeader().getNetAmount(), true));
    }

    // ---------------- modifiers
    private void showModifierGroup(ModifierGroup group) {
        modifierPanel.removeAllViews();
        // A null group only empties the panel.
        if (group == null)
            return;
        modifierTitle.setText(group.name);
        modifierPanel.addView(modifierTitle);
        for (ModifierProduct modifier : group.getModifiers()) {
            // The count is per product and size in the group, so the caption shows how many units
            // of that modifier are chosen.
            double units = group.getSelectedModifierCount(modifier.productId, modifier.productSizeId);
            Button add = button(units > 0 ? modifier.name + "  " + BigDecimal.valueOf(units).stripTrailingZeros().toPlainString() : modifier.name,
                    v -> modifierController.assignProductToCurrentGroup(modifier));
            if (units <= 0) {
                modifierPanel.addView(add);
                continue;
            }
            // a chosen modifier gives back one unit by its minus
            LinearLayout row = new LinearLayout(this);
            row.addView(add, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(button("\u2212 " + modifier.name, v -> modifierController.removeModifierFromCurrentGroup(modifier)));
            modifierPanel.addView(row);
        }
        // Accept is the last button of every group.
        modifierPanel.addView(button(MsgCloud.getMessage("Accept"), v -> acceptModifiers()));
    }

    private void acceptModifiers() {
        // A group still missing its required choices keeps the customer in it and shows the
        // message.
        if (modifierController.checkIfSelectionMissingInCurrentGroup()) {
            messageLabel.setText(MsgCloud.getMessage("SelectionMissing"));
            return;
        }
        // Moving past the last group leads to onAllOrdersSelected, which calls finishModifiers.
        modifierController.selectNextGroup();
    }

    /** The builder went past the last group: the line takes the chosen modifiers. */
    private void finishModifiers() {
        if (modifierLine == null)
            return;
        // A missing choice in any group sends the customer back to the first such group instead of
        // finishing.
        if (modifierController.isSelectionMissing()) {
            modifierController.selectFirstMissingGroup();
            return;
        }
        DocumentLine line = modifierLine;
        // Cleared before the edit, so a repeated callback finds no line and does nothing.
        modifierLine = null;
        controller.editLineWithModifiers(line, (ModifierPacket) modifierController.getModifierPacket());
        modifierPanel.removeAllViews();
        refreshTicket();
    }

    @Override
    public void onGroupChanged(ModifierGroup currentGroup, ModifierProduct currentProduct, boolean isMainProduct, boolean canNavigateToPreviousGroup) {
        showModifierGroup(currentGroup);
    }

    @Override
    public void onMainProductLoaded(ModifierProduct mainProduct) {
        showModifierGroup(modifierController.getCurrentGroup());
    }

    @Override
    public void onModifierAddedToGroup(ModifierGroup currentGroup, ModifierProduct rootProduct, boolean isMainProduct, ModifierProduct addedProduct) {
        messageLabel.setText("+ " + addedProduct.name);
        showModifierGroup(modifierController.getCurrentGroup());
    }

    /** A unit given back: the group shows what is still chosen. */
    @Override
    public void onModifierDeletedFromGroup(ModifierGroup group, ModifierProduct rootProduct, boolean isMainProduct) {
        messageLabel.setText("");
        showModifierGroup(modifierController.getCurrentGroup());
    }

    @Override
    public void onCurrentProductChanged(ModifierProduct currentProduct) {
    }

    @Override
    public void onAllOrdersSelected() {
        finishModifiers();
    }

    @Override
    public void onMaxModifiersSelected(ModifierGroup group) {
        messageLabel.setText(MsgCloud.getMessage("MaxModifiersSelected"));
    }

    // ---------------- payment
    public void showPaymentMeans() {
        paymentPanel.removeAllViews();
        // An empty sale only clears the panel.
        if (controller.isDocumentEmpty())
            return;
        // with the card read, nothing is left to pay: the sale is totalized with no payment mean
        if (controller.getCurrentLoyaltyCard() != null && controller.getCurrentDocument().getHeader().getNetAmount().signum() == 0) {
            if (controller.totalizeWithAmountZero())
                showFinalFrame();
            return;
        }
        try {
            // Each visible payment mean becomes a button that pays with it. A read failure shows
            // the error, and the loyalty button is still added below.
            for (PaymentMean paymentMean : daoPaymentMean.getVisiblePaymentMeanList())
                paymentPanel.addView(button(paymentMean.getName(), v -> pay(paymentMean)));
        } catch (Exception e) {
            onException(e);
        }
        // the card read pays with its balance, once the loyalty service answers (onLoyaltyServiceConnectionCheckedOK)
        if (controller.getCurrentLoyaltyCard() != null)
            paymentPanel.addView(button(MsgCloud.getMessage("LoyaltyCard"), v -> controller.checkLoyaltyCardServiceConnection(LOYALTY_CARD_PAYMENT)));
    }

    /** The loyalty service answers: a card whose balance covers the sale spends it, else its balance is shown. */
    @Override
    public void onLoyaltyServiceConnectionCheckedOK(int action) {
        runOnUiThread(() -> {
            LoyaltyCard card = controller.getCurrentLoyaltyCard();
            // Only answers to the card payment check are handled, and only while a card is still
            // set.
            if (action != LOYALTY_CARD_PAYMENT || card == null)
                return;
            // When the balance is not enough, it is shown rounded to two decimals and nothing is
            // spent.
            if (!controller.hasCurrentLoyaltyCardEnoughBalance()) {
                messageLabel.setText(MsgCloud.getMessage("CurrentBalanceIs") + " " + card.getBalance().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                return;
            }
            // The loyalty payment mean is prepared before spending; the controller's answer
            // arrives in onLoyaltyCardSpendBalanceOK.
            controller.initializeLoyaltyCardPaymentMean();
            controller.spendLoyaltyCardBalance(card);
        });
    }

    /** The card's balance paid the sale: it is totalized with the loyalty card's payment. */
    @Override
    public void onLoyaltyCardSpendBalanceOK(LoyaltyCard loyaltyCard, BigDecimal amount) {
        runOnUiThread(() -> {
            // The final frame is shown only when both calls succeed; the second is not made if the
            // first fails.
            if (controller.useCurrentDocumentLoyaltyPayment() && controller.totalizeWithLoyaltyCardPaymentMean())
                showFinalFrame();
        });
    }

    /** The card read joins the sale (its price list and customer); its number and balance are shown. */
    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
        runOnUiThread(() -> {
            // The card is set on the sale before the ticket is redrawn, so the redraw uses its
            // effect.
            controller.setCurrentLoyaltyCard(loyaltyCard);
            messageLabel.setText(MsgCloud.getMessage("LoyaltyCard") + " " + loyaltyCard.getAlias() + "  " + MsgCloud.getMessage("Balance") + ": "
                    + loyaltyCard.getBalance().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            refreshTicket();
        });
    }

    private void pay(PaymentMean paymentMean) {
        CashdroDeviceList cashdros = configuration.getCashdroConfiguration();
        // Cash goes to the CashDro only when a CashDro configuration exists, is active and lists a
        // device; the first device listed is always the one used.
        if (paymentMean.isCash && cashdros != null && cashdros.isActive() && !cashdros.getList().isEmpty()) {
            controller.initializeCashdroPaymentMean();
            if (configuration.isSelfCheckoutLicense()) {
                // Self-checkout pays cash on its own panel instead of the CashDro screen.
                startSelfCheckoutCashdroPayment(cashdros.getList().get(0).deviceId);
                return;
            }
            Intent intent = new Intent(this, CashdroPaymentActivity.class);
            intent.putExtra("amountToPay", controller.getCurrentDocument().getHeader().getNetAmount().doubleValue());
            intent.putExtra("deviceId", cashdros.getList().get(0).deviceId);
            // The CashDro screen's answer arrives in onActivityResult as CASHDRO_PAYMENT.
            startActivityForResult(intent, CASHDRO_PAYMENT);
        } else if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean) && paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {
            // the card goes through the POS's gateway for the whole amount
            Document document = controller.getCurrentDocument();
            controller.initializePaymentGatewayPaymentMean(paymentMean);
            Intent intent = new Intent(this, GatewayPaymentActivity.class);
            intent.putExtra("paymentGateway", paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean).getModel());
            intent.putExtra("netAmount", document.getHeader().getNetAmount().doubleValue());
            // The gateway is asked for the whole net amount, which it cannot change. Its answer
            // arrives as GATEWAY_PAYMENT.
            intent.putExtra("totalDocumentAmount", document.getHeader().getNetAmount().doubleValue());
            intent.putExtra("editTotalAmount", false);
            intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
            // A new electronic payment number is taken for each gateway call;
            // finalizeGatewayPayment records the one the gateway returns.
            intent.putExtra("ePaymentNumber", epaymentNumberFactory.getNextEPaymentNumber());
            startActivityForResult(intent, GATEWAY_PAYMENT);
        } else if (controller.totalizeWithCustomPaymentMean(paymentMean.paymentMeanId))
            showFinalFrame();
    }

    /** The gateway approved the card: the sale is totalized with the card's payment. */
    private void finalizeGatewayPayment(Intent data) {
        CreditCardPaymentResponse response = new CreditCardPaymentResponse();
        // Extras the gateway leaves out become 0 or null in the response.
        response.netAmount = data.getDoubleExtra("netAmount", 0);
        response.tipAmount = data.getDoubleExtra("tipAmount", 0);
        response.ePaymentNumber = data.getIntExtra("ePaymentNumber", 0);
        response.transactionId = data.getStringExtra("transactionId");
        response.authorizationId = data.getStringExtra("authorizationId");
        response.token = data.getStringExtra("token");
        response.transactionData = data.getStringExtra("transactionData");
        // The number the gateway answered with is stored as the last one used.
        epaymentNumberFactory.setLastEPaymentNumber(response.ePaymentNumber);
        if (controller.totalizeWithCreditCardPaymentMean(response, new ArrayList<>()))
            showFinalFrame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GATEWAY_PAYMENT) {
            // A gateway result without RESULT_OK or without data counts as a cancelled payment.
            if (resultCode == RESULT_OK && data != null)
                finalizeGatewayPayment(data);
            else
                showErrorMessage(MsgCloud.getMessage("PaymentCanceled"));
        } else if (requestCode == CASHDRO_PAYMENT && resultCode == RESULT_OK && data != null) {
            CashdroPaymentResponse response = (CashdroPaymentResponse) data.getSerializableExtra("response");
            finalizeCashdroPayment(response);
        } else if (requestCode == KEYBOARD_INPUT && resultCode == RESULT_OK && data != null && keyboardInputType == KEYBOARD_CODE) {
            selfCheckoutController.onCodeRead(data.getStringExtra("value"));
        } else if (requestCode == KEYBOARD_INPUT && resultCode == RESULT_OK && data != null && keyboardInputType == KEYBOARD_PRICE) {
            try {
                // A comma is accepted as the decimal mark, so 3,50 is read as 3.50. Text
                // BigDecimal cannot parse shows InvalidValue.
                selfCheckoutController.changeLinePrice(new BigDecimal(data.getStringExtra("value").trim().replace(',', '.')));
            } catch (NumberFormatException e) {
                showErrorMessage(MsgCloud.getMessage("InvalidValue"));
            }
        } else if (requestCode == KEYBOARD_INPUT && resultCode == RESULT_OK && data != null && keyboardInputType == KEYBOARD_TABLE) {
            try {
                // A table number such as 12 starts the table sale; empty or non-numeric text
                // throws and opens the keyboard again.
                startSale(5, Integer.parseInt(data.getStringExtra("value").trim()));
            } catch (NumberFormatException e) {
                // no number: asked again
                showKeyboardInput(KEYBOARD_TABLE);
            }
        } else if (requestCode == KEYBOARD_INPUT && resultCode == RESULT_OK && data != null) {
            String email = data.getStringExtra("value");
            // The trimmed text has to match Android's EMAIL_ADDRESS pattern, otherwise the final
            // frame shows the value as invalid.
            if (email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches())
                selfCheckoutSendTicketByEmail(email.trim());
            else
                finalFrame.showEmailInvalidErrorMessage(email);
        }
    }

    /** The CashDro took the whole amount: the sale is totalized with its payment summary. */
    public void finalizeCashdroPayment(CashdroPaymentResponse response) {
        // The CashDro must have nothing left pending: 0.00 still owed passes, 1.20 does not. A
        // null response, money still owed or a failed totalize all show PaymentCanceled.
        if (response != null && response.getAmountPendingToPay().signum() <= 0
                && controller.totalizeWithCashDroPaymentMean(response.getPaymentSummaryList(), response.cashdroId))
            showFinalFrame();
        else
            showErrorMessage(MsgCloud.getMessage("PaymentCanceled"));
    }

    public void showFinalFrame() {
        saleFrame.setVisibility(View.GONE);
        finalFrame.setVisibility(View.VISIBLE);
        // Self-checkout hides its own frames and shows the print choice; the final frame handles
        // what follows.
        if (configuration.isSelfCheckoutLicense()) {
            // the ticket printed or mailed, then the thanks, whose timer returns to the start frame
            selfCheckOutFrame.setVisibility(View.GONE);
            selfCheckoutPaymentPanel.setVisibility(View.GONE);
            finalFrame.setPrintLayout();
            return;
        }
        if (configuration.isRKioskLicense()) {
            // the customer chooses the ticket (printed or by e-mail); the thanks layout then returns to the start
            finalFrame.setPrintLayout();
            return;
        }
        finalFrame.setThanksLayout();
        // The wait is the configured seconds in milliseconds, never under five seconds: 3 gives
        // 5000 ms and 8 gives 8000 ms.
        handler.postDelayed(this::showStartFrame, Math.max(5000, configuration.getPosConfiguration().kioskEndLiteralTime * 1000L));
    }

    public void showRQuioskStartFrame() {
        showStartFrame();
    }

    /** The keyboard screen for the customer's input: the e-mail address the ticket goes to. */
    public void showKeyboardInput(int inputType) {
        // Stored before the keyboard starts, so onActivityResult can tell what the text is for.
        keyboardInputType = inputType;
        Intent intent = new Intent(this, keyboardInputActivity.class);
        // The caption follows the type: Email, Table, or Value for the others.
        intent.putExtra("caption", MsgCloud.getMessage(inputType == KEYBOARD_EMAIL ? "Email" : inputType == KEYBOARD_TABLE ? "Table" : "Value"));
        startActivityForResult(intent, KEYBOARD_INPUT);
    }

    /** The sale's ticket on the default printer; a failure asks whether to send it by e-mail instead. */
    public void selfCheckoutPrintTicket() {
        PrintResult result = PrintManagement.printDocument(this::getApplicationContext, controller.getCurrentDocument(), configuration, true);
        // A successful print goes to the thanks layout; a failure lets the final frame show its
        // print error.
        if (result.isPrintJobOK())
            finalFrame.setThanksLayout();
        else
            finalFrame.showPrintErrorMessage();
    }

    /** The sale's ticket, drawn as on paper, mailed as an image named after its serie and number. */
    public void selfCheckoutSendTicketByEmail(String email) {
        Document document = controller.getCurrentDocument();
        // The number is the series and the number joined by a dash, e.g. A-15, or only 15 when
        // there is no series; it names the attached image and ends the subject.
        String documentNumber = (document.getHeader().getSerie() != null ? document.getHeader().getSerie() + "-" : "") + document.getHeader().number;
        dataProvider.setIDataProviderImageProvider(new ImageProvider());
        // The document's data is extracted before the generator draws the bitmap from the
        // provider.
        dataProvider.extractDataFromDocument(configuration, document, true);
        Bitmap bitmap = new DocumentGenerator().generateDocument(dataProvider, 512);
        eMailService.sendEmail(email, MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + documentNumber,
                documentNumber + ".jpg", ImageUtil.bitmapToByteArray(bitmap));
        finalFrame.setThanksLayout();
    }

    /** The kiosk takes no more customers (101: the ticket could not be printed). */
    public void enterToOutOfServiceMode(int reason) {
        startFrame.setVisibility(View.GONE);
        saleFrame.setVisibility(View.GONE);
        finalFrame.setVisibility(View.GONE);
        // The reason code is shown in brackets after the message.
        outOfServiceLabel.setText(MsgCloud.getMessage("OutOfServiceDevice") + " (" + reason + ")");
        outOfServiceLabel.setVisibility(View.VISIBLE);
    }

    // ---------------- assistance
    public void showAssistance() {
        // The options are rebuilt on each opening, so clearing them first stops them from adding
        // up.
        assistancePopup.clearOptions();
        assistancePopup.setTitle(MsgCloud.getMessage("Options").toUpperCase());
        assistancePopup.addOption(ASSISTANCE_CALL, MsgCloud.getMessage("CallAssistance"), null);
        assistancePopup.addOption(ASSISTANCE_CANCEL_SALE, MsgCloud.getMessage("CancelSale"), null);
        assistancePopup.show();
    }

    public boolean isAssistanceShown() {
        return assistancePopup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onOptionSelected(Object sender, int optionId, String option, Object dataContext) {
        assistancePopup.hide();
        // Cancelling the sale clears the document and returns to the start. Calling assistance
        // only shows a message.
        if (optionId == ASSISTANCE_CANCEL_SALE) {
            controller.clearDocument();
            showStartFrame();
        } else if (optionId == ASSISTANCE_CALL)
            messageLabel.setText(MsgCloud.getMessage("AssistanceRequested"));
    }

    // ---------------- sale controller
    @Override
    public void onMustAddLineToSale(DocumentLine line, boolean isNewLine) {
        // A new line goes through modifier selection; an existing one is added directly.
        if (isNewLine)
            controller.addNewLineToSaleAndSelectModifiers(line);
        else
            controller.addLineToSale(line);
    }

    @Override
    public void onModifiersSelectionRequired(DocumentLine line, int priceListId) {
        // The line is kept for finishModifiers. If setMainProduct returns false, no group is shown
        // and the line stays kept.
        modifierLine = line;
        if (modifierController.setMainProduct(line, line.productSizeId, priceListId, false, null))
            showModifierGroup(modifierController.getCurrentGroup());
    }

    @Override
    public void onProductAddedToDocument(int units) {
        // The ticket callbacks all post refreshTicket through runOnUiThread, because it rebuilds
        // views.
        runOnUiThread(this::refreshTicket);
    }

    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        runOnUiThread(this::refreshTicket);
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
        runOnUiThread(this::refreshTicket);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        runOnUiThread(this::refreshTicket);
    }

    @Override
    public void onMustChangeLineUnits(DocumentLine line, int units) {
        // Unit changes and removals the controller asks for are handed straight back to it.
        controller.changeLineUnits(line, units);
    }

    @Override
    public void onMustRemoveLine(DocumentLine line) {
        controller.removeLine(line);
    }

    @Override
    public void onException(Exception e) {
        showErrorMessage(e.getMessage());
    }

    @Override
    public void showError(String message) {
        showErrorMessage(message);
    }

    public void showErrorMessage(String message) {
        // Self-checkout messages go to its frame while it is visible, otherwise to the message
        // line. Both are posted to the UI thread, so this can be called from any thread.
        if (selfCheckOutFrame != null && selfCheckOutFrame.getVisibility() == View.VISIBLE)
            runOnUiThread(() -> selfCheckOutFrame.showMessage(message));
        else
            runOnUiThread(() -> messageLabel.setText(message));
    }

    @Override
    public void onSizeSelectionRequired(Product product, List<ProductSize> sizes) {
        // The size choices reuse the payment panel. Each button clears the panel and adds the
        // product in that size.
        List<ProductSize> choices = new ArrayList<>(sizes);
        paymentPanel.removeAllViews();
        for (ProductSize size : choices)
            paymentPanel.addView(button(size.getName(), v -> { paymentPanel.removeAllViews(); controller.addProduct(product.productId, size.productSizeId); }));
    }

    /** A product touched has joined the sale: the ticket shows it. */
    @Override public void onProductSelected(int productId, int productSizeId, BigDecimal units) { runOnUiThread(this::refreshTicket); }
    @Override public void onProductLocateFinished(boolean productAdded, ProductLocatorResult result) {
        // Self-checkout also passes the locate result to its controller after the ticket is
        // redrawn.
        runOnUiThread(() -> {
            refreshTicket();
            if (configuration.isSelfCheckoutLicense())
                selfCheckoutController.onProductLocated(productAdded, result);
        });
    }
    @Override public void onProductFoundForConsult(Product product, ModifierProduct combinable) {}
    /** A code that is no loyalty card is searched as a product's reference or bar code. */
    @Override public void onSearchProductByReferenceOrBarcode(String reference) { runOnUiThread(() -> controller.searchProductByReference(reference)); }
    @Override public void onCustomerLoaded(Customer customer) {}
    @Override public void onLoyaltyCardBalanceIncreased(LoyaltyCard loyaltyCard, BigDecimal increase) {}
    @Override public void onLoyaltyCardBalanceIncreaseFailed(String message) { showErrorMessage(message); }
    @Override public void onLoyaltyServiceConnectionFailed(int action, String message) { showErrorMessage(message); }
    @Override public void onDocumentSetOnHold() {}
    @Override public void onDocumentOnHoldLoaded(boolean loaded) {}
    @Override public void onDocumentInfoOnHoldLoaded(UUID saleId) {}
    @Override public void onTableStateLoaded(RoomElementState roomElementState, LockInfo lockInfo) {}
    @Override public void onOrderReadyLoaded(OrderStatus orderStatus) {}
    @Override public void onCurrentPosLoaded() {}
    @Override public void onDoorControlConnectionError() { showErrorMessage(MsgCloud.getMessage("DoorControlConnectionError")); }
    /** The ticket's last line went: the sale's promotions and coupons go with it. */
    @Override public void cancelOffersAndPromotions() { controller.clearDocumentPromotions(); }

    // ---------------- views
    private Button button(String caption, View.OnClickListener click) {
        Button button = new Button(this);
        button.setText(caption);
        // Captions keep their letter case as written instead of being turned to capitals.
        button.setAllCaps(false);
        button.setOnClickListener(click);
        return button;
    }

    private TextView text(String value, int size) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.START);
        return view;
    }

    private LinearLayout column() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    private ScrollView scroll(View content) {
        // Each scroll wraps one content column, so its panel can grow past the screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        return scroll;
    }
}
