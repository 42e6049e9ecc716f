/*
 * Shows a paged, filterable product grid and finishes with a result intent for the caller: one
 * product with its size, a list of products, or a removal flag. The summary text boxes, scanner or
 * keyboard input, and the family, brand and level popups all write into one static ProductFilter.
 * refreshDataSource or loadProductsPage then request pages from the local ProductLoader or the
 * cloud ProductLoaderCloud, picking one on each call through ConnectionStatus. Pages come back
 * through onProductsPageLoaded, which can first repeat the query with an alternative price list
 * when the result is empty. Choosing an item either finishes at once, fetches the full product so
 * a size can be picked, or opens a product card or stock report, and onActivityResult passes on
 * what those return.
 */
package icg.android.productSelection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.activities.fileSelectionActivity.PageViewerSelectionActivity;
import icg.android.activities.fileSelectionActivity.ProductFilterLayout;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.MultipleSelectionListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.controls.summary.SummaryEventType;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.document.productSearch.ProductSearch;
import icg.tpv.business.models.document.productSearch.ProductSearchCloud;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.product.ProductLoader;
import icg.tpv.business.models.product.ProductLoaderCloud;
import icg.tpv.services.cloud.central.events.OnProductFiltersListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoPrices;
import icg.android.device.DevicesProvider;
import icg.android.erp.utils.Utils;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.OnFamilySelectorListener;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.product.ProductCardActivity;
import icg.android.start.R;
import icg.android.stockReport.StockReportActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.treeViewPopup.OnTreeViewListener;
import icg.android.treeViewPopup.TreeOption;
import icg.android.treeViewPopup.TreeViewPopup;
import icg.android.utils.AppUtils;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.devices.scanners.IBarCodeScanner;
import icg.tpv.entities.Page;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductLevel;
import icg.tpv.entities.product.ProductLine;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Listens to both product loaders, both search models, the scanner, the three popups, the message
 * box, the page viewer and connection changes, so most work arrives as callbacks. UI changes made
 * inside those callbacks are posted with runOnUiThread. pageViewer, pager, summary, mainMenu,
 * messageBox, sizeSelector, configuration and user are not declared here and come from the base
 * class.
 */
