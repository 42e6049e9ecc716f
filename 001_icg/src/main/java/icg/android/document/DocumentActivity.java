package icg.android.document;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.MainMenuBase;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.kitchenPrinterErrorPopup.KitchenPrinterErrorPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.serviceTypeSelector.ServiceTypeSelectorPopup;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.document.labelsPrinterPopup.ProductLabelsPrintingPopup;
import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.labelDesignView.LabelDrawer;
import icg.android.plugin.PluginProvider;
import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.android.print.PrintManagement;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.business.models.labeldesign.LabelDesignLoader;
import icg.tpv.entities.production.ProductProperties;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.document.stockListPopup.StockListPopup;
import icg.android.document.totalToolbar.OnTotalToolbarListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.modSelection.ModSelectionActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.serialNumber.SerialNumberActivity;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.LabelsListEditor;
import icg.tpv.business.models.document.documentEditor.OnLabelsListEditorListener;
import icg.tpv.business.models.document.DocumentController;
import icg.tpv.business.models.document.OnDocumentControllerListener;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.family.FamilyProductLoader;
import icg.tpv.business.models.mixAndMatch.MixAndMatch;
import icg.tpv.business.models.mixAndMatchERP.MixAndMatchERP;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.devices.ScaleDevice;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.devices.connections.SerialConnection;
import icg.tpv.business.models.scaleConfiguration.ScaleResult;
import icg.tpv.business.models.scaleConfiguration.ScaleSequenceParser;
import icg.tpv.business.models.scaleConfiguration.ScaleStreamBuffer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.Page;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.promotion.GiftProduct;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.DaoSeller;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.entities.seller.Seller;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.inject.Inject;
import icg.guice.Dependencies;

/**
 * The document screen: the sale after log-in (module 1), and the bakery's labels (4), inventory
 * (3), waste (8) and internal consumption (9) lists, picked by the "module" extra. The sale shows
 * the products to tap, and its lines (the receipt) and total, as LayoutHelperDocument places them;
 * a line is selected by tapping it, then its units or price are typed or it is deleted from the menu. Total runs the
 * steps before the total (BeforeTotalProcess: offers, promotions, service type, stock, document API,
 * loyalty) and opens the totalization screen with the sale. Inventory, waste and internal consumption go through the
 * document controller, whose events the screen hears: a tapped product counts one unit (or asks
 * for its units), inventory lines show their stock, waste and consumption lines their cost; Save
 * closes the document and starts a new one.
 */
