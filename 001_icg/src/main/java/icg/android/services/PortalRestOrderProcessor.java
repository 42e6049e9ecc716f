/*
 * Takes orders that the portal's REST service queues for this POS and carries each one through to
 * printing, kitchen dispatch and, where a fiscal module is active, fiscalization. processOrderList
 * is the entry point: it prints held hub sales for the kitchen, subtotalizes table documents, then
 * fills a stack of orders and processes them one at a time. Each order is loaded from the cloud,
 * moved to this POS with a new Z number when it came from another terminal, optionally paid, and
 * then either printed directly or handed to the listener to fiscalize, with the answer arriving in
 * continueAfterFiscalModule. Refund cancellations run through DocumentReturnController, whose
 * callbacks drive the return until onDocumentTotalized. The in-flight order, document and subtotal
 * live in shared fields, so only one of each is handled at a time, and processNextOrder advances
 * the queue until it is empty.
 */
package icg.android.services;

import android.content.Context;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.DocumentResolutionNumbers;
import icg.tpv.business.models.document.TableQRPrinting;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.documentReturn.OnDocumentReturnListener;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.subTotal.SubTotalEditor;
import icg.tpv.business.models.total.VoucherAction;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.cloud.central.ControlCodeService;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.portalRest.OnPortalRestServiceListener;
import icg.tpv.services.portalRest.PortalRestService;
import icg.tpv.services.print.DaoPrintManager;
import icg.tpv.services.sale.DaoSale;
import icg.common.datasource.exceptions.ConnectionException;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.raw.generator.RawDocumentGenerator;
import icg.tpv.business.models.documentReturn.DocumentReturnController;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.config.ExternalModuleType;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.print.PrintManagement;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.OrderToDeliverCanceled;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.order.OrderToProcess;
import icg.tpv.entities.print.PrintJob;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.common.utilities.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Besides pulling orders, the class is the callback target for the portal service, the return
 * controller, the audit manager, external modules and print management, so much of its control
 * flow runs through the overridden methods below rather than through direct calls.
 */
