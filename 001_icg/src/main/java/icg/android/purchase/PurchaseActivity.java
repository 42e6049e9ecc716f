/*
 * Runs a purchase-kind document screen on top of injected business objects. PurchaseEditor owns
 * the document and saves, totalizes and loads costs; LineBuilder turns a tapped product into a
 * line; OrderToReceiveEditor lists the provider's pending orders. A product tap goes addProduct →
 * LineBuilder → onLineReady → cost request → onCostLoaded, which adds the priced line. Selection
 * is kept on the lines themselves: menu and keyboard actions apply to the selected lines, then
 * save, unselect and refresh. Callbacks that touch views are posted with runOnUiThread, and each
 * change ends in refresh, which redraws the grid and the total.
 */
package icg.android.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.totalToolbar.OnTotalToolbarListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.documentReceive.DocumentReceiveActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.purchaseOrder.LayoutHelperPurchaseOrder;
import icg.android.purchaseOrder.documentEditor.DEColumns;
import icg.android.purchaseOrder.documentEditor.DocumentEditor;
import icg.android.purchaseOrder.documentEditor.PurchaseOrderDesign;
import icg.android.start.databinding.PurchaseBinding;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.PurchaseEditor;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.orderReceive.OrderToReceiveEditor;
import icg.tpv.entities.Page;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import javax.inject.Inject;

/**
 * The purchase screen: a purchase (extra "DocumentType" 5, the default), a purchase order (12) or
 * another purchase-kind document of the type given (production 35). The document's lines are in
 * the purchase order's editor (PurchaseOrderDesign), the products to tap on its left; a tapped line
 * is selected, then its units or price are typed (from the menu or its cell) or it is deleted.
 * Total numbers the document in its type's serie and closes it (RESULT_OK), and a new one of the
 * same type starts.
 */
