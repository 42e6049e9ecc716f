/*
 * Lists sale document headers from the cloud document loader, lets the user narrow them by shop
 * and POS, series, number, date range, document type and signed state, and sends the selected
 * headers to a fiscal printer module. Filter changes edit the loader's sale filter in place and
 * then call loadHeaders, whose result arrives in onHeadersLoaded. Most of them also refresh the
 * filter frame from that filter. Fiscalizing runs from MENU_FISCALIZE to fiscalizer.start, then
 * onFiscalizeDocumentStart, fiscalPrinter.sale, onActivityResult with request 1006,
 * onExternalModuleResult and finally fiscalizer.updateFiscalData. Loader and fiscalizer callbacks
 * are posted to the UI thread before they touch any view.
 */
package icg.android.fiscalInspector;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.fiscalizer.Fiscalizer;
import icg.tpv.business.models.fiscalizer.FiscalizerListener;
import icg.tpv.business.models.pos.PosLoader;
import icg.tpv.business.models.shop.ShopListLoader;
import icg.android.dateSelection.DateRangeSelectionActivity;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.config.ExternalModuleType;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.invoicing.DocumentFilterType;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.popups.shopAndPosPopup.ShopAndPosPopup;
import icg.android.saleList.DocumentTypePopup;
import icg.android.saleList.DocumentTypePopupListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint(GuiceActivity.class)
public class FiscalInspectorActivity extends Hilt_FiscalInspectorActivity implements OnMenuSelectedListener, OnCloudDocumentLoaderListener, OnShopAndPosPopupListener, DocumentTypePopupListener, FiscalizerListener, ExternalModuleCallback {

    /**
     * Set by FiscalInspectorActivity_MembersInjector; documentLoader also holds the sale filter
     * that every filter method below mutates and that loadSaleHeaders queries.
     */
    @Inject protected CloudDocumentLoader documentLoader;
    @Inject protected PosLoader posLoader;
    @Inject protected ShopListLoader shopLoader;
    @Inject protected Fiscalizer fiscalizer;
    @Inject protected ExternalModuleProvider externalModuleProvider;

    protected MainMenuBase mainMenu;

    private FiscalInspectorGridFrame gridFrame;
    private FiscalInspectorFilterFrame filterFrame;
    private MessageBox messageBox;

    private ShopAndPosPopup shopAndPosPopup;
    private DocumentTypePopup documentTypePopup;

    private FiscalInspectorLayoutHelper layoutHelper;

    /**
     * Item ids compared in onMenuSelected; they must stay distinct from each other.
     */
    private final int MENU_EXIT = 300;
    private final int MENU_FISCALIZE = 301;

    /**
     * Stays null when the provider has no fiscal printer; then fiscalizing only shows a warning
     * and request 1006 results are ignored.
     */
    private FiscalPrinter fiscalPrinter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.Initialize(this);

        setContentView(R.layout.fiscal_inspector);

        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.clear();
        mainMenu.addItem(MENU_FISCALIZE, MsgCloud.getMessage("Fiscalize"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_finish));
        mainMenu.addItemRight(MENU_EXIT, MsgCloud.getMessage("Exit"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_return));

        gridFrame = findViewById(R.id.gridFrame);
        gridFrame.setActivity(this);

        filterFrame = findViewById(R.id.filterFrame);
        filterFrame.setActivity(this);

        messageBox = findViewById(R.id.messageBox);

        shopAndPosPopup = findViewById(R.id.shopAndPosPopup);
        // configuration and user are base-class fields filled by the members injector, so
        // super.onCreate must already have run.
        shopAndPosPopup.initialize(this, this.configuration, this.user, shopLoader, posLoader);
        shopAndPosPopup.setOnShopAndPosPopupEventListener(this);
        // Both popups start hidden and are shown only through selectFilter and selectDocumentType.
        shopAndPosPopup.hide();

        documentTypePopup = findViewById(R.id.documentTypePopup);
        documentTypePopup.setActivity(this);
        documentTypePopup.initialize(this.configuration);
        documentTypePopup.hide();

        layoutHelper = new FiscalInspectorLayoutHelper(this);

        configureLayout();

        // The filter is the loader's own object, so the first load shows today's sales of the
        // configured shop only.
        DocumentFilter filter = documentLoader.getSaleFilter();
        filter.alwaysFilterByDocType = true;
        filter.shopId = configuration.getShop().shopId;
        filter.setStartDate(DateUtils.getCurrentDate());
        filter.setEndDate(DateUtils.getCurrentDate());

        // Sort key follows the chaining mode: by document id with global fiscal chaining,
        // otherwise by series number.
        if (this.configuration.applyDocumentFiscalGlobalChaining()) {
            filter.orderByDocId = true;
        }
        else {
            filter.orderBySerieNumber = true;
        }

        filterFrame.refreshFilters(filter);

        this.hideProgressDialogOnPause = false;
        // Registered before loadHeaders so the first onHeadersLoaded reaches this activity.
        this.documentLoader.setOnCloudDocumentLoaderListener(this);
        loadHeaders();