public class PortalRestOrderProcessor implements OnPortalRestServiceListener, OnDocumentReturnListener,
                                                OnExceptionListener, ExternalModuleCallback, OnPrintManagementListener {
    private final IConfiguration configuration;
    private final DaoDocumentType daoDocumentType;
    private final DaoSale daoSale;
    private final DaoCashType daoCashType;
    private final DaoCurrency daoCurrency;
    private final DaoPrintManager daoPrintManager;
    private final RawDocumentGenerator documentGenerator;
    private final KitchenPrintJobsBuilder kitchenDocumentFactory;
    private final KitchenScreenManager kitchenScreenManager; // HioScreen
    private final GlobalAuditManager globalAuditManager;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final ExternalModuleProvider moduleProvider;
    private final CashCountBuilder cashCountBuilder;
    private final ServiceTypeManager serviceTypeManager;
    private final DocumentReturnController documentReturnController;
    /**
     * True only when the fiscal printer module is active and its printer's apkId is not one of the
     * three excluded values; processOrderList checks it again on every call while it is false.
     */
    private boolean isFiscalModuleEnabled;
    /**
     * Non-null exactly when isFiscalModuleEnabled is true; totalize, printDocument and
     * onReturnedDocumentUnits test this reference instead of the flag.
     */
    private FiscalPrinter fiscalPrinter = null;
    private final ActionAuditManager actionAuditManager;
    private final PortalRestService portalRestService;
    private final SubTotalEditor subTotalEditor;
    private final SaleEditor saleEditor;
    private final HubProxy hubProxy;
    private final DocumentResolutionNumbers documentResolutionNumbers;
    private final SalesService salesService;

    /**
     * The document of the order in flight; it is replaced by the return document in
     * onDocumentsLoaded, and its id is what addErrorToCurrentOrder reports against.
     */
    private Document currentDocument;
    /**
     * The order in flight; printAndSendToKitchen reads its print target and
     * setCurrentOrderAsProcessed marks it in the cloud.
     */
    private OrderToProcess currentOrder;
    /**
     * Orders still to be processed in this run; being a stack, pop returns the last element of the
     * list given to processOrderList first.
     */
    private Stack<OrderToProcess> ordersToProcess;
    private OnPortalRestOrderProcessorListener listener;
    private GuiceActivity activity;
    /**
     * Kept from the last processOrderList call and passed to the kitchen print job builder for
     * every document sent to the kitchen.
     */
    private String validSituations;
    /**
     * The subtotal currently waiting for a fiscal module answer;
     * onFiscalModuleSubtotalBroadcastResult reads it when the answer arrives.
     */
    private Document currentSubtotal = null;
    /**
     * Non-empty while a fiscal subtotal answer is awaited; its first element is the one sent, and
     * processOrderList leaves all incoming subtotals untouched until it empties.
     */
    private final List<Document> pendingSubtotals = new ArrayList<>();
    /**
     * Ids of the last five subtotals handled, oldest first, so that the same subtotals coming back
     * in the next poll are dropped instead of being subtotalized twice.
     */
    private final List<UUID> subtotalsPengindToSync = new ArrayList<>();
    /**
     * Cancellation reason sent with the fiscal void audit; it is set only for France with a fiscal
     * printer, in onReturnedDocumentUnits.
     */
    private String returnReason;
    /**
     * Result of the last fiscal VOID_SALE, kept until the return is finalized after its audit and
     * until printDocument has printed without error.
     */
    private FiscalPrinterSaleResult fiscalPrinterResult;
    /**
     * Ids of sales-to-pay whose totalization failed; ignoreSalesPaidFromPRWithErrors drops them
     * from every later order list handled by this instance.
     */
    private final List<UUID> salesToPayWithErrors = new ArrayList<>();

    /**
     * Every method has an empty default, so a listener overrides only the events it handles; a
     * null listener instead changes routing in processOrderList and processOrder.
     */
    public interface OnPortalRestOrderProcessorListener {
        default void onPortalRestOrdersProcessed() { }
        default void onMustSendToFiscalModule(Document document, String lastControlCode) { }
        default void onMustSendSubtotalToFiscalModule(Document subtotal, String lastControlCode) { }
        default void onSubtotalFailed(String errorMessage) { }
    }

    /**
     * Wires this object as listener of the return controller, audit manager and portal service,
     * decides once whether the fiscal module is usable, and builds both cloud services from the
     * local configuration.
     */
    @Inject
    public PortalRestOrderProcessor(IConfiguration configuration, DaoDocumentType daoDocumentType, DaoSale daoSale, DaoCashType daoCashType,
                                    DaoCurrency daoCurrency, DaoPrintManager daoPrintManager, RawDocumentGenerator documentGenerator,
                                    KitchenPrintJobsBuilder kitchenDocumentFactory, KitchenScreenManager kitchenScreenManager, GlobalAuditManager globalAuditManager,
                                    FiscalPrinterTotalizationHelper fiscalPrinterHelper,
                                    SubTotalEditor subTotalEditor, SaleEditor saleEditor,
                                    ExternalModuleProvider moduleProvider,
                                    PaymentGatewayUtils utils,
                                    DocumentReturnController documentReturnController,
                                    ActionAuditManager actionAuditManager,
                                    HubProxy hubProxy,
                                    CashCountBuilder cashCountBuilder,
                                    DocumentResolutionNumbers documentResolutionNumbers, ServiceTypeManager serviceTypeManager) {

        this.configuration = configuration;
        this.daoDocumentType = daoDocumentType;
        this.daoSale = daoSale;
        this.daoCashType = daoCashType;
        this.daoCurrency = daoCurrency;
        this.daoPrintManager = daoPrintManager;
        this.documentGenerator = documentGenerator;
        this.kitchenDocumentFactory = kitchenDocumentFactory;
        this.kitchenScreenManager = kitchenScreenManager;
        this.globalAuditManager = globalAuditManager;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.moduleProvider = moduleProvider;
        this.cashCountBuilder = cashCountBuilder;
        this.serviceTypeManager = serviceTypeManager;

        this.documentReturnController = documentReturnController;
        this.documentReturnController.setOnDocumentReturnListener(this);
        // The payment gateway helper is only handed to the return controller; this class never
        // uses it directly.
        this.documentReturnController.setIPaymentGatewayUtils(utils);

        // The return controller's isUsingFiscalPrinter flag is kept in step with this decision, so
        // that returns follow the same fiscal or non-fiscal path as sales.
        this.isFiscalModuleEnabled = moduleProvider.isModuleActive(ExternalModuleType.FISCAL_PRINTER);
        if (isFiscalModuleEnabled) {
            this.fiscalPrinter = moduleProvider.getFiscalPrinter();
            // A printer with one of these apkIds is treated as if no fiscal module were active:
            // the flag is cleared, the controller is told no fiscal printer is used and the
            // reference is dropped.
            if (this.fiscalPrinter.apkId == 249 || this.fiscalPrinter.apkId == 646 || this.fiscalPrinter.apkId == 640) {
                this.isFiscalModuleEnabled = false;
                this.documentReturnController.isUsingFiscalPrinter = false;
                this.fiscalPrinter = null;
            }
            else {
                this.documentReturnController.isUsingFiscalPrinter = true;
            }
        }

        this.actionAuditManager = actionAuditManager;
        this.actionAuditManager.setOnExceptionListener(this);

        // Built here rather than injected, so its errors reach this object's onError through the
        // listener set on the next line.
        this.portalRestService = new PortalRestService(configuration.getLocalConfiguration());
        this.portalRestService.setOnPortalRestServiceListener(this);

        this.subTotalEditor = subTotalEditor;
        this.saleEditor = saleEditor;
        this.hubProxy = hubProxy;
        this.documentResolutionNumbers = documentResolutionNumbers;

        this.salesService = new SalesService(configuration.getLocalConfiguration());

    }

    /**
     * A null listener makes processOrder skip or defer fiscalization, and processNextOrder then
     * neither runs the cash count nor reports the end of the run.
     */
    public void setListener(OnPortalRestOrderProcessorListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is the Context for raw document generation and the host for fiscal printer and
     * print management calls, so it has to be set before orders are processed.
     */
    public void setActivity(GuiceActivity activity) {
        this.activity = activity;
    }

    /**
     * Order of work matters: the fiscal module state is refreshed, hub sales are printed and
     * marked first, subtotals are handled next, and only then does the order queue start; the
     * caller's orders and subtotals lists are changed in place.
     */
    public void processOrderList(List<OrderToProcess> orders,
                                 List<OrderToProcess> hubSales,
                                 String validSituations,
                                 List<Document> subtotals) {

        // Picks up a fiscal module that became active after construction; the controller flag is
        // set to true first and reverted when the printer turns out to be one of the excluded
        // apkIds.
        if (!this.isFiscalModuleEnabled) {
            this.isFiscalModuleEnabled = moduleProvider.isModuleActive(ExternalModuleType.FISCAL_PRINTER);

            if (this.isFiscalModuleEnabled) {
                this.fiscalPrinter = moduleProvider.getFiscalPrinter();
                this.documentReturnController.isUsingFiscalPrinter = true;
                if (this.fiscalPrinter.apkId == 249 || this.fiscalPrinter.apkId == 646 || this.fiscalPrinter.apkId == 640) {
                    this.isFiscalModuleEnabled = false;
                    this.documentReturnController.isUsingFiscalPrinter = false;
                    this.fiscalPrinter = null;
                }
            }
        }

        this.validSituations = validSituations;

        // Hub sales are handled synchronously, and each one is marked printed even when loading or
        // printing failed, because processSaleOnHoldToPrint only audits its errors; they also
        // overwrite currentOrder and currentDocument before the order queue starts.
        if (!hubSales.isEmpty()) {
            for (OrderToProcess order: hubSales) {
                processSaleOnHoldToPrint(order);

                portalRestService.markPrintedSaleOnHold(order.documentId);
            }
        }

        // Subtotals that arrive while pendingSubtotals is non-empty are not queued, so they are
        // only handled when they come back in a later poll after the fiscal answer.
        if (this.pendingSubtotals.isEmpty()) { //Si estamos esperando respuesta de la impresora fiscal no tenemos que hacer nada
            ignoreSubtotalsPendingToUpload(subtotals);

            // Short-circuit keeps fiscalPrinter from being read when the module is disabled; the
            // fiscal route needs an enabled module, a listener and a printer whose behavior can
            // register subtotals.
            if (!isFiscalModuleEnabled || listener == null || !this.fiscalPrinter.behavior.canRegisterSubTotal) {
                subtotalizeWithoutFiscalPrinter(subtotals);
            }
            else {
                // Only the first subtotal is sent; the rest wait in pendingSubtotals and are sent
                // one by one as each answer reaches onFiscalModuleSubtotalBroadcastResult.
                if (!subtotals.isEmpty()) {
                    this.pendingSubtotals.addAll(subtotals);
                    subtotalizeWithFiscalPrinter(subtotals.get(0));
                }
            }
        }

        ignoreSalesPaidFromPRWithErrors(orders);

        // A new stack replaces whatever remained from a previous run; for orders [A, B, C], C is
        // processed first, then B, then A.
        ordersToProcess = new Stack<>();
        ordersToProcess.addAll(orders);

        // processOrder advances the queue itself, sometimes only after an asynchronous fiscal
        // answer; with no orders the listener is told directly and, unlike processNextOrder, no
        // cash count is run.
        if (!ordersToProcess.isEmpty())
            processOrder(ordersToProcess.pop());
        else {
            if (listener != null)
                listener.onPortalRestOrdersProcessed();
        }
    }

    /**
     * Removes in place and steps the index back after each removal because later items shift down;
     * for ids [X, Y] both already handled, X is removed at index 0, the index returns to 0 and Y
     * is removed there next.
     */
    private void ignoreSubtotalsPendingToUpload(List<Document> subtotals) {
        Document subTotal;
        for (int i = 0; i < subtotals.size(); i++) {
            subTotal = subtotals.get(i);
            if (this.subtotalsPengindToSync.contains(subTotal.getHeader().getDocumentId())) {
                subtotals.remove(i);
                i--;
            }
        }
    }

    /**
     * Same in-place removal as for subtotals; each documentId is parsed with UUID.fromString,
     * which throws IllegalArgumentException for a string that is not a UUID.
     */
    private void ignoreSalesPaidFromPRWithErrors(List<OrderToProcess> orders) {
        OrderToProcess order;
        for (int i = 0; i < orders.size(); i++) {
            order = orders.get(i);
            if (this.salesToPayWithErrors.contains(UUID.fromString(order.documentId))) {
                orders.remove(i);
                i--;
            }
        }
    }

    /**
     * Each subtotal is recorded in the bounded id list, turned into a subtotal by the editor,
     * saved and linked to its lines when one was generated, marked subtotalized in the hub, given
     * a table QR URL when it has a table UUID, and printed.
     */
    private void subtotalizeWithoutFiscalPrinter(List<Document> subtotals) {
        for(Document subTotal: subtotals) {
            this.subtotalsPengindToSync.add(subTotal.getHeader().getDocumentId());
            // Keeps only the five newest ids: adding a sixth removes the one at index 0.
            if (subtotalsPengindToSync.size() > 5)
                subtotalsPengindToSync.remove(0);

            subTotal.subTotal = this.subTotalEditor.generateSubTotal(subTotal);
            this.saleEditor.setDocument(subTotal);
            this.saleEditor.setSubTotal(true);
            if (subTotal.subTotal != null) {
                this.subTotalEditor.saveSubTotal(null);
                this.saleEditor.updateLinesWithSubTotalId(subTotal.subTotal.getSubTotalId());
            }
            // Here the hub sale is marked subtotalized whether or not a subtotal was generated,
            // unlike the fiscal path, which does so only when none was generated.
            this.hubProxy.setSaleSubtotalized(subTotal.getHeader().getDocumentId());

            if (!subTotal.getTableUUID().isEmpty())
                subTotal.setQrURL(
                        TableQRPrinting.generateQRUrl(subTotal.getHeader().getRoomAndTable(), configuration.getLocalConfiguration().licenseShopId,
                                subTotal.getTableUUID(), subTotal.getHeader().priceListId));

            printSubTotal(subTotal);
        }
    }

    /**
     * Stores the subtotal so the asynchronous answer can find it; the caller guarantees a non-null
     * listener before this is reached.
     */
    private void subtotalizeWithFiscalPrinter(Document subTotal) {
        this.currentSubtotal = subTotal;
        String lastControlCode = this.subTotalEditor.getLastControlCode();
        this.listener.onMustSendSubtotalToFiscalModule(subTotal, lastControlCode);
    }

    /**
     * The document type is forced to 22 before rendering, and copyToPrint is set to each copy
     * number in turn so every generated raw document carries its own copy index.
     */
    private void printSubTotal(Document subTotal) {
        subTotal.copyToPrint = 1;
        subTotal.getHeader().documentTypeId = 22;

        int nCopies = this.configuration.getNumberOfCopies(subTotal.getHeader());

        // A copy count of zero or less still prints one copy.
        if (nCopies <= 0)
            nCopies = 1;

        for (int i = 1; i <= nCopies; i++) {
            subTotal.copyToPrint = i;

            PrintJob printJob = new PrintJob();
            printJob.printJobId = UUID.randomUUID();
            // Printer id 0 sends the job to the default printer; its IP is only filled in when
            // that device reports connection type 1.
            printJob.printerId = 0;
            PrinterDevice device = this.configuration.getDefaultPrinter();

            if (device != null && device.connection == 1)
                printJob.printerIp = device.getIpAddress();

            printJob.state = 0;
            printJob.jobTime = Calendar.getInstance().getTime();
            printJob.rawData = this.documentGenerator.buildRawDocument(getContext(), this.configuration, subTotal, true);

            // A failed insert is audited and the loop goes on, so the remaining copies are still
            // queued.
            try {
                this.daoPrintManager.insertJob(printJob);
            }
            catch (Exception ignored) {
                this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR PRINTING", "Error saving print job", subTotal.getHeader().getDocumentId(), "");
            }
        }
    }

    /**
     * The single place where the order chain moves on; the cash count and the end-of-run
     * notification happen only when the queue is empty and a listener is set.
     */
    private void processNextOrder() {
        if (this.ordersToProcess != null && !this.ordersToProcess.isEmpty())
            processOrder(this.ordersToProcess.pop());
        else {
            if (this.listener != null) {
                this.cashCountBuilder.execute();
                this.listener.onPortalRestOrdersProcessed();
            }
        }
    }

    /**
     * Marks the order in the cloud so it is not returned again; orders that are only audited and
     * skipped are not marked and will reappear in a later list.
     */
    private void setCurrentOrderAsProcessed() {
        if (this.currentOrder != null)
            this.portalRestService.markProcessedOrder(this.currentOrder.documentId);
    }

    /**
     * The error is attached using the loaded document's id, not the order's; with no document
     * loaded nothing is reported.
     */
    private void addErrorToCurrentOrder(String errorText) {
        if (this.currentDocument != null) {
            String documentId = this.currentDocument.getHeader().getDocumentId().toString();
            this.portalRestService.addErrorToOrder(documentId, errorText);
        }
    }

    /**
     * Called from outside the queue: an order not yet in the local database is processed again in
     * full, while one that already exists is only printed and sent to the kitchen again.
     */
    public void retryOrderProcess(OrderToProcess order) {
        UUID orderId = UUID.fromString(order.documentId);

        this.globalAuditManager.audit("EXTERNAL ORDERS - RETRY ORDER PROCESS",
                "Manual retry from error popup", orderId, "");

        boolean documentExists = false;
        try {
            documentExists = this.daoSale.existsDocument(orderId);

            // Loading the stored sale lets printAndSendToKitchen reprint the local version instead
            // of fetching the order from the cloud.
            if (documentExists) //Buscamos el documento para poder reimprimir
                this.currentDocument = this.daoSale.getSale(orderId);
        }
        catch (Exception e) {
            this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR RETRY PROCESS",
                    "Error looking for document in local database", UUID.fromString(order.documentId), "");
        }

        // If the local lookup threw, documentExists is still false, so the order is processed again in full.
        if (!documentExists) {
            // An empty stack makes processNextOrder end the run after this single order instead of
            // resuming orders left over from an earlier run.
            this.ordersToProcess = new Stack<>();
            processOrder(order);
        }
        else { //Si el documento ya ha sido procesado simplemente lo reimprimimos
            this.globalAuditManager.audit("EXTERNAL ORDERS - RETRY ORDER PRINTING", "Document already exists. Print only", orderId, "");

            //Establezco un valor cualquiera o no imprimirá
            this.currentOrder = order;
            // The value itself is not a real printer address; it only has to be non-empty for the
            // order to print.
            order.setPrinterIp("1");

            printAndSendToKitchen();
        }
    }

    /**
     * Loads a held hub sale, rebuilds its line tree and sends it to the kitchen screens and
     * printers when the order asks for printing; no receipt print job is queued, and every error
     * is only audited.
     */
    private void processSaleOnHoldToPrint(OrderToProcess orderToPrint) {
        try {
            this.currentOrder = orderToPrint;

            this.globalAuditManager.audit("EXTERNAL ORDERS - LOAD SALE ON HOLD", "Id en Doc__HubSaleToPrint : " + orderToPrint.documentId);
            this.currentDocument = this.portalRestService.getSaleOnHoldToPrint(orderToPrint.documentId);

            if (this.currentDocument != null)
                this.currentDocument.setLines(Document.buildLinesTree(this.currentDocument.getLines()));

            if (this.currentDocument != null && this.currentOrder.mustPrintOrder()) {
                this.globalAuditManager.audit(
                        "EXTERNAL ORDERS - PRINT SALE ON HOLD", "Printing config: " + this.currentOrder.getPrinterIp(),
                        this.currentDocument.getHeader().getDocumentId(), "");

                sendOrderToSituations(this.currentDocument);
            }
            else {
                if (this.currentDocument == null)
                    this.globalAuditManager.audit("EXTERNAL ORDERS - SALE ON HOLD NOT FOUND", "Document not found in HubSale");
                else
                    this.globalAuditManager.audit("EXTERNAL ORDERS - SALE ON HOLD NOT PRINTED",
                            "Printing config: " + this.currentOrder.getPrinterIp(),
                            this.currentDocument.getHeader().getDocumentId(), "");
            }
        }
        catch (Exception e) {
            this.globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION PEOCESSING SALE ON HOLD", e.getMessage(), UUID.fromString(orderToPrint.documentId), "");
        }
    }

    /**
     * Loads the order's document, moves a foreign or unknown canceled document onto this POS and
     * saves it, pays sale-to-pay orders, then chooses between the direct path (print and kitchen)
     * and the fiscal path (listener call). Every exit either advances the queue, waits for an
     * asynchronous callback, or returns leaving the queue as it is.
     */
    private void processOrder(OrderToProcess orderToProcess) {
        this.currentOrder = orderToProcess;

        this.globalAuditManager.audit("EXTERNAL ORDERS - LOAD SALE", "load sale : " + orderToProcess.documentId,
                UUID.fromString(orderToProcess.documentId), "");

        // Sale-to-pay orders are loaded through a different service call; when nothing is found
        // the order is skipped without being marked processed, so it will come back in a later
        // list.
        if (orderToProcess.isSalePendingToToPay()) {
            this.currentDocument = this.portalRestService.getOrderToPay(orderToProcess.documentId);

            if (this.currentDocument == null) {
                globalAuditManager.audit(
                        "EXTERNAL ORDERS - ERROR PROCESSING SALE TO PAY",
                        "Related sale on hold document not found", UUID.fromString(orderToProcess.documentId), "");

                processNextOrder();
                return;
            }
        }
        else {
            this.currentDocument = this.portalRestService.getOrder(orderToProcess.documentId);
            if (this.currentDocument == null) {
                globalAuditManager.audit(
                        "EXTERNAL ORDERS - ERROR PROCESSING SALE",
                        "Related sale document not found", UUID.fromString(orderToProcess.documentId), "");
                addErrorToCurrentOrder("Document not found :" + orderToProcess.documentId);
                processNextOrder();
                return;
            }
        }
        // The origin posId is captured before the header is rewritten below, because resolution
        // numbers are assigned for the POS that created the document.
        boolean isFromMyPos = this.currentDocument.getHeader().posId == this.configuration.getPos().posId;
        int posIdOfDocument = this.currentDocument.getHeader().posId; //guardamos el posid origen del documento antes de cambiarlo

        // When fiscalization would be needed but no listener is set, the method returns without
        // calling processNextOrder, so the remaining orders in the stack are not handled in this
        // run and this order, left unmarked, comes back later.
        if ((!isFromMyPos || orderToProcess.isSalePendingToToPay()) && this.isFiscalModuleEnabled && listener == null) { // si SalePendingToToPay (venta a Cobrar) se procesa aunque sea del mismo TPV
            globalAuditManager.audit(
                    "EXTERNAL ORDERS - ERROR PROCESSING SALE", "Event Activity not initialized. Will be retried.", UUID.fromString(orderToProcess.documentId), "");
            return;
        }

        // A database connection error skips the order without marking it, leaving it for a later
        // list.
        boolean existsLocally;
        try {
            existsLocally = this.daoSale.existsDocument(UUID.fromString(orderToProcess.documentId));
        } catch (ConnectionException e) {
            globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING SALE", "Error looking for document in local database", UUID.fromString(orderToProcess.documentId), "");
            processNextOrder();
            return;
        }
        // The block below runs for a foreign order that is not canceled, or for a canceled order
        // that is not stored locally; an own-POS, non-canceled order goes straight to payment and
        // printing.
        boolean isCanceled = orderToProcess.isCanceled();

        //externalOrder de un TPV distinto al actual o documento cancelado no existente en local:
        //lo almacenamos en local con nuevos posId y Z.
        if ((!isFromMyPos && !isCanceled) || (isCanceled && !existsLocally)) {

            // Si existe localmente el documento y puesto que estamos trabajando con la versión más actual descargada de la nube
            // marcamos que el documento ha sido "Modificado".
            if (existsLocally)
                this.currentDocument.setModified(true);
            else
                this.currentDocument.setNew(true);  //if not exists

            // Marked unsynchronized so the document is uploaded again with this POS's posId and Z.
            this.currentDocument.getHeader().isSynchronized = false; //No ha sido sincronizado con la cloud

            int posId = this.configuration.getPos().posId;
            try {
                // The Z comes from the cash type counter for this POS; a failure here marks the
                // order processed with an error so it is not retried.
                int z = this.daoCashType.getNextNumber(6, posId);
                this.currentDocument.getHeader().originPosId = this.currentDocument.getHeader().posId; //guarda el posId origen del doc.
                this.currentDocument.getHeader().posId = posId;
                this.currentDocument.getHeader().z = z;
            }
            catch (Exception e) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error looking for Z number." + e.getMessage(), UUID.fromString(orderToProcess.documentId), "");

                addErrorToCurrentOrder("Error retreiving Z number." + e.getMessage());
                setCurrentOrderAsProcessed();
                processNextOrder();
                return;
            }

            //Vamos a cambiar el posId del documento que está en la base de datos de la cloud poniendo el posId del terminal de cobro que ha cogido
            //el pedido para trabajar con él. Sólo en caso de que no estemos con fiscal printer graba los cambios en la nube
            if (!this.isFiscalModuleEnabled && !this.portalRestService.updateDocumentHeader(this.currentDocument.getHeader())) {
                addErrorToCurrentOrder("Error changing sale pos and Z in cloud Database");
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error changing pos and Z in cloud database", UUID.fromString(orderToProcess.documentId), "");

                processNextOrder();
                return;
            }

            //Establecemos el shop correcto para poder imprimir los datos del restaurante o para totalizar con el externalModule
            this.currentDocument.getHeader().shop = this.fiscalPrinterHelper.getShop(this.currentDocument.getHeader().shopId);
            this.currentDocument.getHeader().setCurrency(getCurrency(this.currentDocument.getHeader().currencyId));
            this.currentDocument.convertLinesToDiscountAndServiceCharge(this.configuration.isUSA());

            // getCurrency falls back to the configured default currency when a payment mean's
            // currency cannot be read.
            for (DocumentPaymentMean pm : this.currentDocument.getPaymentMeans())
                pm.setCurrency(getCurrency(pm.currencyId));

            //CAMBIAR EN LOCAL DATABASE TAMBIÉN EL POSID Y EL NUMERO Z
            try {
                // Saving stores the new posId and Z locally; a failure marks the order processed
                // with an error and moves on.
                this.daoSale.saveSale(this.currentDocument);
            }
            catch (Exception e) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error saving sale in local database. " + e.getMessage(),
                        UUID.fromString(orderToProcess.documentId), "");

                addErrorToCurrentOrder("Error saving sale in local database. " + e.getMessage());
                setCurrentOrderAsProcessed();
                processNextOrder();
                return;
            }
        }

        // paySaleFromPortalRest already advances the queue on failure, so the caller only returns;
        // a foreign document is deleted locally so the next attempt saves it again.
        if (orderToProcess.isSalePendingToToPay()) {
            Document saleToPay = this.currentDocument;
            if (!paySaleFromPortalRest()) { // salimos si es error
                if (!isFromMyPos)
                    deleteNewDocument(saleToPay); //La borramos para próximo intento

                return;
            }
        }
        // The line tree is rebuilt before resolution numbers are assigned and before anything is
        // printed or sent to the fiscal module.
        this.currentDocument.setLines(Document.buildLinesTree(this.currentDocument.getLines()));
        this.documentResolutionNumbers.assignResolutionNumbers(this.currentDocument, posIdOfDocument);

        //Sin módulo fiscal imprimimos y enviamos a cocina directamente
        if ((isFromMyPos && !orderToProcess.isSalePendingToToPay()) || !this.isFiscalModuleEnabled || listener == null) {
            // A canceled order that was not stored locally gets no print target, so
            // printAndSendToKitchen only marks it processed.
            if (orderToProcess.isCanceled() && !existsLocally)
                orderToProcess.setPrinterIp(null); //Los cancelados que no existían en local no se imprimen

            // A cancellation of type refundPayment starts a document return instead; processing
            // continues in the controller callbacks from onDocumentsLoaded through
            // onDocumentTotalized.
            if (orderToProcess.cancelationTypeId == OrderToDeliverCanceled.CancelationType.refundPayment.ordinal()) {
                Configuration.getPortalRestOrderStatus().isProcessingOrders = true;
                returnDocument(this.currentDocument); // -> onDocumentsLoaded
                return;
            }

            printAndSendToKitchen();
            return;
        }

        // getLastControlCode returns null only when its lookup failed; in every other case it
        // returns a string, possibly empty.
        String lastControlCode = getLastControlCode(this.currentDocument.getHeader().getSerie(), this.currentDocument.getHeader().number);

        // Only stores in France, Portugal or Angola refuse to fiscalize without a known previous
        // control code; elsewhere null is passed on to the module as is.
        if (lastControlCode == null && (this.configuration.isFrance() || this.configuration.isPortugal() || this.configuration.isAngola())) {
            //Si la tienda tiene activo el cumplimiento legal
            if (!isFromMyPos)
                deleteNewDocument(this.currentDocument); //La borramos para próximo intento

            globalAuditManager.audit("EXTERNAL ORDERS - ORDER DISCARDED", "Last control code not found", this.currentDocument.getHeader().getDocumentId(), "");

            // Sale-to-pay orders are left unmarked so they are retried; other orders are marked
            // processed with an error.
            if (!orderToProcess.isSalePendingToToPay()) {
                addErrorToCurrentOrder("Error with fiscal module. Sale not processed");
                setCurrentOrderAsProcessed();
            }
            processNextOrder();
            return;
        }

        this.globalAuditManager.audit("EXTERNAL ORDERS - SEND TO FISCAL MODULE", "Last controlCode: " + lastControlCode, UUID.fromString(orderToProcess.documentId), "");

        if (lastControlCode != null && lastControlCode.isEmpty()) //Un código vacío se envía como null
            lastControlCode = null;

        if (listener != null) {
            // Asynchronous: the fiscal module's answer comes back through
            // continueAfterFiscalModule, which carries the order to completion and advances the
            // queue.
            listener.onMustSendToFiscalModule(this.currentDocument, lastControlCode);
        }
        else
            this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING SALE", "Event Activity has been destroyed. Will be retried.", UUID.fromString(orderToProcess.documentId), "");
    }

    /**
     * Requires currentSubtotal to be set by subtotalizeWithFiscalPrinter. The id is recorded
     * first, whatever the outcome, so the same subtotal is ignored in the next poll even when
     * fiscalization failed.
     */
    public void onFiscalModuleSubtotalBroadcastResult(boolean externalModuleSucceeded, FiscalPrinterSaleResult saleResult) {
        this.subtotalsPengindToSync.add(this.currentSubtotal.getHeader().getDocumentId());
        if (subtotalsPengindToSync.size() > 5)
            subtotalsPengindToSync.remove(0);

        if (externalModuleSucceeded && saleResult != null) {
            // Serie and number are only replaced when the module returns a non-empty serie and a
            // positive number; otherwise the values already in the header stay.
            if (saleResult.serie != null && !saleResult.serie.isEmpty() && saleResult.number > 0) {
                this.currentSubtotal.getHeader().setSerie(saleResult.serie);
                this.currentSubtotal.getHeader().number = saleResult.number;
            }

            this.currentSubtotal.getHeader().controlCode = saleResult.controlCode;
            this.currentSubtotal.getHeader().isoDocumentId = saleResult.isoDocumentId;
            this.currentSubtotal.getHeader().setBlockToPrint(saleResult.blockToPrint);
            this.currentSubtotal.fillDynamicTables(saleResult);
            this.currentSubtotal.getHeader().ticketToPrint = saleResult.replacingDocumentToPrint;
            this.currentSubtotal.getHeader().setModified(true);
            this.currentSubtotal.setModified(true);

            // Each additional field is appended as new document data, without checking for an
            // existing entry with the same field id, unlike the sale path in
            // continueAfterFiscalModule.
            if (saleResult.additionalFields != null && !saleResult.additionalFields.isEmpty()) {
                for (Integer fieldId : saleResult.additionalFields.keySet()) {
                    DocumentData documentData = new DocumentData();
                    documentData.setNew(true);
                    documentData.setDocumentId(this.currentSubtotal.getHeader().getDocumentId());
                    documentData.fieldId = fieldId;
                    documentData.value = saleResult.additionalFields.get(fieldId);
                    this.currentSubtotal.getDocumentDataList().add(documentData);
                }
            }

            this.currentSubtotal.subTotal = this.subTotalEditor.generateSubTotal(this.currentSubtotal);
            this.saleEditor.setDocument(this.currentSubtotal);
            this.saleEditor.setSubTotal(true);
            // The hub sale is marked subtotalized only when the editor generated no subtotal.
            if (this.currentSubtotal.subTotal != null) {
                this.subTotalEditor.saveSubTotal(null);
                this.saleEditor.updateLinesWithSubTotalId(this.currentSubtotal.subTotal.getSubTotalId());
            }
            else
                this.hubProxy.setSaleSubtotalized(this.currentSubtotal.getHeader().getDocumentId());

            //para poder imprimir el qr
            if (!this.currentSubtotal.getTableUUID().isEmpty()) {
                String url = TableQRPrinting.generateQRUrl(this.currentSubtotal.getHeader().getRoomAndTable(), configuration.getLocalConfiguration().licenseShopId,
                        this.currentSubtotal.getTableUUID(), this.currentSubtotal.getHeader().priceListId);
                this.currentSubtotal.setQrURL(url);
            }

            printSubTotal(this.currentSubtotal);
        }
        else {
            // On failure the hub subtotal is cancelled, the error is attached in the cloud and the
            // listener gets a message with {0} replaced by the room and table text.
            this.hubProxy.cancelSubtotal(this.currentSubtotal.getHeader().getDocumentId()); //Cancelamos el subtotal

            this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error at fiscal module. Subtotal not processed", this.currentSubtotal.getHeader().getDocumentId(), "");
            this.portalRestService.addErrorToOrder(this.currentSubtotal.getHeader().getDocumentId().toString(), "Error with fiscal module. subtotal not processed");

            this.listener.onSubtotalFailed(MsgCloud.getMessage("UnexpectedErrorFiscalizingSubTotal").replaceFirst("\\{0\\}",this.currentSubtotal.getHeader().getRoomAndTable()));
        }

        // Removing the answered subtotal and sending the next keeps one in flight at a time; for
        // pending [S1, S2], S1's answer sends S2, and S2's answer leaves the list empty so
        // processOrderList accepts subtotals again.
        this.pendingSubtotals.remove(this.currentSubtotal);
        if (!this.pendingSubtotals.isEmpty())
            subtotalizeWithFiscalPrinter(this.pendingSubtotals.get(0));
    }

    /**
     * Handles three kinds of module answer: an audit result, a cash drawer result, and a sale or
     * void result. Only the sale or void branch advances the order queue, either directly or
     * through printAndSendToKitchen and the return controller.
     */
    public void continueAfterFiscalModule(boolean success, FiscalPrinterSaleResult saleResult, String eventName) {
        if ("icg.actions.fiscalPrinter.AUDIT".equalsIgnoreCase(eventName)) {
            // The pending audit is read from the fiscal printer, so this branch assumes
            // fiscalPrinter is set.
            ActionAudit action = this.fiscalPrinter.currentActionAudit;
            if (success && saleResult != null) {
                String auditResult = saleResult.signature;

                // The signature returned by the module is stored as the audit result.
                this.actionAuditManager.saveActionAudit(action, auditResult);
            }
            else
                this.globalAuditManager.audit("EXTERNAL ORDERS - FISCAL MODULE EXCEPTION", "Audit result not received");
            // Action 190 is the audit created in the VOID_SALE branch below. Its answer, received
            // or not, resumes the return totalization with the void's result.
            if (action.actionId == 190)
                this.documentReturnController.finalizeTotalizationWithFiscalPrinter(this.fiscalPrinterResult, false); // -> onDocumentTotalized
        }
        else
            if ("icg.actions.fiscalPrinter.OPEN_CASH_DRAWER".equalsIgnoreCase(eventName)) {
                // A cash drawer answer is only audited on failure and does not move the order
                // queue.
                if (!success)
                    this.globalAuditManager.audit("EXTERNAL ORDERS - EXTERNAL MODULE ERROR - OPEN CASH DRAWER", "");
            }
            else if (!success || saleResult == null) {
                    // A failed void cancels or refunds the return; any other failed answer removes
                    // the local document so the order can be retried.
                    if ("icg.actions.fiscalPrinter.VOID_SALE".equalsIgnoreCase(eventName)) {
                        this.globalAuditManager.audit("EXTERNAL ORDERS - FISCAL MODULE EXCEPTION", "Module Result not received");
                        deleteReturnDocument();
                    }
                    else {
                        // Unlike processOrder, the local document is deleted here without checking
                        // which POS it came from.
                        deleteNewDocument(this.currentDocument); //para reintento
                        this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING",
                                "Error at fiscal module. Sale not processed",
                                this.currentDocument.getHeader().getDocumentId(), "");

                        // Sale-to-pay orders are left unmarked for retry; other orders are closed
                        // with an error.
                        if (!this.currentOrder.isSalePendingToToPay()) {
                            addErrorToCurrentOrder("Error with fiscal module. Sale not processed");
                            setCurrentOrderAsProcessed();
                        }
                    }
                    processNextOrder();
                    return;
                }
            else {
                // A fiscal receipt arrives as XML and is parsed into a receipt that the printer
                // merges into the document.
                if (saleResult.fiscalReceipt != null) {
                    DocumentAPIDocumentResult.DocumentResultReceipt fiscalReceipt = XMLBuilder.getDocumentReceiptFromXML(saleResult.fiscalReceipt);
                    this.fiscalPrinter.buildReceipt(this.currentDocument, fiscalReceipt);
                }

                if (saleResult.serie != null && !saleResult.serie.isEmpty() && saleResult.number > 0) {
                    this.currentDocument.getHeader().setSerie(saleResult.serie);
                    this.currentDocument.getHeader().number = saleResult.number;
                }

                this.currentDocument.getHeader().controlCode = saleResult.controlCode;
                this.currentDocument.getHeader().isoDocumentId = saleResult.isoDocumentId;
                this.currentDocument.getHeader().setBlockToPrint(saleResult.blockToPrint);
                this.currentDocument.fillDynamicTables(saleResult);
                this.currentDocument.getHeader().ticketToPrint = saleResult.replacingDocumentToPrint;
                this.currentDocument.getHeader().setModified(true);
                this.currentDocument.setModified(true);

                // Each additional field updates existing document data with the same field id, or
                // is added as new data when none exists.
                if (saleResult.additionalFields != null && !saleResult.additionalFields.isEmpty()) {
                    for (Integer fieldId : saleResult.additionalFields.keySet()) {
                        DocumentData documentData = this.currentDocument.getDocumentData(fieldId);
                        if (documentData == null) {
                            documentData = new DocumentData();
                            documentData.setNew(true);
                            documentData.setDocumentId(this.currentDocument.getHeader().getDocumentId());
                            documentData.fieldId = fieldId;
                            documentData.value = saleResult.additionalFields.get(fieldId);
                            this.currentDocument.getDocumentDataList().add(documentData);
                        }
                        else {
                            documentData.setDocumentId(this.currentDocument.getHeader().getDocumentId());
                            documentData.value = saleResult.additionalFields.get(fieldId);
                            documentData.setModified(true);
                        }
                    }
                }

                try {
                    // A sale-to-pay is only totalized once the fiscal answer is in; a result other
                    // than 1 puts it on the error list, skipping it in future lists, and moves on
                    // without printing.
                    if (this.currentOrder.isSalePendingToToPay()) {
                        TotalizationResult result = this.saleEditor.totalize(this.currentDocument.getHeader().documentTypeId, true);
                        if(result.result != 1) { // totalizado OK
                            this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error totalizing sale ", this.currentDocument.getHeader().getDocumentId(), "");
                            this.salesToPayWithErrors.add(this.currentDocument.getHeader().getDocumentId());
                            processNextOrder();
                            return;
                        }
                        // On success the held sale is removed from the hub with the totalized
                        // document.
                        this.hubProxy.removeSaleOnHold(this.saleEditor.getDocument(), true);
                    } else
                        this.daoSale.saveSale(this.currentDocument);

                    this.globalAuditManager.audit("EXTERNAL ORDERS - FISCAL MODULE OK",
                            "fiscal fields updated: Control code: " + saleResult.controlCode, this.currentDocument.getHeader().getDocumentId(), "");
                }
                catch (Exception e) {
                    // A local save error is only audited and attached to the order; the cloud
                    // updates and printing below still run.
                    this.globalAuditManager.audit(
                            "EXTERNAL ORDERS - ERROR PROCESSING",
                            "Error updating fiscal fields in local database. " + e.getMessage(), this.currentDocument.getHeader().getDocumentId(), "");
                    addErrorToCurrentOrder("Error updating fiscal fields in local database. " + e.getMessage());
                }

                // The three cloud updates are independent: each failure is audited and attached to
                // the order, and the flow carries on to the next step.
                if (!this.portalRestService.updateDocumentHeader(this.currentDocument.getHeader())) {
                    this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR UPDATING SALE HEADER IN CLOUD", "Error updating Header fields in cloud database.", this.currentDocument.getHeader().getDocumentId(), "");
                    addErrorToCurrentOrder("Error updating fiscal fields in cloud database");
                }

                if (!this.portalRestService.updateDocumentData(this.currentDocument)) {
                    this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR UPDATING SALE DATA IN CLOUD", "Error updating additional data fields in cloud database.", this.currentDocument.getHeader().getDocumentId(), "");
                    addErrorToCurrentOrder("Error updating data fields in cloud database");
                }

                if (!this.salesService.updateDynamicFieldsSync(this.currentDocument)) {
                    this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR UPDATING SALE DYNAMIC IN CLOUD", "Error updating dynamic fields in cloud database.", this.currentDocument.getHeader().getDocumentId(), "");
                    addErrorToCurrentOrder("Error updating dynamic fields in cloud database");
                }

                // A void answer finishes the return instead of printing; the result is kept for
                // printDocument and for the audit continuation.
                if ("icg.actions.fiscalPrinter.VOID_SALE".equalsIgnoreCase(eventName)) {
                    this.fiscalPrinterResult = saleResult;
                    // With auditing, the return is finalized only when the audit answer for action
                    // 190 comes back through the AUDIT branch above.
                    if (this.fiscalPrinter.behavior.canAudit) { //Hace falta auditar
                        ActionAudit audit = this.actionAuditManager.getNewActionAudit(190);
                        audit.saleId = this.documentReturnController.getReturnDocument().getHeader().getDocumentId();
                        audit.information = this.returnReason;

                        // The audit is linked to the return document and carries the cancellation
                        // reason set in onReturnedDocumentUnits.
                        this.fiscalPrinter.auditPortalRest(activity, this, audit); //auditar e imprimir
                    }
                    else {
                        String logMessage = "Serie-Number :" + saleResult.getSerie() + "-" + saleResult.number + "ControlCode: " + saleResult.controlCode;
                        this.globalAuditManager.audit("EXTERNAL ORDERS - FISCAL MODULE OK", logMessage);
                        // Without auditing, the return is finalized straight away with this
                        // result.
                        this.documentReturnController.finalizeTotalizationWithFiscalPrinter(saleResult, false); // -> onDocumentTotalized
                    }
                }
                else
                    printAndSendToKitchen();
            }
    }

    private void deleteReturnDocument() {
        // A credit card return is still totalized so the amount is refunded; otherwise the return
        // document is deleted and the exhausted units are restored.
        if (this.documentReturnController.hasCreditCardPaymentMean()) { //si es credit card hay que devolver el importe
            this.documentReturnController.totalize(); // -> onDocumentTotalized
        }
        else {
            this.globalAuditManager.audit("EXTERNAL ORDERS - RETURN CANCELED", "Delete return document and restore units");
            this.documentReturnController.deleteReturnDocument(); //eliminamos el documento anulación y las unidades agotadas
        }
    }

    /**
     * Queues the receipt print job, sends the document to the kitchen and ends the order; it is
     * the normal last step of every processed order and always marks it processed and advances the
     * queue, even when printing failed or was skipped.
     */
    private void printAndSendToKitchen() {
        if (this.currentOrder.mustPrintOrder()) {
            globalAuditManager.audit("EXTERNAL ORDERS - SEND TO KITCHEN", "", this.currentDocument.getHeader().getDocumentId(), "");

            // --------- Impresión -------------------------------------------
            PrintJob printJob = new PrintJob();
            printJob.printJobId = UUID.randomUUID();
            // The default printer uses printerId 0 with its IP only for connection type 1; any
            // other target uses printerId -1 and the IP taken from the order.
            if(this.currentOrder.mustPrintInDefaultPrinter()) {
                printJob.printerId = 0;
                PrinterDevice device = this.configuration.getDefaultPrinter();
                if(device != null && device.connection == 1)
                    printJob.printerIp = device.getIpAddress();
            }
            else {
                printJob.printerId = -1;
                printJob.printerIp = this.currentOrder.getPrinterIp();
            }

            printJob.state = 0;
            printJob.jobTime = Calendar.getInstance().getTime();
            printJob.rawData = this.documentGenerator.buildRawDocument(getContext(), this.configuration, this.currentDocument, true);

            try {
                // Canceled orders get no receipt, but are still sent to the kitchen so the
                // cancellation reaches it.
                if (!this.currentOrder.isCanceled())
                    this.daoPrintManager.insertJob(printJob);
                // --------- Fin impresión -------------------------------------------

                // Para anulaciones sin devolución
                if(this.currentOrder.isCanceledWithoutReturn())
                    this.documentReturnController.returnHioscreenLinesOfDocument(this.currentDocument);

                // Sale-to-pay orders are not sent to the kitchen again.
                if (!this.currentOrder.isSalePendingToToPay())
                      sendOrderToSituations(this.currentDocument); // --------- Envío a HioScreens y HioSituations. -----------------
            }
            catch (Exception e) {
                this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR PRINTING", "Error saving print job", this.currentDocument.getHeader().getDocumentId(), "");
            }
        }
        else
            globalAuditManager.audit("EXTERNAL ORDERS - NOT SEND TO KITCHEN", "Printing target : NO PRINT", this.currentDocument.getHeader().getDocumentId(), "");

        setCurrentOrderAsProcessed();
        processNextOrder();
    }

    /**
     * Gives the header and every line a fresh numeric id, sends the document to the kitchen screen
     * spooler with an alias, and then generates kitchen printer jobs; the two parts are in
     * separate try blocks so a screen error does not stop the printers.
     */
    private void sendOrderToSituations(Document document) {
        if(document != null) {
            document.getHeader().numericId = this.configuration.getNextNumericId();
            setNumericLineId(document.getLines());
            try {
                this.kitchenScreenManager.sendPortalRestSaleToSpooler(document);
                // Table services take their alias from the header; other services build it from
                // the receipt design alias, the hub locator, the service number and the pickup
                // code.
                if (this.serviceTypeManager.isTable(document.getHeader().serviceTypeId)) {
                    String alias = KitchenScreenManager.getAlias(document.getHeader());
                    this.kitchenScreenManager.setDocumentAliasIfNotSet(document.getHeader().numericId, alias);
                }
                else {
                    String docAlias = this.serviceTypeManager.getDocAliasForKitchenPrinting(document, this.configuration.getShopReceiptDesign());
                    String alias = StringUtils.buildAliasSet(docAlias, document.getHeader().getHubSaleLocator(), document.getHeader().serviceNumber, document.getPickupCode());
                    this.kitchenScreenManager.setDocumentAliasIfNotSet(document.getHeader().numericId, alias);
                }

                this.kitchenScreenManager.shipToScreens();
            }
            catch (Exception e) {
                // Errors are audited against currentDocument's id, which for hub sales and retries
                // is the same document passed in.
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PRINTING", "Error sending to HioScreen." + e.getMessage(), this.currentDocument.getHeader().getDocumentId(), "");
            }

            try {
                this.kitchenDocumentFactory.generatePortalRestKitchenPrintJobsFromDocument(document, validSituations, this.currentOrder);
            }
            catch (Exception e) {
                globalAuditManager.audit("EXTERNAL ORDERS - ERROR PRINTING", "Error sending to kitchen printers." + e.getMessage(), this.currentDocument.getHeader().getDocumentId(), "");
            }
        }
    }

    /**
     * Depth first: for line A with modifiers M1 and M2, followed by line B, the ids go to A, M1,
     * M2 and B in that order, each taken from the configuration counter.
     */
    private void setNumericLineId(DocumentLines lines) {
        for (DocumentLine line: lines) {
            line.numericId = this.configuration.getNextNumericId();
            if (!line.getModifiers().isEmpty())
                setNumericLineId(line.getModifiers());
        }
    }

    /**
     * Any read error falls back to the configured default currency, so a missing currency never
     * stops an order.
     */
    private Currency getCurrency(int currencyId) {
        try {
            return this.daoCurrency.getCurrency(currencyId);
        }
        catch (Exception e) {
            return this.configuration.getDefaultCurrency();
        }
    }

    private void deleteNewDocument(Document document) {
        this.daoSale.deleteClosedSale(document.getHeader().getDocumentId());
    }

    /**
     * Asynchronous: the controller loads the source and return documents and answers in
     * onDocumentsLoaded.
     */
    private void returnDocument(Document document) {
        this.documentReturnController.loadDocument(document.getHeader().getDocumentId()); // -> onDocumentsLoaded
    }

    /**
     * Returns null only when an exception occurred, in which case it is audited; otherwise it
     * returns the previous control code or an empty string. With global chaining, a code found in
     * the cloud is returned as it is without the final null check.
     */
    private String getLastControlCode(String serie, int number) {
        String lastControlCode = null;
        try {
            if (this.configuration.applyDocumentFiscalGlobalChaining()) {
                //Miramos primero en local database
                lastControlCode = this.daoDocumentType.getLastControlCodeForGlobalChaining();

                if (lastControlCode == null || lastControlCode.isEmpty()) {//Si no tenemos en local, recuperamos de la nube

                    ControlCodeService controlCodeService = new ControlCodeService(this.configuration.getLocalConfiguration());

                    return controlCodeService.loadLastControlCodeByGlobalChaining();
                }
            }
            else {
                // For the first document of a series, number 1, the result is empty, which
                // processOrder then sends to the module as null.
                if (number == 1) //Una manera de controlar que si es el primer documento de la nueva serie el controlCode es ""
                    lastControlCode = "";
                else {
                    //Miramos primero en local database
                    lastControlCode = this.daoDocumentType.getLastControlCode(serie, number);
                    // A local miss falls back to the cloud; a cloud answer of "?" means the
                    // previous document has no signature and is turned into an empty string.
                    if (lastControlCode == null) {
                        //Recuperamos de la nube
                        lastControlCode = this.portalRestService.getLastControlCode(serie, number);

                        if (lastControlCode == null)
                            this.globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION GETTING LAST SIGNATURE", "Cant determine last signature");
                        else if (lastControlCode.equals("?")) { //? el documento anterior no tiene firma
                            this.globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION GETTING LAST SIGNATURE", "Previous document do not have signature");
                            lastControlCode = "";
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            this.globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION GETTING LAST SIGNATURE", e.getMessage());
            return null;
        }

        return lastControlCode != null ? lastControlCode : "";
    }

    /**
     * Returns every line of the source document, saves the return and updates source units, then
     * makes the return document the current document so later errors are reported against it.
     */
    @Override
    public void onDocumentsLoaded(Document source, Document returnDocument) {
        this.documentReturnController.returnAllLines(null);
        this.documentReturnController.saveAndUpdateSourceUnits();
        this.currentDocument = this.documentReturnController.getReturnDocument();
    }

    @Override
    public void onDocumentsChanged(Document source, Document returnDocument) { }

    /**
     * The listed payment mean ids and non-credit means go straight to totalization; credit payment
     * means first void the receivable and continue in onReceivableVoided.
     */
    private void doReturn(DocumentPaymentMean paymentMean) {
        this.documentReturnController.setCurrentPaymentMean(paymentMean);
        switch (paymentMean.paymentMeanId) {
            case 1000000:
            case LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN:
            case 1000003:
                totalize(); // -> onDocumentTotalized
                break;
            default:
                if (paymentMean.isCreditPaymentMean)
                    startReceivableTransaction(paymentMean); // -> onReceivableVoided
                else
                    totalize(); // -> onDocumentTotalized
                break;
        }
    }

    @Override
    public void onMustLoadAvailablePaymentMeans() { }

    /**
     * Voids the receivable for the source line that the payment mean refers to, for the payment
     * mean's amount.
     */
    private void startReceivableTransaction(DocumentPaymentMean paymentMean) {
        this.documentReturnController.setCurrentPaymentMean(paymentMean);
        voidReceivable(paymentMean.sourceDocumentIdOfReturn, paymentMean.sourceLineNumberOfReturn, paymentMean.getAmount());
    }

    private void voidReceivable(UUID documentId, int lineNumber, BigDecimal amount) {
        // With no source document id no void is requested and no onReceivableVoided callback
        // follows.
        if (documentId != null) {
            this.documentReturnController.voidReceivable(documentId, lineNumber, amount); // -> onReceivableVoided
        }
    }

    /**
     * A prerequisite failure is audited, the order is marked processed with an error and the next
     * order starts.
     */
    private void totalize() {
        try {
            this.documentReturnController.checkPrerequisites(this.fiscalPrinter != null);
        }
        catch (Exception e) {
            this.globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION TOTALIZING RETURN DOCUMENT", e.getMessage());
            addErrorToCurrentOrder("Error totalizing return document. " + e.getMessage());
            setCurrentOrderAsProcessed();
            processNextOrder();
            return;
        }
        // With a fiscal printer the return goes through onFiscalPrinterTotalizationStarted and the
        // module's VOID_SALE answer before onDocumentTotalized; without one the controller
        // totalizes directly.
        if (this.fiscalPrinter != null) {
            this.documentReturnController.startTotalizationWithFiscalPrinter(); // -> onFiscalPrinterTotalizationStarted
        }
        else {
            this.documentReturnController.totalize(); // -> onDocumentTotalized
        }
    }

    /**
     * A document the controller reports as not valid is neither audited nor advances the queue.
     */
    @Override
    public void onDocumentNotValid() { }

    /**
     * The returned document was not found: the order is closed with an error and the queue moves
     * on.
     */
    @Override
    public void onDocumentEmpty() {
        this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING SALE", "Document returned not found", this.currentDocument.getHeader().getDocumentId(), "");
        addErrorToCurrentOrder("Document returned not found :" + this.currentDocument.getHeader().getDocumentId());
        setCurrentOrderAsProcessed();
        processNextOrder();
    }

    /**
     * Saving the return document ends the order.
     */
    @Override
    public void onDocumentSaved() {
        setCurrentOrderAsProcessed();
        processNextOrder();
    }

    /**
     * Portal service errors are only audited; the order flow is driven by the return values of the
     * service calls.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String operation) {
        this.globalAuditManager.audit("EXTERNAL ORDERS - EXCEPTION ACCESSING CLOUDLIENT", "Service : PortalRestservice  Operation: " + operation + " Message: " + errorMessage);
    }

    /**
     * Finishes a return: printAndSendToKitchen marks the order processed and already starts the
     * next order before printDocument prints the return receipt.
     */
    @Override
    public void onDocumentTotalized() {
        // The audit description is the line count, for example "3 lines".
        String description = this.documentReturnController.getReturnDocument().getLines().size() + " lines";

        this.globalAuditManager.audit("EXTERNAL ORDERS - RETURN DOCUMENT TOTALIZED", description, this.documentReturnController.getReturnDocument().getHeader());

        printAndSendToKitchen();

        printDocument();
    }

    /**
     * A replacing document from the fiscal void takes precedence; otherwise each copy is printed
     * from the return header's ticket when it has one, or rendered from the document.
     */
    private void printDocument() {
        PrintResult printResult;
        if (this.fiscalPrinterResult != null && this.fiscalPrinterResult.existsReplacingDocumentToPrint()) {
            printResult = PrintManagement.printRawDocument(this.fiscalPrinterResult.replacingDocumentToPrint, this.activity, configuration.getDefaultPrinter());
        } else {
            int numberOfPrints = this.configuration.getNumberOfCopies(this.documentReturnController.getReturnDocument().getHeader());

            if (numberOfPrints > 0) {
                printResult = null;
                for (int i = 1; i <= numberOfPrints; i++) { //hace imprimir todas las copias si no hay errores.
                    // After a failed copy the later copies are skipped: with 3 copies and copy 2
                    // failing, copy 3 is not sent and printResult holds copy 2's failure.
                    if (printResult == null || printResult.isPrintJobOK()) {
                        this.documentReturnController.getReturnDocument().copyToPrint = i; //identifica el nº de copia.
                        if (this.documentReturnController.getReturnDocument().getHeader().hasTicketToPrint())
                            printResult = PrintManagement.printRawDocument(this.documentReturnController.getReturnDocument().getHeader().ticketToPrint, this.activity, configuration.getDefaultPrinter());
                        else
                            printResult = PrintManagement.printDocument(this, this.documentReturnController.getReturnDocument(), this.configuration, true);
                    }
                }
            } else {
                // With no copies configured, one copy is still printed, with the last
                // printDocument argument set to false.
                if (this.documentReturnController.getReturnDocument().getHeader().hasTicketToPrint())
                    printResult = PrintManagement.printRawDocument(this.documentReturnController.getReturnDocument().getHeader().ticketToPrint, this.activity, configuration.getDefaultPrinter());
                else
                    printResult = PrintManagement.printDocument(this, this.documentReturnController.getReturnDocument(), this.configuration, false);
            }
        }
        // A print failure is audited as action 150 when the fiscal printer can audit; on success
        // the stored void result is cleared so it is not reprinted for the next return.
        if (!printResult.isPrintJobOK()) { //We audit printing error
            if (this.fiscalPrinter != null && this.fiscalPrinter.behavior.canAudit) {
                ActionAudit action = this.actionAuditManager.getNewActionAudit(150);
                this.fiscalPrinter.audit(this.activity, this, action);
            }
        } else
            this.fiscalPrinterResult = null;
    }

    /**
     * Returns the activity given to setActivity, which is null until it is set.
     */
    @Override
    public Context getContext() {
        return this.activity;
    }

    @Override
    public void onExternalModuleResult(ExternalModule externalModule, int requestCode, int resultCode, boolean success, Object object, String extra, GuiceActivity activity) { }

    /**
     * Called after the returned units are restored: sets the fiscal cancellation reason in France,
     * then voids the first payment mean still waiting to be locked, or totalizes when none is
     * left.
     */
    @Override
    public void onReturnedDocumentUnits(UUID sourceDocumentId) {
        if(this.configuration.isFrance() && this.fiscalPrinter != null) {
            this.returnReason = currentOrder.getCancelationReason();
            // An empty cancellation reason from the order is replaced by the localized
            // customer-cancellation message.
            if(this.returnReason.isEmpty())
                this.returnReason = MsgCloud.getMessage("CanceledByCustomer");
        }

        if (this.documentReturnController.existsPaymentMeansPendingToLock())
            doReturn(this.documentReturnController.getFirstPaymentMeanPendingToLock());
        else
            totalize();
    }

    @Override
    public void onCreateVoucherQuery(String message) { }

    @Override
    public void onVoucherReadyToPrint() { }

    @Override
    public void onVoucherTransactionResult(boolean transactionResult, String printedReceipt, VoucherAction voucher) { }

    @Override
    public void onReceivableVoided(double originalReceivableAmount, double amountVoided) {
        // Zero means nothing was voided; this is only audited and the return goes no further in
        // this method.
        if (amountVoided != 0) {
            if (originalReceivableAmount == amountVoided) {
                this.globalAuditManager.audit("EXTERNAL ORDERS - RECEIVABLE TRANSACTION OK", "Amount : " + DecimalUtils.getDoubleAsString(amountVoided, 2, false));
            }
            else {
                this.globalAuditManager.audit("EXTERNAL ORDERS - RECEIVABLE TRANSACTION OK", "Partially voided. " +
                        DecimalUtils.getDoubleAsString(amountVoided, 2, false) + " of " +
                        DecimalUtils.getDoubleAsString(originalReceivableAmount, 2, false));
            }
            // The amount is always locked as a negative value: 25.0 voided locks -25.0, and -25.0
            // voided also locks -25.0.
            if (amountVoided < 0.0)
                this.documentReturnController.lockReceivable(amountVoided);
            else
                this.documentReturnController.lockReceivable(-amountVoided);

            // Totalization starts only once no payment mean is left waiting to be locked.
            if (!this.documentReturnController.existsPaymentMeansPendingToLock())
                totalize();
        }
        else {
            this.globalAuditManager.audit("EXTERNAL ORDERS - RECEIVABLE TRANSACTION FAILED", "Receivable already collected");
        }
    }

    /**
     * Prepares the current document for payment and either checks it for the fiscal path or
     * totalizes it directly. On failure it audits, puts the sale on the error list and advances
     * the queue itself, so the caller must only return.
     */
    private boolean paySaleFromPortalRest() {
        TotalizationResult result = new TotalizationResult();
        this.currentDocument.getHeader().setCurrency(getCurrency(this.currentDocument.getHeader().currencyId));

        for (DocumentPaymentMean pm : this.currentDocument.getPaymentMeans()) {
            // Payment means are marked new so they are saved as part of this sale, each with its
            // resolved currency.
            pm.setNew(true);
            pm.setCurrency(getCurrency(pm.currencyId));
        }
        this.currentDocument.getHeader().isSynchronized = false; //No ha sido sincronizado con la cloud

        this.saleEditor.setDocument(this.currentDocument);
        this.saleEditor.setSubTotal(false);

        // With the fiscal module no totalization happens here; continueAfterFiscalModule totalizes
        // after the fiscal answer, and this only checks that the document can be totalized.
        if (this.isFiscalModuleEnabled && listener != null) {
            int documentTypeToTotalize = this.saleEditor.getDocumentTypeToTotalize(true);

            // In Ecuador a document without a customer gets the final consumer assigned, and is
            // saved only when that assignment actually set a customer.
            if (this.configuration.isEcuador() && !this.saleEditor.getDocument().getHeader().hasCustomer()) {
                this.saleEditor.documentTypeSelector.assignFinalConsumerEcuador(this.saleEditor.getDocument());

                if (this.saleEditor.getDocument().getHeader().hasCustomer())
                    this.saleEditor.save();
            }

            // Types 2 and 4 require a customer; for example type 2 with no customer gives result
            // 4, so the payment fails and the sale is put on the error list.
            if ((documentTypeToTotalize == 2 || documentTypeToTotalize == 4) &&
                !this.saleEditor.getDocument().getHeader().hasCustomer()) //si requiere customer y no lo tiene:
                result.result = 4;
            else
                result.result = 1;
        } else {   //sin módulo fiscal
            result = this.saleEditor.totalize(this.currentDocument.getHeader().documentTypeId, true);
        }

        // Result 1 is the only success; the held sale is then removed from the hub.
        if(result.result == 1) { // totalizado OK
            this.hubProxy.removeSaleOnHold(this.saleEditor.getDocument(), true);
            return true;
        }
        this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING", "Error totalizing sale ", this.currentDocument.getHeader().getDocumentId(), "");
        this.salesToPayWithErrors.add(this.currentDocument.getHeader().getDocumentId());
        processNextOrder();
        return false;
    }

    /**
     * Passed straight to the portal service.
     */
    public void updateOrderPreparationServerDate(String orderPreparationServerDate) {
        this.portalRestService.updateOrderPreparationServerDate(orderPreparationServerDate);
    }

    /**
     * Exceptions from the audit manager close the current order with the message attached and move
     * the queue on.
     */
    @Override
    public void onException(Exception exception) {
        this.globalAuditManager.audit("EXTERNAL ORDERS - ERROR PROCESSING SALE", "Exception occurred");
        addErrorToCurrentOrder("Exception occurred :" + exception.getMessage());
        setCurrentOrderAsProcessed();
        processNextOrder();
    }

    /**
     * Ignored without a fiscal printer. Adds the source document's serie, number and date to the
     * return document as three data fields, then asks the module to void the sale; the answer
     * arrives in continueAfterFiscalModule as VOID_SALE.
     */
    @Override
    public void onFiscalPrinterTotalizationStarted(Document document, String lastControlCode) {
        if (this.fiscalPrinter != null) {
            // Sets the shared status flag to show that orders are being processed while the void
            // is in progress.
            Configuration.getPortalRestOrderStatus().isProcessingOrders = true;
            Document sourceDocument = this.documentReturnController.getSourceDocument();
            Document returnDocument = this.documentReturnController.getReturnDocument();
            UUID returnDocumentId = returnDocument.getHeader().getDocumentId();
            returnDocument.addDocumentData(new DocumentData(returnDocumentId, 6000002, sourceDocument.getHeader().getSerie()));
            returnDocument.addDocumentData(new DocumentData(returnDocumentId, 6000003, Integer.toString(sourceDocument.getHeader().number)));
            returnDocument.addDocumentData(new DocumentData(returnDocumentId, 6000004, XMLBuilder.getDateAsString(sourceDocument.getHeader().getDate())) );
            this.globalAuditManager.audit( "EXTERNAL ORDERS - FISCAL MODULE > VOID SALE", "Last control code: " + lastControlCode, returnDocument);
            this.fiscalPrinter.voidSalePortalRest(this.activity, this, document, lastControlCode); // -> continueAfterFiscalModule
        }
    }

    /**
     * Advanced payment return results are not handled in this flow.
     */
    @Override
    public void onAdvancedPaymentReturnResult(boolean indicateAdvancedPaymentReturn, String returnReason, boolean returnToTotalize) { }
}
