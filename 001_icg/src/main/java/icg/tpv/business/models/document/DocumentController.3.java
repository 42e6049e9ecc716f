package icg.tpv.business.models.document;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.CustomerLoader;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.IDocumentEditor;
import icg.tpv.business.models.document.documentEditor.InventoryEditor;
import icg.tpv.business.models.document.documentEditor.LabelsListEditor;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.OnInventoryEditorListener;
import icg.tpv.business.models.document.documentEditor.OnLabelsListEditorListener;
import icg.tpv.business.models.document.documentEditor.PurchaseEditor;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditorListener;
import icg.tpv.business.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.orderTicket.OrderTicketEditor;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.saleOnHold.LocalProxy;
import icg.tpv.business.models.saleOnHold.MarchOrderCommand;
import icg.tpv.business.models.saleOnHold.MarchOrderProcess;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Receives callbacks from the editors, loaders, kitchen managers and proxies, and forwards results
 * to one OnDocumentControllerListener. The mode field decides which editor the line-selection
 * queries consult.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener,
        OnProductSearchListener, OnLineBuilderListener, OnCustomerLoaderListener,
        OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener,
        OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener,
        OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener,
        OnWarehouseLoaderListener, OnBonusServiceListener, OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener,
        ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener, ProductLocatorListener,
        OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener {

    //base editors
    public IDocumentEditor documentEditor;
    private final SaleEditor saleEditor;
    private final PurchaseEditor purchaseEditor;
    private final InventoryEditor inventoryEditor;
    private final TransferEditor transferEditor;
    private final LabelsListEditor labelsListEditor;

    //other services
    public final LineBuilder lineBuilder;
    private final CustomerLoader customerLoader;
    private final SplitManager splitManager;
    private final KitchenPrintManager kitchenPrintManager;
    private final KitchenScreenManager kitchenScreenManager;
    private final GlobalAuditManager globalAuditManager;
    private final OrderTicketEditor orderTicketEditor;
    private final HubProxy hubProxy;
    private final LocalProxy localProxy;

    private int mode;
    private OnDocumentControllerListener listener;
    private List<Document> orderTickets;
    private boolean isDelivery = false;
    private DeliveryData deliveryData;
    private boolean loadingLoyaltyCardAfterLoadDocument = false;
    private boolean isReloadingDocument = false;
    private boolean isModifyingDelivery = false;
    public boolean isLoadingToDeliver = false;
    private final IConfiguration configuration;
    private boolean isPriceListFixedByAPI = false;
    private int priceListFixedByAPI;
    private String loyaltyCardAlias;
    private LoyaltyCard loyaltyCard;

    public void initializeKitchenManagers() {
        // Kitchen managers are not reinitialised while a delivery is being modified. A document
        // with a header is required.
        if ((saleEditor.getDocument() != null) && (saleEditor.getDocument().getHeader() != null) && !isModifyingDelivery){
            kitchenPrintManager.initialize(saleEditor.getDocument());
            kitchenScreenManager.initialize(saleEditor.getDocument().getHeader().getDocumentId());
        }
    }

    public void initializeOrderTicket(final Document document){
        // Order tickets apply only in the Greek configuration and to documents with a table
        // assigned.
        if (configuration.isGreece() && document.getHeader().isTableAssigned())
            this.orderTicketEditor.initialize(document.getHeader().getDocumentId());
    }

    public boolean finalizeOrderTicket(int action) {
        boolean canPrintTicket = false;

        // Returns true only when tickets were generated, a listener exists, and the editor allows
        // printing. The follow-up action is stored before the listener is asked to print.
        if (configuration.isGreece() && saleEditor.getDocument().getHeader().canGenerateOrderTicket()){
            orderTickets = new ArrayList<>();
            orderTickets = orderTicketEditor.generateOrderTickets(splitManager.getSplitDocuments());
            if (listener!=null && !orderTickets.isEmpty()) {
                setActionAfterOrderTickets(action);
                listener.onPrintOrderTickets(orderTickets);
                canPrintTicket = this.orderTicketEditor.canPrintOrderTickets;
            }
        }

        return canPrintTicket;
    }

    @Override
    public void onDocumentLoaded(Document document) {
        // A document loaded for delivery is forwarded as is, even when null. It skips the
        // customer, tax, loyalty and kitchen-order setup below.
        if (isLoadingToDeliver){
            sendDocumentLoaded(document);

            return;
        }
        if (document == null){
            return;
        }
        if (document.getHeader().getCustomer()!=null){
            if (document.getHeader().getCustomer().billWithoutTaxes){
                lineBuilder.setBillWithoutTaxes(true);
                lineBuilder.setExemptTaxId(document.getHeader().getCustomer().exemptTaxId);
            }
            else {
                lineBuilder.setBillWithoutTaxes(false);
            }
            if (document.getHeader().getCustomer().hasTaxExemption()){
                saleEditor.setTaxExemption(document.getHeader().getCustomer().taxExemption);
                lineBuilder.setTaxExemption(document.getHeader().getCustomer().taxExemption);
            }
        }
        else {
            lineBuilder.setBillWithoutTaxes(false);
            lineBuilder.clearTaxExemption();
        }
        // The previous document's loyalty card is cleared first, so it does not carry over when
        // the new document has no card number.
        loyaltyCard = null;
        loyaltyCardAlias = null;
        // Customer and loyalty card loading are skipped while module 16 is active. Only positive
        // customer ids are loaded.
        if (document.getHeader().customerId!=null && document.getHeader().customerId>0 && !configuration.getPos().isModuleActive(16)){
            loadCustomer(document.getHeader().customerId, document.getHeader().getDocumentId().toString());
        }
        if (document.getHeader().loyaltyCardNumber != null && !document.getHeader().loyaltyCardNumber.isEmpty()
                && !configuration.getPos().isModuleActive(16)){
            // The flag is raised before the load starts so the loyalty-card callback can tell this
            // load apart from one the user started.
            loadingLoyaltyCardAfterLoadDocument = true;
            loadLoyaltyCard(document.getHeader().loyaltyCardNumber);
        }
        lineBuilder.setServiceType(document.getHeader().serviceTypeId);
        if (documentEditor != null){
            lineBuilder.setPriceListId(documentEditor.getPriceListId());
        }

        lineBuilder.setTaxIncluded(document.getHeader().isTaxIncluded);

        //force Kitchen order when a document is loaded
        if (mode == 1 && (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))) {
            lineBuilder.setKitchenOrder(Math.max(document.getMaxKitchenOrder(), 1));
        }
        else {
            lineBuilder.setKitchenOrder(0);
        }

        // The loaded document is announced before the price list change, so listeners already hold
        // the new document when the price list event arrives.
        sendDocumentLoaded(document);
        if (documentEditor!=null){
            sendPriceListChanged(documentEditor.getPriceListId());
        }
    }

    @Override
    public void onInventoryFinalized() {
        if (listener!=null){
            listener.onInventoryFinalized();
        }
    }

    public void reloadDocument() {
        if (getCurrentDocument()!=null){
            // The reload flag is set before the request because the sale on hold comes back
            // through a callback.
            isReloadingDocument = true;

            // The API-fixed price list is captured from the current header now, since the reloaded
            // document replaces it.
            isPriceListFixedByAPI = getCurrentDocument().getHeader().isPriceListFixesByAPI;
            priceListFixedByAPI = getCurrentDocument().getHeader().priceListId;

            UUID documentId = getCurrentDocument().getHeader().getDocumentId();
            UUID splitId = getCurrentDocument().getHeader().splitId;

            localProxy.getSaleOnHold(documentId, splitId);
        }
    }

    public void reloadDocument(final UUID documentId, final UUID splitId) {
        this.isReloadingDocument = true;
        this.localProxy.getSaleOnHold(documentId, splitId);
    }

    public void copyDocument(){
        saleEditor.copyDocument(false);
    }

    public void restoreDocument(){
        // Payment means are dropped and the stored copy deleted. The document is then saved while
        // marked new, and the flag is reset afterwards so later saves treat it as existing.
        if (saleEditor.restoreDocument()){
            getCurrentDocument().getPaymentMeans().clear();
            saleEditor.delete();
            getCurrentDocument().setNew(true);
            saleEditor.save();
            getCurrentDocument().setNew(false);
        }
    }

    public void loadCustomer(int customerId){
        customerLoader.loadCustomer(customerId);
    }

    public void loadCustomer(int customerId, String documentId){
        customerLoader.loadCustomer(customerId, documentId);
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
        if (getCurrentDocument()!=null){
            setCustomer(customer);
            // Only the first of the customer's price list ids is used.
            if (customer.getPriceListIds().size() > 0) {
                PriceList priceList = new PriceList();
                priceList.priceListId = customer.getPriceListIds().get(0);
                customer.priceList = priceList;
            }

            // Billing without taxes takes precedence over a tax exemption. The exemption is
            // cleared only when the customer has neither.
            if (customer.billWithoutTaxes){
                getCurrentDocument().getHeader().billWithoutTaxes = true;
                lineBuilder.setBillWithoutTaxes(true);
                lineBuilder.setExemptTaxId(customer.exemptTaxId);
            }
            else if (customer.hasTaxExemption()){
                lineBuilder.setTaxExemption(customer.taxExemption);
            }
            else {
                lineBuilder.clearTaxExemption();
            }

            // The delivery amount line is added after the customer is set. The address is updated
            // only when delivery data was supplied.
            if (isDelivery){
                getSaleEditor().addDeliveryAmountLine();
                if (deliveryData != null) {
                    saleEditor.updateDocumentDeliveryAddress(deliveryData);
                }
            }

            if (customer.applyLinkedTax){
                applyLinkedTaxes();
            }

            // The header change is announced last, so listeners see the customer, taxes and
            // delivery line already applied.
            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, getCurrentDocument());
        }
    }

    private boolean canSendToKitchen(){
        if ((saleEditor.getDocument() == null) || (saleEditor.getDocument().getHeader() == null)) {
            return false;
        }

        // Documents of service type 3 or 6 with a delivery date are not sent to kitchen
        if ((saleEditor.getDocument().getHeader().serviceTypeId == 3 || saleEditor.getDocument().getHeader().serviceTypeId == 6)
                && saleEditor.getDocument().getHeader().getDeliveryDate() != null) {

            globalAuditManager.audit("KITCHEN PRINT - NO PRINT", "Delivery document with date : "
                    + saleEditor.getDocument().getHeader().getDeliveryDate().toString(), saleEditor.getDocument());

            return false;
        }

        return true;
    }

    public void setSaleToKitchen (){
        if (canSendToKitchen()){
            kitchenPrintManager.buildSaleKitchenLines(
                    saleEditor.getDocument().getHeader().getDocumentId(),
                    saleEditor.getDocument().getHeader().splitId,
                    saleEditor.getDocument().getHeader().getObservations(),
                    saleEditor.getDocument().getAuditAlias());

            kitchenPrintManager.generatePrintJobs();

            // Print jobs are generated whether or not kitchen screens are active. Screens get data
            // only when active.
            if (kitchenScreenManager.isActive()){
                // 1) Send sale to spooler

                boolean generated = kitchenScreenManager.sendSaleToSpooler(
                        saleEditor.getDocument().getHeader().getDocumentId(),
                        saleEditor.getDocument().getHeader().splitId);

                if (generated)
                    globalAuditManager.audit("KITCHEN SCREENS - SEND DATA", "", saleEditor.getDocument());

                //Set document alias in order to be displayed on screen
                String textToDisplayOnScreen = "";
                // An empty alias, or one that is a UUID, is replaced for the screens. The
                // subtotal's service number wins and is copied into the header, then the header's
                // own service number is tried. Subtotal service number 42 shows "42". When both
                // are 0, the hub sale locator is shown.
                if (saleEditor.getDocument().getHeader().getAlias().isEmpty() || UuidUtils.isValidUUID(saleEditor.getDocument().getHeader().alias)) {
                    if (saleEditor.getDocument().subTotal != null && saleEditor.getDocument().subTotal.serviceNumber != 0) {
                        textToDisplayOnScreen = String.valueOf(saleEditor.getDocument().subTotal.serviceNumber);
                        saleEditor.getDocument().getHeader().serviceNumber = saleEditor.getDocument().subTotal.serviceNumber;
                    } else if (saleEditor.getDocument().getHeader().serviceNumber != 0){
                        textToDisplayOnScreen = String.valueOf(saleEditor.getDocument().getHeader().serviceNumber);
                    }

                    kitchenScreenManager.setDocumentAliasIfNotSet(saleEditor.getDocument().getHeader().numericId,
                            textToDisplayOnScreen.isEmpty() ? saleEditor.getDocument().getHeader().getHubSaleLocator() : textToDisplayOnScreen);
                }

                // 2) Ship sale lines to screens
                kitchenScreenManager.shipToScreens();
            }

        }
    }

    public void setSaleToKitchenFromTotalCash (){
        if (canSendToKitchen()){
            // This alias comes from the receipt properties. It is shown on screens only when the
            // header service number is 0.
            String saleAlias = saleEditor.getDocument().getDocAliasForKitchenPrinting(configuration.getReceiptProperties());

            // 1) Set sale lines for printing.
            kitchenPrintManager.buildSaleKitchenLinesFromDocument(
                    saleEditor.getDocument(), saleAlias);

            kitchenPrintManager.generatePrintJobs();

            // Send to Kitchen Screens
            if (kitchenScreenManager.isActive()) {
                boolean generated =
                        kitchenScreenManager.sendSaleToSpoolerFromDocument(saleEditor.getDocument());

                if (generated)
                    globalAuditManager.audit("KITCHEN SCREENS - SEND DATA", "", saleEditor.getDocument());

                //set document alias in order to be displayed on screen
                String alias = "";
                if (saleEditor.getDocument().getHeader().serviceNumber != 0) {
                    alias = String.valueOf(saleEditor.getDocument().getHeader().serviceNumber);
                }

                kitchenScreenManager.setDocumentAliasIfNotSet(saleEditor.getDocument().getHeader().numericId,
                        !alias.isEmpty() ? alias : saleAlias);

                // 2) Ship sale lines to screens
                kitchenScreenManager.shipToScreens();
            }

        }
    }

    public void deleteAllKitchenPrintDocuments(){
        kitchenPrintManager.deleteAllKitchenDocuments();
    }

    public void deleteAllKitchenScreenDocuments(){
        kitchenScreenManager.deleteAllKitchenDocuments();
    }

    public void deleteKitchenPrintDocument(){
        kitchenPrintManager.deleteKitchenDocument(saleEditor.getDocument().getHeader().getDocumentId());
    }

    public HubProxy getHubProxy() {
        return hubProxy;
    }

    public void setMarchOrderCommand(MarchOrderProcess marchOrderProcess){
        marchOrderProcess.setMarchOrderCommand(new MarchOrderCommand(kitchenScreenManager, kitchenPrintManager));
    }

    public int getNextKitchenOrderToMarch(){
        return getCurrentDocument().getHeader().getNextKitchenOrder(getCurrentDocument().getLines());
    }

    /**
     * Printers whose entry is true are disabled before jobs are regenerated, so the retry skips
     * them. Values must be non-null, since each is unboxed.
     */
    public void retryKitchenPrint (Map<Integer, Boolean> remainingKpIds){
        for (Map.Entry<Integer, Boolean> entry : remainingKpIds.entrySet()) {
            // Printers flagged as remaining are disabled for future prints
            if (entry.getValue())
                kitchenPrintManager.disablePrinter(entry.getKey());
        }

        kitchenPrintManager.generatePrintJobs();
    }

    public void retryShipToKitchenScreens (){
        kitchenScreenManager.shipToScreens();
    }

    /**
     * Returns -1 when there is no sale editor.
     */
    public int getDocumentNumbersLeft(int documentType){
        if (saleEditor!=null){
            return saleEditor.getDocumentNumbersLeft(documentType);
        }
        else {
            return -1;
        }
    }

    /**
     * Returns -1 when there is no sale editor.
     */
    public int getDaysLeftForResolutionNumber(int documentType){
        if (saleEditor!=null){
            return saleEditor.getDaysLeftForResolutionNumber(documentType);
        }
        else {
            return -1;
        }
    }

    public int getDocumentTypeToTotalize(boolean hasTicketPrinter){
        return saleEditor.getDocumentTypeToTotalize(hasTicketPrinter);
    }

    /**
     * Mode 3 reads the inventory editor, 7 the transfer editor, 8 and 9 the purchase editor, and 4
     * the labels editor. Any other mode reads documentEditor. A missing document counts as no
     * selection.
     */
    public boolean isAnyLineSelected(){
        if (mode == 3) {
            if (inventoryEditor.getDocument()==null){
                return false;
            }
            return inventoryEditor.getDocument().getLines().isAnyLineSelected();
        } else if (mode == 7) {
            if (transferEditor.getDocument()==null){
                return false;
            }
            return transferEditor.getDocument().getLines().isAnyLineSelected();
        } else if (mode == 8 || mode == 9){
            if (purchaseEditor.getDocument()==null){
                return false;
            }
            return purchaseEditor.getDocument().getLines().isAnyLineSelected();
        } else if (mode == 4) {
            if (labelsListEditor.getDocument()==null){
                return false;
            }
            return labelsListEditor.getDocument().getLines().isAnyLineSelected();
        } else {
            if (documentEditor != null && documentEditor.getDocument()!= null) {
                return documentEditor.getDocument().getLines().isAnyLineSelected();
            }
        }
        return false;
    }

    public DocumentLine getFirstSelectedLine() {
        if (documentEditor != null && documentEditor.getDocument()!= null) {
            return documentEditor.getDocument().getLines().getSelectedLine();
        }

        return null;
    }

    /**
     * Requires documentEditor and its document to be non-null. True when any selected line carries
     * an advance payment id.
     */
    public boolean isAdvancePaymentLineSelected() {
        for (DocumentLine line : documentEditor.getDocument().getLines()) {
            if (line.isSelected) {
                if (line.advancePaymentId != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Mode 7 is not special-cased here and falls through to documentEditor, which must then be
     * non-null.
     */
    public int getLineSelectionCount(){
        if (mode == 3) {
            if (inventoryEditor.getDocument() != null) {
                return inventoryEditor.getDocument().getLines().getSelectedLinesCount();
            }
        } else if (mode == 8 || mode == 9){
            if (purchaseEditor.getDocument()!=null){
                return purchaseEditor.getDocument().getLines().getSelectedLinesCount();
            }
        } else if (mode == 4) {
            if (labelsListEditor.getDocument() != null) {
                return labelsListEditor.getDocument().getLines().getSelectedLinesCount();
            }
        } else {
            if (documentEditor.getDocument()!= null) {
                return documentEditor.getDocument().getLines().getSelectedLinesCount();
            }
        }
        return 0;
    }

    /**
     * Modes 3, 8 and 9 always report false. Every other mode, including 4 and 7, reads
     * documentEditor, which must be non-null.
     */
    public boolean existsMenuInSelection(){
        if (mode == 3 || mode == 9 || mode == 8){
            return false;
        }
        else {
            if (documentEditor.getDocument()!= null){
                return documentEditor.getDocument().getLines().existsMenuInSelection();
            }
            return false;
        }
    }

    public boolean existsReturnInSelection(){
        if (mode == 3 || mode == 9 || mode == 8){
            return false;
        }
        else {
            if (documentEditor.getDocument() != null){
                return documentEditor.getDocument().getLines().existsReturnInSelection();
            }
            return false;
        }
    }

    public boolean existsReturnedInSelection(){
        if (mode == 3 || mode == 9 || mode == 8){
            return false;
        }
        else {
            if (documentEditor.getDocument()!=null){
                return documentEditor.getDocument().getLines().existsReturnedUnits();
            }
            return false;
        }
    }

    public boolean existsProductDepositInSelection() {
        if (mode == 3 || mode == 9 || mode == 8) {
            return false;
        }
        else {
            if (documentEditor.getDocument() != null) {
                return documentEditor.getDocument().getLines().existsProductDepositInSelection();
            }

            return false;
        }
    }

    /**
     * An empty selection returns false rather than counting as all new.
     */
    public boolean allSelectedLinesAreNew() {
        if (documentEditor.getDocument().getLines().getSelectedLines().size() == 0) {
            return false;
        }

        for (DocumentLine line : documentEditor.getDocument().getLines().getSelectedLines()) {
            if (!line.isNewLine) {
                return false;
            }
        }

        return true;
    }

    /**
     * In mode 4 with no labels editor, the call falls through to documentEditor.
     */
    public void selectAllLines(){
        if (mode == 3) {
            inventoryEditor.selectAllLines();
        }
        else if (mode == 4 && labelsListEditor != null) {
            labelsListEditor.selectAllLines();

        }
        else if (mode == 7) {
            transferEditor.selectAllLines();
        } else if (documentEditor!=null) {
            documentEditor.selectAllLines();
        }
    }

    /**
     * Acts only in mode 5; every other mode is ignored.
     */
    public void selectLinesWithoutProvider() {
        if (mode == 5) {
            purchaseEditor.selectLinesWithoutProvider();
        }
    }

    public void selectLastLine() {
        if (documentEditor != null) {
            documentEditor.selectLastLine();
        }
    }

}