        // May return null; the result is checked only when fiscalizing is requested.
        fiscalPrinter = this.externalModuleProvider.getFiscalPrinter();
        this.fiscalizer.setListener(this);
    }

    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFilterFrame(filterFrame);
        layoutHelper.setGridFrame(gridFrame);
        layoutHelper.setDocumentTypePopup(documentTypePopup);
        shopAndPosPopup.centerInScreen();
    }
    
    @Override
    public void onMenuSelected(Object sender, int itemId) {
        switch (itemId) {
            case MENU_EXIT:
                finish();
                break;

            case MENU_FISCALIZE:
                // Without a printer the fiscalizer is never started, so no progress dialog is left
                // open.
                if (fiscalPrinter == null) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExternalModuleError"));
                    break;
                }
                // The dialog stays up until onFiscalizationFinished, a failed printer result, or
                // onException.
                showProgressDialog();
                fiscalizer.start(gridFrame.getSelectedHeaders());
                break;
        }
    }

    @Override
    public void onFiscalizeDocumentStart(Document document, String shopName) {
        // The printer's answer comes back through onActivityResult with request code 1006, not as
        // a return value.
        runOnUiThread(() -> fiscalPrinter.sale(this, this, document, shopName));
    }

    @Override
    public void onFiscalizeDocumentEnd(Document document) {
        // Refreshes the grid with the document just fiscalized so its new state is visible.
        runOnUiThread(() -> gridFrame.refreshGrid(document));
    }

    @Override
    public void onFiscalizationFinished() {
        runOnUiThread(this::hideProgressDialog);
    }

    @Override
    public void onExternalModuleResult(ExternalModule externalModule, int requestCode, int resultCode, boolean isOk, Object dataObject, String errorMessage, GuiceActivity callerActivity) {
        // 1001: fiscal printer module, 1006: fiscal printer sale request
        if (externalModule.moduleType == ExternalModuleType.FISCAL_PRINTER) {
            // Only sale requests are handled. On success dataObject is cast to
            // FiscalPrinterSaleResult and handed back to the fiscalizer. On failure the fiscalizer
            // gets no call, so the dialog is closed here.
            if (requestCode == 1006) {
                if (isOk) {
                    FiscalPrinterSaleResult result = (FiscalPrinterSaleResult) dataObject;
                    fiscalizer.updateFiscalData(result);
                }
                else {
                    hideProgressDialog();
                    messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                }
            }
        }
    }

    /**
     * Page 0 with size 100000 fetches the matching headers as one page; the dialog it shows is
     * closed by onHeadersLoaded or onException.
     */
    private void loadHeaders() {
        showProgressDialog();
        documentLoader.loadSaleHeaders(0, 100000);
    }

    @Override
    public void onHeadersLoaded(List<DocumentHeader> headers, int pageNumber, int pageSize, int totalItems) {
        runOnUiThread(() -> {
            // Replaces the whole grid contents with the new page.
            gridFrame.setDatasource(headers);
            hideProgressDialog();
        });
    }

    /**
     * Opens the editor for one filter type; keypad and date results return with request codes 50,
     * 53 and 305 to onActivityResult. Types without a case only close the shop popup.
     */
    public void selectFilter(DocumentFilterType filterType) {
        shopAndPosPopup.hide();

        switch (filterType) {
            case BY_POS:

                // The shop and POS list needs the cloud server, so offline users get a short toast
                // instead.
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    shopAndPosPopup.show();
                }
                else {
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                }
                break;

            case BY_SERIE:
                Intent serieIntent = new Intent(this, keyboardInputActivity.class);
                serieIntent.putExtra("caption", MsgCloud.getMessage("Series"));
                startActivityForResult(serieIntent, 50);
                break;

            case BY_NUMBER:
                Intent numberIntent = new Intent(this, keyboardInputActivity.class);
                numberIntent.putExtra("caption", MsgCloud.getMessage("Number"));
                numberIntent.putExtra("isNumeric", true);
                startActivityForResult(numberIntent, 53);
                break;

            case BY_DATE:

                Intent intent;
                // Small vertical screens pick the range activity; both return startDate and
                // endDate under request 305.
                if (ScreenHelper.isSmallVertical(this.configuration)) {
                    intent = new Intent(this, DateRangeSelectionActivity.class);
                }
                else {
                    intent = new Intent(this, DateSelectionActivity.class);
                }
                startActivityForResult(intent, 305);
                break;
        }
    }

    /**
     * Resets one criterion to its "no filter" value (-1, or an empty string for text), then
     * refreshes and reloads. BY_DATE and document types have no case and only trigger the refresh
     * and reload.
     */
    public void clearFilter(DocumentFilterType filterType) {
        switch (filterType) {
            case BY_POS:
                documentLoader.getSaleFilter().posId = -1;
                documentLoader.getSaleFilter().posName = "";
                break;

            case BY_SERIE:
                documentLoader.getSaleFilter().serie = "";
                break;

            case BY_NUMBER:
                documentLoader.getSaleFilter().documentNumber = -1;
                break;

            case BY_CUSTOMER:
                documentLoader.getSaleFilter().setContactId(-1);
                break;

            case BY_SELLER:
                documentLoader.getSaleFilter().setSellerId(-1);
                break;

            case BY_PAYMENT_MEAN:
                documentLoader.getSaleFilter().paymentMeanId = -1;
                break;
        }

        filterFrame.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    public void selectDocumentType() {
        // Loaded from the current filter so the popup opens with the types already chosen.
        documentTypePopup.initialize(documentLoader.getSaleFilter());
        documentTypePopup.show();
    }

    @Override
    public void onDocumentTypesSelected(DocumentFilter filter) {
        // Copies the chosen types into the loader's filter, leaving the other criteria as they
        // were.
        documentLoader.getSaleFilter().assignDocumentTypes(filter);
        filterFrame.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    // results from the series/number key pad, the date selection and the fiscal printer
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 50:
                if (resultCode == RESULT_OK) {
                    documentLoader.getSaleFilter().serie = imageReturnedIntent.getStringExtra("value");
                    filterFrame.refreshFilters(documentLoader.getSaleFilter());
                    loadHeaders();
                }
                break;

            case 53:
                if (resultCode == RESULT_OK) {
                    String value = imageReturnedIntent.getStringExtra("value");
                    // An empty entry leaves the number unchanged. Text such as "12a", or a value
                    // beyond int range, fails parseInt, shows NumberNotValid and does not reload.
                    if (!value.isEmpty()) {
                        try {
                            documentLoader.getSaleFilter().documentNumber = Integer.parseInt(value);
                            filterFrame.refreshFilters(documentLoader.getSaleFilter());
                            loadHeaders();
                        }
                        catch (Exception ex) {
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NumberNotValid"));
                        }
                    }
                }
                break;

            case 305:
                if (resultCode == RESULT_OK) {
                    // A missing extra falls back to 0, which becomes the epoch as a Date.
                    long start = imageReturnedIntent.getLongExtra("startDate", 0);
                    long end = imageReturnedIntent.getLongExtra("endDate", 0);
                    documentLoader.getSaleFilter().setStartDate(new Date(start));
                    documentLoader.getSaleFilter().setEndDate(new Date(end));
                    // Clearing the cash count number lets the date range alone select documents.
                    documentLoader.getSaleFilter().cashCountNumber = -1;
                    filterFrame.refreshFilters(documentLoader.getSaleFilter());
                    loadHeaders();
                }
                break;

            case 1006:
                // With a data intent, the module checks it and reports back through
                // onExternalModuleResult with this as the callback. Without one, a failure with a
                // null message is reported directly, which closes the dialog.
                if (fiscalPrinter != null) {
                    if (imageReturnedIntent != null) {
                        fiscalPrinter.checkResult(this, requestCode, resultCode, imageReturnedIntent, this);
                    }
                    else {
                        this.onExternalModuleResult(fiscalPrinter, requestCode, resultCode, false, null, null, this);
                    }
                }
                break;
        }
    }

    /**
     * Only reloads; the filter frame is not refreshed here.
     */
    public void setNotSignedFilter(boolean value) {
        documentLoader.getSaleFilter().showOnlyNotSigned = value;
        loadHeaders();
    }

    @Override
    public void onShopAndPosSelected(Shop shop, Pos pos) {
        shopAndPosPopup.hide();

        // If either value is null the filter stays as it was; the popup is hidden in every case.
        if (shop != null && pos != null) {
            documentLoader.getSaleFilter().shopId = shop.shopId;
            documentLoader.getSaleFilter().posId = pos.posId;
            documentLoader.getSaleFilter().posName = pos.getPosName();
            filterFrame.refreshFilters(documentLoader.getSaleFilter());
            loadHeaders();
        }
    }

    @Override
    public void onException(Exception ex) {
        // Shared error path: hides any open progress dialog and shows the exception message.
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    /**
     * The remaining loader callbacks are empty because this screen only requests header lists.
     */
    @Override public void onDocumentLoaded(Document sale) {}
    @Override public void onCashTransactionsLoaded(List<Document> cashDocuments, int pageNumber, int pageSize, int totalItems) {}
    @Override public void onCashCountsLoaded(List<CashCount> cashCounts, int pageNumber, int pageSize, int totalItems) {}
    @Override public void onCashCountLoaded(CashCount cashCount) {}
    @Override public void onDocumentTracked(DocumentHeader result, UUID uuid) {}
    @Override public void onCashCountSent() {}
    @Override public void onCashCountDepositChecked(boolean success) {}
    @Override public void onReservationsLoaded(ReservationList reservations, boolean isFromTracking) {}
    @Override public void onKitchenStateLoaded(SaleKitchenState state) {}
    @Override public void onDeliveryDateChanged() {}
    @Override public void onFiscalInformationXmlLoaded(String xml) {}
}