@AndroidEntryPoint(PageViewerSelectionActivity.class)
public class ProductSelectionActivity extends Hilt_ProductSelectionActivity implements OnProductLoaderListener, OnScannerListener, OnFamilySelectorListener,
        OnProductSearchListener, KeyboardHelper.OnKeyboardListener, OnProductInfoListener, OnProductFiltersListener, OnTreeViewListener, ConnectionStatusListener, MultipleSelectionListener, OnMessageBoxEventListener {

    /**
     * Loads department levels, brands and brand lines for the popups and fetches the full product
     * for size selection; its info and filter listeners are this activity.
     */
    @Inject
    ProductSearchCloud productCloudSearch;

    /**
     * Local loader, used whenever ConnectionStatus reports the cloud server offline; it shares
     * this listener with productCloudLoader, so page callbacks look the same whichever one
     * answered.
     */
    @Inject
    ProductLoader productLoader;

    /**
     * Used for the alternative price list lookup and for searching the code returned by the camera
     * scan activity.
     */
    @Inject
    ProductSearch productSearch;

    /**
     * Cloud loader, used for first pages, later pages and cache reads whenever the cloud server is
     * online.
     */
    @Inject
    ProductLoaderCloud productCloudLoader;

    /**
     * Popup opened from the family text box; onFamilySelected receives its choice.
     */
    private FamilySelectorPopup familySelector;
    /**
     * Tree popup whose roots are brands and whose children are that brand's lines, filled by
     * onBrandsLoaded and onBrandLinesLoaded.
     */
    private TreeViewPopup brandSelector;
    /**
     * Tree popup of department levels, loaded one level at a time through onProductLevelLoaded.
     */
    private TreeViewPopup levelSelector;
    /**
     * Main filter box built in initializeSummary; dispatchKeyEvent and onButtonClick call it
     * without a null check.
     */
    private EditText main;
    /**
     * Page size sent to the loaders; the 9 is replaced in onCreate by the page viewer's row count
     * whenever that count is not 0.
     */
    private int RECORDS_PER_PAGE = 9;

    /**
     * View ids given to the summary text boxes; the shared focus listener tells the boxes apart by
     * switching on these ids.
     */
    private final int FILTER_MAIN = 101;
    private final int FILTER_FAMILY = 102;
    private final int FILTER_SECTION = 103;
    private final int FILTER_LINE = 104;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private final int PRODUCT_FILE_ACTIVITY = 105;
    private final int STOCK_REPORT_ACTIVITY = 106;
    private final int ACTIVITY_EAN13_SCAN = 107;
    private final int SYNCHRONIZATION = 108;

    /**
     * Ids of the summary buttons and the family label, matched in onButtonClick and used to hide
     * the family controls.
     */
    private final int NEW_BUTTON = 109;
    private final int REMOVE_BUTTON = 110;
    private final int CLEAR_MAIN_BUTTON = 111;
    private final int CLEAR_FAMILY_BUTTON = 112;
    private final int CLEAR_SECTION_BUTTON = 113;
    private final int CLEAR_LINE_BUTTON = 114;
    private final int LABEL_FAMILY = 115;

    /**
     * Message box ids; only CREATE_PRODUCT and MSG_ADD_DISCONTINUED_PRODUCT_OK trigger an action
     * in onMessageBoxResult.
     */
    public static final int CREATE_PRODUCT = 1;
    public static final int CANCEL_PRODUCT_CREATION = 2;
    private static final int MSG_ADD_DISCONTINUED_PRODUCT_OK = 3;
    private static final int MSG_ADD_DISCONTINUED_PRODUCT_KO = 4;

    /**
     * Static, so the same filter object is shared by every instance and is still present the next
     * time the activity starts, which is what recoverLastFilters relies on.
     */
    private static ProductFilter productFilter;
    /**
     * Starts from the intent extra and is then narrowed in onCreate by module 2 and product type
     * 1; handleItemSelectedEvent only opens the stock report when it stays true.
     */
    boolean isStockVisible = true;
    private IBarCodeScanner scanner;
    /**
     * 0 means no alternative price list retry is running; while it is non-zero, an empty result is
     * shown instead of being retried again.
     */
    private int alternativePriceListId;
    private int priceListId;
    /**
     * Only forwarded to the stock report activity.
     */
    private int lineServiceTypeId;
    boolean isConfigMode = false;
    boolean isBrowseMode = false;
    private boolean isNewButtonVisible; //permite crear nuevos productos
    private boolean isRemoveSelectionVisible; //permite borrar la selección
    private boolean filterByFamily = true;
    /**
     * Lower-cased brand name to brand id, rebuilt on each onBrandsLoaded; lets typed main-filter
     * text that equals a brand name act as a brand filter.
     */
    private final HashMap<String, Integer> brandCodes = new HashMap<>();
    /**
     * Product waiting for the discontinued-product confirmation or for the size selector;
     * onSizeSelected reads its name.
     */
    private Product currentProduct;
    /**
     * Set while a full product is being fetched for size choice, so onProductInfoFound shows the
     * size selector instead of the stock report.
     */
    private boolean isSelectingSize = false;
    private boolean sizeSelectionAllowed;

    @Inject
    DaoPrices daoPrices;

    /**
     * Extras are copied into fields before super.onCreate; initializeSummary reads
     * isRemoveSelectionVisible, isNewButtonVisible and filterByFamily.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean isUnavailableVisible = false;
        int productType = 1;
        boolean recoverLastFilters = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            priceListId = extras.getInt("priceListId", 0);
            isConfigMode = extras.getBoolean("isConfigMode", false);
            isBrowseMode = extras.getBoolean("isBrowseMode", AppUtils.getAppName(this).equals("SelfQuiosk")); //en SelfQuiosk, por defecto sólo se consulta
            isStockVisible = extras.getBoolean("isStockVisible", true);
            isNewButtonVisible = extras.getBoolean("isNewButtonVisible", false);
            isRemoveSelectionVisible = extras.getBoolean("isRemoveSelectionVisible", false);
            filterByFamily = extras.getBoolean("filterByFamily", true);
            // Missing key gives 0.
            lineServiceTypeId = extras.getInt("lineServiceTypeId");
            isUnavailableVisible = extras.getBoolean("isUnavailableVisible", false);
            productType = extras.getInt("productType", 1);
            recoverLastFilters = extras.getBoolean("recoverLastFilters");
            // Stored inverted: when the key is absent it becomes true, but when there are no
            // extras at all the field keeps its default false.
            sizeSelectionAllowed = !extras.getBoolean("noSizeSelectionAllowed");
        }

        super.onCreate(savedInstanceState);

        messageBox.setOnMessageBoxEventListener(this);

        mainMenu.isConnectionIconVisible = true;
        // Registered here and in onResume, and cleared in onPause, so connection changes only
        // reach the activity while it is in the foreground.
        ConnectionStatus.INSTANCE.setListener(this);

        if (mainMenu != null) {
            mainMenu.refreshConnectionDisplay();
        }

        //family selector
        boolean familySourceLoaded;

        RelativeLayout.LayoutParams familySelectorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        familySelector = new FamilySelectorPopup(this, null);
        familySelector.setId(Utils.generateViewId());
        layout.addView(familySelector, familySelectorParams);
        familySelector.centerInScreen();
        familySelector.setOnFamilySelectorListener(this);
        // load reports whether a family source exists; without one, the family label, box and
        // eraser are hidden so the user cannot open an empty popup.
        familySourceLoaded = familySelector.load(true);
        familySelector.hide();
        if (!familySourceLoaded) {
            summary.setControlVisibility(LABEL_FAMILY, false);
            summary.setControlVisibility(FILTER_FAMILY, false);
            summary.setControlVisibility(CLEAR_FAMILY_BUTTON, false);
        }

        //brand selector
        RelativeLayout.LayoutParams brandSelectorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The brand popup starts hidden; onBrandsLoaded fills and shows it after a brand search.
        brandSelector = new TreeViewPopup(this, null);
        brandSelector.setId(Utils.generateViewId());
        brandSelector.setCaption(MsgCloud.getMessage("Brand"));
        brandSelector.hide();
        layout.addView(brandSelector, brandSelectorParams);
        brandSelector.centerInScreen();
        brandSelector.setOnTreeViewListener(this);
        brandSelector.hide();

        //level selector
        RelativeLayout.LayoutParams levelSelectorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Starts empty; the first focus on the section box triggers loadProductLevel with a null
        // parent, and onProductLevelLoaded shows the root levels.
        levelSelector = new TreeViewPopup(this, null);
        levelSelector.setId(Utils.generateViewId());
        levelSelector.setCaption(MsgCloud.getMessage("Department"));
        levelSelector.hide();
        layout.addView(levelSelector, levelSelectorParams);
        levelSelector.centerInScreen();
        levelSelector.setOnTreeViewListener(this);
        levelSelector.hide();

        productSearch.setOnProductSearchListener(this);
        productCloudSearch.setOnProductInfoListener(this);
        productCloudSearch.setOnProductFiltersListener(this);

        KeyboardHelper keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);

        // A new filter is made unless the caller asked to recover one and one exists, and only
        // then is the current loader's cached query dropped, so reloadFromCache cannot replay
        // results from an older filter.
        if (productFilter == null || !recoverLastFilters) {
            productFilter = new ProductFilter();
            productFilter.shopId = configuration.getShop().shopId;

            if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                productLoader.clearLastQueryCache();
            } else {
                productCloudLoader.clearLastQueryCache();
            }
        }

        productLoader.setOnProductLoaderListener(this);
        productCloudLoader.setOnProductLoaderListener(this);

        // A non-positive or missing price list falls back to the configured default.
        if (priceListId <= 0) {
            priceListId = configuration.getDefaultPriceList().priceListId;
        }

        // The scanner is started here and again in onResume, and stopped in onPause.
        scanner = DevicesProvider.getScanner();
        if (scanner != null && scanner.isInitialized()) {
            scanner.setOnScannerListener(this);
            scanner.startScan();
        }

        // These three values are written even on a recovered filter, so the current caller's price
        // list and product type always win over the saved ones.
        productFilter.withStockOnly = false;
        productFilter.priceListId = priceListId;
        productFilter.productType = productType;

        // Pages are sized to what the grid shows per page when that number is known.
        if (pageViewer != null && pageViewer.getRowCount() != 0) {
            RECORDS_PER_PAGE = pageViewer.getRowCount();
        }

        // With this license the grid allows picking several products; onMultipleSelectionEnabled
        // toggles the added accept button.
        if (configuration.isHioStockLicense()) {
            pageViewer.isMultipleSelectionAllowed = true;
            pageViewer.setMultipleSelectionListener(this);
            mainMenu.addAcceptButton();
        }

        // Any product type other than 1 is listed at once without waiting for filter input, which
        // matches the rule in refreshDataSource.
        if (productFilter.productType != 1) {
            loadProductsPage();
        }

        // Stock stays visible only if the caller allowed it, module 2 is active and the product
        // type is 1.
        isStockVisible = isStockVisible && configuration.getPos().isModuleActive(2) && productFilter.productType == 1;
        boolean hasEditPermission = !isBrowseMode && user.hasPermission(2);

        if (pageViewer != null) {
            ((ProductPageViewer) pageViewer).setStockButtonVisible(isStockVisible);
            ((ProductPageViewer) pageViewer).setHasEditProductsPermission(hasEditPermission);
            ((ProductPageViewer) pageViewer).setUnavailableVisible(isUnavailableVisible);
            ((ProductPageViewer) pageViewer).setHasInternet(ConnectionStatus.INSTANCE.isCloudServerOnLine());
            ((ProductPageViewer) pageViewer).setConfigMode(isConfigMode);
        }

        if (configuration.isRetailLicense() && HWDetector.hasIntegratedCamera() && productType != 4) {
            mainMenu.setReadBarcodeMode();
        }

        if (!ScreenHelper.isHorizontal) {
            mainMenu.addFiltersMenuOption();
        }

        // Puts the saved filter text back into the boxes and, if the filter holds anything, shows
        // the first cached page instead of querying again.
        if (recoverLastFilters) {
            //si recupera los filtros anteriores, carga las etiquetas de los filtros
            summary.setTextBoxValue(FILTER_MAIN, productFilter.getMainFilterOrBarcode());
            summary.setTextBoxValue(FILTER_SECTION, productFilter.getDepartmentText());
            summary.setTextBoxValue(FILTER_LINE, productFilter.getBrandFilter());
            summary.setTextBoxValue(FILTER_FAMILY, productFilter.getFamilyText());

            if (!productFilter.isEmpty()) {
                reloadFromCache();
            }
            //select all text in the main filter box
            if (!productFilter.getMainFilterOrBarcode().isEmpty()) {

                if (main != null) main.selectAll();
            }
        }

        // In portrait only one of filter panel and grid is shown at a time; the activity starts on
        // the filter panel.
        if (!ScreenHelper.isHorizontal) {
            summary.setVisibility(View.VISIBLE);
            pageViewer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replays only the first cached page, as page index 0 with its total page count; an empty
     * cache leaves the grid untouched. The cache read depends on the current connection state, so
     * it belongs to whichever loader is in use now.
     */
    private void reloadFromCache() {
        List<Page<Product>> pages;
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            pages = productLoader.getLastQueryFromCache();
        } else {
            pages = productCloudLoader.getLastQueryFromCache();
        }
        if (!pages.isEmpty()) {
            Page<Product> page = pages.get(0);
            onProductsPageLoaded(page.elements, 0, page.totalPages);
        }
    }

    /**
     * Restores the connection listener and scanner that onPause released, then calls the base
     * class.
     */
    @Override
    public void onResume() {
        if (mainMenu != null) {
            mainMenu.refreshConnectionDisplay();
        }

        ConnectionStatus.INSTANCE.setListener(this);

        scanner = DevicesProvider.getScanner();
        if (scanner != null && scanner.isInitialized()) {
            scanner.setOnScannerListener(this);
            scanner.startScan();
        }
        super.onResume();
    }

    /**
     * Stops the scanner and detaches the connection listener before the base class pauses.
     */
    @Override
    protected void onPause() {
        if (scanner != null && scanner.isInitialized()) {
            scanner.stopScan();
        }
        ConnectionStatus.INSTANCE.setListener(null);
        super.onPause();
    }

    /**
     * onCreate and other methods cast pageViewer to ProductPageViewer, so this factory must keep
     * returning that type.
     */
    @Override
    public PageViewer createPageViewer() {
        ProductPageViewer pv = new ProductPageViewer(this, null);
        if (configuration.isRetailLicense()) {
            pv.setSmallMode();
        }
        return pv;
    }

    /**
     * Builds the filter form from top to bottom, advancing y after each row. Positions and widths
     * are in unscaled units, except the eraser buttons, which take scaled pixels.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initializeSummary(ProductFilterLayout layout) {

        // One listener shared by all filter boxes. Gaining focus closes the popups and chooses
        // which kind of search is pending. Losing focus on the main box applies its text to the
        // filter.
        View.OnFocusChangeListener onFocusChangeListener = (v, hasFocus) -> {
            if (hasFocus) {
                hidePopups(true);

                //Resetamos el tipo de búsqueda que se quiere hacer
                filterType = FilterType.main;

                // The section box starts no search of its own: it opens the level popup at once if
                // the popup already has data, otherwise it requests the root levels, and
                // onProductLevelLoaded shows the popup.
                switch (v.getId()) {
                    case FILTER_FAMILY:
                        filterType = FilterType.family;
                        break;
                    case FILTER_SECTION:
                        hideSoftKeyboard(familySelector);
                        if (levelSelector.isLoaded()) {
                            levelSelector.show();
                        } else {
                            productCloudSearch.loadProductLevel(null, false);
                        }
                        break;
                    case FILTER_LINE:
                        filterType = FilterType.line;
                        break;
                }
            } else {
                if (v.getId() == FILTER_MAIN) {
                    filterType = FilterType.main;
                    String filter = layout.getTextBoxValue(FILTER_MAIN);
                    // Filters shorter than 3 characters are not applied. For example, "ab" empties
                    // the box and the main filter and shows a toast, while "red" is applied.
                    if (filter != null && filter.length() >= 3) {
                        //brand
                        String filterBrandText = layout.getTextBoxValue(FILTER_LINE);
                        Integer brandId = brandCodes.get(filter.toLowerCase());

                        // With local products, text equal to a known brand becomes a brand filter.
                        // The text moves to hiddenMainFilter and mainFilter is emptied, but only
                        // when no brand is chosen in the brand box.
                        if (!configuration.getPosTypeConfiguration().useCloudProducts && brandId != null) {
                            //es una marca y no se está filtrando por ella
                            if (filterBrandText == null || filterBrandText.isEmpty()) {
                                productFilter.productBrandId = brandId;
                                productFilter.hiddenMainFilter = filter;
                                productFilter.mainFilter = "";
                            }
                        } else {
                            // An existing brand chosen in the brand box is kept; otherwise any
                            // brand id left over from an earlier brand-name match is cleared.
                            if (filterBrandText == null || filterBrandText.isEmpty())
                                productFilter.productBrandId = 0;
                            productFilter.mainFilter = filter;
                        }
                        refreshDataSource();
                    } else {
                        productFilter.mainFilter = "";
                        layout.setTextBoxValue(FILTER_MAIN, "");
                        if (filter != null && !filter.isEmpty()) {
                            // The placeholder {0} in the message is filled with 3, the same
                            // minimum length tested above.
                            Toast.makeText(this, MsgCloud.getMessage("FilterMinimumCharacters").replace("{0}", "3"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };

        layout.setListener(this);
        // In landscape the panel is a fixed scaled width (290, or 360 on 16:9 screens); in
        // portrait it spans the screen.
        int controlWidth = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(290) : ScreenHelper.screenWidth;

        if (ScreenHelper.isHorizontal && ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES16_9) {
            controlWidth = ScreenHelper.getScaled(360);
        }

        Bitmap eraserIcon;
        eraserIcon = ImageLibrary.INSTANCE.getImage(this, R.drawable.ico_delete2);
        if (!ScreenHelper.isHorizontal) {
            // Portrait uses a 1.5 times larger eraser icon, for example 40 by 40 becomes 60 by 60.
            eraserIcon = Bitmap.createScaledBitmap(eraserIcon, (int) (eraserIcon.getWidth() * 1.5), (int) (eraserIcon.getHeight() * 1.5), true);
        }
        int buttonSizeRow1 = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(40) : ScreenHelper.getScaled(60);
        // Puts each eraser button against the right edge of the panel with a scaled margin of 10.
        int cx = controlWidth - ScreenHelper.getScaled(10) - buttonSizeRow1;

        // labelWidth is in unscaled units. For example, in landscape at scale 1 with a control
        // width of 290 it is 290 - 60 = 230.
        int labelWidth = (int) (controlWidth / ScreenHelper.getScale() - (!ScreenHelper.isHorizontal ? 80 : 60));
        int h = ScreenHelper.isHorizontal ? 21 : 32;
        int factor = ScreenHelper.isHorizontal ? 34 : 40;
        int row1 = 75;
        int rowSep = ScreenHelper.isHorizontal ? 52 : 76; //separación hasta el siguiente control
        // First text box row: 75 + 34 = 109 in landscape, 75 + 40 = 115 in portrait.
        int y = row1 + factor;

        layout.addLabel(0, 20, row1, MsgCloud.getMessage("Product"), labelWidth, RelativeLayoutForm.FontType.SEGOE_CONDENSED, h, Color.GRAY);
        main = layout.addTextBox(FILTER_MAIN, 10, y, labelWidth, h, false);
        main.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.find, 0);
        main.setImeOptions(EditorInfo.IME_ACTION_DONE);
        main.requestFocus();
        main.setOnFocusChangeListener(onFocusChangeListener);
        // A touch in the last 60 units of the box shows a hint toast. Returning false lets the box
        // still take focus and the cursor.
        main.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getX() >= ScreenHelper.getScaled(labelWidth - 60))
                    runOnUiThread(() -> Toast.makeText(ProductSelectionActivity.this, MsgCloud.getMessage("ProductReferenceBarcodeBrand"), Toast.LENGTH_LONG).show());
            }
            return false;
        });

        layout.addImageButtonScaled(CLEAR_MAIN_BUTTON, cx, ScreenHelper.getScaled(y), buttonSizeRow1, buttonSizeRow1, eraserIcon);

        y += rowSep; //justo debajo

        EditText buttonBrand;
        // Only retail licenses get the department and brand filters; without them the family row
        // follows directly under the main filter.
        if (configuration.isRetailLicense()) {
            //filtro de categoría
            layout.addLabel(0, 20, y, MsgCloud.getMessage("Department"), labelWidth, RelativeLayoutForm.FontType.SEGOE_CONDENSED, h, Color.GRAY);

            y += factor;
            EditText mainFilter = layout.addTextBox(FILTER_SECTION, 10, y, labelWidth, h, false);
            // The section box accepts no typing or keys, so it only works as a focus trigger for
            // the level popup.
            disableInput(mainFilter);
            mainFilter.setOnFocusChangeListener(onFocusChangeListener);
            layout.addImageButtonScaled(CLEAR_SECTION_BUTTON, cx, ScreenHelper.getScaled(y), buttonSizeRow1, buttonSizeRow1, eraserIcon);

            y += rowSep; //debajo del filtro anterior
            //filtro de marcas
            layout.addLabel(0, 20, y, MsgCloud.getMessage("Brand"), labelWidth, RelativeLayoutForm.FontType.SEGOE_CONDENSED, h, Color.GRAY);
            y += factor;
            buttonBrand = layout.addTextBox(FILTER_LINE, 10, y, labelWidth, h, false);
            buttonBrand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.find, 0);
            buttonBrand.setImeOptions(EditorInfo.IME_ACTION_DONE);
            buttonBrand.setOnFocusChangeListener(onFocusChangeListener);
            buttonBrand.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= ScreenHelper.getScaled(labelWidth - 60))
                        runOnUiThread(() -> Toast.makeText(ProductSelectionActivity.this, MsgCloud.getMessage("Brand"), Toast.LENGTH_LONG).show());
                }
                return false;
            });
            // Done in the brand box stores the typed text and starts a brand search;
            // onBrandsLoaded then opens the brand popup.
            buttonBrand.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    filterType = FilterType.line;
                    productFilter.brandFilter = layout.getTextBoxValue(FILTER_LINE);
                    loadProductBrands();
                    return true;
                }
                return false;
            });

            layout.addImageButtonScaled(CLEAR_LINE_BUTTON, cx, ScreenHelper.getScaled(y), buttonSizeRow1, buttonSizeRow1, eraserIcon);

            y += rowSep; //debajo del filtro anterior
        }

        //filtro de Familias
        EditText familyFilter;
        // The family filter is built only for local products and when the caller allows it;
        // otherwise the FILTER_FAMILY ids never exist in the form.
        if (!configuration.getPosTypeConfiguration().useCloudProducts && filterByFamily) {
            layout.addLabel(LABEL_FAMILY, 20, y, MsgCloud.getMessage("Family"), labelWidth, RelativeLayoutForm.FontType.SEGOE_CONDENSED, h, Color.GRAY);
            y += factor;
            familyFilter = layout.addTextBox(FILTER_FAMILY, 10, y, labelWidth, h, false);
            familyFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.find, 0);
            familyFilter.setImeOptions(EditorInfo.IME_ACTION_DONE);
            familyFilter.setOnFocusChangeListener(onFocusChangeListener);
            familyFilter.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= ScreenHelper.getScaled(labelWidth - 60))
                        runOnUiThread(() -> Toast.makeText(ProductSelectionActivity.this, MsgCloud.getMessage("FamilyOrSubfamily"), Toast.LENGTH_LONG).show());
                }
                return false;
            });
            // Done in the family box stores the typed text and opens the family popup filtered by
            // it, or unfiltered when the text is empty.
            familyFilter.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    filterType = FilterType.family;
                    productFilter.familyText = layout.getTextBoxValue(FILTER_FAMILY);
                    loadFamilies();
                    return true;
                }
                return false;
            });

            layout.addImageButtonScaled(CLEAR_FAMILY_BUTTON, cx, ScreenHelper.getScaled(y), buttonSizeRow1, buttonSizeRow1, eraserIcon);
        }

        // bottom is the usable height in unscaled units. The first action button sits 160 above
        // it. When the remove button takes that spot, the new button moves to 110 above the
        // bottom.
        int bottom = (int) ((ScreenHelper.screenHeight - ScreenHelper.barHeight) / ScreenHelper.getScale());
        y = bottom - 160;
        int x = 20; //margen a la izquierda
        int width = labelWidth; //control de ancho completo

        if (isRemoveSelectionVisible) {
            layout.addImageCaptionButton(REMOVE_BUTTON, x, y, width, MsgCloud.getMessage("RemoveSelection"), 5);
            y = bottom - 110;
        }
        if (isNewButtonVisible) {
            layout.addImageCaptionButton(NEW_BUTTON, x, y, width, MsgCloud.getMessage("NewProductDeposit"), 1);
        }
    }

    /**
     * TYPE_NULL stops the soft keyboard, and the key listener consumes every hardware key, so the
     * text can only be set from code.
     */
    private void disableInput(EditText control) {
        control.setInputType(InputType.TYPE_NULL);
        control.setOnKeyListener((v, keyCode, event) -> true);
    }

    private void hideSoftKeyboard(View control) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(control.getWindowToken(), 0);
    }

    /**
     * Passing true keeps a loading dialog visible, as the focus listener does when it may start a
     * search right away.
     */
    private void hidePopups(boolean keepProgressDialog) {
        familySelector.hide();
        brandSelector.hide();
        levelSelector.hide();
        if (!keepProgressDialog) {
            hideProgressDialog();
        }
    }

    /**
     * Item 2 returns the grid's current product list as a multiple selection. Item 17 swaps panel
     * and grid and redraws from the cache without a new query. Item 15 opens the camera barcode
     * scanner.
     */
    @Override
    public void onMenuSelected(Object sender, int item) {
        super.onMenuSelected(sender, item);

        switch (item) {
            case 2:
                List<Product> selectedProducts = ((ProductPageViewer) pageViewer).getProductList();
                Intent data = new Intent();
                data.putExtra("productList", new ArrayList<>(selectedProducts));
                data.putExtra("isMultipleSelection", true);
                setResult(RESULT_OK, data);
                finish();
                break;
            case 17:
                toggleFilterPanel();
                refreshDataSourceFromCache();
                break;
            case 15:
                Intent intent = new Intent(this, BarcodeScanActivity.class);
                startActivityForResult(intent, ACTIVITY_EAN13_SCAN);
                break;
        }

    }

    /**
     * Switches between the filter panel and the grid with its pager, and puts the main menu in the
     * matching mode.
     */
    private void toggleFilterPanel() {

        if (pageViewer.getVisibility() == View.VISIBLE) {
            pageViewer.setVisibility(View.INVISIBLE);
            pager.setVisibility(View.INVISIBLE);
            summary.setVisibility(View.VISIBLE);
            mainMenu.setFilterMode();
        } else {
            summary.setVisibility(View.INVISIBLE);
            pageViewer.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            mainMenu.setGridMode();
        }
    }

    /**
     * The button inside the family text box clears only the family id and requeries; the family
     * text remains in the filter.
     */
    @Override
    public void handleSummaryEvent(SummaryEventType eventType, int controlId, String strData) {
        if ((eventType == SummaryEventType.textBoxButtonClick) && (controlId == FILTER_FAMILY)) {
            productFilter.familyId = null;
            refreshDataSource();
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled child leaves this activity open without
     * changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PRODUCT_FILE_ACTIVITY:
                    // The product card can return a URL or a product. When it returns neither, a
                    // synchronization runs and closes by itself if nothing changed;
                    // SYNCHRONIZATION then refreshes the grid.
                    if (data != null && (data.hasExtra("urlToLoad") || data.hasExtra("productId"))) {
                        if (data.hasExtra("urlToLoad")) {
                            Intent intentUrl = new Intent();
                            intentUrl.putExtra("urlToLoad", data.getStringExtra("urlToLoad"));
                            setResult(RESULT_OK, intentUrl);
                            finish();
                        } else {
                            int productId = data.getIntExtra("productId", 0);
                            int productSizeId = data.getIntExtra("productSizeId", 0);
                            boolean isOmnichannel = data.getBooleanExtra("isOmnichannel", false);

                            // Both ids must be positive; otherwise the activity stays open.
                            if (productId > 0 && productSizeId > 0) {
                                Intent intentOk = new Intent();
                                intentOk.putExtra("productId", productId);
                                intentOk.putExtra("productSizeId", productSizeId);
                                intentOk.putExtra("isOmnichannel", isOmnichannel);
                                setResult(RESULT_OK, intentOk);
                                finish();
                            }
                        }
                    } else {
                        Intent intent = new Intent(this, SynchronizationActivity.class);
                        intent.putExtra("isConfiguration", false);
                        intent.putExtra("autoClose", true); //si no encuentra cambios, se cierra directamente
                        startActivityForResult(intent, SYNCHRONIZATION);
                    }
                    break;
                case STOCK_REPORT_ACTIVITY:

                    // Unlike the product card case, a stock report with no data cancels and closes
                    // this activity.
                    if (data == null) {
                        setResult(RESULT_CANCELED);
                        finish();
                    } else {
                        if (data.hasExtra("urlToLoad")) {
                            Intent intentUrl = new Intent();
                            intentUrl.putExtra("urlToLoad", data.getStringExtra("urlToLoad"));
                            // The URL branch reads the date from the "startDate" extra but returns
                            // it as "deliveryDate".
                            intentUrl.putExtra("deliveryDate", data.getLongExtra("startDate", 0));
                            setResult(RESULT_OK, intentUrl);
                            finish();
                        } else {
                            int productId = data.getIntExtra("productId", 0);
                            int productSizeId = data.getIntExtra("productSizeId", 0);
                            boolean isOmnichannel = data.getBooleanExtra("isOmnichannel", false);
                            int serviceTypeId = data.getIntExtra("serviceTypeId", -1);
                            int destinationWarehouseId = data.getIntExtra("destinationWarehouseId", 0);
                            long deliveryDate = data.getLongExtra("deliveryDate", 0);

                            // Either outcome finishes the activity: valid ids return them,
                            // otherwise RESULT_CANCELED.
                            if (productId > 0 && productSizeId > 0) {
                                Intent intentOk = new Intent();
                                intentOk.putExtra("productId", productId);
                                intentOk.putExtra("productSizeId", productSizeId);
                                intentOk.putExtra("isOmnichannel", isOmnichannel);
                                intentOk.putExtra("serviceTypeId", serviceTypeId);
                                intentOk.putExtra("destinationWarehouseId", destinationWarehouseId);
                                intentOk.putExtra("deliveryDate", deliveryDate);
                                setResult(RESULT_OK, intentOk);
                            } else {
                                setResult(RESULT_CANCELED);
                            }
                            finish();
                        }
                    }
                    break;
                case ACTIVITY_EAN13_SCAN:
                    // A missing data intent or a search error is caught here and shown as a
                    // warning through onException.
                    try {
                        String scanCode = data.getStringExtra("SCAN_DATA_RESULT");
                        productSearch.searchByReferenceOrBarCode(scanCode);
                    } catch (Exception ex) {
                        this.onException(ex);
                    }
                    break;

                case SYNCHRONIZATION:
                    runOnUiThread(this::refreshDataSource);
                    break;
            }
        }
    }

    /**
     * Scanned codes fill the main box and go into the filter as a barcode, then the grid is
     * queried again at once.
     */
    @Override
    public void onScannerDataRead(String data) {
        summary.setTextBoxValue(FILTER_MAIN, data);
        productFilter.barCode = data;
        refreshDataSource();
    }

    /**
     * Cancelling or choosing nothing clears only the family id. The family text is not changed, so
     * the box shows whatever text the filter held before.
     */
    @Override
    public void onFamilySelected(boolean selectionCancelled, Family family) {

        if (selectionCancelled || family == null) {
            productFilter.familyId = null;
        } else {
            productFilter.familyText = family.name;
            productFilter.familyId = family.familyId;
        }

        summary.setTextBoxValue(FILTER_FAMILY, productFilter.familyText);

        familySelector.hide();
        filterType = FilterType.main;
        refreshDataSource();
        summary.requestFocus();
    }

    /**
     * Enter in the main box moves focus to its parent, which fires the focus-loss handler that
     * applies the filter. While a scanner exists and the main box is not focused, key-down
     * characters go to the scanner and every key event is consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (main.hasFocus()) {
            if ((char) event.getUnicodeChar() == '\n') {
                ((RelativeLayout) this.main.getParent()).requestFocus();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        if (scanner != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scanner.readedChar(event.getUnicodeChar());
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Which search the user last started; refreshDataSource only queries products in the main
     * state, so brand and family typing does not start a product query until a choice is made or
     * the filter is cleared.
     */
    private enum FilterType {
        main, line, family
    }

    private FilterType filterType = FilterType.main;

    /**
     * Always empties the grid first, so with an empty filter and product type 1 the grid stays
     * blank and no loading dialog appears.
     */
    private void refreshDataSource() {
        pageViewer.clearDataSource();

        if (filterType == FilterType.main && (!productFilter.isEmpty() || productFilter.productType != 1)) { //el panel de búsqueda tiene datos, o el tipo de producto no es el 1
            loadProductsPage();
        }
    }

    /**
     * An empty brand text lists all brands; results arrive in onBrandsLoaded.
     */
    private void loadProductBrands() {
        if (filterType == FilterType.line) {
            if (productFilter.brandFilter == null || productFilter.brandFilter.isEmpty()) {
                productCloudSearch.loadProductBrands();
            } else {
                productCloudSearch.loadProductBrands(productFilter.brandFilter);
            }
        }
    }

    /**
     * Reloads the popup contents and opens it over the hidden keyboard; the choice comes back
     * through onFamilySelected.
     */
    private void loadFamilies() {
        if (filterType == FilterType.family) {
            if (productFilter.familyText == null || productFilter.familyText.isEmpty()) {
                familySelector.load(true);
            } else {
                familySelector.loadWithFilter(productFilter.familyText);
            }
            hideSoftKeyboard(familySelector);
            familySelector.show(true);
        }
    }

    /**
     * Same guard as refreshDataSource, but it redraws the cached first page instead of asking the
     * loader again.
     */
    private void refreshDataSourceFromCache() {
        pageViewer.clearDataSource();

        if (productFilter.isEmpty() && productFilter.productType == 1) {
            return; //si el panel de búsqueda está vacío, salimos
        }

        reloadFromCache();
    }

    /**
     * The loading dialog and panel switch are posted to the UI thread, and the page request goes
     * out right away. When price lists filter dishes, the filter's price list ids are filled with
     * the alternatives of the current list before the query.
     */
    private void loadProductsPage() {
        runOnUiThread(() -> {
                    // In portrait this moves from the filter panel to the grid when the filter
                    // panel is the one showing.
                    if (!ScreenHelper.isHorizontal && pageViewer.getVisibility() != View.VISIBLE)
                        toggleFilterPanel();
                    showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                }
        );

        if (configuration.getPosTypeConfiguration().filterDishesByPriceList && priceListId > 0) {
            daoPrices.fillAlternativesPriceList(priceListId, productFilter.getPriceListIds());
        }

        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            productLoader.loadProductsFirstPage(productFilter, RECORDS_PER_PAGE, false);
        } else {
            productCloudLoader.loadProductsFirstPage(productFilter, RECORDS_PER_PAGE, false);
        }
    }

    /**
     * The loaders count pages from 1 and the grid from 0. For example, a request for grid index 2
     * asks the loader for page 3; that page comes back with pageIndex 3 and is stored at grid
     * index 2.
     */
    @Override
    public void handlePageLoadRequested(int nextPageIndex) {
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            productLoader.loadProductsPage(nextPageIndex + 1);
        } else {
            productCloudLoader.loadProductsPage(nextPageIndex + 1);
        }
    }

    /**
     * All work runs on the UI thread. An empty result may be swallowed by the alternative price
     * list retry before the dialog closes.
     */
    @Override
    public void onProductsPageLoaded(final List<Product> productList, final int pageIndex, final int totalPages) {
        runOnUiThread(() -> {
            if (onProductsPageLoadedForAlternativePriceList(productList, totalPages)) return;

            hideProgressDialog();

            // With no data source yet, this is a first page, so the pager and grid are reset with
            // the total page count; later pages are dropped into their slot.
            if (!pageViewer.hasDataSource()) {
                pager.setPages(totalPages);
                pageViewer.setItemsSource(productList, totalPages);
            } else {
                pageViewer.setPageSource(productList, pageIndex - 1);
            }

            // Offers to create the product only when a single empty page came back for a main-only
            // filter and the user has permission 2.
            if (productList.isEmpty() && pageIndex <= 1 && totalPages <= 1 && productFilter.isFilteredOnlyByMain() && user.hasPermission(2)) {
                if (askToCreateNotFoundProduct()) {
                    String creationQuestion = MsgCloud.getMessage("ProductNotFoundWithBarcode") + "\n" + MsgCloud.getMessage("CreateIt");
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), creationQuestion, CANCEL_PRODUCT_CREATION, MsgCloud.getMessage("No"), 2, CREATE_PRODUCT, MsgCloud.getMessage("Yes"), 1, false);
                } else {
                    String notFoundMessage = MsgCloud.getMessage("ProductNotFoundWithBarcode");
                    messageBox.show(MsgCloud.getMessage("Warning"), notFoundMessage);
                }
                hideSoftKeyboard(main);
            }
        });
    }

    /**
     * Returns true when it started a new query. For example, list 5 returns nothing and the
     * alternative is 7, so the query repeats with 7. If 7 also returns nothing,
     * alternativePriceListId is already 7, so the price list goes back to 5, the marker goes back
     * to 0 and the empty page is shown.
     */
    private boolean onProductsPageLoadedForAlternativePriceList(List<Product> productList, int totalPages) {
        if (productList.isEmpty() && alternativePriceListId == 0) {
            alternativePriceListId = productSearch.getAlternativePriceList(priceListId);

            if (alternativePriceListId > 0) {
                productFilter.priceListId = alternativePriceListId;

                if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    productLoader.loadProductsFirstPage(productFilter, RECORDS_PER_PAGE, false);
                } else {
                    productCloudLoader.loadProductsFirstPage(productFilter, RECORDS_PER_PAGE, false);
                }

                return true;
            }
        }

        productFilter.priceListId = priceListId;
        alternativePriceListId = 0;
        return false;
    }

    /**
     * Enables the menu's accept button only while the grid reports a multiple selection.
     */
    @Override
    public void onMultipleSelectionEnabled(boolean enabled) {
        mainMenu.enableAccept(enabled);
    }

    /**
     * Priority of the checks: config mode always opens the card, then the stock area, then the
     * card area, then plain selection. Browse mode never selects, and every card or stock view
     * needs the cloud online. Search callbacks also come through here with action code 100 and a
     * null sender.
     */
    @Override
    public void handleItemSelectedEvent(Object sender, Object item, int actionCode) {
        Product product = (Product) item;
        if (product != null) {
            if (isConfigMode) {
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    showProductCard(product.productId, null); //abrir la ficha con datos
                }
            } else if (!isBrowseMode && (actionCode == ProductPageViewer.STOCK_AREA) && isStockVisible) {
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    showStockOfProduct(product.productId, product.getName(), 0); //abrir la ficha para ver el stock
                }
            } else if (!isBrowseMode && (actionCode == ProductPageViewer.CARD_AREA)) {
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    showProductCard(product.productId, null); //abrir la ficha con datos
                }
            } else if (!isBrowseMode) {
                // Discontinued products need confirmation first; the product is stored so
                // onMessageBoxResult can select it after MSG_ADD_DISCONTINUED_PRODUCT_OK.
                if (product.isDiscontinued) {
                    hideSoftKeyboard(pageViewer);
                    currentProduct = product;

                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AskAddDiscontinuedProduct"), MSG_ADD_DISCONTINUED_PRODUCT_OK, MsgCloud.getMessage("Yes"), 4, MSG_ADD_DISCONTINUED_PRODUCT_KO, MsgCloud.getMessage("No"), 1);
                } else if (!product.isUnavailable || user.hasPermission(142)) {
                    selectProduct(product);
                }
            }
        }
    }

    /**
     * A sized product without a usable first barcode either returns with size -1 or has its full
     * product fetched. The fetch happens only with a bakery license, or with cloud products and
     * size selection allowed, and onProductInfoFound then opens the size selector. Otherwise the
     * first size id is returned.
     */
    private void selectProduct(final Product product) {
        if (product.isSized && (product.getSizes() == null || product.getSizes().isEmpty() || product.getSizes().get(0).productBarCode.isEmpty())) {
            if (!configuration.isBakeryLicense() && (!configuration.getPosTypeConfiguration().useCloudProducts || !sizeSelectionAllowed)) {
                sendResult(product.productId, -1, product.getName());
                return;
            }

            currentProduct = product;
            runOnUiThread(this::showProgressDialog);
            productCloudSearch.getFullProduct(product.productId, priceListId);
            // The flag is set after the request is sent; onProductInfoFound relies on it to pick
            // the size path.
            isSelectingSize = true;

        } else {
            sendResult(product.productId, product.getSizes().get(0).productSizeId, product.getName());
        }
    }

    /**
     * Lite mode shows a feature message instead of the stock report; otherwise the report's result
     * comes back under STOCK_REPORT_ACTIVITY.
     */
    private void showStockOfProduct(int productId, String productName, int colorId) {

        if (configuration.getLocalConfiguration().isLiteMode) {
            liteMessageBox.show(this, FeatureURL.productUseStock, configuration);
        } else {
            Intent intent = new Intent(this, StockReportActivity.class);
            intent.putExtra("productId", productId);
            intent.putExtra("productName", productName);
            intent.putExtra("colorId", colorId);
            intent.putExtra("lineServiceTypeId", lineServiceTypeId);
            intent.putExtra("isHorizontal", isHorizontal);
            intent.putExtra("isConfiguration", isConfiguration);
            intent.putExtra("allowCancel", true);
            startActivityForResult(intent, STOCK_REPORT_ACTIVITY);
        }
    }

    /**
     * Product id -1 opens an empty card for a new product; a barcode, when given, is passed along
     * to prefill it.
     */
    private void showProductCard(int productId, String barcode) {
        Intent intent = new Intent(this, ProductCardActivity.class);
        intent.putExtra("productId", productId);
        if (barcode != null) {
            intent.putExtra("barcode", barcode);
        }
        intent.putExtra("productType", productFilter.productType);
        startActivityForResult(intent, PRODUCT_FILE_ACTIVITY);
    }

    /**
     * Sizes of 0 or less are left out of the result, so the -1 from selectProduct reaches the
     * caller as a missing productSizeId extra.
     */
    private void sendResult(int productId, int productSizeId, String productName) {
        Intent data = new Intent();
        data.putExtra("productId", productId);
        if (productSizeId > 0)
            data.putExtra("productSizeId", productSizeId);
        data.putExtra("productName", productName);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns only the removal flag, with no product.
     */
    private void sendRemoveSelection() {
        Intent data = new Intent();
        data.putExtra("removeSelection", true);
        setResult(RESULT_OK, data);
        finish();
    }

    //implementation of OnProductLoaderListener
    @Override
    public void onProductLoaderException(Exception exception) {
        runOnUiThread(() ->
        {
            hideProgressDialog();
            String sException = exception == null ? "" : exception.getMessage();

            if (sException != null && sException.isEmpty() && exception != null) {
                sException = "null pointer \n:" + Arrays.toString(exception.getStackTrace()); //hay excepciones cuyo mensaje está vacío
            }
            messageBox.show(MsgCloud.getMessage("Warning"), sException);
        });
    }

    @Override
    public void onException(String message) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message));
    }


    /**
     * Closes the dialog directly and shows "NULL" for a null exception.
     */
    @Override
    public void onException(Exception exception) {
        hideProgressDialog();
        this.onException(exception != null ? exception.getMessage() : "NULL");
    }

    /**
     * Self-checkout never offers creation, and outside lite mode creation is always offered. In
     * lite mode it is offered only for a null main filter or a 12 or 13 character one; for
     * example, 13 characters gives true and 8 gives false.
     */
    private boolean askToCreateNotFoundProduct() {

        if (configuration.isSelfCheckoutLicense()) return false;
        if (!configuration.getLocalConfiguration().isLiteMode) return true;

        // en modo lite sólo si el filtro está vacío o tiene longitud de código de barras (12 o 13)
        return productFilter.mainFilter == null
                || (productFilter.mainFilter.length() >= 12 && productFilter.mainFilter.length() <= 13);
    }

    /**
     * The same callback serves two requests. While isSelectingSize is set, the full product opens
     * the size selector; otherwise the product and the size's color open the stock report.
     */
    @Override
    public void onProductInfoFound(ProductInfo productInfo) {
        if (productInfo != null) {
            if (isSelectingSize) {
                isSelectingSize = false;

                runOnUiThread(() -> {
                    hideProgressDialog();

                    // A product with no sizes is reported as not in the price list, so nothing is
                    // selected.
                    if (!productInfo.product.getSizes().isEmpty()) {
                        sizeSelector.setVisibility(View.VISIBLE);
                        boolean soldByDosage = productInfo.product != null ? productInfo.product.isSoldByDosage : false;
                        sizeSelector.setSelectionLabelText(configuration, soldByDosage);
                        sizeSelector.initialize(productInfo.product, productInfo.product.getSizes());
                        sizeSelector.bringToFront();
                    } else {
                        String msg = MsgCloud.getMessage("ProductNotInPriceList");
                        messageBox.show(MsgCloud.getMessage("Warning"), msg);
                    }
                });

            } else {
                showStockOfProduct(productInfo.product.productId, productInfo.product.getName(), productInfo.productSize.colorId);
            }
        }
    }

    @Override
    public void onProductInfoListFound(List<ProductInfo> productInfoList) {
        //not used in this activity
    }

    /**
     * Loader and search results re-enter the normal selection path as if the item had been tapped,
     * with action code 100.
     */
    @Override
    public void onProductLoaded(Product product) {
        handleItemSelectedEvent(null, product, 100);
    }

    @Override
    public void onProductLoadedWithSizeId(Product product, int productSizeId) {
        // nothing to do here.
    }

    @Override
    public void onProductSizedFound(Product product, List<ProductSize> sizes) {
        handleItemSelectedEvent(null, product, 100);
    }

    @Override
    public void onProductNotFound(String filter) {
        // nothing to do here.
    }

    /**
     * Only the size id is used; the local loader resolves it and onProductLoaded then selects the
     * product.
     */
    @Override
    public void onProductFound(int productId, int productSizeId, BigDecimal quantity, String productName) {
        productLoader.loadProduct(productSizeId);
    }

    @Override
    public void onProductFoundForConsult(Product product, ModifierProduct comment) {
        handleItemSelectedEvent(null, product, 100);
    }

    /**
     * Keyboard input is handled like scanner input: main box, barcode filter and a new query.
     */
    @Override
    public void OnKeyboardReaded(byte[] buffer, String text) {
        summary.setTextBoxValue(FILTER_MAIN, text);
        productFilter.barCode = text;
        refreshDataSource();
    }

    /**
     * With several matches for a reference, the first one is taken.
     */
    @Override
    public void onMultipleProductsFound(String productReference, List<Product> products) {
        handleItemSelectedEvent(null, products.get(0), 100);
    }

    @Override
    public void onProductImagesLoaded(List<Product> product) {
        //not used in this activity
    }

    @Override
    public void onProductsSizeLoaded(List<ProductSize> sizes) {
        //not used in this activity
    }

    @Override
    public void onProductsCostsLoaded(int productsDataModified) {
//        not used in this activity
    }

    /**
     * Only redraws the connection icon; the grid is not reloaded when the connection changes.
     */
    @Override
    public void onConnectionStatusChanged(boolean cloudServerConnected, boolean isCloudServerOnline) {
        runOnUiThread(() -> mainMenu.refreshConnectionDisplay());
    }

    @Override
    public void onConnectionConfigChanged() {

    }

    @Override
    protected boolean isImageVisible() {
        return false;
    }

    /**
     * After any button, an empty filter moves focus back to the main box and asks for the soft
     * keyboard.
     */
    @Override
    public void onButtonClick(int buttonId) {

        switch (buttonId) {
            case CLEAR_MAIN_BUTTON:
                String brandText = summary.getTextBoxValue(FILTER_LINE);

                // A brand id that came from matching the main text against a brand name is dropped
                // with the text. A brand chosen in the brand box survives.
                if (productFilter.mainFilter == null || ((productFilter.productBrandId > 0) && ((brandText == null) || brandText.isEmpty()))) {
                    productFilter.productBrandId = 0;
                }
                productFilter.mainFilter = null;

                summary.setTextBoxValue(FILTER_MAIN, "");
                refreshDataSource();
                break;
            case CLEAR_FAMILY_BUTTON:
                productFilter.familyId = null;
                summary.setTextBoxValue(FILTER_FAMILY, "");
                productFilter.familyText = "";
                filterType = FilterType.main;
                refreshDataSource();
                break;
            case CLEAR_SECTION_BUTTON:
                productFilter.departmentId = 0;
                productFilter.subDepartmentId = 0;
                productFilter.sectionId = 0;
                productFilter.subSectionId = 0;

                summary.setTextBoxValue(FILTER_SECTION, "");
                productFilter.departmentText = "";
                levelSelector.clearSelectedOptions();
                refreshDataSource();
                break;
            // If the main box still holds a brand name and products are local, that brand becomes
            // the filter again; otherwise the brand is cleared. The line is cleared in both cases.
            case CLEAR_LINE_BUTTON:
                String mainFilterText = summary.getTextBoxValue(FILTER_MAIN);

                Integer mainFilterNumericValue = brandCodes.get(mainFilterText.toLowerCase());
                if (!configuration.getPosTypeConfiguration().useCloudProducts && mainFilterNumericValue != null) {
                    productFilter.productBrandId = mainFilterNumericValue;
                } else {
                    productFilter.productBrandId = 0;
                }
                //limpiar la linea siempre
                productFilter.productLineId = 0;

                summary.setTextBoxValue(FILTER_LINE, "");
                productFilter.brandText = "";
                productFilter.brandFilter = "";
                brandSelector.clearSelectedOptions();
                filterType = FilterType.main;
                refreshDataSource();
                break;
            case NEW_BUTTON:
                showProductCard(-1, null);
                break;
            // Finishes right away; the focus code below still runs on the closing activity.
            case REMOVE_BUTTON:
                sendRemoveSelection();
                break;
        }

        if (productFilter.isEmpty()) {
            main.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(main, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Rebuilds the name lookup on every load. Names are lower-cased, so two brands that differ
     * only in case keep the id of the later one.
     */
    @Override
    public void onBrandsLoaded(List<ProductBrand> brands) {
        brandCodes.clear();

        List<TreeOption> options = new ArrayList<>();

        for (ProductBrand brand : brands) {

            TreeOption option = new TreeOption();
            option.setId(brand.productBrandId);
            option.setData(brand);
            option.setLevel(1);
            option.setText(brand.getName());
            brandCodes.put(brand.getName().toLowerCase(), brand.productBrandId);

            options.add(option);
        }

        runOnUiThread(() -> {
            brandSelector.setDatasource(options);
            brandSelector.show();
        });

    }

    /**
     * Attaches the loaded lines as level 2 children of the first matching brand, then marks it
     * loaded and redraws; lines for a brand not in the list are dropped.
     */
    @Override
    public void onBrandLinesLoaded(ProductBrand brand) {
        List<TreeOption> options = brandSelector.getDatasource();

        for (final TreeOption option : options) {
            if ((option.getData() instanceof ProductBrand) && option.getId() == brand.productBrandId) {
                option.getChildren().clear();

                final boolean hasChildren = !brand.getLines().isEmpty();

                for (ProductLine line : brand.getLines()) {
                    TreeOption opt = new TreeOption();
                    opt.setId(line.productLineId);
                    opt.setData(line);
                    opt.setLevel(2);
                    opt.setText(line.getName());
                    option.getChildren().add(opt);
                }

                runOnUiThread(() -> {
                    brandSelector.addLoadedOption(brand.productBrandId, 1, hasChildren);
                    brandSelector.setDatasource(options);
                });

                break;
            }
        }
    }

    /**
     * A null parent means root levels, which replace the popup's data and open it. Otherwise the
     * children are attached one level below the parent; for example, children of a level 2 option
     * get level 3.
     */
    @Override
    public void onProductLevelLoaded(ProductLevel parentLevel, List<ProductLevel> levels) {
        List<TreeOption> options;

        if (parentLevel == null) {
            options = new ArrayList<>();

            for (ProductLevel level : levels) {

                TreeOption option = new TreeOption();
                option.setId(level.levelId);
                option.setData(level);
                option.setLevel(1);
                option.setText(level.getName());
                options.add(option);
            }

            runOnUiThread(() -> {
                levelSelector.setDatasource(options);
                levelSelector.show();
            });

        } else {

            options = levelSelector.getDatasource();

            TreeOption parentOption = getParentOption(parentLevel, options);
            // The parent may no longer be in the tree, for example after a new root load; the
            // children are then dropped.
            if (parentOption == null) {
                return;
            }

            parentOption.getChildren().clear();

            final boolean hasChildren = !levels.isEmpty();

            for (ProductLevel level : levels) {

                TreeOption opt = new TreeOption();
                opt.setId(level.levelId);
                opt.setData(level);
                opt.setLevel(parentOption.getLevel() + 1);
                opt.setText(level.getName());
                parentOption.getChildren().add(opt);
            }

            runOnUiThread(() -> {
                levelSelector.addLoadedOption(parentLevel.levelId, parentLevel.type, hasChildren);
                levelSelector.setDatasource(options);
            });
        }
    }

    /**
     * Depth-first search. An option on the parent's level matches only by id, and its children are
     * not searched; an option on another level is searched through its children. Returns null when
     * nothing matches.
     */
    private TreeOption getParentOption(ProductLevel parentLevel, List<TreeOption> options) {

        for (TreeOption option : options) {
            if (option.getLevel() == parentLevel.type) {
                if (option.getId() == parentLevel.levelId) {
                    return option;
                }
            } else {
                TreeOption parentOption = getParentOption(parentLevel, option.getChildren());
                if (parentOption != null) {
                    return parentOption;
                }
            }
        }
        return null;
    }

    /**
     * The dialog is closed from whatever thread reports the error; only the message box is posted
     * to the UI thread.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String url) {
        hideProgressDialog();

        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message));
    }

    /**
     * A count of 0 means the path in selectedOptions is final and becomes a filter. Any other
     * count expands the selected node by loading its children. Focus always returns to the summary
     * afterwards.
     */
    @Override
    public void onOptionSelected(Object source, int selectedOptionsCount, List<TreeOption> selectedOptions) {
        if (source == brandSelector) {
            if (selectedOptions != null) {
                if (selectedOptionsCount == 0) {
                    // One option is a brand alone; two are brand then line, shown as "brand -
                    // line".
                    if (selectedOptions.size() == 1) {
                        TreeOption selectedOption = selectedOptions.get(0);

                        summary.setTextBoxValue(FILTER_LINE, selectedOption.getText());
                        productFilter.brandText = selectedOption.getText();

                        productFilter.productBrandId = selectedOption.getId();

                    } else if (selectedOptions.size() == 2) {

                        TreeOption brandOption = selectedOptions.get(0);
                        TreeOption lineOption = selectedOptions.get(1);
                        String brandName = brandOption.getText() + " - " + lineOption.getText();
                        summary.setTextBoxValue(FILTER_LINE, brandName);
                        productFilter.brandText = brandName;

                        productFilter.productBrandId = brandOption.getId();
                        productFilter.productLineId = lineOption.getId();
                    }

                    filterType = FilterType.main;
                    refreshDataSource();
                } else {
                    if (!selectedOptions.isEmpty()) {
                        if ((selectedOptions.size() == 1) && (selectedOptions.get(0).getData() instanceof ProductBrand)) {
                            productCloudSearch.loadProductLines((ProductBrand) selectedOptions.get(0).getData());
                        }
                    }
                }
            }

        } else if (source == levelSelector) {
            if (selectedOptions != null) {
                if (selectedOptionsCount == 0) {
                    StringBuilder str = new StringBuilder();

                    // Each chosen level sets its own id and clears deeper ones, and the names are
                    // joined with commas. For example, a path of level 1 with id 3 and level 2
                    // with id 8 gives department 3, subdepartment 8, and section and subsection 0.
                    for (TreeOption option : selectedOptions) {

                        if (str.length() > 0) {
                            str.append(", ");
                        }

                        str.append(option.getText());

                        switch (option.getLevel()) {
                            case 1:
                                productFilter.departmentId = option.getId();
                                productFilter.subDepartmentId = 0;
                                productFilter.sectionId = 0;
                                productFilter.subSectionId = 0;
                                break;
                            case 2:
                                productFilter.subDepartmentId = option.getId();
                                productFilter.sectionId = 0;
                                productFilter.subSectionId = 0;
                                break;
                            case 3:
                                productFilter.sectionId = option.getId();
                                productFilter.subSectionId = 0;
                                break;
                            case 4:
                                productFilter.subSectionId = option.getId();
                                break;
                        }
                    }
                    summary.setTextBoxValue(FILTER_SECTION, str.toString());
                    productFilter.departmentText = str.toString();
                    refreshDataSource();
                } else {
                    if (!selectedOptions.isEmpty()) {
                        // Expands the deepest option in the path.
                        productCloudSearch.loadProductLevel((ProductLevel) (selectedOptions.get(selectedOptions.size() - 1)).getData(), false);
                    }
                }
            }
        }
        summary.requestFocus();
    }

    @Override
    public void onCombinableSelectionRequired(ProductSize productSize) {
    }

    @Override
    public void onCombinableSizeSelected(Product product, ProductSize size, ModifierProduct modifierSet) {
    }

    @Override
    public void onItemDeselected(PageViewer viewer, Object item, int position) {
    }

    /**
     * A null size means the selector was dismissed: the pending product is forgotten and the
     * activity stays open.
     */
    @Override
    public void onSizeSelected(boolean sizeSelected, int productId, ProductSize productSize, double productQuantity) {

        if (productSize != null) {
            sendResult(productId, productSize.productSizeId, currentProduct.getName());
        } else {
            currentProduct = null;
        }
        sizeSelector.hide();
    }

    /**
     * Declined queries are ignored. Creation uses the main filter when that alone filtered the
     * list, otherwise the scanned barcode.
     */
    @Override
    public void onMessageBoxResult(int messageBoxId, boolean accept, int option) {

        switch (messageBoxId) {
            case CREATE_PRODUCT:
                showProductCard(-1, productFilter.isFilteredOnlyByMain() ? productFilter.mainFilter : productFilter.barCode);
                break;
            case MSG_ADD_DISCONTINUED_PRODUCT_OK:

                if (currentProduct != null) {
                    selectProduct(currentProduct);
                }
                break;
        }
    }
}