public class PurchaseActivity extends GuiceActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener, OnLineBuilderListener,
        OnTotalToolbarListener, OnDocumentEditorListener, ProductSelector.OnProductSelectorListener, DocumentEditor.OnDocumentEditorCellListener,
        OnReceiveOrderEditorListener, OnOptionsPopupListener {

    /**
     * RECEIVE_ORDER is the request code for the receive screen, not a document type. The other two
     * are document type ids matched against the extra.
     */
    public static final int PURCHASE = 5, PURCHASE_ORDER = 12, RECEIVE_ORDER = 300;

    @Inject
    public PurchaseEditor purchaseEditor;
    @Inject
    public LineBuilder lineBuilder;
    @Inject
    public DaoProduct daoProduct;
    @Inject
    public OrderToReceiveEditor orderToReceiveEditor;

    /**
     * Replaced by the DocumentType extra when the intent carries extras.
     */
    public int documentTypeId = PURCHASE;
    public boolean isReturnMode, showGridView, isBakeryMode;

    public PurchaseBinding binding;
    public MainMenuPurchase mainMenu;
    public DocumentEditor documentEditor;
    public ProductSelector productSelector;
    public TotalToolbar totalToolbar;
    public KeyboardPopup keyboardPopup;
    public MessageBox messageBox;
    public OptionsPopup ordersToReceivePopup;

    /**
     * Two fixed decimals for the total, so 12.5 shows as 12.50.
     */
    private final DecimalFormat amountFormat = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isKilledByOS reports true, the screen closes before building anything.
        if (isKilledByOS()) {
            finish();
            return;
        }
        ScreenHelper.Initialize(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys fall back to a purchase and to false flags.
            documentTypeId = extras.getInt("DocumentType", PURCHASE);
            isReturnMode = extras.getBoolean("isReturnMode", false);
            showGridView = extras.getBoolean("ShowGridView", false);
            isBakeryMode = extras.getBoolean("isBakeryMode", false);
        }
        // The views must exist before newDocument, because its refresh writes to the document
        // editor and the total toolbar. The listeners are set before the first document so that
        // its events reach this screen.
        buildLayout();
        purchaseEditor.setOnDocumentEditorListener(this);
        lineBuilder.setOnLineBuilderListener(this);
        lineBuilder.setOnExceptionListener(this);
        lineBuilder.setDocumentMode(2);
        orderToReceiveEditor.setOnReceiveOrderEditorListener(this);
        newDocument();
        loadProducts();
    }

    /** A new document of the screen's type, in the POS's purchase warehouse. */
    public void newDocument() {
        // Only the purchase order has its own constructor. Every other type starts as a purchase
        // whose header type is then overwritten; for example, 35 gives a purchase-built document
        // typed as production.
        if (documentTypeId == PURCHASE_ORDER)
            purchaseEditor.newOrder();
        else {
            purchaseEditor.newPurchase();
            purchaseEditor.getDocument().getHeader().documentTypeId = documentTypeId;
        }
        lineBuilder.setPriceListId(purchaseEditor.getPriceListId());
        refresh();
    }

    public String getDocumentTitle() {
        switch (documentTypeId) {
            case PURCHASE:
                return MsgCloud.getMessage("Purchase");
            case PURCHASE_ORDER:
                return MsgCloud.getMessage("PurchaseOrder");
            case 35:
                return MsgCloud.getMessage("Production");
            default:
                // Any type other than the three named ones gets the generic title.
                return MsgCloud.getMessage("Purchases");
        }
    }

    private void buildLayout() {
        binding = PurchaseBinding.inflate(getLayoutInflater());
        LayoutHelperPurchaseOrder layoutHelper = new LayoutHelperPurchaseOrder(this);
        mainMenu = binding.mainMenu;
        mainMenu.setOnMenuSelectedListener(this);
        layoutHelper.setMainMenu(mainMenu);
        mainMenu.setCloseStyle();

        documentEditor = new DocumentEditor(this, null);
        // Index 0 draws the grid beneath the other children, including the popups added later.
        binding.layout.addView(documentEditor, 0, new RelativeLayout.LayoutParams(0, 0));
        layoutHelper.setDocumentEditor(documentEditor);
        documentEditor.setDesign(new PurchaseOrderDesign());
        documentEditor.setOnDocumentEditorCellListener(this);

        productSelector = binding.productSelector;
        productSelector.setOnProductSelectorListener(this);
        // These are fixed, unscaled pixel positions. The selector fills 0–300 horizontally from
        // top 75, and the total toolbar starts at x 300, just to its right, at top 740.
        productSelector.setLayoutParams(params(0, 75, 300, 665));

        totalToolbar = binding.totalToolbar;
        // Its clicks arrive in onTotalToolbarButtonClick.
        totalToolbar.setOnTotalToolbarListener(this);
        totalToolbar.addButton(TotalToolbar.TOTAL, MsgCloud.getMessage("Total"));
        totalToolbar.setLayoutParams(params(300, 740, 620, 60));
        totalToolbar.setSize(620, 60);

        keyboardPopup = binding.keyboardPopup;
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        keyboardPopup.hide();

        messageBox = binding.messageBox;
        layoutHelper.setMessageBox(messageBox);
        messageBox.hide();

        // Parts of the purchase form that no job of this screen shows.
        for (View view : new View[]{binding.barcodeButton, binding.headerPopup, binding.keyboard, binding.linesPopup, binding.modalBackground,
                binding.pendingOrdersSelectorFrame, binding.priceListSelector, binding.receipGrid, binding.receiptViewer, binding.sizeSelector, binding.totalAmountPanel})
            view.setVisibility(View.GONE);
        ordersToReceivePopup = new OptionsPopup(this, null);
        ordersToReceivePopup.setTitle(MsgCloud.getMessage("OrdersToReceive"));
        ordersToReceivePopup.setOnOptionsPopupListener(this);
        ordersToReceivePopup.centerInScreen();
        // Added last at full size, so the popup draws over everything else.
        binding.layout.addView(ordersToReceivePopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(binding.getRoot());
        setTitle(getDocumentTitle());
    }

    private RelativeLayout.LayoutParams params(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    /** The products of the POS's price list. */
    private void loadProducts() {
        try {
            ProductFilter filter = new ProductFilter();
            // With no default price list, the filter uses id 0.
            filter.priceListId = configuration.getDefaultPriceList() != null ? configuration.getDefaultPriceList().priceListId : 0;
            // Products are read in pages of 100 and appended. If a later page fails, the products
            // already added stay and the error is shown.
            for (Page<Product> page : daoProduct.getProductPages(filter, 100, false))
                productSelector.addProducts(page.elements);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onProductSelected(Product product) {
        addProduct(product.productId);
    }

    public void addProduct(int productId) {
        try {
            // Adds one unit of the product's first size. The builder answers through onLineReady,
            // and its errors come back through onException, which is set as its exception
            // listener.
            lineBuilder.setProduct(purchaseEditor.getDocument(), productId, daoProduct.getFirstProductSizeId(productId), BigDecimal.ONE, false, "", null);
        } catch (Exception e) {
            onException(e);
        }
    }

    /** The line the builder made of a product asks its cost of the central server (0 when none). */
    @Override
    public void onLineReady(DocumentLine line) {
        purchaseEditor.loadCost(line.productId, line.productSizeId);
    }

    /** The cost is the line's price; the line joins the document, which is saved. */
    @Override
    public void onCostLoaded(BigDecimal cost) {
        runOnUiThread(() -> {
            // The line is the builder's current one, so the cost must arrive before another
            // product starts a line. The line is cleared after joining the document, so the next
            // product begins fresh.
            DocumentLine line = lineBuilder.getCurrentLine();
            line.setPrice(cost);
            line.isNewLine = true;
            purchaseEditor.addNewLine(line);
            lineBuilder.clearCurrentLine();
            refresh();
        });
    }

    public void selectLine(DocumentLine line) {
        // A toggle that leaves the other lines as they are, so several lines can be selected
        // together for Delete, Units or Price.
        line.isSelected = !line.isSelected;
        refresh();
    }

    /** A tap selects the line; on its units or price it also asks for the new value. */
    @Override
    public void onCellClick(DocumentLine line, DEColumns.Column column) {
        if (column.isEditable && (column.id == 3 || column.id == 4)) {
            // For units (column 3) or price (column 4) of one line, all other lines are unselected
            // first, so the typed value goes to this line only.
            purchaseEditor.getDocument().getLines().unSelectAllLines();
            line.isSelected = true;
            refresh();
            keyboardPopup.show(column.id == 3 ? KeyboardPopupType.UNITS : KeyboardPopupType.AMOUNT);
        } else
            selectLine(line);
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        switch (itemId) {
            case 1: // the menu's exit item
                finish();
                break;
            case MainMenuPurchase.UNITS:
            case MainMenuPurchase.PRICE:
                // Without a selected line, the keyboard is not opened.
                if (purchaseEditor.getDocument().getLines().isAnyLineSelected())
                    keyboardPopup.show(itemId == MainMenuPurchase.UNITS ? KeyboardPopupType.UNITS : KeyboardPopupType.AMOUNT);
                break;
            case MainMenuPurchase.DELETE:
                purchaseEditor.deleteSelectedLines();
                // The deletion is saved at once, like every other edit on this screen.
                purchaseEditor.save();
                refresh();
                break;
            case MainMenuPurchase.RECEIVE:
                Integer providerId = purchaseEditor.getDocument().getHeader().providerId;
                // A header with no provider asks with provider 0.
                orderToReceiveEditor.loadOrderToReceiveHeaders(providerId == null ? 0 : providerId);
                break;
        }
    }

    /** The provider's purchase orders still to receive, one option each; the chosen one opens the receive screen. */
    @Override
    public void onOrderToReceiveHeadersLoaded(List<DocumentHeader> headers) {
        runOnUiThread(() -> {
            ordersToReceivePopup.clearOptions();
            for (int i = 0; i < headers.size(); i++)
                ordersToReceivePopup.addOption(i, headers.get(i).getSerie() + "-" + headers.get(i).number, headers.get(i));
            ordersToReceivePopup.show();
        });
    }

    @Override
    public void onOptionSelected(int id, String caption, Object data) {
        ordersToReceivePopup.hide();
        // Any other data, such as null, only closes the popup.
        if (data instanceof DocumentHeader)
            startActivityForResult(new Intent(this, DocumentReceiveActivity.class).putExtra("orderId", ((DocumentHeader) data).getDocumentId().toString()), RECEIVE_ORDER);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean flag) {
        // Any other result type returns before the unselect and save, so the selection stays for
        // another try.
        if (resultType == KeyboardPopupResultType.UNITS)
            purchaseEditor.setUnitsToSelectedLines(result.decimalValue.doubleValue());
        else if (resultType == KeyboardPopupResultType.AMOUNT)
            purchaseEditor.setPriceToSelectedLines(null, result.decimalValue);
        else
            return;
        // Lines are unselected after the value is applied, so the next action starts with no
        // selection.
        purchaseEditor.getDocument().getLines().unSelectAllLines();
        purchaseEditor.save();
        refresh();
    }

    @Override
    public void onTotalToolbarButtonClick(int buttonId) {
        if (buttonId == TotalToolbar.TOTAL)
            totalize();
    }

    /** An empty document is not totalized; a totalized one is numbered and closed, and a new one starts. */
    public void totalize() {
        Document document = purchaseEditor.getDocument();
        if (document.getLines().isEmpty()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentWithoutLines"));
            return;
        }
        // The document is saved before totalizing. Only a successful totalize reports RESULT_OK
        // and starts a new document; otherwise the current one stays on screen.
        purchaseEditor.save();
        if (purchaseEditor.totalize()) {
            setResult(RESULT_OK);
            newDocument();
        }
    }

    public void refresh() {
        Document document = purchaseEditor.getDocument();
        // Handing the whole document to the grid redraws every line with its selection state.
        documentEditor.setDocument(document);
        // A null net amount shows as 0.00.
        totalToolbar.setTotal(format(document.getHeader().getNetAmount()));
    }

    private String format(BigDecimal amount) {
        return amountFormat.format(amount == null ? BigDecimal.ZERO : amount);
    }

    @Override
    public void onException(Exception exception) {
        // Exceptions without a message show their toString instead.
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage() != null ? exception.getMessage() : exception.toString()));
    }

    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        runOnUiThread(this::refresh);
    }

    /** A new document of the screen's type is shown. */
    @Override
    public void onDocumentLoaded(Document document) {
        runOnUiThread(this::refresh);
    }

    /**
     * The callbacks from here down are listener methods that this screen leaves empty.
     */
    @Override
    public void onDoorControlConnectionError() {
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
    }

    @Override
    public void onMessage(int messageType, String message) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message));
    }

    @Override
    public void onOrderPriceLoaded(OrderPrice orderPrice) {
    }

    @Override
    public void onPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean paymentMean) {
    }

    @Override
    public void onPriceListChanged(int newPriceListId) {
    }

    @Override
    public void onEditingLineChanged(DocumentLine line) {
    }

    @Override
    public void onHideScaleIfVisible() {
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

    @Override
    public void onWeightCaptureRequired(DocumentLine documentLine) {
    }
}
