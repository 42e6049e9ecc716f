package icg.android.purchase;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.document.totalToolbar.OnTotalToolbarListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.PurchaseEditor;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.entities.Page;
import icg.tpv.entities.document.Document;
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
 * another purchase-kind document of the type given (production 35). The document's lines are on
 * the left, the products to tap on the right; a tapped line is selected, then its units or price
 * are typed or it is deleted from the menu. Total numbers the document in its type's serie and
 * closes it (RESULT_OK), and a new one of the same type starts.
 */
public class PurchaseActivity extends GuiceActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener, OnLineBuilderListener,
        OnTotalToolbarListener, OnDocumentEditorListener {

    public static final int PURCHASE = 5, PURCHASE_ORDER = 12;
    public static final int MENU_UNITS = 10, MENU_PRICE = 11, MENU_DELETE = 12;

    @Inject
    public PurchaseEditor purchaseEditor;
    @Inject
    public LineBuilder lineBuilder;
    @Inject
    public DaoProduct daoProduct;

    public int documentTypeId = PURCHASE;
    public boolean isReturnMode, showGridView, isBakeryMode;

    public LinearLayout linesView;
    public LinearLayout productsView;
    public TotalToolbar totalToolbar;
    public KeyboardPopup keyboardPopup;
    public MessageBox messageBox;

    private final DecimalFormat amountFormat = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isKilledByOS()) {
            finish();
            return;
        }
        ScreenHelper.Initialize(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            documentTypeId = extras.getInt("DocumentType", PURCHASE);
            isReturnMode = extras.getBoolean("isReturnMode", false);
            showGridView = extras.getBoolean("ShowGridView", false);
            isBakeryMode = extras.getBoolean("isBakeryMode", false);
        }
        buildLayout();
        purchaseEditor.setOnDocumentEditorListener(this);
        lineBuilder.setOnLineBuilderListener(this);
        lineBuilder.setOnExceptionListener(this);
        lineBuilder.setDocumentMode(2);
        newDocument();
        loadProducts();
    }

    /** A new document of the screen's type, in the POS's purchase warehouse. */
    public void newDocument() {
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
                return MsgCloud.getMessage("Purchases");
        }
    }

    private void buildLayout() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.rgb(235, 235, 235));
        MainMenuBase mainMenu = new MainMenuBase(this, null);
        mainMenu.setCloseStyle();
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.addItem(MENU_UNITS, MsgCloud.getMessage("Units"), null);
        mainMenu.addItem(MENU_PRICE, MsgCloud.getMessage("Price"), null);
        mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), null);
        layout.addView(mainMenu);
        mainMenu.setDefaultLayout();

        int top = ScreenHelper.getScaled(60), half = ScreenHelper.screenWidth / 2;
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setTextColor(Color.DKGRAY);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText(getDocumentTitle());
        layout.addView(title, params(0, top, half, ScreenHelper.getScaled(50)));

        linesView = new LinearLayout(this);
        linesView.setOrientation(LinearLayout.VERTICAL);
        ScrollView linesScroll = new ScrollView(this);
        linesScroll.addView(linesView);
        layout.addView(linesScroll, params(0, top + ScreenHelper.getScaled(50), half, ScreenHelper.screenHeight - top - ScreenHelper.getScaled(130)));

        totalToolbar = new TotalToolbar(this, null);
        totalToolbar.setOnTotalToolbarListener(this);
        totalToolbar.addButton(TotalToolbar.TOTAL, MsgCloud.getMessage("Total"));
        layout.addView(totalToolbar, params(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(80), half, ScreenHelper.getScaled(80)));
        totalToolbar.setSize(half, ScreenHelper.getScaled(80));

        productsView = new LinearLayout(this);
        productsView.setOrientation(LinearLayout.VERTICAL);
        ScrollView productsScroll = new ScrollView(this);
        productsScroll.addView(productsView);
        layout.addView(productsScroll, params(half, top, half, ScreenHelper.screenHeight - top));

        keyboardPopup = new KeyboardPopup(this, null);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        layout.addView(keyboardPopup);
        keyboardPopup.setLayout(new Rect(half / 2, top, half / 2 + ScreenHelper.getScaled(400), top + ScreenHelper.getScaled(500)));
        keyboardPopup.hide();

        messageBox = new MessageBox(this, null);
        layout.addView(messageBox);
        messageBox.hide();
        setContentView(layout);
    }

    private RelativeLayout.LayoutParams params(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    /** One button per product of the POS's price list. */
    private void loadProducts() {
        try {
            ProductFilter filter = new ProductFilter();
            filter.priceListId = configuration.getDefaultPriceList() != null ? configuration.getDefaultPriceList().priceListId : 0;
            for (Page<Product> page : daoProduct.getProductPages(filter, 100, false))
                for (Product product : page.elements) {
                    Button button = new Button(this);
                    button.setText(product.getName());
                    button.setOnClickListener(v -> addProduct(product.productId));
                    productsView.addView(button);
                }
        } catch (Exception e) {
            onException(e);
        }
    }

    public void addProduct(int productId) {
        try {
            lineBuilder.setProduct(purchaseEditor.getDocument(), productId, daoProduct.getFirstProductSizeId(productId), BigDecimal.ONE, false, "", null);
        } catch (Exception e) {
            onException(e);
        }
    }

    /** The line the builder made of a product joins the document, which is saved. */
    @Override
    public void onLineReady(DocumentLine line) {
        line.isNewLine = true;
        purchaseEditor.addNewLine(line);
        lineBuilder.clearCurrentLine();
        refresh();
    }

    public void selectLine(DocumentLine line) {
        line.isSelected = !line.isSelected;
        refresh();
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        switch (itemId) {
            case 1: // the menu's exit item
                finish();
                break;
            case MENU_UNITS:
            case MENU_PRICE:
                if (purchaseEditor.getDocument().getLines().isAnyLineSelected())
                    keyboardPopup.show(itemId == MENU_UNITS ? KeyboardPopupType.UNITS : KeyboardPopupType.AMOUNT);
                break;
            case MENU_DELETE:
                purchaseEditor.deleteSelectedLines();
                purchaseEditor.save();
                refresh();
                break;
        }
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean flag) {
        if (resultType == KeyboardPopupResultType.UNITS)
            purchaseEditor.setUnitsToSelectedLines(result.decimalValue.doubleValue());
        else if (resultType == KeyboardPopupResultType.AMOUNT)
            purchaseEditor.setPriceToSelectedLines(null, result.decimalValue);
        else
            return;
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
        purchaseEditor.save();
        if (purchaseEditor.totalize()) {
            setResult(RESULT_OK);
            newDocument();
        }
    }

    public void refresh() {
        linesView.removeAllViews();
        Document document = purchaseEditor.getDocument();
        for (DocumentLine line : document.getLines()) {
            TextView row = new TextView(this);
            row.setTextSize(18);
            row.setTextColor(line.isSelected ? Color.WHITE : Color.BLACK);
            row.setBackgroundColor(line.isSelected ? Color.rgb(40, 110, 180) : Color.TRANSPARENT);
            row.setText(new DecimalFormat("0.###").format(line.getUnits()) + " x " + line.getProductName() + "  " + format(line.getPrice()) + "  = " + format(line.getNetAmount()));
            row.setOnClickListener(v -> selectLine(line));
            linesView.addView(row);
        }
        totalToolbar.setTotal(format(document.getHeader().getNetAmount()));
    }

    private String format(BigDecimal amount) {
        return amountFormat.format(amount == null ? BigDecimal.ZERO : amount);
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage() != null ? exception.getMessage() : exception.toString()));
    }

    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        runOnUiThread(this::refresh);
    }

    @Override
    public void onDocumentLoaded(Document document) {
    }

    @Override
    public void onCostLoaded(BigDecimal cost) {
    }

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
