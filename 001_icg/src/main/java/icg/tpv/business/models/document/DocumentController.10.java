package icg.tpv.business.models.document;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.OnInventoryEditorListener;
import icg.tpv.business.models.document.documentEditor.OnLabelsListEditorListener;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditorListener;
import icg.tpv.business.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.document.productSearch.ProductSearchCloud;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.LabelDesignLoader;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.LoyaltyCardLoader;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumption;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignFilter;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.shop.Pos;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.cashdrawer.DaoCashdrawerControl;
import icg.tpv.services.cloud.central.BonusService;
import icg.tpv.services.cloud.central.HioScreenService;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Relays callbacks from editors, loaders and cloud services to a single
 * OnDocumentControllerListener. Most relays skip the call when no listener is set, but the loyalty
 * card, stock, and table QR callbacks call it directly.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener,
        OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener, OnLabelDesignLoaderListener,
        OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener,
        OnProductInfoListener, OnWarehouseLoaderListener, OnBonusServiceListener, OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener,
        OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener {

    private OnDocumentControllerListener listener;
    private final IConfiguration configuration;
    private final User user;

    private final SaleEditor saleEditor;

    private final ProductSearchCloud productSearchCloud;
    private final LabelDesignLoader labelDesignLoader;

    private final LoyaltyCardLoader loyaltyCardLoader;

    private final DaoCashdrawerControl daoCashDrawerControl;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCashType daoCashType;

    private final HioScreenService hioScreenService;
    private final List<LabelDesign> labelDesigns = new LinkedList<>();
    private ProductLabelPrintingConfiguration productLabelPrintingConfiguration;
    private final LabelDesignFilter filter;

    /**
     * Cleared on a bonus service error. The bonus lists are reset only when this flag is set.
     */
    private boolean isApplyingBonus = false;

    private List<BonusSold> bonusSoldList = new ArrayList<>();
    /**
     * Consumptions sent to the bonus service and not yet answered, matched to document lines by
     * line number.
     */
    private final List<BonusSoldConsumption> bonusConsumptionListToConsume = new ArrayList<>();
    /**
     * Consumptions the bonus service has confirmed. A line listed here or in the pending list is
     * never offered to another bonus.
     */
    private final List<BonusSoldConsumption> bonusConsumptionListConsumed = new ArrayList<>();

    private final BonusService bonusService;

    private final HubProxy hubProxy;
    private final CashCountBuilder cashCountBuilder;

    /**
     * The send helpers below drop the event when no listener is set.
     */
    private void sendEditingLineChanged(DocumentLine line) {
        if (listener != null) {
            listener.onEditingLineChanged(line);
        }
    }

    private void sendDocumentOnHoldEvent(SaleOnHoldState state, String alias) {
        if (listener != null) {
            listener.onDocumentOnHoldEvent(state, alias);
        }
    }

    private void sendPriceListChanged(int priceListId) {
        if (listener != null) {
            listener.onPriceListChanged(priceListId);
        }
    }

    private void sendDocumentFinished() {
        if (listener != null) {
            listener.onDocumentFinished();
        }
    }

    private void sendEmptyDocumentsDeleted() {
        if (listener != null) {
            listener.onEmptyDocumentDeleted();
        }
    }

    private void sendBlockUserInterface() {
        if (listener != null) {
            listener.onBlockUserInterface();
        }
    }

    private void sendonSaleOnHoldWithSameAliasFound(boolean alreadyExistsOnServer, UUID saleOnHoldId, UUID alreadyExistingSaleOnHoldId) {
        if (listener != null) {
            listener.onSaleOnHoldWithSameAliasFound(alreadyExistsOnServer, saleOnHoldId, alreadyExistingSaleOnHoldId);
        }
    }

    private void sendPriceEnterRequired() {
        if (listener != null) {
            listener.onPriceEnterRequired();
        }
    }

    @Override
    public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> kitchenTasksErrors) {
        if (listener != null) {
            listener.onKitchenPrinterException(kitchenTasksErrors);
        }
    }

    @Override
    public void onSendDataToKitchenScreenFails(Map<Integer, KitchenTaskError> kitchenTasksErrors) {
        if (listener != null) {
            listener.onKitchenScreenException(kitchenTasksErrors);
        }
    }


    public void setProductLabelPrintingConfiguration(ProductLabelPrintingConfiguration productLabelPrintingConfiguration) {
        this.productLabelPrintingConfiguration = productLabelPrintingConfiguration;
    }

    public ProductLabelPrintingConfiguration getProductLabelPrintingConfiguration() {
        return productLabelPrintingConfiguration;
    }

    /**
     * Clears first so a reload does not append a second copy of the designs. Pages are requested
     * 45 at a time, starting at page 0.
     */
    public void loadLabelDesigns() {
        labelDesigns.clear();
        labelDesignLoader.loadLabelDesignsPage(filter, 0, 45);
    }

    @Override
    public void onLabelDesignLoaded(LabelDesign labelDesign) {
        if (listener != null) {
            listener.onLabelDesignLoaded(labelDesign);
        }
    }

    /**
     * Keeps requesting the next page until the last one arrives. All pages are kept in
     * labelDesigns, but the listener receives only the list passed with this final call.
     */
    @Override
    public void onLabelDesignsPageLoaded(List<LabelDesign> pageLabelDesigns, int pageIndex, int totalPages, int totalResults) {

        labelDesigns.addAll(pageLabelDesigns);

        // With no page count reported, the first page is treated as the last. With 3 pages,
        // loading stops after pageIndex 2.
        if (totalPages <= 0 || pageIndex == totalPages - 1) {
            if (listener != null) {
                final List<LabelDesign> unmodifiableLabelDesigns = Collections.unmodifiableList(pageLabelDesigns);
                listener.onLabelDesignsLoaded(unmodifiableLabelDesigns);
            }
        } else {
            labelDesignLoader.loadLabelDesignsPage(filter, pageIndex + 1, 45);
        }
    }

    private List<LabelDesign> getLabelDesigns() {
        return Collections.unmodifiableList(labelDesigns);
    }

    /**
     * Matches the design whose description equals the configured template name and returns the
     * local copy. Returns null when nothing matches or no designs are loaded. The printing
     * configuration must be set before calling.
     */
    public LabelDesign getConfiguredLabelDesign() {

        for (LabelDesign labelDesign : getLabelDesigns()) {
            if (labelDesign.getDescription().equals(productLabelPrintingConfiguration.getLabelTemplate())) {
                return labelDesignLoader.getLabelDesignFromLocal(labelDesign.labelDesignId);
            }
        }
        return null;
    }

    /**
     * Any failure is reported to the listener instead of being thrown. The cash count is rebuilt
     * only after the opening was registered.
     */
    public void registerCashdrawerOpening(boolean manualOpen) {
        Pos pos = configuration.getPos();
        // A cashCountPosId of 0 means unset, so the terminal's own id is used. For example,
        // cashCountPosId 0 with posId 3 records against 3.
        int cashCountPosId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
        int sellerId = user.getSellerId();

        try {

            daoCashDrawerControl.registerCashdrawerOpening(cashCountPosId, sellerId, manualOpen, daoCashType.getNextNumber(6, cashCountPosId));
            cashCountBuilder.execute();

        } catch (Exception ex) {
            if (listener != null) {
                listener.onException(ex);
            }
        }
    }

    /**
     * A hairdresser license with bonus lines on the current document always demands a customer.
     * Otherwise the cash payment mean decides, and a connection failure counts as not required.
     */
    public boolean cashRequiresCustomer() {

        if (configuration.isHairDresserLicense() && getCurrentDocument().hasBonusLines()) {
            return true;
        }

        try {
            return daoPaymentMean.getCashPaymentMean().isCustomerRequired;
        } catch (ConnectionException ex) {
            return false;
        }
    }

    @Override
    public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {

        // Exactly one card goes to the single card callback. An empty list or several cards go to
        // the list callback.
        if (loyaltyCards.size() != 1) {
            listener.onLoyaltyCardsLoaded(loyaltyCards);
        } else {
            listener.onLoyaltyCardLoaded(loyaltyCards.get(0));
        }
    }

    public void loadCustomerLoyaltyCards(int customerId) {
        loyaltyCardLoader.loadCustomerLoyaltyCards(customerId);
    }

    public void setBonusSoldList(List<BonusSold> bonusSoldList) {
        this.bonusSoldList = bonusSoldList;
    }

    /**
     * False when there is no current document or no bonus matches a free line.
     */
    public boolean canCustomerBonusCanBeAppliedToCurrentDocument() {

        if (getCurrentDocument() == null) {
            return false;
        }

        for (BonusSold bonusSold : bonusSoldList) {
            if (canBonusBeAppliedOnCurrentDocument(bonusSold)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only lines of type 0 count. A line already pending or confirmed for any bonus is skipped.
     * One product size match on a remaining line is enough.
     */
    private boolean canBonusBeAppliedOnCurrentDocument(BonusSold bonusSold) {

        for (DocumentLine line : getCurrentDocument().getLines()) {
            if (line.lineType == 0) {
                boolean hasToBeConsumed = false;

                for (BonusSoldConsumption consumption : bonusConsumptionListToConsume) {
                    if (consumption.consumptionLineNumber == line.lineNumber) {
                        hasToBeConsumed = true;
                        break;
                    }
                }

                if (!hasToBeConsumed) {
                    for (BonusSoldConsumption consumption : bonusConsumptionListConsumed) {
                        if (consumption.consumptionLineNumber == line.lineNumber) {
                            hasToBeConsumed = true;
                            break;
                        }
                    }
                }

                if (hasToBeConsumed) {
                    continue;
                }

                for (BonusProduct bonusProduct : bonusSold.getProductsCanBeConsumed()) {
                    if (bonusProduct.productSizeId == line.productSizeId) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * Pending consumptions are cleared first so an earlier attempt does not hold lines. Because
     * each bonus's consumptions are added before the next is built, bonusSoldList order decides
     * which bonus claims a shared line.
     */
    public void applyCustomerBonusToCurrentDocument() {

        if (getCurrentDocument() == null)
            return;

        bonusConsumptionListToConsume.clear();

        for (BonusSold bonusSold : bonusSoldList) {
            if (canBonusBeAppliedOnCurrentDocument(bonusSold)) {

                List<BonusSoldConsumption> consumptionList = buildBonusSoldConsumptions(bonusSold);
                bonusConsumptionListToConsume.addAll(consumptionList);
            }
        }

        bonusService.consumeBonus(bonusConsumptionListToConsume);
    }

    /**
     * Builds the same consumptions as when applying, but into a separate list, so the pending list
     * is left untouched.
     */
    public void clearCustomerBonusServices() {

        if (getCurrentDocument() == null)
            return;

        List<BonusSoldConsumption> bonusListToClear = new ArrayList<>();
        for (BonusSold bonusSold : bonusSoldList) {
            if (canBonusBeAppliedOnCurrentDocument(bonusSold)) {
                bonusListToClear.addAll(buildBonusSoldConsumptions(bonusSold));
            }
        }

        bonusService.clearBonusServices(bonusListToClear);
    }

    /**
     * Produces at most one consumption per free line for this bonus, for the first product that
     * matches its size.
     */
    private List<BonusSoldConsumption> buildBonusSoldConsumptions(BonusSold bonusSold) {

        List<BonusSoldConsumption> consumptionList = new ArrayList<>();
        Document currentDocument = getCurrentDocument();
        double bonusConsumptionUnits = 0;

        for (DocumentLine line : currentDocument.getLines()) {
            if (line.lineType == 0) {
                boolean hasToBeConsumed = false;

                for (BonusSoldConsumption consumption : bonusConsumptionListToConsume) {
                    if (consumption.consumptionLineNumber == line.lineNumber) {
                        hasToBeConsumed = true;
                        break;
                    }
                }

                if (!hasToBeConsumed) {
                    for (BonusSoldConsumption consumption : bonusConsumptionListConsumed) {
                        if (consumption.consumptionLineNumber == line.lineNumber) {
                            hasToBeConsumed = true;
                            break;
                        }
                    }
                }

                if (hasToBeConsumed) {
                    continue;
                }

                for (BonusProduct bonusProduct : bonusSold.getProductsCanBeConsumed()) {
                    if (bonusProduct.productSizeId == line.productSizeId) {
                        BonusSoldConsumption consumption = new BonusSoldConsumption();
                        consumption.bonusSoldId = bonusSold.bonusSoldId;
                        consumption.consumptionSaleGuid = currentDocument.getHeader().getDocumentId();
                        consumption.consumptionCustomerId = currentDocument.getHeader().customerId;
                        consumption.consumptionLineNumber = line.lineNumber;
                        bonusConsumptionUnits = line.getUnits();

                        // Units are truncated to whole units, so a line of 2.5 units asks for 2.
                        consumption.consumptionUnits = (int) bonusConsumptionUnits;
                        consumptionList.add(consumption);

                        break;
                    }
                }
            }
        }

        return consumptionList;
    }

    /**
     * Moves the answered consumptions to the confirmed list, then prices the bonus lines. All
     * bonus state is cleared at the end, so each application starts from scratch.
     */
    @Override
    public void onBonusSoldConsumptionListConsumed(BonusSoldConsumptionList bonusSoldConsumptionList) {
        synchronized (this) {
            bonusConsumptionListConsumed.addAll(bonusSoldConsumptionList.bonusSoldConsumptionList);
            bonusConsumptionListToConsume.clear();

            isApplyingBonus = false;

            Document document = getCurrentDocument();

            BonusSoldConsumption consumption;
            BonusSold bonusSold;
            List<DocumentLine> newLines = new ArrayList<>();

            for (DocumentLine line : document.getLines()) {
                if (line.lineType == 0) {
                    consumption = getDocumentLineRelatedBonusSoldConsumption(line);
                    bonusSold = getBonusSoldRelated(consumption);

                    // The answered objects were just added to the confirmed list, so this limits
                    // the work to lines answered in this response that have a known bonus and a
                    // positive confirmed amount.
                    if (bonusSold != null && consumption.responseConsumedUnits > 0 && bonusSoldConsumptionList.bonusSoldConsumptionList.contains(consumption)) {
                        consumption.consumptionUnits = consumption.responseConsumedUnits; //Build the consumedUnits to be closed

                        // When the confirmed units equal the line's whole units, the whole line
                        // becomes free. For example, 3 units with 3 confirmed.
                        if (consumption.consumptionUnits == (int) line.getUnits()) {
                            line.setPrice(BigDecimal.ZERO);
                            saleEditor.calculateLine(line);
                            addBonusCommentToLine(document, line, bonusSold);
                        } else if (consumption.consumptionUnits > 0) {
                            int requiredUnits = consumption.consumptionUnits;

                            DocumentLine lineNoBonus = new DocumentLine(line);
                            lineNoBonus.setNew(true);
                            lineNoBonus.setModified(true);
                            lineNoBonus.setUnits(line.getUnits() - requiredUnits);
                            lineNoBonus.lineId = UUID.randomUUID(); //generate new UUID

                            // Copies are collected and added after the loop so the line list is
                            // not changed while it is being iterated.
                            newLines.add(lineNoBonus);

                            line.setUnits(requiredUnits);
                            line.setPrice(BigDecimal.ZERO);
                            line.setModified(true);
                            saleEditor.calculateLine(line);
                            addBonusCommentToLine(document, line, bonusSold);
                        }
                    }
                }
            }

            // Copies get line numbers after the current maximum. With a maximum of 7, two copies
            // become 8 and 9.
            int lineNumber = document.getLines().getMaxLineNumber();

            for (DocumentLine line : newLines) {
                lineNumber++;
                line.lineNumber = lineNumber;

                // Taxes copied from the source line are dropped so calculateLine rebuilds them for
                // the new units.
                line.getTaxes().clear();
                document.getLines().add(line);
                saleEditor.calculateLine(line);
            }

            // The totals are recomputed and payment amounts checked against them before saving.
            saleEditor.recalculate();

            saleEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
            saleEditor.save();

            bonusSoldList.clear();
            bonusConsumptionListToConsume.clear();
            bonusConsumptionListConsumed.clear();

            if (listener != null) {
                listener.onBonusApplied();
            }
        }
    }

    private BonusSold getBonusSoldRelated(BonusSoldConsumption consumption) {

        if (consumption == null)
            return null;

        for (BonusSold bonusSold : bonusSoldList) {
            if (bonusSold.bonusSoldId == consumption.bonusSoldId) {
                return bonusSold;
            }
        }

        return null;
    }

    private BonusSoldConsumption getDocumentLineRelatedBonusSoldConsumption(DocumentLine line) {
        for (BonusSoldConsumption consumption : bonusConsumptionListConsumed) {
            if (consumption.consumptionLineNumber == line.lineNumber) {
                return consumption;
            }
        }

        return null;
    }

    /**
     * Marks the free line with a one-unit child line of modifier type 4 at level 1, linked by
     * parent line number and named after the bonus.
     */
    private void addBonusCommentToLine(Document document, DocumentLine line, BonusSold bonusSold) {
        DocumentLine modifier = new DocumentLine();
        modifier.setNew(true);
        modifier.setModified(true);
        modifier.lineType = 0;
        modifier.modifierType = 4;
        modifier.modifierParentLineNumber = line.lineNumber;
        modifier.modifierLevel = 1;
        modifier.setDocumentId(document.getHeader().getDocumentId());
        modifier.lineId = UUID.randomUUID();
        modifier.lineNumber = document.getLines().getMaxLineNumber() + 1;
        modifier.setProductName(bonusSold.getBonusName());

        modifier.setUnits(1);

        line.getModifiers().add(modifier);

    }

    @Override
    public void onBonusServicesCleared() {
        synchronized (this) {
            if (listener != null) {
                listener.onBonusServicesCleared();
            }
        }
    }

    /**
     * Bonus state is discarded only while a bonus is being applied. The error itself is always
     * passed on.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stack, ServiceErrorType errorType, String errorDetail) {
        synchronized (this) {
            if (isApplyingBonus) {
                bonusSoldList.clear();
                bonusConsumptionListToConsume.clear();
                bonusConsumptionListConsumed.clear();
                isApplyingBonus = false;
            }

            if (listener != null) {
                listener.onException(new Exception(errorMessage));
            }
        }
    }

    /**
     * Wraps a single line in a list so it follows the same stock request path as a batch.
     */
    public void getStockByLineProductAndSize(DocumentLine line) {
        DocumentLineList lines = new DocumentLineList();
        lines.list = new ArrayList<>();
        lines.list.add(line);
        getStockByLineProductAndSize((lines));
    }

    public void getStockByLineProductAndSize(DocumentLineList lines) {
        productSearchCloud.servicegetStockByLineProductAndSize(lines);
    }

    /**
     * Each returned line updates only the first document line with the same product and size. A
     * non-positive stock amount sets 1 unit.
     */
    @Override
    public void onStockByLineLoaded(List<DocumentLine> lines) {
        for (DocumentLine line : lines) {
            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                if (documentLine.productId == line.productId && documentLine.productSizeId == line.productSizeId) {
                    if (line.getUnits() > 0) {
                        documentLine.setUnits(line.getUnits());
                    } else {
                        documentLine.setUnits(1);
                    }
                    break;
                }
            }
        }
        listener.onStockByLineLoaded();
    }

    /**
     * The line id is sent as a string together with the local configuration id. No result is
     * returned from this call.
     */
    public void isLineSendedToKitchen(DocumentLine line) {
        String lineId = line.lineId.toString();
        hioScreenService.isLineSendedToKitchen(configuration.getLocalConfiguration().getLocalConfigurationId(), lineId);
    }

    public void loadTableQrId() {
        int roomId = getCurrentDocument().getHeader().roomId;
        int tableId = getCurrentDocument().getHeader().tableId;

        // Without both a room and a table, the hub is not asked, and the answer is a success with
        // an empty QR id.
        if (roomId > 0 && tableId > 0) {
            hubProxy.getTableQR(roomId, tableId);
        } else {
            onTableQRLoaded(true, "", "");
        }
    }

    @Override
    public void onTableQRLoaded(boolean success, String qrId, String exceptionMessage) {
        if (success) {
            listener.onQrIdLoaded(qrId);
        } else {
            listener.onException(new Exception(exceptionMessage));
        }
    }

    public void getNextAlias() {
        // Either setting enables automatic aliases through the hub.
        if (configuration.getPosConfiguration().saleOnHoldAutomaticAlias || configuration.getPosTypeConfiguration().autoAssignAliasSaleOnHold) {
            hubProxy.getNextAlias();
        } else {
            //if there is no automatic alias generation use empty string instead
            if (listener != null) {
                listener.onNextAliasLoaded("");
            }
        }
    }

    @Override
    public void onNextAliasLoaded(boolean isAliasFound, String nextAlias) {
        if (listener != null) {
            // An alias that is not found is reported as an empty string, the same as when
            // automatic aliases are off.
            if (!isAliasFound) {
                nextAlias = "";
            }

            listener.onNextAliasLoaded(nextAlias);
        }
    }

}
