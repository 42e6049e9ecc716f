package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.barcode.EAN13ProductBarcodeGenerator;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.InventoryEditor;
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
import icg.tpv.business.models.document.productLocator.ProductLocator;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.productSize.BarCodeEditor;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener,
        OnBonusServiceListener, OnStockListener, OnProductSearchListener, OnLineBuilderListener,
        OnCustomerLoaderListener, OnKitchenPrintManagerListener,
        OnKitchenScreenManagerListener, OnDocumentBlenderListener, HubProxyListener,
        OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener,
        TotalGenerator.TotalGeneratorListener, OnLabelsListEditorListener, OnLoyaltyCardLoaderListener,
        OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener,
        OnWarehouseLoaderListener, ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener,
        ProductLocatorListener, OnCloudDocumentLoaderListener,
        OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener {

    private OnDocumentControllerListener listener;
    /**
     * Many methods act only for specific values of mode and silently do nothing otherwise.
     */
    private int mode;

    /**
     * When true and the document holds lines returned from another sale, the customer can be
     * neither removed nor replaced by one without invoicing.
     */
    private boolean applyiedReturnDocumentIsInvoice = false;

    private final IConfiguration configuration;
    private final SaleEditor saleEditor;
    private final PurchaseEditor purchaseEditor;
    private final InventoryEditor inventoryEditor;
    private final TransferEditor transferEditor;
    private final BarCodeEditor barcodeEditor;
    public final LineBuilder lineBuilder;
    private final SplitManager splitManager;
    private final KitchenScreenManager kitchenScreenManager;
    private final DaoPrices daoPrices;
    private final DaoTax daoTax;
    private final GlobalAuditManager globalAuditManager;
    private final ConsumptionApplier consumptionApplier;
    private final ProductLocator productLocator;

    @Override
    public void onConsumptionApplied(Document document) {
        // The document is saved before listeners are told it changed completely.
        saleEditor.save();

        if (listener != null)
            listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, document);
    }

    public void setCustomer(Customer customer) {
        if (customer != null) {
            if (mode == 1 && saleEditor.getDocument() != null) {
                // A return of an invoice keeps the invoice customer requirement
                boolean keepCurrentCustomer;
                if (applyiedReturnDocumentIsInvoice) {
                    boolean customerUsesInvoice = customer.invoice || customer.electronicInvoice;
                    // While the document holds lines returned from an invoice, only a customer
                    // with invoice or electronic invoice may be set.
                    if (getCurrentDocument().hasReturnedLinesFromOtherSale() && !customerUsesInvoice) {
                        sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
                        return;
                    }
                    keepCurrentCustomer = true;
                } else {
                    keepCurrentCustomer = false;
                }

                // The previous customer must be read before saleEditor.setCustomer overwrites the
                // header. Its price list and tax settings are reverted below.
                Customer previousCustomer = saleEditor.getDocument().getHeader().getCustomer();
                if (previousCustomer == null) {
                    setLastCustomerLoadedId(0);
                }
                // Switching to a different customer first undoes the previous customer's price
                // list, tax exemption and header discount. This is skipped when the invoice
                // requirement of a returned invoice keeps the current customer.
                if (previousCustomer != null && !keepCurrentCustomer
                        && previousCustomer.customerId != customer.customerId) {
                    removeCustomer();
                }

                saleEditor.setCustomer(customer);

                if (customer.getDefaultPriceListId() != 0 || customer.priceList != null) {
                    // The customer's default price list id wins over the id of the attached price
                    // list. The loaded list replaces customer.priceList, and a null result leaves
                    // the current price list unchanged.
                    int priceListId = customer.getDefaultPriceListId() != 0 ? customer.getDefaultPriceListId()
                            : customer.priceList.priceListId;
                    customer.priceList = saleEditor.getPriceList(priceListId);
                    if (customer.priceList != null) {
                        changePriceList(customer.priceList);
                    }
                }

                if (customer.discountReasonId != 0) {
                    DiscountReason discountReason = getDiscountReason(customer.discountReasonId);
                    if (discountReason != null) {
                        listener.onDiscountReasonLoadedFromCustomer(discountReason);
                    }
                }

                if ((configuration.isPortugal() || configuration.isAngola()) && customer.billWithoutTaxes
                        && customer.exemptTaxId == 0) {
                    sendException(new Exception(MsgCloud.getMessage("CustomerWithoutTaxExemptionId")));
                    // The flag is cleared on the customer object itself, so the branch below
                    // treats this customer as taxed.
                    customer.billWithoutTaxes = false;
                }

                if (customer.billWithoutTaxes) {
                    saleEditor.setBillWithoutTaxes(true);
                    lineBuilder.setBillWithoutTaxes(true);
                    lineBuilder.setExemptTaxId(customer.exemptTaxId);
                } else {
                    // The editor is only reset when the previous customer billed without taxes.
                    // The line builder is always reset.
                    if (previousCustomer != null && previousCustomer.billWithoutTaxes) {
                        saleEditor.setBillWithoutTaxes(false);
                    }
                    lineBuilder.setBillWithoutTaxes(false);
                    if (previousCustomer != null && previousCustomer.hasTaxExemption()) {
                        saleEditor.clearTaxExemption();
                    }
                    if (customer.hasTaxExemption()) {
                        saleEditor.setTaxExemption(customer.taxExemption);
                        globalAuditManager.audit("SALE - SET TAX EXEMPTION ",
                                DecimalUtils.getBigDecimalAsString(customer.taxExemption) + "%", getCurrentDocument());
                    }
                    // Passed even when the customer has no exemption, so the line builder drops
                    // any exemption left from the previous customer.
                    lineBuilder.setTaxExemption(customer.taxExemption);
                    // Only a tax-included document is converted, and only for invoice customers.
                    // Later lines are built tax-not-included to match.
                    if (configuration.isFrance() && getCurrentDocument().getHeader().isTaxIncluded && customer.invoice) {
                        saleEditor.convertDocumentToTaxNotIncluded();
                        lineBuilder.setTaxIncluded(false);
                        globalAuditManager.audit("SALE - CONVERT DOC TO TAX NOT INCLUDED ",
                                "Invoices in France must be tax not included", getCurrentDocument());
                    }
                    if (customer.applyLinkedTax) {
                        globalAuditManager.audit("SALE - APPLY LINKED TAX", "setCustomer", getCurrentDocument());
                        applyLinkedTaxes();
                    }
                }
            }
        }
    }

    public void removeCustomer() {
        if (mode == 1) {
            // Refused while the document holds lines returned from an invoice, because the invoice
            // needs a customer.
            if (applyiedReturnDocumentIsInvoice && getCurrentDocument().hasReturnedLinesFromOtherSale()) {
                sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
                return;
            }
            globalAuditManager.audit("SALE - REMOVE CUSTOMER ", "", getCurrentDocument());
            Customer customer = getCurrentDocument().getHeader().getCustomer();
            if (customer != null && customer.priceList != null) {
                int defaultPriceList = saleEditor.getDefaultPriceList();
                // The price list is reverted only when the customer's list differs from the
                // default one. A list carrying only the default id is passed.
                if (customer.priceList.priceListId != defaultPriceList) {
                    PriceList list = new PriceList();
                    list.priceListId = defaultPriceList;
                    changePriceList(list);
                }
            }
            if (customer != null) {
                // A customer billing without taxes has this flag undone. Otherwise only a tax
                // exemption is cleared.
                if (customer.billWithoutTaxes) {
                    saleEditor.setBillWithoutTaxes(false);
                } else if (customer.hasTaxExemption()) {
                    saleEditor.clearTaxExemption();
                }
                if (customer.discountReasonId > 0) {
                    saleEditor.removeHeaderDiscount();
                }
            }
            lineBuilder.setBillWithoutTaxes(false);
            lineBuilder.clearTaxExemption();
            saleEditor.setCustomer(null);
            updateAllProductDepositLines(1);
            // Undoes the France tax-not-included conversion, but only when the current price list
            // is tax included and the document is not.
            if (configuration.isFrance() && saleEditor.getCurrentPriceList().isTaxIncluded
                    && !getCurrentDocument().getHeader().isTaxIncluded) {
                saleEditor.revertDocumentToTaxIncluded();
                lineBuilder.setTaxIncluded(true);
                globalAuditManager.audit("SALE - REVERT DOC TO TAX INCLUDED ", "Customer removed", getCurrentDocument());
            }
            if (customer != null && customer.applyLinkedTax) {
                globalAuditManager.audit("SALE - REVERT LINKED TAX", "Customer removed", getCurrentDocument());
                // Passing true recalculates and saves the document after the linked taxes are
                // stripped.
                removeLinkedTaxes(true);
            }
            setLastCustomerLoadedId(0);
        }
    }

    public void setInitializingCustomerId(int customerId) {
        saleEditor.setInitializingCustomerId(customerId);
    }

    public void setProvider(Provider provider) {
        if (mode == 2 || mode == 10 || mode == 5) {
            purchaseEditor.setProvider(provider);
        }
    }

    public void removeProvider() {
        if (mode == 2 || mode == 10 || mode == 5) {
            purchaseEditor.setProvider(null);
        }
    }

    public void assignProviderToSelectedLines(Provider provider) {
        if (mode == 5) {
            purchaseEditor.assignProviderToSelectedLines(provider);
            unselectAllLines();
        }
    }

    public void assignProviderToAllLines(Provider provider) {
        if (mode == 5) {
            purchaseEditor.assignProviderToAllLines(provider);
        }
    }

    public void setDestinationWarehouse(Warehouse warehouse) {
        transferEditor.setDestinationWarehouse(warehouse);
    }

    public void setTransferWarehouse(Warehouse warehouse) {
        transferEditor.setTransferWarehouse(warehouse);
    }

    public void setOriginWarehouse(Warehouse warehouse) {
        if (warehouse != null) {
            if (mode == 3) {
                // An inventory's warehouse can only change while it has no lines. Modes other than
                // 3 and 7 set the purchase origin warehouse, and a null warehouse is ignored.
                if (getCurrentDocument().getLines().size() > 0) {
                    sendException(new Exception(MsgCloud.getMessage("CantChangeWarehouseNotEmptyInventory")));
                } else
                    inventoryEditor.setWarehouse(warehouse);
            } else if (mode == 7) {
                transferEditor.setOriginWarehouse(warehouse);
            } else {
                purchaseEditor.setOriginWarehouse(warehouse);
            }
        }
    }

    public void removeDestinationWarehouse(){
        transferEditor.setDestinationWarehouse(null);
    }

    public void removeTransferWarehouse(){
        transferEditor.setTransferWarehouse(null);
    }

    public void setCoverNumber(int coverNumber) {
        if (mode == 1) {
            saleEditor.setCoverNumber(coverNumber);
            // The kitchen screen is addressed by the document id as a string. The document is
            // saved afterwards so the cover count persists.
            kitchenScreenManager.setCoverNumber(saleEditor.getDocument().getHeader().getDocumentId().toString(), coverNumber);
            
            saleEditor.save();
        }
    }

    public void setNewMinAmount(BigDecimal minAmount){
        if (mode == 1) {
            saleEditor.setNewMinAmount(minAmount);

            saleEditor.save();
        }
    }

    public void setSubTotal(boolean isSubTotalized){
        if (mode == 1) {
            saleEditor.setSubTotal(isSubTotalized);

            saveMaxSubTotalDateTime();
        }
    }

    public void removeSubtotalNotFiscalized(){
        saleEditor.removeSubtotalNotFiscalized();
    }

    public void generateSerieNumberOnSubTotal(){
        saleEditor.generateSerieNumberOnSubTotal();
    }

    public void updateLinesWithSubTotalId(UUID subTotalId){
        if (mode == 1) {
            saleEditor.updateLinesWithSubTotalId(subTotalId);
        }
    }

    public boolean isSubTotalized(){
        return saleEditor.getDocument().getHeader().isSubTotalized;
    }

    public boolean selectedProductUseSerialNumbers() {
        DocumentLine selectedLine = saleEditor.getDocument().getLines().getSelectedLine();
        // Without a selected line the answer is false.
        if (selectedLine != null) {
            return saleEditor.productUseSerialNumbers(selectedLine.productId);
        }
        return false;
    }

    public boolean productUseSerialNumbers(int productId) {
        return saleEditor.productUseSerialNumbers(productId);
    }

    public boolean productUseBatchNumbers(int productId){
        return saleEditor.productUseBatches(productId);
    }

    public void updateDocumentWithFiscalPrinterData() {
        saleEditor.updateDocumentWithFiscalPrinterData();
    }

    public void updateObservations(String observations) {
        if (saleEditor != null)
            saleEditor.updateObservations(observations);
    }

    public boolean existsOfferCoupon(String coupon){
        return daoPrices.existOfferCoupon(coupon);
    }

    public void setOfferCoupon(String coupon){
        saleEditor.setOfferCoupon(coupon);
    }

    public void applyConsumption(String consumptionBarcode){
        UUID consumptionId;

        try {
            // A barcode that is not a UUID throws here. Like any failure of the applier, it is
            // reported as ConsumptionNotFound.
            consumptionId = UUID.fromString(consumptionBarcode);

            consumptionApplier.setListener(this);
            // When consumptions are not in use, nothing is applied and no message is sent.
            if (consumptionApplier.isUsingConsumptions())
                consumptionApplier.applyConsumption(getCurrentDocument(), consumptionId);

        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception("ConsumptionNotFound"));
        }
    }

    public void applyLinkedTaxes(){
        try {
            // Linked taxes already applied are removed first so they are not added twice. Passing
            // false skips the recalculation and save, which happen once at the end of this method.
            removeLinkedTaxes(false); //Remove para evitar duplicados (todos los aplicados)
            // Linked taxes are collected per line id in a first pass and added in a second pass,
            // so the DAO lookups finish before any line is modified.
            HashMap<String, List<Tax>> linesLinkedTaxes = new HashMap<>(); //aplicar los taxes de una vez
            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                // New linked taxes are numbered after the taxes the line already has. For example,
                // a line with 2 taxes gives its linked taxes positions 3, 4 and so on.
                int taxPosition = documentLine.getTaxes().getTaxesCount() + 1;
                List<Tax> taxLineLinkedTaxes = new ArrayList<>();

                for (DocumentLineTax documentLineTax : documentLine.getTaxes()) {
                    boolean taxFind = false;
                    for (Tax lineLInkedTax : taxLineLinkedTaxes) {
                        if (lineLInkedTax.taxId == documentLineTax.taxId) {
                            taxFind = true;
                            break;
                        }
                    }

                    if(!taxFind){
                        Tax tax = daoTax.getTaxById(documentLineTax.taxId);
                        if (tax.linkedTaxId > 0) {
                            Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                            linkedTax.position = taxPosition++;
                            taxLineLinkedTaxes.add(linkedTax);
                        }
                    }
                }

                if(!taxLineLinkedTaxes.isEmpty())
                    linesLinkedTaxes.put(documentLine.lineId.toString(), taxLineLinkedTaxes);
            }

            //aplicar las taxes a las lineas
            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                List<Tax> taxes = linesLinkedTaxes.get(documentLine.lineId.toString());
                if(taxes!=null && !taxes.isEmpty()) {
                    documentLine.getTaxes().addTaxes(taxes);
                    documentLine.getTaxes().setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
                    // Each changed line is recalculated before the document totals are
                    // recalculated and saved.
                    saleEditor.calculateLine(documentLine);
                }
            }

            saleEditor.calculateDocument();
            saleEditor.save();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void removeLinkedTaxes(boolean recalculateDocument){
        try {
            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                //revisar si tiene taxes linked (solo ver si tiene más que el principal)
                if (documentLine.getTaxes().size() > 1) {
                    List<Integer> linkedTaxes = new ArrayList<>();
                    for (DocumentLineTax dlt : documentLine.getTaxes()) {
                        Tax tax = daoTax.getTaxById(dlt.taxId);
                        if (tax.linkedTaxId > 0 && !linkedTaxes.contains(dlt.taxId)) {
                            linkedTaxes.add(tax.linkedTaxId);
                        }
                    }

                    List<DocumentLineTax> taxesToRemove = new ArrayList<>();
                    for (DocumentLineTax dlt : documentLine.getTaxes())
                        if (linkedTaxes.contains(dlt.taxId))
                            taxesToRemove.add(dlt);

                    // Removed taxes are kept in the deleted list as well as taken out of the line.
                    documentLine.getTaxes().getDeletedLines().addAll(taxesToRemove);
                    documentLine.getTaxes().removeAll(taxesToRemove);
                    saleEditor.calculateLine(documentLine);
                }
            }

            // Callers that go on to re-apply taxes pass false, so the document is recalculated and
            // saved only once.
            if (recalculateDocument) {
                saleEditor.calculateDocument();
                saleEditor.save();
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void removeCurrentAndGoToNext() {
        splitManager.removeCurrentAndGoToNext();
        // The next split is shown only while one remains and not every split is empty. Otherwise a
        // sale on a table, with room and table ids both positive, unlocks the table instead of
        // finishing directly.
        if (splitManager.getCurrentDocumentIndex() >= 0 && !areAllSplitsEmpty()) {
            globalAuditManager.audit("SALE - NEXT SPLIT DOC", "Documents left: " + splitManager.getSplitCount(),
                    splitManager.getCurrentDocument());
            saleEditor.setDocument(splitManager.getCurrentDocument());
        } else if (saleEditor.getDocument() != null) {
            int roomId = saleEditor.getDocument().getHeader().roomId;
            int tableId = saleEditor.getDocument().getHeader().tableId;
            if (roomId > 0 && tableId > 0) {
                unlockTable(roomId, tableId);
            } else {
                sendDocumentFinished();
            }
        } else {
            sendDocumentFinished();
        }
    }

    public int getSplitDocumentCount() {
        return splitManager.getDocumentCount();
    }

    public boolean areAllSplitsEmpty() {
        if (splitManager != null && splitManager.getSplitDocuments() != null) {
            // Iterates over a copy so changes to the split list during the loop cannot throw. A
            // missing manager or list counts as all empty.
            for (Document splitDocument : new ArrayList<>(splitManager.getSplitDocuments())) {
                if (!splitDocument.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean areAllSplitDocumentsTotalized() {
        return splitManager.areAllDocumentsTotalized();
    }

    public void nextSplitDocument() {
        if (splitManager.gotoNextDocument()) {
            globalAuditManager.audit("SALE - NEXT SPLIT", "Load next document", splitManager.getCurrentDocument());
            saleEditor.setDocument(splitManager.getCurrentDocument());
        }
    }

    public void previousSplitDocument() {
        if (splitManager.gotoPreviousDocument()) {
            globalAuditManager.audit("SALE - PREVIOUS SPLIT", "Load previous document",
                    splitManager.getCurrentDocument());
            saleEditor.setDocument(splitManager.getCurrentDocument());
        }
    }

    public void newSplitDocument() {
        if (canSplitCurrentDocument()) {
            // newSale replaces the editor's document, and that new document becomes a split.
            saleEditor.newSale();
            splitManager.addDocument(saleEditor.getDocument());
        } else {
            sendException(new Exception(MsgCloud.getMessage("CannotSplitSale")));
        }
    }

    public boolean canSplitCurrentDocument() {
        boolean hasAlias = getCurrentDocument().getHeader().alias != null
                && !getCurrentDocument().getHeader().alias.isEmpty();
        boolean moduleActive = configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8);
        // Splitting is always allowed when neither module 3 nor 8 is active. Otherwise the sale
        // needs an alias, a table, one of the listed licenses or lite mode.
        return !moduleActive
                || hasAlias || getCurrentDocument().getHeader().tableId > 0 || configuration.isHairDresserLicense()
                || configuration.isHioScheduleLicense() || configuration.getLocalConfiguration().isLiteMode;
    }

    public void generateDocumentProductsBarcode(ProductLabelPrintingConfiguration configuration) {
        // Runs on a background thread. The parameter shadows the configuration field, so the
        // barcode prefix comes from the label printing configuration.
        new Thread(() -> {
            EAN13ProductBarcodeGenerator generator = new EAN13ProductBarcodeGenerator();
            Document currentDocument = getCurrentDocument();
            // The whole loop and the final callback run while holding this controller's monitor.
            // That is what allows the wait() below.
            synchronized (this) {
                for (DocumentLine line : currentDocument.getLines().getSelectedLines()) {
                    int productSizeId = line.productSizeId;
                    int productId = line.productId;
                    for (ProductSize size : productLocator.getProductWithSizesAndBarcodes(productId).getSizes()) {
                        if (size.productSizeId == productSizeId) {
                            boolean hasBarcode = false;
                            for (BarCode code : size.getBarCodes()) {
                                // A size counts as having a barcode only if at least one of its
                                // codes is non-empty. Only sizes without one get a generated
                                // EAN-13.
                                if (!code.getBarCode().isEmpty()) {
                                    hasBarcode = true;
                                    break;
                                }
                            }
                            if (!hasBarcode) {
                                String barcode = generator.generateProductBarcode(configuration.getBarcodePrefix(),
                                        productSizeId);
                                barcodeEditor.addAndSaveBarCode(productId, productSizeId, barcode);
                                // Wait for a notification before handling the next line
                                try {
                                    // Releases the lock on this controller and blocks until
                                    // something notifies it, so only one barcode save is pending
                                    // at a time. An interrupt just moves on to the next line.
                                    wait();
                                } catch (InterruptedException e) {}
                            }
                            // Only the size matching the line is handled, so the scan stops after
                            // the first match.
                            break;
                        }
                    }
                }
                // Called from the background thread, once all selected lines have been processed.
                if (listener != null) {
                    listener.onBarcodesAreGenerated();
                }
            }
        }).start();
    }
}
