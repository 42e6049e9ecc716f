package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.document.documentEditor.InventoryEditor;
import icg.tpv.business.models.document.documentEditor.LabelsListEditor;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.OnInventoryEditorListener;
import icg.tpv.business.models.document.documentEditor.OnLabelsListEditorListener;
import icg.tpv.business.models.document.documentEditor.PurchaseEditor;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditorListener;
import icg.tpv.business.models.document.documentLoader.CloudCustomerInfoLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.LoyaltyCardEditor;
import icg.tpv.business.models.loyalty.management.LoyaltyCardLoader;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitter;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import icg.tpv.services.sale.DaoSale;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the sale, purchase, inventory, transfer and label editors and relays their callbacks to a
 * single listener. Every notification is skipped while no listener is set.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener,
        OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener,
        OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener,
        OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener,
        OnWarehouseLoaderListener, OnBonusServiceListener, OnStockListener,
        HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener,
        ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener {

    private final IConfiguration configuration;

    private final SaleEditor saleEditor;
    private final PurchaseEditor purchaseEditor;
    private final InventoryEditor inventoryEditor;
    private final LabelsListEditor labelsListEditor;
    public final LineBuilder lineBuilder;
    private final DaoSale daoSale;
    private final HubProxy hubProxy;
    private final TotalGenerator totalGenerator;
    private final TotalSplitter totalSplitter;
    private final CashCountBuilder cashCountBuilder;

    private final SplitManager splitManager;
    private final TransferEditor transferEditor;

    private OnDocumentControllerListener listener;
    private DeleteReason deleteReason;
    private boolean isPassingBy;
    private int mode;

    public boolean isSplittingDocument;       //true if the document is being split
    public Document negativeDocOfSplit;       //negative document of split
    public boolean isPrintingPositiveDocOfSplit;//true if the positive part of the split document is printing

    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;

    /**
     * Why the last hub removal was started. EMPTY_DOCUMENT is set by deleteEmptyDocument.
     */
    private enum DeleteReason {TOTALIZED_DOCUMENT, EMPTY_DOCUMENT}

    @Override
    public void onTotalizeMustSendToFiscalModule(Document document, String controlCode) {
        if (listener != null)
            listener.onFiscalPrinterTotalizationStarted(saleEditor.getDocument(), controlCode);
    }

    @Override
    public void onTotalizeSplitFinished(TotalizationResult result, Document positiveDoc, Document negativeDoc) {
        // A result code of 1 is success. Any other code is passed on unchanged to onTotalFailed,
        // together with its error message.
        if (result.result == 1) {
            // Only a sale that has been held before is removed from the hub. A new document was
            // never put on hold there.
            if (!saleEditor.getDocument().isNewDocument()) {
                hubProxy.removeSaleOnHoldSync(saleEditor.getDocument(), false);
            }
            // The local copy goes next, and the cash count is rebuilt. Only then are Z and POS
            // reloaded from the positive document, so the counts reflect the finished sale.
            daoSale.deleteSale(saleEditor.getDocument().getHeader().getDocumentId());
            cashCountBuilder.executeSynch();
            reloadZAndPos(positiveDoc);

            // The split manager moves on before the listener is told. Any work the listener starts
            // then runs against the next split document.
            splitManager.removeCurrentAndGoToNext();

            // Stored before the listener call so the listener can read the negative part while it
            // prints the positive one.
            negativeDocOfSplit = negativeDoc;
            if (listener != null) {
                isPrintingPositiveDocOfSplit = true;
                listener.onDocumentSplitTotalized(positiveDoc);
            }
        } else {
            if (listener != null) {
                negativeDocOfSplit = null;
                listener.onTotalFailed(result.result, result.errorMessage);
            }
        }
    }

    /**
     * Split totalizations continue through the splitter. Otherwise the generator finalizes the
     * sale being edited.
     */
    public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterResult) {
        if (isSplittingDocument) {
            totalSplitter.continueTotalizationWithFiscalPrinter(fiscalPrinterResult);
        } else {
            totalGenerator.finalizeTotalizationWithFiscalPrinter(saleEditor.getDocument(), fiscalPrinterResult);
        }
    }

    public void deleteEmptyDocument() {
        List<Document> documentsToDelete = new ArrayList<>();

        if (splitManager.getSplitDocuments() != null && !splitManager.getSplitDocuments().isEmpty()) {
            for (Document doc : splitManager.getSplitDocuments()) {
                // Empty documents in hub state 5 are kept. createNewLoyaltyCardForTable puts an
                // empty document into that state.
                if (doc.isEmpty() && doc.getHeader().hubSaleStateId != 5) {
                    documentsToDelete.add(doc);
                }
            }
        }

        if (!documentsToDelete.isEmpty()) {
            // Only the first document is looked at. Every document in one removal is taken to
            // share its table or lack of one.
            boolean tablesEventReceived = documentsToDelete.get(0).getHeader().tableId > 0;  //true if the deleted documents belong to a table

            // Recorded before the asynchronous hub removal so the reason is known when the removal
            // completes.
            deleteReason = DeleteReason.EMPTY_DOCUMENT;
            hubProxy.removeSaleOnHold(documentsToDelete, tablesEventReceived);
        } else {
            // With nothing to delete, completion is reported at once and the hub is not called.
            sendEmptyDocumentsDeleted();
        }
    }

    //region Customer information
    private final CloudCustomerInfoLoader cloudCustomerInfoLoader;

    public void loadLastCustomerSales(int customerId, int numberOfSales) {
        cloudCustomerInfoLoader.loadLastCustomerSales(customerId, numberOfSales);
    }

    @Override
    public void onSalesLoaded(List<Document> sales) {
        if (listener != null) {
            listener.onLastCustomerSalesLoaded(sales);
        }
    }

    public void loadTopCustomerProducts(int customerId, int numberOfSales) {
        cloudCustomerInfoLoader.loadTopCustomerProducts(customerId, numberOfSales);
    }

    @Override
    public void onCustomerTopProductsLoaded(List<TopProduct> products) {
        if (listener != null) {
            listener.onTopCustomerProductsLoaded(products);
        }
    }

    public void loadCustomerIndicators(int customerId) {
        cloudCustomerInfoLoader.loadCustomerIndicators(customerId);
    }

    @Override
    public void onCustomerIndicatorsLoaded(CustomerIndicators customerIndicators) {
        if (listener != null) {
            listener.onCustomerIndicatorsLoaded(customerIndicators);
        }
    }
    //endregion

    //region Shrinkage
    public boolean totalizeShrinkage() {
        // The shrinkage is closed and stamped with the current date and time. Both document and
        // header are flagged as modified so the save writes them.
        purchaseEditor.getDocument().getHeader().isClosed = true;
        purchaseEditor.getDocument().getHeader().setDate(DateUtils.getCurrentDate());
        purchaseEditor.getDocument().getHeader().setTime(DateUtils.getCurrentTime());

        purchaseEditor.getDocument().setModified(true);
        purchaseEditor.getDocument().getHeader().setModified(true);

        purchaseEditor.save();
        // true is returned whatever the save does.
        return true;
    }
    //endregion

    //region Purchase order
    public DocumentGuidList totalizeOrder() {
        return purchaseEditor.totalizeMultiProviderOrder();
    }

    public void startTransferWithFiscalPrinter() {
        // A destination warehouse id of 0 means none was chosen. The error is raised and no
        // totalization starts.
        if (purchaseEditor.getDocument().getHeader().destinationWarehouseId == 0) {
            sendException(new Exception(MsgCloud.getMessage("DestinationWarehouseIsMandatory")));
        } else {
            String controlCode = transferEditor.startTotalizationWithFiscalPrinter();
            // In Portugal, Angola and France a control code is mandatory. A null or empty code
            // stops the process before the fiscal module is involved.
            if ((configuration.isPortugal() || configuration.isAngola() || configuration.isFrance())
                    && (controlCode == null || controlCode.isEmpty())) {
                sendException(new Exception(MsgCloud.getMessage("CodeControlNotFound")));
            } else if (listener != null) {
                listener.onTransferMustBeSendToFiscalModule(getCurrentDocument(), controlCode);
            }
        }
    }

    public void startPurchaseTotalWithFiscalPrinter(boolean addAsRefund) {
        // A provider id that is null or 0 counts as missing.
        if (purchaseEditor.getDocument().getHeader().providerId == null || purchaseEditor.getDocument().getHeader().providerId == 0) {
            sendException(new Exception(MsgCloud.getMessage("ProviderIsMandatory")));
        } else {
            String controlCode = purchaseEditor.startTotalizationWithFiscalPrinter(5);
            if ((configuration.isPortugal() || configuration.isAngola() || configuration.isFrance())
                    && (controlCode == null || controlCode.isEmpty())) {
                sendException(new Exception(MsgCloud.getMessage("CodeControlNotFound")));
            } else {
                // The refund is generated only after the control code check passes. A failed check
                // leaves the purchase untouched.
                if (addAsRefund) {
                    purchaseEditor.generateRefundFromPurchase();
                }

                if (listener != null) {
                    listener.onPurchaseMustBeSendToFiscalModule(getCurrentDocument(), controlCode);
                }
            }
        }
    }

    public boolean finalizeTransferWithFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterResult) {
        return transferEditor.endTotalizationWithFiscalPrinter(fiscalPrinterResult);
    }

    public boolean totalizePurchase(boolean addAsRefund) {
        // Without a provider the purchase is not totalized and false is returned.
        if (purchaseEditor.getDocument().getHeader().providerId == null || purchaseEditor.getDocument().getHeader().providerId == 0) {
            sendException(new Exception(MsgCloud.getMessage("ProviderIsMandatory")));
        } else {
            if (addAsRefund) {
                purchaseEditor.generateRefundFromPurchase();
            }

            return purchaseEditor.totalize();
        }

        return false;
    }

    public void startSaleWithFiscalPrinter(Document document) {
        // The shop is filled in from the document's own shopId.
        document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);
    }
    //endregion

    //region Inventory
    public boolean totalizeInventory() {
        // The inventory is closed before saving, and the save result is returned.
        inventoryEditor.getDocument().getHeader().isClosed = true;
        return inventoryEditor.save();
    }
    //endregion

    public boolean isGetDocumentOnHoldAvailable() {
        // With premium hairdresser features, holding is only offered when passing by. The schedule
        // license never offers it.
        boolean enabled = !configuration.usePremiumHairDresserFeatures() || isPassingBy;
        if (getCurrentDocument() != null && enabled && !configuration.isHioScheduleLicense()) {
            // A table document needs a single sale by seller. Otherwise holding is allowed only
            // when every split document is empty, and a null split manager gives false.
            if (getCurrentDocument().getHeader().isTableAssigned() && !documentIsSingleSaleBySeller()) {
                return false;
            } else {
                return splitManager != null && splitManager.areAllDocumentsEmpty();
            }
        }

        return false;
    }

    //region Loyalty cards
    private final LoyaltyCardLoader loyaltyCardLoader;
    private final LoyaltyCardEditor loyaltyCardEditor;

    private LoyaltyCard loyaltyCard;  //Current loyalty card
    private boolean isLoadingLoyaltyCard = false;
    private boolean isDelivery = false;
    private String loyaltyCardAlias;

    /**
     * -1 means no units are pending.
     */
    private int unitsAfterLoadingProduct = -1;
    private boolean loadingLoyaltyCardAfterLoadDocument = false;
    private boolean isReloadingDocument = false;

    public void loadLoyaltyCard(String cardNumber) {
        isLoadingLoyaltyCard = true;
        loyaltyCardAlias = cardNumber;

        // Card types are loaded first when none are cached. onLoyaltyCardTypesLoaded then loads
        // the card using the stored alias.
        if (loyaltyCardLoader.getLoyaltyCardTypes().isEmpty()) {
            loyaltyCardLoader.loadShopLoyaltyCardTypes();
        } else {
            loyaltyCardLoader.loadLoyaltyCard(cardNumber);
        }
    }

    public void reloadLoyaltyCard() {
        if (loyaltyCard != null) {
            // The reloaded card passes through setLoyaltyCard, so it is checked again for
            // customer, expiry and validity.
            setLoyaltyCard(loyaltyCardLoader.loadLoyaltyCardSync(loyaltyCard.getAlias()));
        }
    }

    public void clearLoyaltyCardTypes() {
        // Emptying the cached types makes the next loadLoyaltyCard fetch them again.
        loyaltyCardLoader.getLoyaltyCardTypes().clear();
    }

    public boolean isLoyaltyCardAssociated() {
        return getCurrentDocument().getHeader().loyaltyCardNumber != null && !getCurrentDocument().getHeader().loyaltyCardNumber.isEmpty();
    }

    public String getLoyaltyCardAlias() {
        return getCurrentDocument().getHeader().loyaltyCardNumber == null ? "" : getCurrentDocument().getHeader().loyaltyCardNumber;
    }

    public LoyaltyCard getLoyaltyCard() {
        return loyaltyCard;
    }

    public List<LoyaltyCardType> getLoyaltyCardTypes() {
        return loyaltyCardLoader.getLoyaltyCardTypes();
    }

    public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
        // The card is only applied in mode 1. In any other mode the call does nothing and raises
        // no error.
        if (mode == 1) {
            Document currentDocument = getCurrentDocument();
            // A missing document or customer gives 0. Under these licenses the card's customer
            // must then also be 0.
            int customerId = currentDocument != null && currentDocument.getHeader().customerId != null ? currentDocument.getHeader().customerId : 0;

            if ((configuration.isHairDresserLicense() || configuration.isHioScheduleLicense()) && customerId != loyaltyCard.getCustomerId()) {
                sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));
            } else {
                // Expiry is checked first, so an expired card reports ExpiredCard rather than
                // InvalidCard.
                if (loyaltyCard.isExpired()) {
                    sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
                } else if (!loyaltyCard.isValid()) {
                    sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
                } else {
                    this.loyaltyCard = loyaltyCard;
                    saleEditor.setLoyaltyCardData(loyaltyCard, false);
                    // Linked taxes are applied only when the card has a customer and that customer
                    // has applyLinkedTax set.
                    if (loyaltyCard.getCustomer() != null && loyaltyCard.getCustomer().applyLinkedTax) applyLinkedTaxes();
                }
            }
        }
    }

    @Override
    public void onLoyaltyCardNotExist(String cardAlias) {
        // Loading state is cleared so a later exception is not taken for a failed card load.
        isLoadingLoyaltyCard = false;
        loyaltyCardAlias = null;

        if (listener != null) {
            listener.onLoyaltyCardNotExists(cardAlias);
        }
    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
        isLoadingLoyaltyCard = false;
        loyaltyCardAlias = null;

        Document currentDocument = getCurrentDocument();
        int customerId = currentDocument != null && currentDocument.getHeader().customerId != null ? currentDocument.getHeader().customerId : 0;

        // Unlike setLoyaltyCard, a delivery also requires the card to belong to the document's
        // customer.
        if ((configuration.isHairDresserLicense() || configuration.isHioScheduleLicense() || isDelivery) && customerId != loyaltyCard.getCustomerId()) {
            sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));
        } else {
            if (loyaltyCard.isExpired()) {
                sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
            } else if (!loyaltyCard.isValid()) {
                sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
            } else {
                if (listener != null) {
                    listener.onLoyaltyCardLoaded(loyaltyCard);
                }
            }
        }
    }

    public void removeLoyaltyCard() {
        saleEditor.removeLoyaltyCard();
        loyaltyCard = null;
        loyaltyCardAlias = null;
    }

    @Override
    public void onLoyaltyCardTypesLoaded(List<LoyaltyCardType> loyaltyCardTypeList) {
        if (isLoadingLoyaltyCard && loyaltyCardAlias != null && !loyaltyCardAlias.isEmpty()) {
            loyaltyCardLoader.loadLoyaltyCard(loyaltyCardAlias);
        }
    }


    public LoyaltyCard createNewLoyaltyCardForTable() {
        LoyaltyCard loyaltyCard;
        String documentId = getCurrentDocument().getHeader().getDocumentId().toString();
        LoyaltyCardType loyaltyCardType = loyaltyCardLoader.loadGiftCardTypeSync();

        if (loyaltyCardType != null) {
            loyaltyCardEditor.createNewLoyaltyCard(-1, null, documentId, loyaltyCardType);

            loyaltyCard = loyaltyCardEditor.saveNewLoyaltyCardSync();

            // An empty document is moved to hub state 5, so deleteEmptyDocument will not remove it
            // while the new card refers to it.
            if (getCurrentDocument().getLines().isEmpty() && getCurrentDocument().getHeader().hubSaleStateId != 5) {
                getCurrentDocument().getHeader().hubSaleStateId = 5;
            }

            return loyaltyCard;
        } else {
            return null;
        }
    }

    public void registerLoyaltyCard(int id, String alias, String documentId, LoyaltyCardType loyaltyCardType) {
        loyaltyCardEditor.createNewLoyaltyCard(id, alias, documentId, loyaltyCardType);
        loyaltyCardEditor.saveCurrentLoyaltyCard();
    }

    public void registerLoyaltyCard(String documentId, LoyaltyCardType loyaltyCardType) {
        loyaltyCardEditor.createNewLoyaltyCard(-1, null, documentId, loyaltyCardType);
        loyaltyCardEditor.saveCurrentLoyaltyCard();
    }

    public void updateLoyaltyCardCustomer() {
        loyaltyCardEditor.updateLoyaltyCardCustomer(getLoyaltyCard());
    }

    public void addSalePoints(LoyaltyCard loyaltyCard) {
        loyaltyCardEditor.addSalePoints(getCurrentDocument().getHeader().getDocumentId(), loyaltyCard);
    }

    public void changePointsByGift(LoyaltyCard loyaltyCard) {
        loyaltyCardEditor.changePointsByGift(getCurrentDocument().getHeader().getDocumentId(), loyaltyCard);
    }

    @Override
    public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
        if (listener != null) {
            listener.onLoyaltyCardRegistered(loyaltyCard.getAlias());
        }
    }

    @Override
    public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double extraPoints) {
        if (listener != null) {
            listener.onLoyaltyCardPointsUpdated(loyaltyCard, extraPoints);
        }
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
        sendLineChanged(changeType, line);
    }

    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        sendDocumentChanged(changeType, document);
    }

    @Override
    public void onPriceListChanged(int priceListId) {
        // The line builder changes only when the list really differs. A price list that cannot be
        // found counts as not tax included. The listener is notified in both cases.
        if (priceListId != lineBuilder.getPriceListId()) {
            PriceList priceList = labelsListEditor.getPriceList(priceListId);
            boolean taxIncluded = priceList != null && priceList.isTaxIncluded;
            lineBuilder.setPriceListId(priceListId);
            lineBuilder.setTaxIncluded(taxIncluded);
        }
        sendPriceListChanged(priceListId);
    }

    @Override
    public void onPriceEnterRequired(DocumentLine documentLine) {
        sendPriceEnterRequired();
    }

    @Override
    public void onException(Exception exception) {
        // -1 means no units are pending after a product load, and an error discards any pending
        // count. The e-commerce search flag is cleared as well.
        if (unitsAfterLoadingProduct > 0) {
            unitsAfterLoadingProduct = -1;
        }
        setSearchingProductToOpenInEcommerce(false);
        sendException(exception);
    }

    @Override
    public void onHubUnreachable() {
        sendHubUnreachable();
    }
    //endregion

    public void sendException(Exception exception) {
        //We check if any error happened while loading the loyalty card information
        if (isLoadingLoyaltyCard && hasProducedAConnectionException(exception)) {
            // When the cloud cannot be reached, the typed alias is still stored on the sale before
            // the loading state is cleared.
            saleEditor.setLoyaltyCardAlias(loyaltyCardAlias);
            isLoadingLoyaltyCard = false;
            loyaltyCardAlias = null;
        }

        // Any exception ends a pending card load after a document load, and any document reload.
        loadingLoyaltyCardAfterLoadDocument = false;
        isReloadingDocument = false;

        if (listener != null) {
            listener.onException(exception);
        }
    }

    private boolean hasProducedAConnectionException(Exception exception) {
        // A connection failure is recognised only by the localized CloudServerUnreachable text
        // appearing in the message. A null message never matches.
        return exception.getMessage() != null && exception.getMessage().contains(MsgCloud.getMessage("CloudServerUnreachable"));
    }

    private void sendHubUnreachable() {
        if (listener != null) {
            listener.onHubUnreachable();
        }
    }

    private void sendDocumentLoaded(Document document) {
        if (listener != null) {
            listener.onDocumentLoaded(document);
        }
    }

    private void sendLineChanged(DocumentChangeType changeType, DocumentLine line) {
        if (listener != null) {
            listener.onLineChanged(changeType, line);
        }
    }

    private void sendDocumentChanged(DocumentChangeType changeType, Document document) {
        if (listener != null) {
            listener.onDocumentChanged(changeType, document);
        }
    }
}