@dagger.hilt.android.AndroidEntryPoint(GuiceActivity.class)
public class DocumentActivity extends Hilt_DocumentActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener, OnLineBuilderListener,
        OnTotalToolbarListener, OnLabelsListEditorListener, OnDocumentControllerListener, ReceiptViewer.OnReceiptViewerListener, OnReturnReasonsPopupListener,
        MixAndMatchERP.MixAndMatchERPListener, DocumentApiBase.OnDocumentApiListener, KeyboardHelper.OnKeyboardListener,
        OnSizeSelectorListener {

    public static final int MODULE_SALE = 1;
    public static final int MODULE_INVENTORY = 3;
    public static final int MODULE_LABELS = 4;
    public static final int MODULE_WASTE = 8;
    public static final int MODULE_INTERNAL_CONSUMPTION = 9;
    public static final int MODULE_TRANSFER = 7;

    public static final int MENU_UNITS = 10;
    public static final int MENU_PRICE = 11;
    public static final int MENU_DELETE = 12;
    public static final int MENU_SAVE = 13;
    public static final int MENU_DESTINATION_WAREHOUSE = 14;
    public static final int MENU_PRINT_LABELS = 15;
    public static final int REQUEST_TOTAL = 201;
    public static final int REQUEST_SERIAL_NUMBERS = 202;
    public static final int REQUEST_CUSTOMER = 203;
    public static final int REQUEST_MODIFIERS = 204;
    public static final int REQUEST_DESCRIPTION = 205;
    public static final int REQUEST_OBSERVATIONS = 206;

    /** What the keypad's value is for, besides units and price: a discount of the lines or of the sale, or the price the product asks for. */
    private static final int KEYPAD_LINE_DISCOUNT = 1;
    private static final int KEYPAD_HEADER_DISCOUNT = 2;
    private static final int KEYPAD_PRICE_ENTRY = 3;

    @Inject
    public DocumentController controller;
    /** The controller's sale editor: the sale the controller holds is the one on screen. */
    public SaleEditor saleEditor;
    @Inject
    public DaoProduct daoProduct;
    @Inject
    public MixAndMatch mixAndMatch;
    @Inject
    public LineBuilder lineBuilder;

    @Inject
    public DaoSale daoSale;
    @Inject
    public DaoSeller daoSeller;
    /** The controller's labels list: the list on screen is the one the controller prints. */
    public LabelsListEditor labelsListEditor;
    @Inject
    public MixAndMatchERP mixAndMatchERP;
    @Inject
    public DocumentApiController documentApiController;
    @Inject
    public LoyaltyModuleController loyaltyModuleController;
    @Inject
    public ServiceTypeManager serviceTypeManager;

    public final BeforeTotalProcess beforeTotalProcess = new BeforeTotalProcess();
    public boolean isSettingSplitOnHold;
    /** The ERP's mix and match promotions were completed on the sale (a restore cancels them). */
    public boolean offersAndPromotionsCompleted;
    public boolean APIDocumentAlreadyExecuted;
    public boolean isSelectingDocumentApiMenus;

    public int module = MODULE_SALE;
    public int saleMode;
    public boolean hasDeposit;
    public int roomId;
    public int tableId;

    public RelativeLayout layout;
    public LayoutHelperDocument layoutHelper;
    public MainMenuBase mainMenu;
    public TextView titleView;
    public ReceiptViewer receiptViewer;
    /** The receipt viewer's rows. */
    public LinearLayout linesView;
    public TotalToolbar totalToolbar;
    public ProductSelector productSelector;
    /** The product selector's buttons. */
    public LinearLayout productsView;
    public KeyboardPopup keyboardPopup;
    /** The keypad whose keys feed the keyboard popup, shown with it. */
    public NumericKeyboard keyboard;
    /** The scale's weight while a product sold by weight waits for it. */
    public ScaleDisplay scaleDisplay;
    /** The scale's reading while a product sold by weight waits for it, and that product's line. */
    private Thread scaleReader;
    private volatile DocumentLine weighedLine;
    public MessageBox messageBox;
    public ModalBackground modalBackground;
    public OptionsPopup giftProductsPopup;
    /** The selected lines' options, shown while lines of the sale are selected. */
    public LinesPopup linesPopup;
    /** The sale's options, shown by the sale's title. */
    public HeaderPopup headerPopup;
    public DiscountReasonsPopup discountReasonsPopup;
    /** A choice the controller asks for: the products of one code. */
    public OptionsPopup choicePopup;
    public ReturnReasonsPopup returnReasonsPopup;
    public SizeSelector sizeSelector;
    /** The kitchen printers that did not print, to retry or to leave off-line. */
    public KitchenPrinterErrorPopup kitchenPrinterErrorPopup;
    /** The kitchen screens that did not take the order, to ship it again or drop it. */
    public KitchenErrorPopup kitchenErrorPopup;
    /** Gathers what a keyboard-wedge scanner types; a read goes to the controller as a code. */
    private final KeyboardHelper keyboardHelper = new KeyboardHelper();
    private int keypadAction;
    private DiscountReason discountReason;
    /** The discount the reasons popup was opened for (of the lines or of the sale). */
    private int discountAction;
    /** The line whose modifiers are being changed on the modifier screen (null: a new line). */
    private DocumentLine lineOfModifiers;
    private DocumentPopups documentPopups;

    private final DecimalFormat amountFormat = new DecimalFormat("0.00");
    /** The inventory line whose units the controller asked for (onMustEnterUnits). */
    private DocumentLine lineAskingUnits;
    /** The shop's warehouses from the central server, and their popup, where a transfer's destination is chosen. */
    @Inject
    public icg.tpv.business.models.warehouse.WarehouseLoader warehouseLoader;
    public ShopWarehousesPopup shopWarehousesPopup;
    /** The labels list's designs to print with, and what draws a product's label with the design chosen. */
    public ProductLabelsPrintingPopup labelsPrintingPopup;
    @Inject
    public LabelDesignLoader labelDesignLoader;
    private final LabelDrawer labelDrawer = new LabelDrawer(this);
    private LabelDataProvider labelDataProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hilt holds the screen for its views (ReturnReasonsPopup); the sale's models are the Guice generation's
        if (!Dependencies.injectDependencies(this)) {
            finish();
            return;
        }
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenHelper.Initialize(this);
        readExtras(getIntent());
        saleEditor = controller.getSaleEditor();
        labelsListEditor = controller.getLabelsListEditor();
        controller.setDocumentMode(module);
        buildLayout();
        mixAndMatchERP.setListener(this);
        documentApiController.setListener(this);
        controller.setOnDocumentControllerListener(this);
        keyboardHelper.setOnKeyboardListener(this);
        if (module == MODULE_SALE || module == MODULE_LABELS) {
            lineBuilder.setOnLineBuilderListener(this);
            lineBuilder.setOnExceptionListener(this);
            lineBuilder.setDocumentMode(module);
            if (module == MODULE_SALE)
                newSale();
            else
                newLabelsList();
            loadProducts();
        } else {
            newStockDocument();
            loadProducts();
        }
        refresh();
    }

    private boolean isStockModule() {
        return module == MODULE_INVENTORY || module == MODULE_WASTE || module == MODULE_INTERNAL_CONSUMPTION || module == MODULE_TRANSFER;
    }

    /** The inventory in progress (or a new one), a new waste or a new internal consumption. */
    private void newStockDocument() {
        if (module == MODULE_INVENTORY)
            controller.newInventory();
        else if (module == MODULE_WASTE)
            controller.newShrinkage();
        else if (module == MODULE_INTERNAL_CONSUMPTION)
            controller.newSelfConsumption();
        else if (module == MODULE_TRANSFER)
            controller.newTransfer();
    }

    private void newLabelsList() {
        labelsListEditor.setOnLabelsListEditorListener(this);
        labelsListEditor.newLabelsList();
        lineBuilder.setPriceListId(labelsListEditor.getPriceListId());
    }

    /**
     * For a table (roomId and tableId extras) its sales on hold, or a new sale of it, which the hub
     * hands over with the table locked for this POS (onDocumentOnHoldEvent). Otherwise the sale this
     * POS left open (not closed, of no table) is loaded from its database, or a new sale starts.
     */
    private void newSale() {
        if (roomId > 0 && tableId > 0) {
            controller.setNewSaleCoverNumber(0, BigDecimal.ZERO, BigDecimal.ZERO);
            controller.loadDocumentFromTable(roomId, tableId, false, null);
            return;
        }
        try {
            List<DocumentHeader> open = daoSale.getSaleOnHoldHeaderOfTable(0, 0);
            if (!open.isEmpty()) {
                controller.loadDocumentFromLocal(open.get(0).getDocumentId(), null);
                return;
            }
        } catch (Exception e) {
            showException(e);
        }
        controller.newSale();
        saleLoaded();
    }

    /** The products tapped are priced in the price list of the sale on screen (a new one when none came); the kitchen managers note the lines it already sent, the order tickets the sale as it starts. */
    private void saleLoaded() {
        if (getDocument() == null)
            controller.newSale();
        lineBuilder.setPriceListId(getDocument().getHeader().priceListId);
        lineBuilder.setTaxIncluded(getDocument().getHeader().isTaxIncluded);
        controller.initializeKitchenManagers();
        controller.initializeOrderTicket(getDocument());
        refresh();
    }

    /** The controls, placed by LayoutHelperDocument: products on the left, the receipt on the right, the total toolbar under the products. */
    private void buildLayout() {
        layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.rgb(235, 235, 235));
        layoutHelper = new LayoutHelperDocument(this);
        layoutHelper.documentMode = module;
        layoutHelper.setLayout(layout);
        mainMenu = new MainMenuBase(this, null);
        mainMenu.setCloseStyle();
        mainMenu.setOnMenuSelectedListener(this);
        if (module == MODULE_SALE || module == MODULE_LABELS) {
            mainMenu.addItem(MENU_UNITS, MsgCloud.getMessage("Units"), null);
            mainMenu.addItem(MENU_PRICE, MsgCloud.getMessage("Price"), null);
            mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), null);
        } else if (isStockModule()) {
            mainMenu.addItem(MENU_UNITS, MsgCloud.getMessage("Units"), null);
            mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), null);
            mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), null);
        }
        if (module == MODULE_TRANSFER)
            mainMenu.addItem(MENU_DESTINATION_WAREHOUSE, MsgCloud.getMessage("Warehouse"), null);
        if (module == MODULE_LABELS)
            mainMenu.addItem(MENU_PRINT_LABELS, MsgCloud.getMessage("Print"), null);
        layout.addView(mainMenu);
        layoutHelper.setMainMenu(mainMenu);

        productSelector = new ProductSelector(this, null);
        productSelector.setOnProductSelectorListener(product -> addProduct(product.productId));
        productSelector.setProductsLoader(this::loadProductList);
        layout.addView(productSelector, new RelativeLayout.LayoutParams(0, 0));
        layoutHelper.setProductSelector(productSelector, configuration, module == MODULE_SALE); // a sale's customer button heads the families' column
        productsView = (LinearLayout) productSelector.getChildAt(0);
        if (module == MODULE_SALE) {
            productSelector.setCustomerButtonLayout(180, 48, 21);
            productSelector.setOnCustomerButtonClickListener(v -> selectCustomer());
            productSelector.showHistoryControls();
        }
        FamilyProductLoader familyProductLoader = Dependencies.getInstance(FamilyProductLoader.class);
        familyProductLoader.setPriceVisible(!isStockModule());
        productSelector.loadFamilies(familyProductLoader, configuration.getDefaultPriceList() != null ? configuration.getDefaultPriceList().priceListId : 0,
                module == MODULE_SALE, this::showException);

        // the title stands under the families' column
        titleView = text(22, Color.DKGRAY);
        titleView.setText(getDocumentTitle());
        layout.addView(titleView, params(0, ScreenHelper.getScaled(530), ScreenHelper.getScaled(190), ScreenHelper.getScaled(50)));
        if (module == MODULE_TRANSFER) // the title names the warehouses too
            titleView.getLayoutParams().height = ScreenHelper.getScaled(150);

        receiptViewer = new ReceiptViewer(this, null);
        receiptViewer.setOnReceiptViewerListener(this);
        layout.addView(receiptViewer, new RelativeLayout.LayoutParams(0, 0));
        layoutHelper.setReceiptViewer(receiptViewer, configuration);
        linesView = receiptViewer.linesView;

        totalToolbar = new TotalToolbar(this, null);
        totalToolbar.setOnTotalToolbarListener(this);
        if (module == MODULE_SALE)
            totalToolbar.addButton(TotalToolbar.TOTAL, MsgCloud.getMessage("Total"));
        layout.addView(totalToolbar, new RelativeLayout.LayoutParams(0, 0));
        layoutHelper.setTotalToolbar(totalToolbar, configuration);

        modalBackground = new ModalBackground(this, null);
        layout.addView(modalBackground, new RelativeLayout.LayoutParams(0, 0));
        layoutHelper.setModalBackground(modalBackground);
        modalBackground.hide();

        keyboardPopup = new KeyboardPopup(this, null);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        layout.addView(keyboardPopup);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        keyboardPopup.hide();
        keyboard = new NumericKeyboard(this, null);
        keyboard.setOnSoftKeyClickedListener(key -> {
            if (keyboardPopup.isVisible())
                keyboardPopup.handleSoftKey(key);
        });
        layout.addView(keyboard);
        layoutHelper.setNumericKeyboard(keyboard);
        keyboard.hide();
        scaleDisplay = new ScaleDisplay(this, null);
        scaleDisplay.setVisibility(android.view.View.GONE);
        layout.addView(scaleDisplay, new RelativeLayout.LayoutParams(0, 0));
        layoutHelper.setScaleDisplay(scaleDisplay);

        ServiceTypeSelectorPopup serviceTypeSelectorPopup = new ServiceTypeSelectorPopup(this, null);
        layout.addView(serviceTypeSelectorPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        serviceTypeSelectorPopup.centerInScreen();
        StockListPopup stockListPopup = new StockListPopup(this, null);
        layout.addView(stockListPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        giftProductsPopup = new OptionsPopup(this, null);
        layout.addView(giftProductsPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        giftProductsPopup.centerInScreen();
        if (module == MODULE_SALE)
            buildSalePopups();
        if (module == MODULE_TRANSFER) {
            shopWarehousesPopup = new ShopWarehousesPopup(this, null);
            layout.addView(shopWarehousesPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            layoutHelper.setShopWarehousesPopup(shopWarehousesPopup);
        }
        if (module == MODULE_LABELS) {
            labelsPrintingPopup = new ProductLabelsPrintingPopup(this, null);
            layout.addView(labelsPrintingPopup);
            layoutHelper.setLabelPrintingPopup(labelsPrintingPopup);
        }

        messageBox = new MessageBox(this, null);
        layout.addView(messageBox);
        layoutHelper.setMessageBox(messageBox);
        messageBox.hide();
        documentPopups = new DocumentPopups(serviceTypeSelectorPopup, stockListPopup, messageBox);
        setContentView(layout);
    }

    /** The lines' and the sale's options and the choices they lead to, placed by LayoutHelperDocument. */
    private void buildSalePopups() {
        linesPopup = new LinesPopup(this, null);
        layout.addView(linesPopup, new RelativeLayout.LayoutParams(0, 0));
        layoutHelper.setLinesPopup(linesPopup);
        linesPopup.setOnMenuSelectedListener(this);
        headerPopup = new HeaderPopup(this, null);
        layout.addView(headerPopup, new RelativeLayout.LayoutParams(0, 0));
        layoutHelper.setHeaderPopup(headerPopup);
        headerPopup.setOnMenuSelectedListener(this);
        titleView.setOnClickListener(v -> showHeaderPopup());

        discountReasonsPopup = new DiscountReasonsPopup(this, null);
        layout.addView(discountReasonsPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layoutHelper.setDiscountReasonsPopup(discountReasonsPopup);
        discountReasonsPopup.setOnOptionsPopupListener(new OnOptionsPopupListener() {
            @Override
            public void onOptionSelected(int id, String caption, Object data) {
                askDiscount((DiscountReason) data);
            }
        });
        choicePopup = new OptionsPopup(this, null);
        layout.addView(choicePopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        choicePopup.centerInScreen();
        returnReasonsPopup = new ReturnReasonsPopup(this, null);
        layout.addView(returnReasonsPopup);
        layoutHelper.setReturnReasonsPopup(returnReasonsPopup);
        returnReasonsPopup.setOnReturnReasonsPopupListener(this);
        returnReasonsPopup.hide();
        sizeSelector = new SizeSelector(this, null);
        layout.addView(sizeSelector, new RelativeLayout.LayoutParams(0, 0));
        layoutHelper.setSizeSelector(sizeSelector, configuration);
        sizeSelector.setSelectionLabelText(configuration, false);
        sizeSelector.setOnSizeSelectorListener(this);
        sizeSelector.hide();
        kitchenPrinterErrorPopup = new KitchenPrinterErrorPopup(this, null);
        layout.addView(kitchenPrinterErrorPopup, new RelativeLayout.LayoutParams(0, 0));
        kitchenPrinterErrorPopup.setLayout();
        kitchenPrinterErrorPopup.hide();
        // Retry prints the kitchen's jobs again, leaving out the printers marked off-line
        kitchenPrinterErrorPopup.setOnKitchenPrinterErrorPopupListener((result, retry) -> {
            if (retry)
                controller.retryKitchenPrint(result);
        });
        kitchenErrorPopup = new KitchenErrorPopup(this, null);
        layout.addView(kitchenErrorPopup, new RelativeLayout.LayoutParams(0, 0));
        layoutHelper.setKitchenErrorPopup(kitchenErrorPopup);
        kitchenErrorPopup.hide();
        // Retry ships the order to the kitchen screens again; No print drops it
        kitchenErrorPopup.setOnKitchenPrinterErrorPopupListener((result, retry) -> {
            if (retry)
                controller.retryShipToKitchenScreens();
            else
                controller.deleteAllKitchenScreenDocuments();
        });
    }

    /** The sale screen hears the kitchen's printers and screens while it is in front (the totalization screen takes them while it is). */
    @Override
    protected void onResume() {
        super.onResume();
        if (module == MODULE_SALE && controller != null)
            controller.registerKitchenListener();
    }

    private TextView text(int size, int color) {
        TextView view = new TextView(this);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private RelativeLayout.LayoutParams params(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    /**
     * A table's sale is left through the hub: put on hold (which frees the table), or, empty,
     * removed with the table's lock; the screen closes when the hub answers. Other documents close.
     */
    private void leave() {
        Document document = getDocument();
        if (module != MODULE_SALE || roomId <= 0 || tableId <= 0 || document == null)
            finish();
        else if (document.getLines().isEmpty())
            controller.deleteEmptyDocument();
        else
            controller.setDocumentOnHold();
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    /** Brought to the front again (from the room screen or seller selection): the sale the new extras ask for. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readExtras(intent);
        if (module == MODULE_SALE && intent.hasExtra("tableId"))
            newSale();
    }

    protected void readExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        module = extras.getInt("module", MODULE_SALE);
        saleMode = extras.getInt("saleMode", 0);
        hasDeposit = extras.getBoolean("hasDeposit", false);
        roomId = extras.getInt("roomId", 0);
        tableId = extras.getInt("tableId", 0);
    }

    /** The screen's title: the kind of document the "module" extra asks for. */
    public String getDocumentTitle() {
        switch (module) {
            case MODULE_INVENTORY:
                return MsgCloud.getMessage("Inventory");
            case MODULE_LABELS:
                return MsgCloud.getMessage("Labels");
            case MODULE_WASTE:
                return MsgCloud.getMessage("Waste");
            case MODULE_INTERNAL_CONSUMPTION:
                return MsgCloud.getMessage("InternalConsumption");
            case MODULE_TRANSFER:
                return MsgCloud.getMessage("Transfer");
            default:
                return MsgCloud.getMessage("Sale");
        }
    }

    /** The customer selection opens; the customer it returns goes to the sale (DocumentController.loadCustomer). */
    public void selectCustomer() {
        startActivityForResult(new Intent(this, CustomerSelectionActivity.class), REQUEST_CUSTOMER);
    }

    /** The sale, the labels list in the labels module, or the controller's inventory, waste or consumption. */
    public Document getDocument() {
        if (isStockModule())
            return controller.getCurrentDocument();
        return module == MODULE_LABELS ? labelsListEditor.getDocument() : saleEditor.getDocument();
    }

    /** One button per product of the POS's price list, in the product selector. */
    private void loadProducts() {
        productSelector.clearProductCache();
        productSelector.reloadCurrentProductPage();
    }

    /** The products of the POS's price list (on a sale, those sold alone). */
    private List<Product> loadProductList() {
        List<Product> products = new ArrayList<>();
        try {
            ProductFilter filter = new ProductFilter();
            filter.priceListId = configuration.getDefaultPriceList() != null ? configuration.getDefaultPriceList().priceListId : 0;
            for (Page<Product> page : daoProduct.getProductPages(filter, 100, false))
                for (Product product : page.elements)
                    if (module != MODULE_SALE || !daoProduct.getSaleProductSizes(product.productId).isEmpty()) // a sale lists the products with a size sold
                        products.add(product);
        } catch (Exception e) {
            showException(e);
        }
        return products;
    }

    public void addProduct(int productId) {
        try {
            if (module == MODULE_SALE && daoProduct.getSaleProductSizes(productId).size() > 1) {
                controller.locateProductByProductId(productId, 0); // several sizes: the size selector asks which
                return;
            }
            addLine(productId, daoProduct.getFirstProductSizeId(productId));
        } catch (Exception e) {
            showException(e);
        }
    }

    /**
     * What a scanner reads: on a sale the controller locates the code (a scale's weighed code, a
     * bar code or a reference) and answers with a line, a choice or the code's message; elsewhere
     * it is the bar code of a product size.
     */
    public void onBarcodeRead(String barcode) {
        if (module == MODULE_SALE) {
            controller.locateProductByReference(barcode);
            return;
        }
        try {
            Product product = daoProduct.getProductByBarCode(barcode);
            if (product == null || product.getSizes().isEmpty()) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductNotFound"));
                return;
            }
            addLine(product.productId, product.getSizes().get(0).productSizeId);
        } catch (Exception e) {
            showException(e);
        }
    }

    private void addLine(int productId, int productSizeId) {
        if (isStockModule() || module == MODULE_SALE) {
            controller.setNewLineProduct(productId, productSizeId);
            return;
        }
        lineBuilder.setProduct(getDocument(), productId, productSizeId, BigDecimal.ONE, false, "", null);
    }

    /** The line the builder made of a product joins the sale, which is saved. */
    @Override
    public void onLineReady(DocumentLine line) {
        if (isStockModule()) { // the controller added it (a waste or consumption line, once costed)
            runOnUiThread(this::refresh);
            return;
        }
        if (module == MODULE_LABELS) {
            labelsListEditor.addNewLine(line);
            lineBuilder.clearCurrentLine();
            return;
        }
        // a sale's line: the controller's builder made it and its sale editor added and saved it
        runOnUiThread(this::refresh);
    }

    /** A keyboard-wedge scanner's keys (characters and Enter) make a code, unless the keypad's popup takes them; other keys (back) go on. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (module != MODULE_SALE || keyboardPopup.isVisible() || event.getUnicodeChar() == 0)
            return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            keyboardHelper.addChar((char) event.getUnicodeChar());
        return true;
    }

    @Override
    public void OnKeyboardReaded(byte[] data, String value) {
        onBarcodeRead(value.trim());
    }

    /** The code names no product: the code's message. */
    @Override
    public void onProductNotFound(String reference) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductNotFound") + (reference == null || reference.isEmpty() ? "" : ": " + reference)));
    }

    /** Several products have the code: the one chosen is added. */
    @Override
    public void onMultipleProductsFound(String reference, List<Product> products) {
        runOnUiThread(() -> {
            choicePopup.setTitle(MsgCloud.getMessage("SelectProduct") + " (" + reference + ")");
            choicePopup.clearOptions();
            for (Product product : products)
                choicePopup.addOption(product.productId, product.getName(), product);
            choicePopup.setOnOptionsPopupListener(new OnOptionsPopupListener() {
                @Override
                public void onOptionSelected(int id, String caption, Object data) {
                    controller.locateProductByProductId(id, 0);
                }
            });
            choicePopup.show();
        });
    }

    /** The code names a product, not one of its sizes: the size selector asks which. */
    @Override
    public void onProductSizedFound(Product product, List<ProductSize> sizes) {
        runOnUiThread(() -> {
            sizeSelector.initialize(product, sizes);
            sizeSelector.setVisibility(android.view.View.VISIBLE);
            sizeSelector.bringToFront();
        });
    }

    @Override
    public void onSizeSelected(boolean sizeSelected, int productId, ProductSize productSize, double productQuantity) {
        sizeSelector.hide();
        if (sizeSelected && productSize != null)
            controller.setNewLineProduct(productId, productSize.productSizeId, productQuantity);
    }

    @Override
    public void onCombinableSelectionRequired(ProductSize productSize) {
    }

    @Override
    public void onCombinableSizeSelected(Product product, ProductSize productSize, ModifierProduct modifierSet) {
    }

    /**
     * The product has modifiers: the modifier screen opens for its size (the line builder hands the
     * size and the price list as the second and third values); its packet becomes the line.
     */
    @Override
    public void onModifiersSelectionRequired(double units, int productSizeId, int priceListId, BigDecimal price, boolean isNewLine, double defaultPrice) {
        Intent intent = new Intent(this, ModSelectionActivity.class);
        intent.putExtra("productSizeId", productSizeId);
        intent.putExtra("units", units);
        intent.putExtra("priceListId", priceListId);
        if (price != null)
            intent.putExtra("price", price);
        lineOfModifiers = null;
        runOnUiThread(() -> startActivityForResult(intent, REQUEST_MODIFIERS));
    }

    /** The selected line's modifiers, changed on the modifier screen. */
    private void changeModifiers() {
        ModifierPacket packet = controller.getModifierPacketFromSelectedLine();
        if (packet == null)
            return;
        lineOfModifiers = getDocument().getLines().getSelectedLine();
        Intent intent = new Intent(this, ModSelectionActivity.class);
        intent.putExtra("modifierPacket", packet);
        intent.putExtra("priceListId", getDocument().getHeader().priceListId);
        startActivityForResult(intent, REQUEST_MODIFIERS);
    }

    /** The product has no price: the keypad asks for it, and the line takes it. */
    @Override
    public void onPriceEnterRequired() {
        runOnUiThread(() -> {
            keypadAction = KEYPAD_PRICE_ENTRY;
            showKeyboardPopup(KeyboardPopupType.AMOUNT, "Price", BigDecimal.ZERO);
        });
    }

    /** The sellers: the one chosen takes the selected lines. */
    private void selectSeller() {
        try {
            choicePopup.setTitle(MsgCloud.getMessage("Sellers"));
            choicePopup.clearOptions();
            for (Seller seller : daoSeller.getSellers())
                choicePopup.addOption(seller.sellerId, seller.getName(), seller);
        } catch (Exception e) {
            showException(e);
            return;
        }
        choicePopup.setOnOptionsPopupListener(new OnOptionsPopupListener() {
            @Override
            public void onOptionSelected(int id, String caption, Object data) {
                controller.assignToSeller((Seller) data);
                getDocument().getLines().unSelectAllLines();
                refresh();
            }
        });
        choicePopup.show();
    }

    /** The shop's return reasons (ReturnReasonsPopup): the selected lines are returned (negative lines) with the one chosen, or with none where the shop has none. */
    private void selectReturnReason() {
        returnReasonsPopup.setDocumentDate(getDocument().getHeader().getDate());
        if (returnReasonsPopup.isEmpty()) {
            returnSelectedLines(null);
            return;
        }
        returnReasonsPopup.show();
    }

    @Override
    public void onReturnReasonSelected(ReturnReason returnReason) {
        returnSelectedLines(returnReason);
    }

    @Override
    public void onReturnReasonCancelled(String message) {
        if (message != null)
            messageBox.show(MsgCloud.getMessage("Warning"), message);
    }

    private void returnSelectedLines(ReturnReason reason) {
        controller.returnSelectedLines(reason);
        refresh();
    }

    /** The sale's options, over the products. */
    public void showHeaderPopup() {
        if (getDocument() == null)
            return;
        hideLinesPopup();
        headerPopup.setOptions(controller.getSplitDocumentCount());
        headerPopup.show();
    }

    private void hideLinesPopup() {
        if (linesPopup != null)
            linesPopup.hide();
    }

    /** A discount of the selected lines or of the sale: its reason first, where the shop has reasons. */
    private void selectDiscountReason(int action) {
        discountAction = action;
        if (!controller.thereAreDiscountReasons()) {
            askDiscount(null);
            return;
        }
        try {
            discountReasonsPopup.loadReasons();
            discountReasonsPopup.show();
        } catch (Exception e) {
            keypadAction = 0;
            showException(e);
        }
    }

    /** The keypad asks for the discount of the reason (a percentage, or an amount for a reason by amount). */
    private void askDiscount(DiscountReason reason) {
        discountReason = reason;
        keypadAction = discountAction;
        showKeyboardPopup(KeyboardPopupType.AMOUNT, "Discount", BigDecimal.valueOf(controller.getLastDiscountToApply()));
    }

    /** Text typed on the keyboard screen: a line's description or the sale's observations. */
    private void askText(int requestCode, String captionKey, String value) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage(captionKey));
        intent.putExtra("defaultValue", value == null ? "" : value);
        startActivityForResult(intent, requestCode);
    }

    /** The keypad's value for a discount, or for the price the product asks for. */
    private void applyKeypadAction(int action, KeyboardPopupResultType resultType, BigDecimal value) {
        if (resultType == KeyboardPopupResultType.CANCELED || value == null) {
            if (action == KEYPAD_PRICE_ENTRY)
                controller.lineBuilder.clearCurrentLine();
            return;
        }
        if (action == KEYPAD_PRICE_ENTRY) {
            controller.lineBuilder.confirmCurrentLine(value);
            return;
        }
        if (action == KEYPAD_LINE_DISCOUNT)
            controller.setLineDiscountToSelectedLines(discountReason, value.doubleValue());
        else
            controller.setHeaderDiscount(discountReason == null ? new DiscountReason() : discountReason, value.doubleValue());
        getDocument().getLines().unSelectAllLines();
        saleEditor.save();
        refresh();
    }

    @Override
    public void onEditingLineChanged(DocumentLine line) {
    }

    @Override
    public void onHideScaleIfVisible() {
        runOnUiThread(() -> scaleDisplay.setVisibility(android.view.View.GONE));
    }

    @Override
    public void onInventoryLineReady(DocumentLine newLine) {
    }

    @Override
    public void onModifiersSelectionRequired(double units, int productId, int productSizeId, BigDecimal priceSale, double defaultPrice) {
    }

    @Override
    public void onPriceEnterRequired(DocumentLine documentLine) {
    }

    @Override
    public void onTransferLineReady(DocumentLine newLine) {
    }

    /**
     * A product sold by weight: the POS's scale is read on its serial port until its plate settles
     * (its frames through the scale sequence parser), and the weight becomes the line's units.
     */
    @Override
    public void onWeightCaptureRequired(DocumentLine documentLine) {
        ScaleDevice scale = configuration.getDefaultScale();
        weighedLine = documentLine;
        if (scale == null || (scaleReader != null && scaleReader.isAlive()))
            return; // the scale already read goes on, for the product now waiting
        scaleDisplay.setWeight(BigDecimal.ZERO, "");
        scaleDisplay.setVisibility(android.view.View.VISIBLE);
        scaleReader = new Thread(() -> {
            SerialConnection port = new SerialConnection(scale.port, scale.comBauds);
            ScaleSequenceParser parser = new ScaleSequenceParser();
            parser.setDevice(scale);
            ScaleStreamBuffer stream = new ScaleStreamBuffer(scale);
            try {
                port.open();
                port.initializeInputStream();
                if (stream.getRequestSequence() != null)
                    port.sendByteSequence(stream.getRequestSequence());
                for (byte[] read = port.recieveByteSequence(); read.length > 0; read = port.recieveByteSequence())
                    for (byte[] frame = stream.handleInput(read); frame != null; frame = stream.handleInput(new byte[0])) {
                        ScaleResult result = parser.parse(scale.getModel(), frame);
                        if (result.isValidSequence)
                            runOnUiThread(() -> scaleDisplay.setWeight(result.weight, result.measure));
                        if (result.isValidSequence && result.isEstableWeight && result.weight.signum() > 0) {
                            runOnUiThread(() -> controller.lineBuilder.setProduct(getDocument(), weighedLine.productId, weighedLine.productSizeId, result.weight, true, "", null));
                            return;
                        }
                    }
            } catch (Exception e) {
                runOnUiThread(() -> showException(e));
            } finally {
                port.close();
            }
        }, "scale");
        scaleReader.start();
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> showException(exception));
    }

    public void selectLine(int index) {
        DocumentLine line = getDocument().getLines().get(index);
        line.isSelected = !line.isSelected;
        refresh();
        if (linesPopup == null)
            return;
        if (getDocument().getLines().isAnyLineSelected()) {
            headerPopup.hide();
            linesPopup.setOptions(getDocument().getLines().getSelectedLine().hasModifiers(), !controller.existsReturnInSelection());
            linesPopup.show();
        } else
            linesPopup.hide();
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        switch (itemId) {
            case 1: // the menu's exit item
                leave();
                break;
            case MENU_UNITS:
                if (getDocument().getLines().isAnyLineSelected())
                    showKeyboardPopup(KeyboardPopupType.UNITS, "Units", BigDecimal.valueOf(getDocument().getLines().getSelectedLine().getUnits()));
                break;
            case MENU_PRICE:
                if (getDocument().getLines().isAnyLineSelected())
                    showKeyboardPopup(KeyboardPopupType.AMOUNT, "Price", getDocument().getLines().getSelectedLine().getPrice());
                break;
            case MENU_DELETE:
                if (module == MODULE_LABELS) {
                    labelsListEditor.deleteSelectedLines();
                    break;
                }
                if (isStockModule()) {
                    controller.deleteSelectedLines(module);
                    refresh();
                    break;
                }
                saleEditor.deleteSelectedLines();
                saleEditor.save();
                refresh();
                break;
            case MENU_SAVE:
                saveStockDocument();
                break;
            case MENU_DESTINATION_WAREHOUSE:
                selectDestinationWarehouse();
                break;
            case MENU_PRINT_LABELS:
                if (getDocument().getLines().isEmpty())
                    break;
                if (!getDocument().getLines().isAnyLineSelected())
                    labelsListEditor.selectAllLines();
                controller.loadLabelDesigns();
                break;
            case LinesPopup.DISCOUNT:
                selectDiscountReason(KEYPAD_LINE_DISCOUNT);
                break;
            case LinesPopup.MODIFIERS:
                changeModifiers();
                break;
            case LinesPopup.SELLER:
                selectSeller();
                break;
            case LinesPopup.RETURN:
                selectReturnReason();
                break;
            case LinesPopup.DESCRIPTION:
                askText(REQUEST_DESCRIPTION, "Description", "");
                break;
            case HeaderPopup.DISCOUNT:
                selectDiscountReason(KEYPAD_HEADER_DISCOUNT);
                break;
            case HeaderPopup.OBSERVATIONS:
                askText(REQUEST_OBSERVATIONS, "Observations", getDocument().getHeader().getObservations());
                break;
            case HeaderPopup.NEW_SPLIT:
                controller.newSplitDocument();
                saleLoaded();
                break;
            case HeaderPopup.NEXT_SPLIT:
                controller.nextSplitDocument();
                refresh();
                break;
            case HeaderPopup.PREVIOUS_SPLIT:
                controller.previousSplitDocument();
                refresh();
                break;
            case MenuPopup.CANCEL:
                if (sender == linesPopup) {
                    getDocument().getLines().unSelectAllLines();
                    refresh();
                }
                break;
        }
        if (sender instanceof LinesPopup || sender instanceof HeaderPopup)
            ((MenuPopup) sender).hide();
        else if (itemId != 1)
            hideLinesPopup();
    }

    /** The inventory, waste or consumption is closed and saved, and a new one starts. */
    private void saveStockDocument() {
        if (module == MODULE_TRANSFER) {
            saveTransfer();
            return;
        }
        boolean saved = module == MODULE_INVENTORY ? controller.totalizeInventory() : controller.totalizeShrinkage();
        if (saved) {
            newStockDocument();
            refresh();
        }
    }

    @Override
    public void onTotalToolbarButtonClick(int buttonId) {
        if (buttonId == TotalToolbar.TOTAL)
            totalize();
    }

    /** The keypad and the popup titled with the message of titleKey, showing value until a key replaces it. */
    private void showKeyboardPopup(KeyboardPopupType type, String titleKey, BigDecimal value) {
        keyboardPopup.show(type);
        keyboardPopup.setTitle(MsgCloud.getMessage(titleKey));
        keyboardPopup.setDefaultValue(value);
        keyboard.show();
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean flag) {
        keyboard.hide();
        if (keypadAction != 0) {
            int action = keypadAction;
            keypadAction = 0;
            applyKeypadAction(action, resultType, result == null ? null : result.decimalValue);
            return;
        }
        if (module == MODULE_LABELS) {
            if (resultType == KeyboardPopupResultType.UNITS)
                labelsListEditor.setUnitsToSelectedLines(result.decimalValue.doubleValue());
            else if (resultType == KeyboardPopupResultType.AMOUNT)
                labelsListEditor.setPriceToSelectedLines(result.decimalValue);
            return;
        }
        if (isStockModule()) {
            if (resultType == KeyboardPopupResultType.UNITS && lineAskingUnits != null && module == MODULE_TRANSFER)
                controller.setTransferUnits(result.decimalValue.doubleValue());
            else if (resultType == KeyboardPopupResultType.UNITS && lineAskingUnits != null)
                controller.setInventoryUnits(result.decimalValue.doubleValue());
            else if (resultType == KeyboardPopupResultType.UNITS)
                controller.setLineUnits(result.decimalValue.doubleValue());
            lineAskingUnits = null;
            refresh();
            return;
        }
        if (resultType == KeyboardPopupResultType.UNITS)
            saleEditor.setUnitsToSelectedLines(result.decimalValue.doubleValue());
        else if (resultType == KeyboardPopupResultType.AMOUNT)
            saleEditor.setPriceToSelectedLines(null, result.decimalValue);
        else
            return;
        getDocument().getLines().unSelectAllLines();
        saleEditor.save();
        refresh();
    }

    public void totalize() {
        totalize(false);
    }

    /**
     * An empty sale is not totalized. Otherwise the steps before the total run first
     * (BeforeTotalProcess), and their last step comes back here with them done: the totalization
     * screen gets the sale.
     */
    public void totalize(boolean stepsDone) {
        Document document = getDocument();
        if (document == null || document.getLines().isEmpty()) {
            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentWithoutLines")));
            return;
        }
        if (!stepsDone) {
            controller.isTotalizing = true;
            setTotalOptionsEnabled(false);
            beforeTotalProcess.execute(this);
            return;
        }
        runOnUiThread(() -> {
            hideProgressDialog();
            saleEditor.save();
            LargeIntentData.setLargeData(document);
            Intent intent = new Intent(this, TotalizationActivity.class);
            intent.putExtra("isBrokenSale", false);
            startActivityForResult(intent, REQUEST_TOTAL);
        });
    }

    /** The fast total's steps are done (and the document API's, when it ran): the sale is totalized. */
    public void continueFastTotalAfterDocumentApi(boolean documentApiExecuted, boolean mustTotalize) {
        APIDocumentAlreadyExecuted = documentApiExecuted;
        if (mustTotalize)
            totalize(true);
    }

    /** The sale chose its service type, and the steps before the total go on; declined, they stop. */
    public void onServiceTypeSelected(boolean accepted, int serviceTypeId) {
        if (!accepted) {
            beforeTotalProcess.finalizeExecution();
            return;
        }
        controller.setServiceType(serviceTypeId);
        showProgressDialog();
        beforeTotalProcess.executeNextAction();
    }

    /** The mix and match gifts of the sale, to take note of; closing the list goes on with the total. */
    public void showProductsPopup(List<GiftProduct> giftProducts) {
        giftProductsPopup.setTitle(MsgCloud.getMessage("Gift") + " (" + giftProducts.size() + ")");
        giftProductsPopup.clearOptions();
        for (int i = 0; i < giftProducts.size(); i++)
            giftProductsPopup.addOption(i + 1, MsgCloud.getMessage("Gift") + " " + (i + 1), giftProducts.get(i));
        giftProductsPopup.setFireCancelButtonPressedEvent(true);
        giftProductsPopup.setOnOptionsPopupListener(new OnOptionsPopupListener() {
            @Override
            public void onOptionSelected(int id, String caption, Object data) {
                beforeTotalProcess.executeNextAction();
            }
        });
        hideProgressDialog();
        giftProductsPopup.show();
    }

    /** The sale as the controller holds it again (after a restore), on screen. */
    public void clearAPIDocumentAndSetCurrentDocument() {
        saleEditor = controller.getSaleEditor();
        runOnUiThread(this::refresh);
    }

    public Document getCurrentDocument() {
        return controller.getCurrentDocument();
    }

    public DocumentPopups getDocumentPopups() {
        return documentPopups;
    }

    public ProductSelector getProductSelector() {
        return productSelector;
    }

    public boolean isThereAnyNetworkConnected() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The Total button can be used, or not while the sale is being totalized. */
    public void setTotalOptionsEnabled(boolean enabled) {
        if (totalToolbar.getTotalRegion().getButtonById(TotalToolbar.TOTAL) != null)
            totalToolbar.getTotalRegion().getButtonById(TotalToolbar.TOTAL).setEnabled(enabled);
        totalToolbar.invalidate();
    }

    public void showMessage(String title, String message) {
        messageBox.show(title, message);
    }

    public void showModalBackground(boolean show) {
        if (show)
            modalBackground.show();
        else
            modalBackground.hide();
    }

    // The ERP's promotions and the document API outside the steps before the total: the sale on screen follows.
    @Override
    public void onMixAndMatchApplied(boolean success, Document document, List<GiftProduct> giftList, String errorMessage) {
        runOnUiThread(this::refresh);
    }

    @Override
    public void onMixAndMatchCompleted(boolean success, String errorMessage) {
        runOnUiThread(this::refresh);
    }

    @Override
    public void onMixAndMatchCanceled(boolean success, String errorMessage) {
        runOnUiThread(this::refresh);
    }

    @Override
    public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean result, String error) {
        runOnUiThread(() -> {
            if (!result && error != null)
                messageBox.show(MsgCloud.getMessage("Warning"), error);
            refresh();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TOTAL)
            beforeTotalProcess.finalizeExecution();
        if (requestCode == REQUEST_TOTAL && resultCode == RESULT_OK && controller.getSplitDocumentCount() > 1) {
            // a split sale: the totalized split leaves, the next one is on screen
            controller.removeCurrentAndGoToNext();
            saleLoaded();
        } else if (requestCode == REQUEST_TOTAL && resultCode == RESULT_OK) {
            // the next sale: a table's new one (the table stays locked for this POS), or a new one
            if (roomId > 0 && tableId > 0)
                controller.newTableSale(roomId, tableId, 0, BigDecimal.ZERO, BigDecimal.ZERO);
            else
                controller.newSale();
            saleLoaded();
        } else if (requestCode == REQUEST_CUSTOMER && resultCode == RESULT_OK && data != null) {
            controller.loadCustomer(data.getIntExtra("customerId", 0));
        } else if (requestCode == REQUEST_MODIFIERS) {
            if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("lines") instanceof ModifierPacket)
                controller.addLineWithModifiers((ModifierPacket) data.getSerializableExtra("lines"), lineOfModifiers == null, lineOfModifiers);
            controller.lineBuilder.clearCurrentLine();
            lineOfModifiers = null;
            refresh();
        } else if (requestCode == REQUEST_DESCRIPTION && resultCode == RESULT_OK && data != null) {
            DocumentLine line = getDocument().getLines().getSelectedLine();
            if (line != null)
                controller.changeDescription(data.getStringExtra("value"), line);
            refresh();
        } else if (requestCode == REQUEST_OBSERVATIONS && resultCode == RESULT_OK && data != null) {
            getDocument().getHeader().setObservations(data.getStringExtra("value"));
            controller.updateObservations(data.getStringExtra("value"));
        } else if (requestCode == REQUEST_SERIAL_NUMBERS && resultCode == RESULT_OK && data != null && module == MODULE_TRANSFER) {
            controller.getTransferEditor().setSerialNumbers((DocumentLineSerialNumberList) data.getSerializableExtra("serialNumbers"));
            refresh();
        } else if (requestCode == REQUEST_SERIAL_NUMBERS && resultCode == RESULT_OK && data != null) {
            controller.getInventoryEditor().setSerialNumbers((DocumentLineSerialNumberList) data.getSerializableExtra("serialNumbers"));
            refresh();
        }
    }

    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        runOnUiThread(this::refresh);
    }

    public void refresh() {
        Document document = getDocument();
        receiptViewer.setDocument(document, daoProduct);
        if (document == null) {
            totalToolbar.setTotal("");
            return;
        }
        totalToolbar.setTotal(module == MODULE_SALE ? format(document.getHeader().getNetAmount()) : "");
        if (module == MODULE_SALE) // a split sale names its splits
            titleView.setText(getDocumentTitle() + (controller.getSplitDocumentCount() > 1 ? "  (" + MsgCloud.getMessage("Split") + " " + controller.getSplitDocumentCount() + ")" : ""));
        if (module == MODULE_TRANSFER) // from the POS's purchase warehouse to the destination chosen
            titleView.setText(getDocumentTitle() + "\n" + document.getHeader().wareHouseName + "\n> " + (document.getHeader().destinationWarehouseName == null ? "" : document.getHeader().destinationWarehouseName));
        productSelector.setCustomerName(document.getHeader().getCustomer() == null ? null : document.getHeader().getCustomer().getName());
    }

    @Override
    public void onLineClick(int index) {
        selectLine(index);
    }

    @Override
    public String getLineText(DocumentLine line) {
        return lineText(line);
    }

    public String lineText(DocumentLine line) {
        String text = new DecimalFormat("0.###").format(line.getUnits()) + " x " + line.getProductName() + "  " + format(line.getPrice());
        if (module == MODULE_INVENTORY)
            return new DecimalFormat("0.###").format(line.getUnits()) + " x " + line.getProductName() + "  " + MsgCloud.getMessage("Stock") + ": " + new DecimalFormat("0.###").format(line.currentStock);
        if (module == MODULE_TRANSFER)
            return new DecimalFormat("0.###").format(line.getUnits()) + " x " + line.getProductName();
        if (module == MODULE_SALE)
            for (DocumentLine modifier : line.getModifiers())
                text += "  + " + modifier.getProductName();
        if (module == MODULE_SALE && line.isReturn() && line.returnReasonName != null && !line.returnReasonName.isEmpty())
            text += "  [" + line.returnReasonName + "]";
        if (module == MODULE_SALE && line.discount != 0)
            text += "  -" + new DecimalFormat("0.##").format(line.discount) + "%";
        if (module == MODULE_SALE && line.sellerId != user.getSellerId() && line.sellerName != null)
            text += "  (" + line.sellerName + ")";
        return module == MODULE_LABELS ? text : text + "  = " + format(line.getNetAmount());
    }

    private String format(BigDecimal amount) {
        return amountFormat.format(amount == null ? BigDecimal.ZERO : amount);
    }

    /** The controller asks how many units the scanned product counts (inventory by weight, or always by the POS type). */
    @Override
    public void onMustEnterUnits(DocumentLine line) {
        lineAskingUnits = line;
        runOnUiThread(() -> showKeyboardPopup(KeyboardPopupType.UNITS, "Units", BigDecimal.valueOf(line.getUnits())));
    }

    /** A counted product with serial numbers, or batches (the flag), gets them on the serial number screen. */
    @Override
    public void onMustEnterSerialNumbers(DocumentLine line, boolean isNewDocument) {
        Intent intent = new Intent(this, SerialNumberActivity.class);
        intent.putExtra("selectedLine", line);
        intent.putExtra("isEditingBatchNumbers", isNewDocument);
        runOnUiThread(() -> startActivityForResult(intent, REQUEST_SERIAL_NUMBERS));
    }

    @Override
    public void onInventoryProductFound(DocumentLine line, FormatStockInfo stockInfo) {
        runOnUiThread(this::refresh);
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
        runOnUiThread(this::refresh);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        runOnUiThread(this::refresh);
    }

    // The controller's other events belong to jobs this screen does not offer.
    /** The sizes to print have their bar codes: the products are loaded with their prices (onProductLoadedWithUnitsAndSizeId). */
    @Override
    public void onBarcodesAreGenerated() {
        controller.loadProductsToPrintLabels();
    }
    @Override public void onBlockUserInterface() { }
    @Override public void onBonusApplied() { }
    @Override public void onBonusServicesCleared() { }
    @Override public void onCustomerIndicatorsLoaded(CustomerIndicators customerIndicators) { }
    /** The customer's discount reason: the sale takes the reason's percentage (its maximum) as its discount, within the reason's limits. */
    @Override
    public void onDiscountReasonLoadedFromCustomer(DiscountReason discountReason) {
        if (!discountReason.isDiscountByAmount && discountReason.getMaxPercentage().signum() > 0)
            controller.setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());
        runOnUiThread(this::refresh);
    }
    /** The table's empty sale is removed and its table free again: back to the room. */
    @Override
    public void onDocumentFinished() {
        runOnUiThread(this::finish);
    }

    @Override
    public void onEmptyDocumentDeleted() {
        runOnUiThread(this::finish);
    }

    /**
     * The sale the hub (or this POS's database) hands over (140), or the table's new sale (145), is
     * shown; once on hold (120) the screen closes; a table another POS holds (150) or a hub error
     * (200) shows its message.
     */
    @Override
    public void onDocumentOnHoldEvent(SaleOnHoldState state, String message) {
        runOnUiThread(() -> {
            if (state.state == 140 || state.state == 145)
                saleLoaded();
            else if (state.state == 120)
                finish();
            else if (state.state == 150 || state.state == 200)
                messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }
    /** The sale is held at another POS: the hub's message. */
    @Override
    public void onDocumentLocked(String message) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("LockedDocument"), message == null ? "" : message));
    }
    @Override public void onDocumentSplitTotalized(Document positiveDocument) { }
    @Override public void onDocumentTotalized(Document document, int state, String message) { }
    /** The table's sales that the hub holds apart under one alias (or changed off line long ago): shown as the table's splits, and the user told. */
    @Override
    public void onDocumentsLoadedWithConflicts(List<Document> splitDocuments) {
        runOnUiThread(() -> {
            saleLoaded();
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentsInConflict") + ": " + splitDocuments.size());
        });
    }
    @Override public void onFiscalPrinterTotalizationStarted(Document document, String controlCode) { }
    @Override
    public void onHubUnreachable() {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("HubServerUnreachable")));
    }
    @Override public void onInventoryFinalized() { }
    /** Kitchen printers that did not print: listed with their messages, to retry. */
    @Override
    public void onKitchenPrinterException(Map<Integer, KitchenTaskError> kitchenTasksErrors) {
        java.util.Map<Integer, String> printers = new java.util.LinkedHashMap<>();
        for (Map.Entry<Integer, KitchenTaskError> error : kitchenTasksErrors.entrySet())
            printers.put(error.getKey(), error.getValue().errorMessage);
        runOnUiThread(() -> {
            kitchenPrinterErrorPopup.setDataSource(printers);
            kitchenPrinterErrorPopup.show();
            kitchenPrinterErrorPopup.bringToFront();
        });
    }
    /** Kitchen screens that did not take the order: listed with their messages, to ship it again. */
    @Override
    public void onKitchenScreenException(Map<Integer, KitchenTaskError> kitchenTasksErrors) {
        java.util.Map<Integer, String> screens = new java.util.LinkedHashMap<>();
        for (Map.Entry<Integer, KitchenTaskError> error : kitchenTasksErrors.entrySet())
            screens.put(error.getKey(), error.getValue().errorMessage);
        runOnUiThread(() -> {
            kitchenErrorPopup.setDataSource(screens);
            kitchenErrorPopup.show();
            kitchenErrorPopup.bringToFront();
        });
    }
    @Override public void onLabelDesignLoaded(LabelDesign labelDesign) { }
    /** The shop's label designs, to choose the one the labels print with. */
    @Override
    public void onLabelDesignsLoaded(List<LabelDesign> labelDesigns) {
        runOnUiThread(() -> {
            labelsPrintingPopup.setTitle(MsgCloud.getMessage("PrintLabels"));
            labelsPrintingPopup.clearOptions();
            for (LabelDesign labelDesign : labelDesigns)
                labelsPrintingPopup.addOption(labelDesign.labelDesignId, labelDesign.getDescription(), labelDesign);
            labelsPrintingPopup.setOnOptionsPopupListener(new OnOptionsPopupListener() {
                @Override
                public void onOptionSelected(int id, String caption, Object data) {
                    printLabels(id);
                }
            });
            labelsPrintingPopup.show();
        });
    }
    @Override public void onLastCustomerSalesLoaded(List<Document> sales) { }
    @Override public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) { }
    @Override public void onLoyaltyCardNotExists(String cardAlias) { }
    @Override public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double extraPoints) { }
    @Override public void onLoyaltyCardRegistered(String cardAlias) { }
    @Override public void onLoyaltyCardsLoaded(List<LoyaltyCard> loyaltyCards) { }
    @Override public void onNextAliasLoaded(String alias) { }
    @Override public void onOrderToReceiveHeadersLoaded(List<DocumentHeader> headers) { }
    @Override public void onPriceListChanged(int priceListId) { }
    /** The order tickets of the table's sale (a shop in Greece), printed as DocumentPrinting prints an order ticket, on the POS's printer. */
    @Override
    public void onPrintOrderTickets(List<Document> orderTickets) {
        if (configuration.getDefaultPrinter() == null)
            return;
        if (icg.android.device.DevicesProvider.getPrinterDevice() != configuration.getDefaultPrinter())
            icg.android.device.DevicesProvider.instantiatePrinter(configuration.getDefaultPrinter(), icg.devices.printersabstractionlayer.Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
        new Thread(() -> {
            icg.devices.printersabstractionlayer.PrinterManager printer = icg.android.device.DevicesProvider.getPrinter(this);
            for (Document orderTicket : orderTickets)
                if (printer != null) {
                    dataProvider.extractDataFromDocument(configuration, orderTicket);
                    new icg.tpv.business.models.document.DocumentPrinting().printDocumentSync(dataProvider, configuration, orderTicket, printer, true, 0);
                }
        }).start();
    }
    @Override public void onProductInfoListFound() { }
    /** A product of the list with its number of labels: drawn with the chosen design (its name, the line's price, its bar code) and printed as the bakery prints its labels. */
    @Override
    public void onProductLoadedWithUnitsAndSizeId(Product product, int units, int productSizeId) {
        ProductProperties properties = new ProductProperties();
        properties.name = product.getName();
        for (DocumentLine line : getDocument().getLines())
            if (line.productSizeId == productSizeId && properties.price == null)
                properties.price = format(line.getPrice());
        for (ProductSize size : product.getSizes())
            if (size.productSizeId == productSizeId) {
                properties.size = size.getName();
                properties.barcode = size.productBarCode;
                for (icg.tpv.entities.product.BarCode code : size.getBarCodes())
                    if (!code.getBarCode().isEmpty()) {
                        properties.barcode = code.getBarCode();
                        break;
                    }
            }
        LabelProductData data = new LabelProductData();
        data.product = properties;
        labelDataProvider.setData(data);
        PrintResult result = PrintManagement.printProductLabel(this, labelDrawer.getLabelBitmap(), units);
        if (!result.isPrintJobOK())
            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage()));
    }
    @Override public void onPurchaseMustBeSendToFiscalModule(Document document, String controlCode) { }
    @Override public void onPurchaseProductFound(DocumentLine line, OrderPrice orderPrice) { }
    @Override public void onQrIdLoaded(String qrId) { }
    @Override public void onSaleOnHoldWithSameAliasFound(boolean alreadyExistsOnServer, UUID saleOnHoldId, UUID alreadyExistingSaleOnHoldId) { }
    /** A service (a product with a duration, on a hairdresser or HioSchedule licence) joins the sale as the controller's service line, at its line's price. */
    @Override
    public void onServiceLineReady(DocumentLine line, boolean hasCustomer) {
        icg.tpv.entities.schedule.ScheduleService service = new icg.tpv.entities.schedule.ScheduleService();
        service.productSizeId = line.productSizeId;
        service.productName = line.getProductName();
        service.duration = line.duration;
        service.sellerId = line.sellerId;
        service.sellerName = line.sellerName;
        controller.addServiceLine(service, line.getPrice());
        runOnUiThread(this::refresh);
    }
    @Override public void onStockByLineLoaded() { }
    @Override public void onTopCustomerProductsLoaded(List<TopProduct> products) { }
    @Override public void onTotalFailed(int result, String errorMessage) { }
    @Override public void onTransferMustBeSendToFiscalModule(Document document, String controlCode) { }
    @Override public void openEcommerceProductPage(int productId, int productSizeId) { }

    /** The labels print with the design chosen; the sizes without a bar code get one first, as the labels configuration (device kind 13) makes them. */
    private void printLabels(int labelDesignId) {
        labelDataProvider = new LabelDataProvider(configuration);
        labelDrawer.setLabelDesign(labelDesignLoader.getLabelDesignFromLocal(labelDesignId));
        labelDrawer.setDataProvider(labelDataProvider);
        labelDrawer.setBarcodeFacade((IBarcodeFacade) PluginProvider.getPluginInstance(PluginType.BARCODE_GENERATION));
        if (configuration.getProductLabelPrintingConfiguration() != null)
            controller.generateDocumentProductsBarcode(configuration.getProductLabelPrintingConfiguration());
        else
            controller.loadProductsToPrintLabels();
    }

    /** The shop's warehouses (the central server's, WarehouseLoader) but the transfer's own, in the warehouses popup: the one chosen is the destination; None removes it. */
    private void selectDestinationWarehouse() {
        warehouseLoader.setOnProviderLoaderListener(new icg.tpv.business.models.warehouse.OnWarehouseLoaderListener() {
            @Override
            public void onWarehousesLoaded(List<icg.tpv.entities.warehouse.Warehouse> warehouses, int offset, int limit, int totalLength) {
                runOnUiThread(() -> showDestinationWarehouses(warehouses));
            }

            @Override
            public void onException(Exception exception) {
                runOnUiThread(() -> showException(exception));
            }
        });
        warehouseLoader.loadWarehouses(0, 100);
    }

    private void showDestinationWarehouses(List<icg.tpv.entities.warehouse.Warehouse> warehouses) {
        shopWarehousesPopup.setTitle(MsgCloud.getMessage("Warehouse"));
        shopWarehousesPopup.clearOptions();
        for (icg.tpv.entities.warehouse.Warehouse warehouse : warehouses)
            if (warehouse.warehouseId != getDocument().getHeader().wareHouseId)
                shopWarehousesPopup.addOption(warehouse.warehouseId, warehouse.getName(), warehouse);
        if (getDocument().getHeader().destinationWarehouseId != 0)
            shopWarehousesPopup.addOptionAtTop(0, MsgCloud.getMessage("None"), null);
        shopWarehousesPopup.setOnOptionsPopupListener(new OnOptionsPopupListener() {
            @Override
            public void onOptionSelected(int id, String caption, Object data) {
                if (data == null)
                    controller.removeDestinationWarehouse();
                else
                    controller.setDestinationWarehouse((icg.tpv.entities.warehouse.Warehouse) data);
                refresh();
            }
        });
        shopWarehousesPopup.show();
    }

    /** A transfer with its destination is closed in its serie (TransferEditor.totalize) and saved with its lines, and a new one starts. */
    private void saveTransfer() {
        Document transfer = getDocument();
        if (transfer.getHeader().destinationWarehouseId == 0) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DestinationWarehouseIsMandatory"));
            return;
        }
        if (controller.getTransferEditor().totalize()) {
            messageBox.show(MsgCloud.getMessage("Transfer"), MsgCloud.getMessage("Saved") + ": " + transfer.getHeader().getSerie() + "/" + transfer.getHeader().number
                    + "  " + transfer.getHeader().wareHouseName + " > " + transfer.getHeader().destinationWarehouseName);
            newStockDocument();
            refresh();
        }
    }

    private void showException(Exception e) {
        messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage() != null ? e.getMessage() : e.toString());
    }
}
