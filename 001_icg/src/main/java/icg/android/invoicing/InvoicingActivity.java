/*
 * Runs the screen where the user filters sales documents that have not been invoiced yet, picks
 * some in a grid and turns them into one invoice. onCreate builds the menu, frames and popups and
 * seeds the loader's sale filter with the current shop, today's date and only not-invoiced tickets
 * and delivery notes. Each filter choice writes into that filter, refreshes filterFrame and
 * reloads the headers. Headers only load once a customer is set. The invoice action hands the
 * selected headers to invoicingModule, whose callbacks then do one of these: show a failure, send
 * the document to the fiscal printer, open TotalizationActivity, or swap the grid for docsFrame.
 * Callbacks from the loader, module and controller are wrapped in runOnUiThread, so they may
 * arrive on another thread.
 */
package icg.android.invoicing;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.invoicing.InvoicingModule;
import icg.tpv.business.models.invoicing.InvoicingResult;
import icg.tpv.business.models.shop.ShopListLoader;
import icg.android.dateSelection.DateRangeSelectionActivity;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.config.ExternalModuleType;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.invoicing.shopPopup.OnShopPopupListener;
import icg.android.invoicing.shopPopup.ShopPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.LargeIntentData;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * This activity is the single receiver for menu, shop popup, options popup, cloud loader, external
 * module and both InvoicingListener callbacks, so every answer comes back to one of its methods.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class InvoicingActivity extends Hilt_InvoicingActivity implements OnMenuSelectedListener, OnShopPopupListener,
        OnCloudDocumentLoaderListener, InvoicingListener, OnOptionsPopupListener, icg.tpv.business.models.invoicing.InvoicingListener,
        ExternalModuleCallback {
    /**
     * MENU_EXIT only appears after invoicing finishes, and it shares the finish() path with
     * MENU_CANCEL.
     */
    public final int MENU_CANCEL = 300;
    public final int MENU_DO_INVOICE = 301;
    public final int MENU_EXIT = 302;

    /**
     * The customer filter's selection; selectCustomerToChange asks with its own code, so its
     * answer changes the document's customer, not the filter.
     */
    private final static int REQUEST_CODE_CUSTOMER_SELECTION = 142;
    private final static int REQUEST_CODE_CUSTOMER_TO_CHANGE = 143;
    /**
     * A RESULT_OK answer to this request closes the invoicing screen; any other result leaves it
     * open.
     */
    private final static int REQUEST_TOTALIZE_DOCUMENT = 201;

    /**
     * Changes a document's customer; its answer arrives in onDocumentCustomerChanged.
     */
    @Inject InvoicingController controller;
    @Inject ShopListLoader shopLoader;
    /**
     * Holds the sale filter that every filter handler edits through getSaleFilter() before
     * loadDocuments asks for headers; results come back in onHeadersLoaded.
     */
    @Inject CloudDocumentLoader documentLoader;
    @Inject InvoicingModule invoicingModule;

    protected MainMenuBase mainMenu;

    private InvoicingGridFrame gridFrame;
    private InvoicingFilterFrame filterFrame;
    private InvoicingDocsFrame docsFrame;

    private ShopPopup shopPopup;
    private OptionsPopup optionsPopup;

    private MessageBox messageBox;

    private InvoicingLayoutHelper layoutHelper;

    /**
     * Set only when the fiscal printer module is active, otherwise it stays null; onActivityResult
     * checks for null before using it.
     */
    private FiscalPrinter fiscalPrinter = null;

    /**
     * The header whose customer is being changed; it is stored before the customer picker opens
     * and updated in place when the controller answers.
     */
    private DocumentHeader selectedHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenHelper.Initialize(this);
        setContentView(R.layout.invoicing);

        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);

        mainMenu.clear();
        mainMenu.addItemRight(MENU_DO_INVOICE, MsgCloud.getMessage("DoInvoice"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_finish));
        mainMenu.setItemEnabled(MENU_DO_INVOICE, false);
        mainMenu.addItemRight(MENU_CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cancel));

        gridFrame = findViewById(R.id.gridFrame);
        gridFrame.setActivity(this);
        filterFrame = findViewById(R.id.filterFrame);
        filterFrame.setActivity(this);
        docsFrame = findViewById(R.id.docsFrame);
        // docsFrame stays hidden until onInvoicingFinished fills it with the return and invoice
        // documents.
        docsFrame.initialize(configuration);
        docsFrame.setActivity(this);
        docsFrame.hide();

        messageBox = findViewById(R.id.messageBox);

        shopPopup = findViewById(R.id.shopPopup);
        shopPopup.initialize(this, configuration, user, shopLoader);
        shopPopup.setOnShopPopupEventListener(this);
        shopPopup.hide();

        optionsPopup = findViewById(R.id.optionsPopup);
        optionsPopup.setOnOptionsPopupListener(this);
        optionsPopup.hide();

        // layoutHelper must exist before configureLayout, which hands it the menu and frames.
        layoutHelper = new InvoicingLayoutHelper(this);
        configureLayout();

        // Both listeners are registered before any load or invoice request can start, so no
        // callback is lost.
        controller.setListener(this);
        invoicingModule.setListener(this);

        //initialize the filter for docs
        DocumentFilter saleFilter = documentLoader.getSaleFilter();
        // With these defaults, a fresh screen filters the current shop for today only. No load is
        // started here; the grid stays empty until a filter change triggers loadDocuments with a
        // customer set.
        saleFilter.alwaysFilterByDocType = true;
        saleFilter.shopId = configuration.getShop().shopId;
        saleFilter.setShopName(configuration.getShop().getName());
        saleFilter.setStartDate(DateUtils.getCurrentDate());
        saleFilter.setEndDate(DateUtils.getCurrentDate());
        saleFilter.onlyNotInvoicedTickets = true;
        saleFilter.onlyNotInvoicedDeliveryNotes = true;

        // Type 1 is the same id that selectDocumentType offers for tickets, so the screen opens
        // filtering tickets.
        filterFrame.setDocumentTypeToInvoice(1, saleFilter);
        filterFrame.refreshFilters(saleFilter);

        documentLoader.setOnCloudDocumentLoaderListener(this);

        //fiscal printer
        invoicingModule.isUsingFiscalPrinter = externalModuleProvider.isModuleActive(ExternalModuleType.FISCAL_PRINTER);

        // onMustFiscalizeDocument calls fiscalPrinter directly, so it is fetched whenever the
        // module reports the printer in use.
        if (invoicingModule.isUsingFiscalPrinter)
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();
    }

    /**
     * With no customer in the filter (contactId 0 or below) nothing is requested and no progress
     * dialog appears. Otherwise the dialog stays up until onHeadersLoaded or onException hides it.
     */
    private void loadDocuments() {
        if (documentLoader.getSaleFilter().getContactId() > 0) {
            showProgressDialog();
            documentLoader.loadSaleHeaders(0, 100000);
        }
    }

    /**
     * Centering the popups here means later show() calls need no placement.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFilterFrame(filterFrame);
        layoutHelper.setGridFrame(gridFrame);

        shopPopup.centerInScreen();
        optionsPopup.centerInScreen();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case MENU_CANCEL:
            case MENU_EXIT:
                finish();
                break;
            case MENU_DO_INVOICE:
                // The progress dialog goes up before the void-ticket check, so the refusal branch
                // must hide it again. On success it stays up until a module callback hides it.
                showProgressDialog();

                if (!invoicingModule.containsVoidTicket(gridFrame.getSelectedHeaders())) {
                    // Type 10 is the delivery-note option of selectDocumentType. Choosing it makes
                    // isDeliveryNote true; tickets (1) make it false.
                    boolean isDeliveryNote = filterFrame.documentType == 10;
                    invoicingModule.generateInvoice(gridFrame.getSelectedHeaders(), isDeliveryNote);
                } else {
                    hideProgressDialog();
                    messageBox.show(MsgCloud.getMessage("Attention"), MsgCloud.getMessage("YouCannotInvoiceACreditNote"));
                }
                break;
        }
    }

    @Override
    public void onInvoicingFailed(InvoicingResult result, String description) {
        runOnUiThread(() -> {
            hideProgressDialog();

            switch (result) {
                case MISSING_DOCUMENTS:
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoDocumentsToInvoice"));
                    break;

                case MISSING_CUSTOMER:
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerNotFound"));
                    break;

                case DIFFERENT_DISCOUNTS:
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DifferentDiscounts"));
                    break;

                case MISSING_NIF:
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FiscalIdEmptyForInvoice"));
                    break;

                case UNITS_A_ZERO:
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineUnitsToZero"));
                    break;

                case DIFFERENT_CURRENCIES:
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DifferentCurrencies"));
                    break;

                case DIFFERENT_CHARGES:
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DifferentCharges"));
                    break;

                case DIFFERENT_CUSTOMERS:
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DifferentCustomers"));
                    break;

                default:
                    messageBox.show(MsgCloud.getMessage("Warning"), description);
                    break;
            }
        });
    }

    @Override
    public void onMustFiscalizeDocument(Document document, String invoiceSerial, boolean isVoid) {
        runOnUiThread(() -> {
            if (isVoid) {
                fiscalPrinter.voidSale(this, this, document, invoiceSerial);
            } else {
                fiscalPrinter.sale(this, this, document, invoiceSerial);
            }
        });
    }

    @Override
    public void onMustTotalizeDocument(Document document) {
        runOnUiThread(() -> {
            Intent intent = new Intent(this, TotalizationActivity.class);

            LargeIntentData.setLargeData(document);
            intent.putExtra("documentType", 2);
            intent.putExtra("isBrokenSale", false);
            intent.putExtra("forzeInvoice", true);
            intent.putExtra("canCancel", false);
            intent.putExtra("isInvoicingDeliveryNotes", true);
            intent.putExtra("ignoreRecoverIfCrash", false);

            startActivityForResult(intent, REQUEST_TOTALIZE_DOCUMENT);
        });
    }

    @Override
    public void onExternalModuleResult(ExternalModule source, int requestCode, int resultCode, boolean success, Object resultData, String resultDescription, GuiceActivity activity) {
        if (source.moduleType == ExternalModuleType.FISCAL_PRINTER && (requestCode == 1017 || requestCode == 1006)) {
            if (success) {
                //if the external module returned a document (sale, voidSale) we have to copy its data into our document
                FiscalPrinterSaleResult moduleResult = (FiscalPrinterSaleResult) resultData;
                if (moduleResult != null && moduleResult.fiscalReceipt != null) {
                    DocumentAPIDocumentResult.DocumentResultReceipt documentResult = XMLBuilder.getDocumentReceiptFromXML(moduleResult.fiscalReceipt);
                    fiscalPrinter.buildReceipt(invoicingModule.getDocumentToFiscalize(), documentResult);
                }

                invoicingModule.finalizeFiscalization(moduleResult);
            } else {
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("ExternalModuleError"), resultDescription);
            }
        }
    }

    @Override
    public void onInvoicingFinished(Document voidDocument, Document invoiceDocument) {
        runOnUiThread(() -> {
            for (DocumentHeader documentHeader : gridFrame.getSelectedHeaders())
                globalAuditManager.audit("INVOICE - DOCUMENT INVOICED", "", documentHeader);

            globalAuditManager.audit("INVOICE - INVOICING FINISHED", "Return document", voidDocument);
            globalAuditManager.audit("INVOICE - INVOICING FINISHED", "Invoice document", invoiceDocument);

            hideProgressDialog();

            mainMenu.clear();
            mainMenu.addItemRight(MENU_EXIT, MsgCloud.getMessage("Exit"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_return));

            gridFrame.hide();
            filterFrame.hide();
            docsFrame.setDocuments(voidDocument, invoiceDocument);
            docsFrame.show();
        });
    }

    /**
     * Only the shop popup is closed here; optionsPopup is left as it is.
     */
    private void hidePopups() {
        shopPopup.hide();
    }

    /**
     * The option ids are the document type values that filterFrame.documentType holds and
     * onOptionSelected compares against.
     */
    public void selectDocumentType() {
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("DocumentType").toUpperCase());
        optionsPopup.addOption(1, MsgCloud.getMessage("Ticket"), null);
        optionsPopup.addOption(10, MsgCloud.getMessage("DeliveryNote"), null);
        optionsPopup.show();
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionName, Object optionData) {
        if (optionId != filterFrame.documentType) {
            filterFrame.setDocumentTypeToInvoice(optionId, documentLoader.getSaleFilter());
            filterFrame.refreshFilters(documentLoader.getSaleFilter());
            loadDocuments();
        }
    }

    /**
     * Shop and customer filters need the cloud server online and only show a toast otherwise; the
     * date filter works offline. On a small vertical screen DateRangeSelectionActivity replaces
     * DateSelectionActivity, and both answer under request code 305.
     */
    public void selectFilter(DocumentFilterType filterType) {
        hidePopups();

        switch (filterType) {
            case BY_SHOP:
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
                    shopPopup.show();
                else
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                break;
            case BY_CUSTOMER:
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    Intent intent = new Intent(this, CustomerSelectionActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CUSTOMER_SELECTION);
                } else {
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                }
                break;
            case BY_DATE:
                Class<?> activity = DateSelectionActivity.class;
                if (ScreenHelper.isSmallVertical(configuration))
                    activity = DateRangeSelectionActivity.class;

                Intent dateRangeIntent = new Intent(this, activity);
                startActivityForResult(dateRangeIntent, 305);
                break;
            default:
                break;
        }
    }

    /**
     * The header is kept so the answer to REQUEST_CODE_CUSTOMER_TO_CHANGE knows which document to
     * change.
     */
    public void selectCustomerToChange(DocumentHeader header) {
        selectedHeader = header;
        Intent intent = new Intent(this, CustomerSelectionActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CUSTOMER_TO_CHANGE);
    }

    @Override
    public void onShopSelected(Shop shop) {
        shopPopup.hide();
        if (shop != null) {
            documentLoader.getSaleFilter().shopId = shop.shopId;
            documentLoader.getSaleFilter().setShopName(shop.getName());
            filterFrame.refreshFilters(documentLoader.getSaleFilter());
            loadDocuments();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_CUSTOMER_SELECTION:
                if (resultCode == RESULT_OK) {
                    // A missing customerId extra yields 0, and loadDocuments then requests
                    // nothing.
                    int contactId = data.getIntExtra("customerId", 0);
                    String contactName = data.getStringExtra("customerName");

                    documentLoader.getSaleFilter().setContactId(contactId);
                    documentLoader.getSaleFilter().contactName = contactName;
                    filterFrame.refreshFilters(documentLoader.getSaleFilter());
                    loadDocuments();
                }
                break;

            case REQUEST_CODE_CUSTOMER_TO_CHANGE:
                // A screen re-created meanwhile holds no document to change.
                if (resultCode == RESULT_OK && selectedHeader != null) {
                    showProgressDialog();
                    // The progress dialog is hidden by onDocumentCustomerChanged or onException.
                    controller.changeDocumentCustomer(selectedHeader.getDocumentId(), data.getIntExtra("customerId", 0), data.getStringExtra("customerName"));
                }
                break;

            case 305:
                if (resultCode == RESULT_OK) {
                    //these are milliseconds from 1970 in utc-0
                    long startDate = data.getLongExtra("startDate", 0);
                    long endDate = data.getLongExtra("endDate", 0);

                    documentLoader.getSaleFilter().setStartDate(new Date(startDate));
                    documentLoader.getSaleFilter().setEndDate(new Date(endDate));
                    // cashCountNumber is overwritten with -1 together with any date change.
                    documentLoader.getSaleFilter().cashCountNumber = -1;

                    filterFrame.refreshFilters(documentLoader.getSaleFilter());
                    loadDocuments();
                }
                break;

            case REQUEST_TOTALIZE_DOCUMENT:
                if (resultCode == RESULT_OK)
                    finish();
                break;

            // Fiscal printer answers are checked only when a printer was set up. With no intent
            // data, the answer is reported as a failure with a null description, which hides the
            // dialog and shows the error box.
            case 1006:
            case 1017:
                if (fiscalPrinter != null) {
                    if (data != null)
                        fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                    else
                        onExternalModuleResult(fiscalPrinter, requestCode, resultCode, false, null, null, this);
                }
                break;
        }

    }

    @Override
    public void onHeadersLoaded(List<DocumentHeader> headers, int datasourceSize, int usersSize, int usersWithSales) {
        runOnUiThread(() -> {
            hideProgressDialog();
            gridFrame.setDatasource(headers);
        });
    }

    @Override
    public void onDocumentCustomerChanged(UUID documentUuid, int customerId, String customerName) {
        runOnUiThread(() -> {
            hideProgressDialog();
            selectedHeader.customerId = customerId;
            selectedHeader.contactName = customerName;
            gridFrame.refreshGrid();
        });
    }

    @Override
    public void onException(Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }
}
